/*
 * Turns WebRTC session milestones and periodic performance snapshots into flat string maps and
 * posts each one as a single-event JSON body to an analytics upload URL. Setters such as
 * setBizData, setIceUFrag, setCodecType and turnOnSr store session context in instance fields.
 * putRtcPerfCommonData copies that context into every outgoing map, so those setters must run
 * before a report for its fields to be filled. Each report method builds its own map with a
 * reportStatus value, adds the common fields and hands the map to reportData, which wraps it with
 * a device identifier and queues an HTTP POST through XfHttpReqManager. The connected and
 * firstFrame events are deduplicated per ICE ufrag through a static set shared by all instances.
 */
package com.tencent.gamematrix.xfcg.webrtc.peerconnection;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.gamematrix.xfcg.webrtc.XfGlobal;
import com.tencent.gamematrix.xfcg.webrtc.http.XfHttpReqManager;
import com.tencent.gamematrix.xfcg.webrtc.http.XfJsonObjectRequest;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfNetworkUtil;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfSharedPrefUtil;
import com.tencent.gamematrix.xfcg.webrtc.volley.Response;
import com.tencent.gamematrix.xfcg.webrtc.volley.VolleyError;
import com.tencent.gamematrix.xfcg.webrtc.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the collector's Reporter callbacks setCodecType and reportRTCStats, so the stats
 * collector can push codec changes and periodic snapshots here.
 */
public class XfRtcStatsReporter implements XfRtcStatsCollector.Reporter {
    private final static String TAG = "XfRtcStatsReporter";
    private static final String BEACON_REPORT_URL = "https://otheve.beacon.qq.com/analytics/v2_upload";

    private static final String MAIN_APP_KEY = "YOUR_BEACON_APP_KEY";
    /**
     * Records one-shot events already sent, keyed "Perf-<stat>-<ufrag>". Being static, it is
     * shared by every instance and is never cleared in this class, so a new instance that reuses a
     * ufrag still has the event suppressed.
     */
    private static final Set<String> reportFlags = new HashSet<>();

    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Starts as an empty XfBizGameInfo so putRtcPerfCommonData can read its fields before any
     * CMD_BIZ_GAME payload arrives. setBizGameInfo rejects null, so this field is never set to
     * null.
     */
    private XfBizGameInfo mBizGameInfo = new XfBizGameInfo();
    /**
     * Sent as requestId and used as the suffix of the dedup key, so set it before the first
     * connected or firstFrame report.
     */
    private String mIceUFrag = "";
    private String mCodecType = "";
    private String mVideoDefinition = "";
    private int mSRType;

    /**
     * Resolved lazily by getUniqueIdentification and cached for the whole process. Because it is
     * static, every instance reports the same identifier.
     */
    private static String UNIQUE_IDENTIFICATION;
    private static final String KEY_REPORT_STATUS = "reportStatus";

    /**
     * Parses one command payload and routes it by its cmd, compared case-insensitively.
     * CMD_BIZ_GAME replaces the game info, CMD_VIDEO_DEFINITION sets the definition name, and
     * CMD_CODEC_TYPE goes through setCodecType's H265 rule. Any other cmd, or a null parse result,
     * leaves state unchanged.
     */
    public void setBizData(String bizData) {
        XfBizInfoParser parser = new XfBizInfoParser(bizData);
        String cmd = parser.parseCmd();
        CGLog.i(TAG, "parse cmd: " + cmd);
        if ("CMD_BIZ_GAME".equalsIgnoreCase(cmd)) {
            setBizGameInfo(parser.parseBizGame());
        } else if ("CMD_VIDEO_DEFINITION".equalsIgnoreCase(cmd)) {
            XfVideoDefinition info = parser.parseVideoDefinition();
            if (info != null) {
                mVideoDefinition = info.name;
            }
        } else if ("CMD_CODEC_TYPE".equalsIgnoreCase(cmd)) {
            XfCodecType info = parser.parseCodecType();
            if (info != null) {
                setCodecType(info.type);
            }
        }
    }

    private void setBizGameInfo(XfBizGameInfo bizGameInfo){
        CGLog.i(TAG, "setBizGameInfo: " + (bizGameInfo == null ? "null" : bizGameInfo.toString()));
        if (bizGameInfo == null) {
            return;
        }
        this.mBizGameInfo = bizGameInfo;
    }

