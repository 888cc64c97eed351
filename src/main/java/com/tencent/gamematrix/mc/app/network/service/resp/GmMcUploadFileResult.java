/*
 * Holds the single field returned after a file upload.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcUploadFileResult {

    /**
     * 上传后的远程文件url
     */
    public String url;
}
