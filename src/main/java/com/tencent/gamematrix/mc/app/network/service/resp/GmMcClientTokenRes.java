/*
 * Token reply whose app field holds the clientage token; AppBean is Serializable but the outer
 * class is not.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.io.Serializable;

public class GmMcClientTokenRes {
    public AppBean app;

    public static class AppBean implements Serializable {
        public String clientage_token;
    }
}