    public void setIceUFrag(String iceUFrag) {
        this.mIceUFrag = iceUFrag;
    }

    @Override
    public void setCodecType(String codecType) {
        // Once H265 is recorded it sticks: later calls, even with another codec, are logged and
        // ignored. A null or empty argument is stored as "unknown". For example,
        // setCodecType(null) then setCodecType("H265") leaves H265, after which
        // setCodecType("H264") does nothing.
        if ("H265".equalsIgnoreCase(mCodecType)) {
            CGLog.w(TAG, "set " + codecType + " ignored caused by already set codec type to H265");
            return;
        }
        mCodecType = TextUtils.isEmpty(codecType) ? "unknown" : codecType;
    }

    public void setVideoDefinition(String videoDefinition) {
        this.mVideoDefinition = videoDefinition;
    }

    /**
     * Only stores the type. It is sent as srType in reportRTCStats and stays 0 until this is
     * called.
     */
    public void turnOnSr(int srType) {
        mSRType = srType;
    }

    /**
     * Returns true if this stat was already reported for the current ufrag. Otherwise it marks the
     * stat in the same call, so the first caller gets false and sends the event. On any exception
     * it returns false, so the event is sent rather than dropped.
     */
    private boolean checkPerfEventReported(String stat) {
        try {
            String key = "Perf-" + stat + "-" + mIceUFrag;
            boolean isReported = reportFlags.contains(key);
            if (isReported) {
                CGLog.w(key + " has reported!");
            } else {
                reportFlags.add(key);
            }
            return isReported;
        } catch (Exception e) {
            CGLog.e("checkEventReported(Perf, " + stat + ") fail: " + e);
        }
        return false;
    }

    /**
     * Caches the candidate only when it is non-empty and returns whether it did, which lets
     * getUniqueIdentification fall through to the next source.
     */
    private boolean initUniqueIdentification(String uniqueIdentification) {
        if (TextUtils.isEmpty(uniqueIdentification)) return false;
        UNIQUE_IDENTIFICATION = uniqueIdentification;
        return true;
    }

    /**
     * Resolves the identifier in priority order: the cached value, then XfGlobal.getQimei(),
     * getOaid() and getXid(), then a UUID stored in the xfcg_shared_pref preferences. If none
     * exists, a random UUID is generated and persisted, so the device keeps the same fallback
     * identifier across restarts.
     */
    private String getUniqueIdentification() {
        if (!TextUtils.isEmpty(UNIQUE_IDENTIFICATION)) return UNIQUE_IDENTIFICATION;
        if (initUniqueIdentification(XfGlobal.getQimei())) {
            CGLog.i("Beacon unique identification use qimei " + UNIQUE_IDENTIFICATION);
            return UNIQUE_IDENTIFICATION;
        }
        if (initUniqueIdentification(XfGlobal.getOaid())) {
            CGLog.i("Beacon unique identification use oaid " + UNIQUE_IDENTIFICATION);
            return UNIQUE_IDENTIFICATION;
        }
        if (initUniqueIdentification(XfGlobal.getXid())) {
            CGLog.i("Beacon unique identification use xid " + UNIQUE_IDENTIFICATION);
            return UNIQUE_IDENTIFICATION;
        }
        Context context = XfGlobal.getAppContext();
        String existUUID = (String) XfSharedPrefUtil.get(context, "xfcg_shared_pref", "UNIQUE_IDENTIFICATION", "");
        if (TextUtils.isEmpty(existUUID)) {
            UNIQUE_IDENTIFICATION = UUID.randomUUID().toString();
            XfSharedPrefUtil.put(context, "xfcg_shared_pref", "UNIQUE_IDENTIFICATION", UNIQUE_IDENTIFICATION);
            CGLog.i("Beacon unique identification use generated uuid " + UNIQUE_IDENTIFICATION);
            return UNIQUE_IDENTIFICATION;
        }
        UNIQUE_IDENTIFICATION = existUUID;
        CGLog.i("Beacon unique identification use stored uuid " + UNIQUE_IDENTIFICATION);
        return UNIQUE_IDENTIFICATION;
    }

