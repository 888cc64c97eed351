// Stand-in for the TEG AI super-resolution drawer (a CNN on the GPU, its weights in filename):
// keeps its switch and file; draws nothing.
package com.tencent.gamematrix.xfcg.webrtc.video;

import org.webrtc.RendererCommon;

public class GlTegAiSrDrawer implements RendererCommon.GlDrawer {
    public static volatile boolean srEnabled;
    public String filename;
}
