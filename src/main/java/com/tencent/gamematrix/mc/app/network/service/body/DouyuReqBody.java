/*
 * Request payload holding an array of video ids, which stays null until a caller assigns it.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class DouyuReqBody {
    public String[] vid_list;
}