    /**
     * Adds the session context shared by every report type. It runs after the event-specific keys
     * are put, and none of its keys overlap them, so nothing is overwritten. reportTime is
     * formatted with the device's default locale and time zone.
     */
    private void putRtcPerfCommonData(Map<String, String> data) {
        Date nowTime = new Date();
        data.put("reportTime", formatter.format(nowTime));
        data.put("sessionId", mBizGameInfo.sessionId);
        data.put("requestId", mIceUFrag); // webrtc_id(iceUfrag)
        data.put("deviceId", mBizGameInfo.deviceId);
        data.put("gamId", mBizGameInfo.gameId);
        data.put("bizId", mBizGameInfo.bizId);
        data.put("cgidentity", mBizGameInfo.userId);
        data.put("serverType", mBizGameInfo.serverType);
        data.put("networkType", XfNetworkUtil.getNetworkTypeSymbol(XfGlobal.getAppContext()));
        data.put("packageName", XfGlobal.getPackageName());
        data.put("osName", "Android");
        // Sends the numeric API level, not the release name.
        data.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        data.put("deviceModel", XfGlobal.getModel());
        data.put("videoClarify", mVideoDefinition);
        data.put("videoCodec", mCodecType);
        data.put("videoDecoder", "default");
        data.put("sdkVersion", "3.0.0.250902160.9.3-SNAPSHOT");
        data.put("xid", XfGlobal.getXid());
        data.put("oaid", XfGlobal.getOaid());
        data.put("soc", XfGlobal.getSoC());
        data.put("cluster", mBizGameInfo.cluster);
    }

