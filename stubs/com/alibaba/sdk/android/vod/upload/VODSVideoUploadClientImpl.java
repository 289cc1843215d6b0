// Stand-in for the Aliyun VOD upload SDK (VODSVideoUploadClientImpl). Aliyun's upload service can't be had,
// so the video and its cover go in one multipart POST to a VOD stand-in: <hilive.server>/vod/upload when the
// system property hilive.server names the app's server stand-in on this machine, else Aliyun's VOD host of the
// region (which does not speak this). Its answer {"VideoId", "ImageURL"} is reported as onUploadSucceed, any
// other answer or error as onUploadFailed, on the upload's own thread as the SDK does; the progress once the
// files are sent.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    private String region = "cn-shanghai";
    private volatile boolean released;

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
        if (region != null && !region.isEmpty()) {
            this.region = region;
        }
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(() -> {
            try {
                File video = new File(info.getVideoPath());
                File image = new File(info.getImagePath());
                String server = System.getProperty("hilive.server");
                String url = (server != null ? server : "https://vod." + region + ".aliyuncs.com") + "/vod/upload";
                MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("AccessKeyId", info.getAccessKeyId())
                        .addFormDataPart("SecurityToken", info.getSecurityToken())
                        .addFormDataPart("Title", info.getSvideoInfo() == null ? video.getName() : String.valueOf(info.getSvideoInfo().getTitle()))
                        .addFormDataPart("Description", info.getSvideoInfo() == null ? "" : String.valueOf(info.getSvideoInfo().getDesc()))
                        .addFormDataPart("video", video.getName(), RequestBody.create(MediaType.parse("video/mp4"), video))
                        .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                        .build();
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                    long total = video.length() + image.length();
                    JSONObject answer = new JSONObject(response.body().string());
                    if (released) {
                        return;
                    }
                    callback.onUploadProgress(total, total);
                    if (answer.has("VideoId")) {
                        callback.onUploadSucceed(answer.getString("VideoId"), answer.optString("ImageURL"));
                    } else {
                        callback.onUploadFailed(answer.optString("Code", "UploadFailed"), answer.optString("Message"));
                    }
                }
            } catch (Exception e) {
                if (!released) {
                    callback.onUploadFailed("UploadFailed", String.valueOf(e));
                }
            }
        }, "vod-upload").start();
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
        released = true;
    }
}
