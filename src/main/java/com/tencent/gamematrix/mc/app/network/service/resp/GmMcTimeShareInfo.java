/*
 * Response wrapper whose only content is the share scene data; its toString delegates to
 * SceneShareData.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/**
 * 时长分享数据
 */
public class GmMcTimeShareInfo {

    public SceneShareData scene;

    @Override
    public String toString() {
        return "GmMcTimeShareInfo{ scene= " + scene + " }";
    }

}
