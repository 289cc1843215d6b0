// Stand-in for the Aliyun VOD upload SDK (VODSVideoUploadClientImpl): the Aliyun upload service is not reachable
// here, so every upload fails, reported on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    public VODSVideoUploadClientImpl(Context context) {
    }

    /** Whether the SDK reports its own logs to Aliyun; it reports nothing here. */
    public void setReportEnabled(boolean enabled) {
    }

    @Override
    public void init() {
    }

    @Override
    public void setRegion(String region) {
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onUploadFailed("ServiceUnavailable", "the upload service is not reachable"));
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
    }
}
