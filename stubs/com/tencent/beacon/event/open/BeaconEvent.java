// Stand-in for the Beacon report SDK: one event (app key, event code, type, string parameters).
package com.tencent.beacon.event.open;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    private final String mAppKey;
    private final String mCode;
    private final EventType mType;
    private final Map<String, String> mParams;

    private BeaconEvent(Builder builder) {
        mAppKey = builder.mAppKey;
        mCode = builder.mCode;
        mType = builder.mType;
        mParams = Collections.unmodifiableMap(new HashMap<>(builder.mParams));
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getCode() {
        return mCode;
    }

    public EventType getType() {
        return mType;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public static class Builder {
        private String mAppKey;
        private String mCode;
        private EventType mType = EventType.NORMAL;
        private final Map<String, String> mParams = new HashMap<>();

        public Builder withAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder withCode(String code) {
            mCode = code;
            return this;
        }

        public Builder withType(EventType type) {
            mType = type;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            if (params != null) {
                mParams.putAll(params);
            }
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
