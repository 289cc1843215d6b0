// Stand-in for the Aliyun VOD upload SDK (VodSessionCreateInfo): what to upload and the credentials for it.
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {

    String imagePath;
    String videoPath;
    String accessKeyId;
    String securityToken;
    SvideoInfo svideoInfo;

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public SvideoInfo getSvideoInfo() {
        return svideoInfo;
    }

    public static class Builder {

        private final VodSessionCreateInfo info = new VodSessionCreateInfo();

        public Builder setImagePath(String path) {
            info.imagePath = path;
            return this;
        }

        public Builder setVideoPath(String path) {
            info.videoPath = path;
            return this;
        }

        public Builder setAccessKeyId(String id) {
            info.accessKeyId = id;
            return this;
        }

        /**
         * This stub drops the secret, along with the other settings this builder ignores; in the
         * Aliyun SDK the builder keeps it with the access key id and the security token.
         */
        public Builder setAccessKeySecret(String secret) {
            return this;
        }

        public Builder setSecurityToken(String token) {
            info.securityToken = token;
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
            this.info.svideoInfo = info;
            return this;
        }

        public Builder setPartSize(long size) {
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig config) {
            return this;
        }

        public VodSessionCreateInfo build() {
            return info;
        }
    }
}
