// Stand-in for the WebRTC library (renamed org.pelvoria): the plain GL drawer.
package org.pelvoria;

public class GlRectDrawer implements RendererCommon.GlDrawer {
}
