/*
 * Parses one JSON command string in the constructor and keeps the result, then reads it on demand:
 * parseCmd gives the command name, and the other methods turn its "data" payload into a biz game,
 * video definition or codec value object. If the text is not valid JSON, only an error is logged
 * and the stored object stays null, so every later call returns an empty string or null instead of
 * throwing. The payload may come as a nested object or as a string holding JSON, and each payload
 * method accepts both.
 */
package com.tencent.gamematrix.xfcg.webrtc.peerconnection;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class XfBizInfoParser {
    private static final String TAG = "XfBizInfoParser" ;

    private final JSONObject json;

    /**
     * A malformed string is only logged here; the null it leaves behind is the signal the parse
     * methods check first.
     */
    public XfBizInfoParser(String jsonStr) {
        JSONObject tmp = null;
        try {
            tmp = new JSONObject(jsonStr);
        } catch (JSONException e) {
            CGLog.e("XfBizInfoParser constructor " + e);
        }
        json = tmp;
    }

    /**
     * Returns an empty string rather than null when parsing failed or there is no cmd key, so
     * callers can compare it directly.
     */
    public String parseCmd() {
        if (json == null) {
            return "";
        }
        return json.optString("cmd", "");
    }

    public XfBizGameInfo parseBizGame() {
        if (json == null) {
            CGLog.i(TAG, "json is null");
            return null;
        }

        CGLog.i(TAG, "parse json: " + json);

        // optJSONObject returns null when data is a string, not an object; the block below then
        // parses that string as JSON.
        JSONObject dataObj = json.optJSONObject("data");
        CGLog.w(TAG, "data is not JSONObject");
        if (dataObj == null) {
            final String dataStr = json.optString("data", "");
            CGLog.i(TAG, "biz game data raw string: " + dataStr);
            try {
                dataObj = new JSONObject(dataStr);
            } catch (JSONException e) {
                CGLog.e("parse biz game data raw string failed: " + e);
            }
        }
        // Reached when data is missing or its string form is not valid JSON.
        if (dataObj == null) {
            CGLog.w(TAG, "biz game data is null");
            return null;
        }

        XfBizGameInfo bizGameInfo = new XfBizGameInfo();
        // Each missing key becomes an empty string, so none of these fields is null.
        bizGameInfo.bizId = dataObj.optString("bizId", "");
        bizGameInfo.userId = dataObj.optString("userId", "");
        bizGameInfo.gameId = dataObj.optString("gameId", "");
        bizGameInfo.cluster = dataObj.optString("cluster", "");
        bizGameInfo.deviceId = dataObj.optString("deviceId", "");

        bizGameInfo.serverType = dataObj.optString("serverType", "");
        bizGameInfo.sessionId = dataObj.optString("sessionId", "");
        bizGameInfo.hardwareType = dataObj.optString("hardwareType", "");
        return bizGameInfo;
    }

    public XfVideoDefinition parseVideoDefinition() {
        if (json == null) {
            return null;
        }

        // Same object-or-string handling of data as in parseBizGame.
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            final String dataStr = json.optString("data");
            try {
                dataObj = new JSONObject(dataStr);
            } catch (JSONException e) {
                CGLog.e("parse video data raw string failed: " + e);
            }
        }
        if (dataObj == null) {
            CGLog.w(TAG, "video data is null");
            return null;
        }

        XfVideoDefinition videoDefinition = new XfVideoDefinition();
        videoDefinition.name = dataObj.optString("definition");
        return videoDefinition;
    }

    public XfCodecType parseCodecType() {
        if (json == null) {
            return null;
        }
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            final String dataStr = json.optString("data");
            try {
                dataObj = new JSONObject(dataStr);
            } catch (JSONException e) {
                CGLog.e("parse codec data raw string failed: " + e);
            }
        }
        if (dataObj == null) {
            CGLog.w("codec data is null");
            return null;
        }
        XfCodecType xfCodecType = new XfCodecType();
        // A missing type key gives "unknown" rather than an empty string.
        xfCodecType.type = dataObj.optString("type", "unknown");
        return xfCodecType;
    }
}
