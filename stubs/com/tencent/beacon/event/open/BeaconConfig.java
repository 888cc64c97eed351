// Stand-in for the Beacon report SDK: the start options (device model, whether Beacon starts Qimei itself).
package com.tencent.beacon.event.open;

public class BeaconConfig {
    private final String mModel;
    private final boolean mNeedInitQimei;

    private BeaconConfig(Builder builder) {
        mModel = builder.mModel;
        mNeedInitQimei = builder.mNeedInitQimei;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getModel() {
        return mModel;
    }

    public boolean isNeedInitQimei() {
        return mNeedInitQimei;
    }

    public static class Builder {
        private String mModel = "";
        private boolean mNeedInitQimei = true;

        public Builder setModel(String model) {
            mModel = model;
            return this;
        }

        public Builder setNeedInitQimei(boolean needInitQimei) {
            mNeedInitQimei = needInitQimei;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
