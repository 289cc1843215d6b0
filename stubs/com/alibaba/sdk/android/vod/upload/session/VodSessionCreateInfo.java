// Stand-in for the Aliyun VOD upload SDK (VodSessionCreateInfo): what to upload and the credentials for it.
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {

    public static class Builder {

        public Builder setImagePath(String path) {
            return this;
        }

        public Builder setVideoPath(String path) {
            return this;
        }

        public Builder setAccessKeyId(String id) {
            return this;
        }

        public Builder setAccessKeySecret(String secret) {
            return this;
        }

        public Builder setSecurityToken(String token) {
            return this;
        }

        public Builder setRequestID(String requestId) {
            return this;
        }

        public Builder setExpriedTime(String expiration) {
            return this;
        }

        public Builder setIsTranscode(boolean transcode) {
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo info) {
            return this;
        }

        public Builder setPartSize(long size) {
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig config) {
            return this;
        }

        public VodSessionCreateInfo build() {
            return new VodSessionCreateInfo();
        }
    }
}
