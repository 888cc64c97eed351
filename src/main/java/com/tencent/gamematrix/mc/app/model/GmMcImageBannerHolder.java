/*
 * Records a downloaded image banner's URL, local path and file size. It checks whether the file on
 * disk still matches, so a cached banner can be reused.
 */
package com.tencent.gamematrix.mc.app.model;

import com.tencent.gamematrix.gubase.util.util.FileUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;

import java.io.File;

public class GmMcImageBannerHolder {

    /**
     * 图片banner下载地址
     */
    public String pUrl;

    /**
     * 图片banner文件存储路径
     */
    public String pPath;
    public long pSize;

    public GmMcImageBannerHolder(String url, String path) {
        this.pUrl = url;
        this.pPath = path;
        // The size is taken once, at construction. isValid later compares the file's current
        // length against it.
        this.pSize = FileUtil.getFileSize(path);
    }

    public boolean isValid() {
        if (StringUtil.notEmpty(this.pUrl) && StringUtil.notEmpty(this.pPath)) {
            File file = new File(this.pPath);
            if (file.exists() && file.isFile() && file.length() == this.pSize) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCached(String url) {
        return isValid() && this.pUrl.equals(url);
    }

}
