// Stand-in for the WebRTC library (org.webrtc): the hardware/software decoder factory.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private VideoDecoder.SEIParser mSEIParser;

    /**
     * The shared EGL context is ignored here.
     */
    public DefaultVideoDecoderFactory(EglBase.Context sharedContext) {
    }

    public void setSEIParser(VideoDecoder.SEIParser parser) {
        mSEIParser = parser;
    }

    @Override
    public VideoDecoder.SEIParser getSEIParser() {
        return mSEIParser;
    }
}
