/*
 * Describes a custom HTTP upload for logs: URL, header map, parameter map and an upload type
 * defaulting to 0. The nested Builder collects these values and build() assigns them to a new
 * instance. The maps are assigned by reference, so later changes to a caller's map are seen
 * through the config.
 */
package com.tencent.gamematrix.gubase.log.api;

import java.util.Map;

public class GUUploadLogConfig {

    public Map<String, String> mHttpHeads;
    public String mUploadUrl;
    public Map<String, String> mHttpParams;
    
    // 上传类型，默认 0
    public int mUploadType = 0;

    public static class Builder {
        /**
         * Public, unlike the other builder fields, so it can be set directly as well as through
         * setUploadType.
         */
        public int bUploadType = 0;
        private String bUploadUrl;
        private Map<String, String> bHttpHeads;
        private Map<String, String> bHttpParams;

        public Builder setUploadUrl(String uploadUrl) {
            this.bUploadUrl = uploadUrl;
            return this;
        }

        public Builder setHttpHeads(Map<String, String> headParam) {
            this.bHttpHeads = headParam;
            return this;
        }

        public Builder setHttpParams(Map<String, String> params) {
            this.bHttpParams = params;
            return this;
        }

        public Builder setUploadType(int uploadType) {
            this.bUploadType = uploadType;
            return this;
        }


        /**
         * Fields left unset come out as null, and the type as 0.
         */
        public GUUploadLogConfig build() {
            GUUploadLogConfig config = new GUUploadLogConfig();
            config.mUploadUrl = bUploadUrl;
            config.mHttpHeads = bHttpHeads;
            config.mHttpParams = bHttpParams;
            config.mUploadType = bUploadType;
            return config;
        }
    }
}
