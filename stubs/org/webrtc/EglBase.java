// Stand-in for the WebRTC library (org.webrtc): the EGL context shared by decoder and
// renderer. No GL here: it is a token.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    public static final int[] CONFIG_PLAIN = new int[0];

    private final Context mContext = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    /**
     * Empty: there is no EGL context to free.
     */
    public void release() {
    }
}
