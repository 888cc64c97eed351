// Stand-in for the WebRTC library (org.webrtc): makes the loopback peer connections (see
// PeerConnection) and local audio; one signalling thread per factory.
package org.webrtc;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PeerConnectionFactory {

    public static class InitializationOptions {
        public static Builder builder(Context applicationContext) {
            return new Builder();
        }

        public static class Builder {
            public Builder setFieldTrials(String fieldTrials) {
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                return this;
            }

            public Builder setInjectableLogger(Loggable loggable, Logging.Severity severity) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
    }

    public static class Builder {
        private VideoDecoderFactory mDecoderFactory;

        public Builder setVideoEncoderFactory(FakeVideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            mDecoderFactory = factory;
            return this;
        }

        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setUseOpenSles(boolean use) {
            return this;
        }

        public Builder setEnableReadFile(boolean enable) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(mDecoderFactory);
        }
    }

    private final VideoDecoderFactory mDecoderFactory;
    private final ScheduledExecutorService mSignalling = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "signalling"));

    private PeerConnectionFactory(VideoDecoderFactory decoderFactory) {
        mDecoderFactory = decoderFactory;
    }

    /**
     * Does nothing in this stub, unlike WebRTC, whose initialize loads and sets up the native
     * library before any factory may be built.
     */
    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The RTC configuration is ignored in this stub, unlike WebRTC, which builds the connection
     * from its ICE servers and other settings.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        return new PeerConnection(observer, mSignalling, mDecoderFactory);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public void dispose() {
        mSignalling.shutdown();
    }
}
