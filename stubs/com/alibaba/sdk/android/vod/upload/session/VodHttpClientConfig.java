// Stand-in for the Aliyun VOD upload SDK (VodHttpClientConfig): retries and timeouts of the upload.
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {

    public static class Builder {

        public Builder setMaxRetryCount(int count) {
            return this;
        }

        public Builder setConnectionTimeout(int ms) {
            return this;
        }

        public Builder setSocketTimeout(int ms) {
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig();
        }
    }
}