    /**
     * Wraps the map as the only event of an upload body, with eventTime as epoch milliseconds in a
     * string and the resolved identifier under common.A2, then queues an asynchronous POST.
     * Success and failure are only logged, and this method does not retry.
     */
    private void reportData(Map<String, String> data) {
        long currTimeMills = System.currentTimeMillis();

        Map<String, Object> event = new HashMap<>();
        event.put("eventCode", "client");
        event.put("eventTime", String.valueOf(currTimeMills));
        event.put("mapValue", data);

        // appVersion is always non-empty here, so BeaconUploadBody's fallback version never
        // applies on this path.
        BeaconUploadBody body = new BeaconUploadBody(MAIN_APP_KEY, getUniqueIdentification(), "3.0.0.250902160.9.3-SNAPSHOT", event);
        // method 1 is POST
        JsonObjectRequest req = new XfJsonObjectRequest(
            1,
            BEACON_REPORT_URL,
            body.toJSONObject(),
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CGLog.i(TAG, "灯塔上报成功: " + response);
                    } catch (Exception e) { /* ignore */ }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        CGLog.e(TAG, "灯塔上报失败: " + error.toString());
                    } catch (Exception e) { /* ignore */ }
                }
            }
        );
        // The tag joins the class name and the send time in milliseconds, so requests queued in
        // different milliseconds get distinct tags.
        req.setTag(TAG + "@" + currTimeMills);
        XfHttpReqManager.get().newReq(req);
    }

    /**
     * start, connecting and connectFailed are not deduplicated, so each call sends a report;
     * reportRTCConnected and reportRTCFirstFrame behave differently.
     */
    void reportRTCStart() {
        Map<String, String> stats = new HashMap<>();
        stats.put(KEY_REPORT_STATUS, "start");
        putRtcPerfCommonData(stats);
        reportData(stats);
    }

    void reportRTCConnecting() {
        Map<String, String> stats = new HashMap<>();
        stats.put(KEY_REPORT_STATUS, "connecting");
        putRtcPerfCommonData(stats);
        reportData(stats);
    }

    void reportRTCConnected() {
        // Sends only the first connected event for this ufrag; later calls return without
        // reporting.
        if (checkPerfEventReported("connected")) return;
        Map<String, String> stats = new HashMap<>();
        stats.put(KEY_REPORT_STATUS, "connected");
        putRtcPerfCommonData(stats);
        reportData(stats);
    }

    void reportRTCConnectFailed() {
        Map<String, String> stats = new HashMap<>();
        stats.put(KEY_REPORT_STATUS, "connectFailed");
        putRtcPerfCommonData(stats);
        reportData(stats);
    }

    public void reportRTCFirstFrame() {
        if (checkPerfEventReported("firstFrame")) return;
        Map<String, String> stats = new HashMap<>();
        stats.put(KEY_REPORT_STATUS, "firstFrame");
        putRtcPerfCommonData(stats);
        reportData(stats);
    }

    @Override
    public void reportRTCStats(XfRtcPerfData stats) {
        // Flattens one snapshot into string fields. Any exception, including one from a null stats
        // argument, is logged and the snapshot is dropped instead of propagating to the collector.
        try {
            Map<String, String> data = new HashMap<>();
            data.put(KEY_REPORT_STATUS, "getStats");
            data.put("playTime", String.valueOf(stats.playTime));
            data.put("srType", String.valueOf(mSRType));
            data.put("firstFrameDelay", String.valueOf(stats.firstFrameRenderDelay));
            data.put("videoFrameWidth", String.valueOf(stats.frameWidth));
            data.put("videoFrameHeight", String.valueOf(stats.frameHeight));
            data.put("videoPacketsReceived", String.valueOf(stats.packetsReceived));
            data.put("videoPacketsLost", String.valueOf(stats.packetsLost));
            data.put("videoFrameReceived", String.valueOf(stats.framesReceived));
            data.put("videoFrameDecoded", String.valueOf(stats.framesDecoded));
            data.put("videoFrameDropped", String.valueOf(stats.framesDropped));
            data.put("pliCount", String.valueOf(stats.pliCount));
            data.put("avgVideoDecodeRate", String.valueOf(stats.decodeRate));
            data.put("minVideoDecodeRate", String.valueOf(stats.minDecodeRate));
            data.put("maxVideoDecodeRate", String.valueOf(stats.maxDecodeRate));
            data.put("avgVideoBitrate", String.valueOf(stats.videoBitrate));
            data.put("minVideoBitrate", String.valueOf(stats.minVideoBitrate));
            data.put("maxVideoBitrate", String.valueOf(stats.maxVideoBitrate));
            data.put("freezeCount", String.valueOf(stats.freezeCount));
            data.put("freezeDuration", String.valueOf(stats.totalFreezesDuration));
            data.put("perfdogStutter", String.valueOf(stats.perfdogStutter));
            data.put("perfdogJankDuration", String.valueOf(stats.perfdogJankDuration));
            data.put("audioPacketsReceived", String.valueOf(stats.audioPacketsReceived));
            data.put("audioPacketsLost", String.valueOf(stats.audioPacketsLost));
            data.put("audioBitrate", String.valueOf(stats.audioBitrate));
            data.put("localIP", stats.localIp);
            data.put("remoteIP", stats.remoteIp);
            data.put("rtt", String.valueOf(stats.rtt));
            data.put("networkBandwidth", String.valueOf(stats.webrtcNetworkBandwidth));
            data.put("networkQuality", String.valueOf(stats.webrtcNetworkQuality));
            data.put("nackRate", String.valueOf(stats.nackRate));
            data.put("lossRate", String.valueOf(stats.lostRateNet));
            data.put("fecRate", String.valueOf(stats.fecRate));
            data.put("recoverRate", String.valueOf(stats.recoverRateByFec));
            data.put("roundTripLatency", String.valueOf(stats.roundTripLatency));
            putRtcPerfCommonData(data);
            reportData(data);
        } catch (Exception e) {
            CGLog.e("reportRTCStats failed: " + e);
        }
    }

    /**
     * Envelope for one upload. toJSONObject writes the sdkId and sdkVersion literals directly and
     * reads appVersion, mainAppKey, common and events from the fields.
     */
    private static class BeaconUploadBody {
        public final String sdkId = "android";
        public final String sdkVersion = "1.0.0-android";
        public final String mainAppKey;
        public final String appVersion;
        public List<Map<String, Object>> events;
        public Map<String, Object> common;

        public BeaconUploadBody(String appKey, String uniqueIdentification, String appVersion, Map<String, Object> event) {
            this.mainAppKey = appKey;
            // Falls back to the fixed version string when the caller passes null or empty.
            this.appVersion = TextUtils.isEmpty(appVersion) ? "2.11.1" : appVersion;

            this.events = new ArrayList<>(1);
            this.events.add(event);

            this.common = new HashMap<>(1);
            this.common.put("A2", uniqueIdentification);
        }

        /**
         * Builds the JSON from a map, relying on JSONObject's map constructor to convert the
         * nested event map and events list.
         */
        public JSONObject toJSONObject() {
            Map<String, Object> body = new HashMap<>();
            body.put("appVersion", appVersion);
            body.put("sdkId", "android");
            body.put("sdkVersion", "1.0.0-android");
            body.put("mainAppKey", mainAppKey);
            body.put("common", common);
            body.put("events", events);
            return new JSONObject(body);
        }
    }
}
