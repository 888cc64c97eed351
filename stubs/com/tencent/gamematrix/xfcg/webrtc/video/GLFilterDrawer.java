// Stand-in for the GPU filter drawer (FSR / TNN super resolution shaders): draws nothing.
package com.tencent.gamematrix.xfcg.webrtc.video;

import android.content.Context;

import org.webrtc.RendererCommon;

public class GLFilterDrawer implements RendererCommon.GlDrawer {
    public GLFilterDrawer(Context context) {
    }
}
