// Stand-in for the WebRTC library (org.webrtc): the plain GL drawer.
package org.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {
}
