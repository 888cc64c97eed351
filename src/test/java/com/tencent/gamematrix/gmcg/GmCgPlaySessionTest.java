/*
 * Drives GmCgPlaySession end to end under Robolectric. Each test logs in and gets a device from
 * CloudGameBackend through GmCgSdkTest's helpers, starts the session the way start() builds it,
 * and checks what the listeners report and what the client writes on the DataChannel objects. The
 * listener callbacks fill the four lists, and tests poll those lists with await, which also runs
 * the main looper. sent() finds outgoing frames by channel label and by their bytes, including the
 * 74-byte detection frame. receive() on the latest channel plays frames from the far side.
 * frameCodecs checks the message, SEI and buffer codecs directly, with no session.
 */
package com.tencent.gamematrix.gmcg;

import static com.tencent.gamematrix.gmcg.GmCgSdkTest.allocate;
import static com.tencent.gamematrix.gmcg.GmCgSdkTest.allocator;
import static com.tencent.gamematrix.gmcg.GmCgSdkTest.await;
import static com.tencent.gamematrix.gmcg.GmCgSdkTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgPlayDcEventListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayPerfListener;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatus;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatusListener;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameStreamQualityCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayPerfInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgSessionCfg;
import com.tencent.gamematrix.gmcg.base.delaycount.GmCgDelayCounter;
import com.tencent.gamematrix.gmcg.sdk.GmCgPlaySession;
import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;
import com.tencent.gamematrix.gubase.cloudgame.dcevent.GmCgBizDcEventHelper;
import com.tencent.gamematrix.gubase.cloudgame.dcevent.GmCgBizDcEventListener;
import com.tencent.gamematrix.gubase.storage.GUStorageManager;
import com.tencent.gamematrix.xfcg.webrtc.view.FilterSurfaceViewRenderer;
import com.tencent.gamematrix.xfcg.yjp.YjpDecodeSEIParser;
import com.tencent.gamematrix.xfcg.yjp.message.Message;
import com.tencent.gamematrix.xfcg.yjp.message.RtcByteBuffer;
import com.tencent.mmkv.MMKV;
import com.tencent.shadow.core.runtime.ShadowActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.webrtc.DataChannel;
import org.webrtc.EncodedImage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.CloudGameBackend;
import standin.StandInServer;
import standin.YjpSignalling;

