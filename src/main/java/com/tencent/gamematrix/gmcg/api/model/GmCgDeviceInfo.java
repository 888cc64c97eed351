/*
 * A device allocated by the backend: public stream fields, plus private fields exposed only
 * through getters. Nothing in this class writes the private fields. isValid decides usability from
 * the device id alone.
 */
package com.tencent.gamematrix.gmcg.api.model;

import java.util.List;

/**
 * A cloud device allocated to the user, as the backend describes it (field names are its JSON
 * keys). streamType 1 is streamed over the Yjp client with streamParam.
 */
public class GmCgDeviceInfo {

    /**
     * Parameters the streaming client needs: instance, app id and room.
     */
    public static class StreamParam {
        public String instance_id;
        public String appid;
        public String room;
    }

    public int streamType;
    public StreamParam streamParam;
    /**
     * Extra abilities of the user on this device (VIP qualities); empty for an ordinary user.
     */
    public List<String> userAbilities;

    /**
     * The getters below return these fields exactly as stored, without defaults or conversion.
     */
    private String deviceId;
    private String controlKey;
    private String identity;
    private String deviceTag;
    private int identityProfType;
    private int screenType;
    private int width;
    private int height;
    private boolean autoLogin;

    public String getDeviceID() {
        return deviceId;
    }

    public String getControlkey() {
        return controlKey;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * The tag of the game the device runs.
     */
    public String getDeviceTag() {
        return deviceTag;
    }

    public int getIdentityProfType() {
        return identityProfType;
    }

    /**
     * 1 for a portrait game screen.
     */
    public int getCloudGameScreenType() {
        return screenType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Whether the game on the device is already logged in, so no channel login is needed.
     */
    public boolean hasAutoLogin() {
        return autoLogin;
    }

    /**
     * A null or empty device id fails; no other field is checked.
     */
    public boolean isValid() {
        return deviceId != null && !deviceId.isEmpty();
    }

    @Override
    public String toString() {
        // Leaves out controlKey and identity and prints the size as width x height, for example
        // 720x1280.
        return "GmCgDeviceInfo{deviceId=" + deviceId + ", deviceTag=" + deviceTag + ", streamType=" + streamType
                + ", " + width + "x" + height + "}";
    }
}
