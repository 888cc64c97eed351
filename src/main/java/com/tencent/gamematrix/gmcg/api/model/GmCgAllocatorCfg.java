/*
 * Describes a device request for the backend: the game id, session cap, queueing, device choices,
 * labels and the client's display geometry with safe insets and cut-out rects. The Builder writes
 * every value into one shared instance, and each field a setter never touches keeps its Java
 * default.
 */
package com.tencent.gamematrix.gmcg.api.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * A device request (GmCgSdk.createPlayAllocator); its field names are the backend's JSON keys.
 */
public class GmCgAllocatorCfg {

    /**
     * One device label constraint; addLabel appends these to pLabels in call order.
     */
    public static class Label {
        public String key;
        public String value;
        /** How the device's label must compare, e.g. "must". */
        public String op;
        public boolean required;
    }

    public String pGameId;
    public long pMaxSessionDurationMs;
    public boolean pEnableQueue;
    public int pQueuePriority;
    public int pGamePlayType;
    public boolean pNeedNewDevice;
    public boolean pNeedColdStartDevice;
    public int pSupportStreamType;
    public int pIdentityProfileType;
    public String pBizExtraInfo;
    /**
     * Starts empty, so addLabel can append without a null check and a request with no labels has
     * an empty list, not null.
     */
    public List<Label> pLabels = new ArrayList<>();
    public int pDisplayWidth;
    public int pDisplayHeight;
    public int pSafeInsetLeft;
    public int pSafeInsetTop;
    public int pSafeInsetRight;
    public int pSafeInsetBottom;
    /**
     * Unlike pLabels, this stays null until setBoundingRects runs.
     */
    public List<Rect> pBoundingRects;
    /**
     * No builder method sets these three flags; callers assign the fields directly.
     */
    public boolean pEnableCloudAppAssistScreen;
    public boolean pEnableCloudAppOuterWebJump;
    public boolean pEnableCloudAppPowerSaveModeNotify;

    public static class Builder {
        private final GmCgAllocatorCfg mCfg = new GmCgAllocatorCfg();

        /**
         * Game id and max session duration are the only mandatory values. Every other field keeps
         * 0, false or null unless a setter runs.
         */
        public Builder(String gameId, long maxSessionDurationMs) {
            mCfg.pGameId = gameId;
            mCfg.pMaxSessionDurationMs = maxSessionDurationMs;
        }

        /**
         * The priority is stored even when enableQueue is false.
         */
        public Builder setQueueConfig(boolean enableQueue, int priority) {
            mCfg.pEnableQueue = enableQueue;
            mCfg.pQueuePriority = priority;
            return this;
        }

        public Builder setGamePlayType(int playType) {
            mCfg.pGamePlayType = playType;
            return this;
        }

        public Builder needNewDevice(boolean need) {
            mCfg.pNeedNewDevice = need;
            return this;
        }

        public Builder needColdStartDevice(boolean need) {
            mCfg.pNeedColdStartDevice = need;
            return this;
        }

        public Builder setSupportStreamType(int streamType) {
            mCfg.pSupportStreamType = streamType;
            return this;
        }

        public Builder setIdentityProfileType(int type) {
            mCfg.pIdentityProfileType = type;
            return this;
        }

        public Builder setBizExtraInfo(String info) {
            mCfg.pBizExtraInfo = info;
            return this;
        }

        /**
         * Appends, so repeated calls with the same key keep both labels.
         */
        public Builder addLabel(String key, String value, String op, boolean required) {
            Label label = new Label();
            label.key = key;
            label.value = value;
            label.op = op;
            label.required = required;
            mCfg.pLabels.add(label);
            return this;
        }

        /**
         * The device renders at this display's full size.
         */
        public Builder setDisplay(Display display) {
            // getRealSize reports the full display including system bars, unlike getSize; for
            // example, a 1080x2400 panel gives 1080 and 2400 whatever bars are shown.
            Point size = new Point();
            display.getRealSize(size);
            mCfg.pDisplayWidth = size.x;
            mCfg.pDisplayHeight = size.y;
            return this;
        }

        /**
         * Insets are stored as given; nothing checks them against the display size.
         */
        public Builder setSafeInsetLeft(int inset) {
            mCfg.pSafeInsetLeft = inset;
            return this;
        }

        public Builder setSafeInsetTop(int inset) {
            mCfg.pSafeInsetTop = inset;
            return this;
        }

        public Builder setSafeInsetRight(int inset) {
            mCfg.pSafeInsetRight = inset;
            return this;
        }

        public Builder setSafeInsetBottom(int inset) {
            mCfg.pSafeInsetBottom = inset;
            return this;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show in the
         * config.
         */
        public Builder setBoundingRects(List<Rect> rects) {
            mCfg.pBoundingRects = rects;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters called after build still change the
         * returned config.
         */
        public GmCgAllocatorCfg build() {
            return mCfg;
        }
    }
}