/** A play session on the device the backend stand-in allocates, streaming over the loopback WebRTC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GmCgPlaySessionTest {

    /**
     * Filled by the listener proxies set in start(). They are copy-on-write because await reads
     * them while callbacks add to them. JUnit's new instance per test starts each list empty.
     */
    private final List<GmCgPlayStatus> mStatuses = new CopyOnWriteArrayList<>();
    private final List<Object> mErrors = new CopyOnWriteArrayList<>();
    private final List<String> mDcEvents = new CopyOnWriteArrayList<>();
    private final List<GmCgPlayPerfInfo> mPerf = new CopyOnWriteArrayList<>();
    private ShadowActivity mActivity;
    /**
     * Set only by midasPayFromDcEventIsSentAndAcked after start(); while it is null, the status
     * listener forwards nothing.
     */
    private GmCgBizDcEventHelper mDcEventHelper;
    private FrameLayout mContainer;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; every test's login, allocation and signalling go to it.
        StandInServer.start();
    }

    @Before
    public void init() {
        // Runs before every test, so each session starts from a fresh SDK init.
        GmCgSdk.init(RuntimeEnvironment.getApplication(), true, null, 3, "1");
        mActivity = Robolectric.buildActivity(ShadowActivity.class).setup().get();
        mContainer = new FrameLayout(mActivity);
        mActivity.setContentView(mContainer, new ViewGroup.LayoutParams(1280, 720));
    }

    private GmCgDeviceInfo device(String user) throws InterruptedException {
        // A zero queue length lets allocation go straight to a device, so awaitDevice sees state 3
        // without queue updates. GmCgSdkTest.init sets it back to 3.
        CloudGameBackend.queueLength = 0;
        assertTrue(GmCgError.isOK(login(user, "token")));
        // Each user asks for its own game id, game-<user>.
        return allocate(allocator("game-" + user)).awaitDevice();
    }

    /** Made and started as GmMcCgPlayViewModel.doEnterCloudGame does it. */
    private GmCgPlaySession start(GmCgDeviceInfo device) {
        GmCgSessionCfg cfg = new GmCgSessionCfg.Builder().setGameScreenOrientation(2)
                .configExtraInfoOverlay(false, true, false).allowWorkIfNoGameConfig(true)
                .enableAdaptiveStreamQuality(true).useCustomLoadingView(true).setLoadingDelayTimeMillis(100)
                .setFeatSwitchForLocalImeInput(2).setNoTouchEventTimeSeconds(3).enableKeepSession(true).build();
        GmCgPlaySession session = GmCgSdk.createPlaySessionFromDevice(mActivity, device, cfg, mContainer);
        session.setPlayStatusListener(new GmCgPlayStatusListener() {
            @Override
            public void onGmCgPlayStatusUpdate(GmCgPlayStatus status, Object arg) {
                mStatuses.add(status);
                // The helper is assigned only after start() returns, so it only gets a
                // DeviceReadyToConnect status delivered after that. The device argument is what
                // ties its parsers to this device.
                if (status == GmCgPlayStatus.StatusDeviceReadyToConnect && mDcEventHelper != null) {
                    mDcEventHelper.onSessionDeviceEnsured((GmCgDeviceInfo) arg);
                }
            }

            @Override
            public void onGmCgPlayError(GmCgError error) {
                mErrors.add(error);
            }

            @Override
            public void onGmCgPlayLoadingProgressUpdate(GmCgPlayStatus status, int percent, boolean failed) {
            }

            @Override
            public void onGmCgPreferredStreamQuality(GmCgGameStreamQualityCfg quality) {
            }
        });
        // Records every DC event as the method name plus its first argument, e.g.
        // "onGmCgPlayEventVoiceSwitched true". A call with no arguments records the name alone, as
        // with onGmCgPlayDcConnectionReady.
        session.setPlayDcEventListener((GmCgPlayDcEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GmCgPlayDcEventListener.class}, (proxy, method, args) -> {
                    mDcEvents.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
        session.setPlayPerfListener((GmCgPlayPerfListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GmCgPlayPerfListener.class}, (proxy, method, args) -> {
                    // Only calls whose first argument is a GmCgPlayPerfInfo are kept; other perf
                    // callbacks are ignored and answer null.
                    if (args[0] instanceof GmCgPlayPerfInfo) {
                        mPerf.add((GmCgPlayPerfInfo) args[0]);
                    }
                    return null;
                }));
        session.setPlaySceneInfo("");
        // Progress is seen only through the listeners above, so callers await the status list
        // rather than reading a result here.
        session.startPlay();
        return session;
    }

    /** The first frame the client sent on the channel that the test accepts. */
    private static ByteBuffer sent(String label, Predicate<ByteBuffer> accept) throws InterruptedException {
        // A one-slot array lets the polling lambda keep what it found across await's repeated
        // calls.
        ByteBuffer[] frame = new ByteBuffer[1];
        await(() -> {
            // The channel is looked up by label on every poll, because it may exist only after the
            // session connects; until then the list of sent frames is empty.
            DataChannel channel = DataChannel.latest(label);
            for (byte[] sent : channel == null ? List.<byte[]>of() : channel.sent()) {
                // Each sent frame is wrapped fresh, little-endian, at position 0, so callers read
                // fields with absolute gets. The accepted frame is the earliest in send order, and
                // later matches are ignored.
                ByteBuffer buffer = ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN);
                if (frame[0] == null && accept.test(buffer)) {
                    frame[0] = buffer;
                }
            }
            return frame[0] != null;
        });
        return frame[0];
    }

    /** A cirrus frame of the far side: channel type, data type, then one complete segment of text. */
    private static ByteBuffer cirrusFrame(int channelType, int dataType, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // 17 header bytes: the channel byte and four ints. For "imme:onStartInput" (17 bytes) the
        // frame is 34 bytes.
        ByteBuffer frame = ByteBuffer.allocate(17 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        // Total length and segment length are both the text length. The last int is 1, as on the
        // segment that completes a message in frameCodecs, so Message takes the frame as whole.
        frame.put((byte) channelType).putInt(dataType).putInt(bytes.length).putInt(bytes.length).putInt(1).put(bytes);
        // Flipped so the receiver reads from 0 up to the written length.
        frame.flip();
        return frame;
    }

    @Test
    public void sessionStreamsTakesInputAndStops() throws Exception {
        GmCgDeviceInfo device = device("player");
        List<String> delays = new CopyOnWriteArrayList<>();
        // Detection is enabled before the session starts so both counter reports are captured.
        // Each is recorded with whether its arguments contain this device's ID.
        GmCgDelayCounter.getInstance().enableDetect();
        GmCgDelayCounter.getInstance().setReporter((GmCgDelayCounter.Reporter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {GmCgDelayCounter.Reporter.class},
                (proxy, method, args) -> delays.add(method.getName() + " " + List.of(args).contains(device.getDeviceID()))));
        GmCgPlaySession session = start(device);
        await(() -> mStatuses.contains(GmCgPlayStatus.StatusInStreaming));
        // Exactly two reports, in this order, and both carried the device ID.
        assertEquals(List.of("reportMainProcess true", "reportWebrtcProcess true"), delays);
        // Only the first seven statuses are compared; later ones may follow.
        assertEquals(List.of(GmCgPlayStatus.StatusStart, GmCgPlayStatus.StatusDeviceReadyToConnect,
                GmCgPlayStatus.StatusGameConfigGot, GmCgPlayStatus.StatusStreamQualityConfigGot,
                GmCgPlayStatus.StatusRTCConnected, GmCgPlayStatus.StatusFirstFramedRendered,
                GmCgPlayStatus.StatusInStreaming), mStatuses.subList(0, 7));
        // The latest pullstream URL is this session's. It must carry the device's instance_id, and
        // it is what stopstream must later name.
        String stream = YjpSignalling.pulled().get(YjpSignalling.pulled().size() - 1);
        assertTrue(stream, stream.contains("instance_id=" + device.streamParam.instance_id));
        // Waits until the data channels report ready before sending input.
        await(() -> mDcEvents.contains("onGmCgPlayDcConnectionReady"));

        // a touch on the play view: one TOUCH_DOWN of pointer 0 at its middle, in 1/65536 of the view
        View renderer = mContainer.getChildAt(1);
        // The play view is the container's second child.
        assertTrue(renderer instanceof FilterSurfaceViewRenderer);
        long now = SystemClock.uptimeMillis();
        // x is a quarter of the width and y half the height, so in 1/65536 units x is 16384 and y
        // is 32768.
        renderer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                renderer.getWidth() / 4f, renderer.getHeight() / 2f, 0));
        // Picks the first cg_publisher frame whose first byte is 0x50.
        ByteBuffer touch = sent("cg_publisher", frame -> frame.get(0) == 0x50);
        assertEquals(16, touch.capacity());
        assertEquals(1, touch.get(1));
        // 65536 / 4 = 16384, from x at a quarter of the width.
        assertEquals(16384, touch.getShort(2));
        // 65536 / 2 = 32768 does not fit a signed short, so the field reads back as -32768; the
        // expected value is cast to match.
        assertEquals((short) 32768, touch.getShort(4));
        // Bytes are read signed, so byte 7 is compared against 0xff cast to byte.
        assertEquals(0, touch.get(6));
        assertEquals((byte) 0xff, touch.get(7));

        // a gamepad's A button, dispatched to the window: a gamepad key frame on cirrus (protobuf type, key code, action down)
        mActivity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0,
                InputDevice.SOURCE_GAMEPAD));
        // The first cirrus frame whose first byte is 111: the key code is an int at offset 15, and
        // the short at 19 is 0 for the key-down.
        ByteBuffer key = sent("cirrus", frame -> frame.get(0) == 111);
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, key.getInt(15));
        assertEquals(0, key.getShort(19));

        // the best quality as the stream's bitrate range (kbps) on cg_publisher
        session.setPlayStreamQuality(3);
        // Level 3 must appear as a frame starting 0x58 with 1000 and 6500 as the shorts at offsets
        // 2 and 4. sent() waits until such a frame exists.
        sent("cg_publisher", frame -> frame.get(0) == 0x58 && frame.getShort(2) == 1000 && frame.getShort(4) == 6500);

        // the detection heartbeat: the 74-byte latency ping, big-endian length first
        assertEquals(74, sent("detection", frame -> frame.capacity() == 74).order(ByteOrder.BIG_ENDIAN).getShort(0));

        // from the far side: the voice switch, and the cloud's input method opening
        DataChannel.latest("cirrus").receive(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 2).putInt(0x05).putInt(1).flip());
        // Data type 0x0a carries text; the client turns "imme:onStartInput" into a soft-keyboard
        // event.
        DataChannel.latest("cirrus").receive(cirrusFrame(2, 0x0a, "imme:onStartInput"));
        // Both far-side frames must come back as DC events. The 9-byte frame (channel 2, type
        // 0x05, int 1) shows up as VoiceSwitched true, and the text as SoftKeyboardShow true.
        await(() -> mDcEvents.contains("onGmCgPlayEventVoiceSwitched true")
                && mDcEvents.contains("onGmCgPlaySoftKeyboardShow true"));

        // the client's stats become perf updates
        await(() -> !mPerf.isEmpty());
        // The first perf report names the codec, H264.
        assertEquals("H264", mPerf.get(0).pDecodeType);

        session.stopPlay();
        // stopPlay sets StatusStopped before it returns. The stopstream request naming the pulled
        // URL arrives later, hence the await.
        assertEquals(GmCgPlayStatus.StatusStopped, session.getPlayStatus());
        await(() -> YjpSignalling.stopped().contains(stream));
    }

    /** A device of another stream type plays through WebRTCSDK. */
    @Test
    public void otherStreamTypePlaysThroughWebRtcSdk() throws Exception {
        GmCgDeviceInfo device = device("other");
        // Allocated devices come with streamType 1. Setting 0 before start sends the session down
        // the other path, which must still reach streaming and RTC connected.
        device.streamType = 0;
        start(device);
        await(() -> mStatuses.contains(GmCgPlayStatus.StatusInStreaming));
        assertTrue(mStatuses.contains(GmCgPlayStatus.StatusRTCConnected));
    }

    @Test
    public void unknownStreamFailsPull() throws Exception {
        GmCgDeviceInfo device = device("gone");
        // An instance id the signalling side does not know makes pullstream fail, reported as
        // ErrorRtcPullStreamFail.
        device.streamParam.instance_id = "no-such-instance";
        start(device);
        await(() -> mErrors.contains(GmCgError.ErrorRtcPullStreamFail));
    }

    /**
     * The game asks for Midas pay (the helper made as doEnterCloudGame makes it, its parsers
     * registered with the device): the stand-in answers unpaid, the result goes to the backend, the
     * game acks.
     */
    @Test
    public void midasPayFromDcEventIsSentAndAcked() throws Exception {
        GmCgDeviceInfo device = device("payer");
        GmCgPlaySession session = start(device);
        // Built after start(); the status listener forwards DeviceReadyToConnect to it once it is
        // set. The listener proxy answers null to every call.
        mDcEventHelper = new GmCgBizDcEventHelper(mActivity, session, (GmCgBizDcEventListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GmCgBizDcEventListener.class},
                        (proxy, method, args) -> null), true);
        await(() -> mDcEvents.contains("onGmCgPlayDcConnectionReady"));
        DataChannel cirrus = DataChannel.latest("cirrus");
        // a short pass-through message (under 8 bytes) is handled, and the channel goes on
        cirrus.receive(cirrusFrame(2, 0x08, "{}"));
        // The pay command is nested three deep. The command JSON is the data string of a
        // channel-data message, that JSON is quoted as the string value of body, and the whole is
        // sent as a cirrus frame of data type 0x08.
        cirrus.receive(cirrusFrame(2, 0x08, "{\"body\":" + org.json.JSONObject.quote(channelData(
                "{\"cmd\":\"CMD_MIDAS_PAY_EVENT_FROM_GAME\",\"midasPayEventFromGame\":{\"func\":\"launchPay\","
                        + "\"data\":\"{}\",\"extraInfo\":\"order-1\"}}")) + "}"));
        // CloudGameBackend keeps the pay result per user and device; this polls until it exists.
        await(() -> CloudGameBackend.payResult("payer", device.getDeviceID()) != null);
        String result = CloudGameBackend.payResult("payer", device.getDeviceID());
        assertTrue(result, result.contains("MidasPayCallBack") && result.contains("order-1"));
        // The result reports the pay as cancelled and carries the order-1 extraInfo back.
        assertTrue(result, result.contains("pay cancelled"));
        // Until the game acks, the result stays stored under the pending channel data key.
        assertTrue(pendingPayResult().contains("MidasPayCallBack"));

        // The ack command from the game must clear that stored result.
        cirrus.receive(cirrusFrame(2, 0x08, "{\"body\":" + org.json.JSONObject.quote(channelData(
                "{\"cmd\":\"CMD_MIDAS_PAY_EVENT_TO_GAME_ACK\"}")) + "}"));
        await(() -> pendingPayResult().isEmpty());
    }

    private static String pendingPayResult() {
        // Reads the pending channel data key from the gmcg storage, giving "" when nothing is
        // stored, which is what the ack check waits for.
        return GUStorageManager.getInstance().getStorageUtils("gmcg", MMKV.SINGLE_PROCESS_MODE,
                RuntimeEnvironment.getApplication(), false).getString(".key.persist.pending.channel.data", "");
    }

    private static String channelData(String data) throws Exception {
        // Wraps a command as {"type":"channel-data","data":<command text>}, with the data kept as
        // a string, not nested JSON.
        return new org.json.JSONObject().put("type", "channel-data").put("data", data).toString();
    }

    /** Segments reassemble into one message; the decoder's SEI gives the delays; RtcByteBuffer writes where it says. */
    @Test
    public void frameCodecs() {
        Message message = new Message();
        // Header: channel byte, data type, total length 6, this segment's length 4, then 0. With
        // the 4 bytes of "imme" it is 17 + 4 = 21 bytes.
        ByteBuffer first = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
        first.put((byte) 2).putInt(0x0a).putInt(6).putInt(4).putInt(0).put("imme".getBytes()).flip();
        // 4 of 6 bytes so far: add answers false, more to come.
        assertEquals(false, message.add(new Message.Segment(first)));
        ByteBuffer second = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN);
        second.put((byte) 2).putInt(0x0a).putInt(6).putInt(2).putInt(1).put(":x".getBytes()).flip();
        // The 2 more bytes make 6 of 6, so add answers true and getBytes joins the segments in
        // order.
        assertEquals(true, message.add(new Message.Segment(second)));
        assertEquals("imme:x", new String(message.getBytes()));
        ByteBuffer bad = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
        // A total length of -1 makes add return null rather than true or false.
        bad.put((byte) 2).putInt(0x0a).putInt(-1).putInt(0).putInt(1).flip();
        assertEquals(null, new Message().add(new Message.Segment(bad)));

        // an H264 SEI NAL: client 5000 -> server 5010 -> 5030 -> client 5100 (ip 0 = client)
        ByteBuffer rtt = ByteBuffer.allocate(4 + 2 + 126 + 1).order(ByteOrder.BIG_ENDIAN);
        // The buffer is 133 bytes: 4 of "uuid", the length 126, then 126 payload bytes and one
        // zero byte. The payload is 54 bytes of fixed fields plus four hops of 18 bytes
        // (1+4+8+3+2): 54 + 72 = 126.
        rtt.put("uuid".getBytes()).putShort((short) 126).put((byte) 1).put((byte) 0).putLong(0);
        rtt.put(new byte[33]).putInt(7).put(new byte[5]).putShort((short) 2);
        // Each hop is an ip (0 for the client) and a time.
        long[][] hops = {{0, 5000}, {9, 5010}, {9, 5030}, {0, 5100}};
        for (long[] hop : hops) {
            rtt.put((byte) 1).putInt((int) hop[0]).putLong(hop[1]).put(new byte[3]).putShort((short) 2);
        }
        // Start code, NAL type 0x06 (SEI), payload type 0x05 and the size byte, then the payload
        // and a 0x80 trailing byte: 7 + 133 + 1 = 141 bytes.
        ByteBuffer nal = ByteBuffer.allocate(7 + rtt.capacity() + 1);
        nal.put(new byte[] {0, 0, 0, 1, 0x06, 0x05, (byte) rtt.capacity()}).put(rtt.array()).put((byte) 0x80).flip();
        // The 3 given to EncodedImage must come back at offset 52.
        ByteBuffer record = ByteBuffer.wrap(new YjpDecodeSEIParser(RuntimeEnvironment.getApplication())
                .onParseSEI("video/avc", new EncodedImage(nal, 3))).order(ByteOrder.LITTLE_ENDIAN);
        // Round trip 5100 − 5000 = 100.
        assertEquals(100, record.getShort(0));
        // 100 less the 20 the server held (5030 − 5010) is 80. The 20 itself is at offset 16, and
        // the client's send time, 5000, is at 24.
        assertEquals(80, record.getShort(6));
        assertEquals(20, record.getShort(16));
        assertEquals(5000, record.getLong(24));
        assertEquals(3, record.getShort(52));
        // the frame is left whole for the decoder, and its size is the packet size
        assertEquals(0, nal.position());
        // The int at 48 is the whole NAL, 141 bytes.
        assertEquals(nal.limit(), record.getInt(48));

        // Seven bytes exactly fit one byte, one int and one short.
        RtcByteBuffer buffer = new RtcByteBuffer(ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN));
        buffer.put((byte) 0x61);
        buffer.putInt(2);
        buffer.putShort((short) 0x101);
        // Little-endian: 2 becomes 2,0,0,0 and 0x101 becomes 1,1. The index after the writes is 7,
        // the count written.
        assertArrayEquals(new byte[] {0x61, 2, 0, 0, 0, 1, 1}, buffer.getByteBuffer().array());
        assertEquals(7, buffer.getIndex());
    }
}
