/*
 * Enable switch and URL for the external mall entry in SceneShareData.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class ShopData {
    public int enable;
    public String url;

    @Override
    public String toString() {
        return "ShopData: { enable= " + enable + ", url= " + url + "}";
    }
}
