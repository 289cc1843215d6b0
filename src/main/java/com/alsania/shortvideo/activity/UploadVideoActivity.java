/*
 * Lets the user write a short description for a picked video, uploads the video with a cover image
 * to a video-on-demand service, then registers it with the app's server. init takes the first item
 * of the "photoList" extra, resolves a file path, shows a scaled thumbnail and saves it as the
 * JPEG cover, and prepares the upload client. Tapping publish with at least four characters
 * fetches temporary credentials into fields that startUpload reads. The upload callbacks post what
 * codes 100, 111 and 112 to handler with the shared uploadProgress value, and handler shows
 * errors, shows progress or calls publishVideo. onPause, onResume and onDestroy pause, resume and
 * release the client.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.hilive.live.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppConstants;

import app.util2.AppLog;
import app.util2.DensityUtils;

import app.network.HttpClient;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import storage.CoverFiles;
import media.UriUtils;

public class UploadVideoActivity extends BaseActivity {
    private EditText contentEdit;
    private TextView publishText;
    private RelativeLayout publishLayout;
    private LottieAnimationView loadingView;
    /**
     * Caps the description: it sets the input LengthFilter and is the denominator of the counter
     * text, so the typed length stays between 0 and 30.
     */
    private final int maxLength = 30;

    /**
     * Written by the text watcher after spaces and newlines are stripped, and read by
     * onPublishClick, which needs at least 4.
     */
    private int contentLength = 0;
    /**
     * Percent shown in the publish text: 0 to 100 from the progress callback, 100 on success and
     * -1 on failure.
     */
    private long uploadProgress = 1;
    private ArrayList<LocalMedia> mediaList;
    /**
     * realPath is the file-system path used for the existence check and the upload. videoPath is
     * the media's available path (possibly a content URI), used for preview, thumbnail and title.
     */
    private String realPath;
    private String videoPath;// 视频地址
    /**
     * Always null, and passed as the request ID of the upload session.
     */
    private final String coverUrl = null;//封面url
    private VODSVideoUploadClient uploadClient;
    /**
     * The four credential fields stay empty until requestStsToken gets status 0. startUpload
     * refuses to run while any of them is empty.
     */
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String tokenExpiration = "";
    /**
     * Mirrors the cleaned edit text and is sent as "text" when the video is registered.
     */
    private String description = "";
    /**
     * Null until showUploadDialog runs. Dismissed by resetPublish and by the early returns in
     * startUpload.
     */
    private BottomDialog uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video);
        setLightMode();
        init();

    }

    /**
     * refreshToken true only renews credentials on uploadClient. False shows the blocking dialog and
     * then starts the upload. A non-zero status only shows a toast, and no upload begins.
     */
    private void requestStsToken(final boolean refreshToken) {
        final HashMap<String, Object> params = new HashMap<>();
        HttpClient.get(String.format("v2/users/video/aliyun/token"), params)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode, String msg, ApiResponse response) {
                        if (statusCode == 0) {
                            accessKeyId = response.getString("accessKeyId");
                            accessKeySecret = response.getString("accessKeySecret");
                            tokenExpiration = response.getString("expiration");
                            securityToken = response.getString("securityToken");
                            if (refreshToken) {
                                // Used when the client reports expiry mid-upload: the running
                                // upload gets new credentials instead of being restarted.
                                uploadClient.refreshSTSToken(accessKeyId, accessKeySecret, securityToken, tokenExpiration);
                            } else {
                                // The dialog is created before startUpload runs.
                                showUploadDialog();
                                startUpload();
                            }
                            AppLog.debug("xxxxxxxxxxxxxxxx", "s");
                        } else {
                            Utils.showToast(msg);
                        }

                    }
                });
    }

    /**
     * Hands the available path, not realPath, to the preview screen under "path".
     */
    private void openPreview(View view) {
        Intent intent = new Intent(this, WorksPreviewActivity.class);
        intent.putExtra("path", videoPath);
        startActivity(intent);
    }

    private void onPublishClick(View view) {
        // The LengthFilter already caps the text at 30, so only the lower bound is checked here.
        // For example, "abc" gives 3 and shows the length toast, while "abcd" fetches credentials
        // and starts the upload.
        if (contentLength >= 4) {
            Utils.showToast(getString(R.string.video_start_upload));
            requestStsToken(false);
        } else {
            Utils.showToast(getString(R.string.video_decs_in4and30));
        }

    }

    /**
     * Second step after a successful upload: it registers the service's video ID and thumbnail URL
     * with operateCode 1. Status 0 opens MyVideoActivity and closes this screen. Any other status
     * shows the message and resets the button so the user can tap publish again.
     */
    private void publishVideo(String videoId, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operateCode", 1);
        params.put("aliyunVideoId", videoId);
        params.put("thumbUrl", url);
        params.put("text", description);
        HttpClient.post(String.format("v2/users/video/operate"), params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, String msg, ApiResponse response) {
                if (statusCode == 0) {
                    loadingView.cancelAnimation();
                    Intent intent = new Intent(UploadVideoActivity.this, MyVideoActivity.class);
                    startActivity(intent);
                    Utils.showToast(StringUtils.getString(R.string.upload_video_activity_line_431_match_1));
                    finish();
                } else {
                    Utils.showToast(msg);
                    resetPublish();
                }

            }
        });
    }

    private void startUpload() {
        File file;
        AppLog.debug("xxxxxxxxxxxxxxxxxmAbsolutePath=", realPath);
        // The cover directory is created in the thumbnail callback, so a missing directory means
        // the cover was never written there. The dialog is dismissed so the screen is not left
        // blocked.
        if (!new File(realPath).exists() || !new File(CoverFiles.dirPath).exists()) {
            Utils.showToast(getString(R.string.video_path_error));
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            return;
        }
        // Guards against calling startUpload before requestStsToken has filled the credentials.
        if (com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(accessKeyId) || com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(accessKeySecret) || com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(securityToken) || com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(tokenExpiration)) {
            Utils.showToast(getString(R.string.need_upload_params));
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            return;
        }
        // Switches the button to its uploading look and starts the text at 0 before the first
        // progress callback arrives.
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
        publishText.setText(StringUtils.getString(R.string.publishing_str, 0));
        publishLayout.setBackgroundResource(R.drawable.show_video_upload_button_bg);
        try {
            // Two retries and 15000 ms connect and socket timeouts for the upload's HTTP calls.
            com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig config = new com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig
                    .Builder()
                    .setMaxRetryCount(2)
                    .setConnectionTimeout(15000)
                    .setSocketTimeout(15000)
                    .build();

            SvideoInfo svideoInfo = new SvideoInfo();
            // The title comes from the file name of videoPath. The description is read from the
            // edit text at this moment, so later edits are not sent with the video.
            file = new File(videoPath);
            svideoInfo.setTitle(file.getName());
            svideoInfo.setDesc(contentEdit.getText().toString());
            svideoInfo.setCateId(1);
            svideoInfo.setUserData("{\"Type\":\"oss\",\"Domain\":\"oss-accelerate.aliyuncs.com\"}");
            // Sends the saved cover at CoverFiles.coverPath together with the video at realPath,
            // in 1 MiB parts with transcoding on.
            com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo request =
                    new com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo
                            .Builder()
                            .setImagePath(CoverFiles.coverPath)
                            .setVideoPath(realPath)
                            .setAccessKeyId(accessKeyId)
                            .setAccessKeySecret(accessKeySecret)
                            .setSecurityToken(securityToken)
                            .setRequestID(coverUrl)
                            .setExpriedTime(tokenExpiration)
                            .setIsTranscode(true)
                            .setSvideoInfo(svideoInfo)//视频信息
                            .setPartSize(1024 * 1024L)
                            .setVodHttpClientConfig(config)//网络配置
                            .build();
            // The callbacks change no views. They store uploadProgress and post a message, and
            // handler does the UI work on the looper it was created with.
            uploadClient.uploadWithVideoAndImg(request, new VODSVideoUploadCallback() {
                @Override
                public void onUploadSucceed(String videoId, String imageUrl) {
                    AppLog.debug("vvvvvvvvvvvvvvvvvv", "onUploadSucceed" + "videoId:" + videoId + "imageUrl" + imageUrl);
                    // Message 111 carries both IDs in a Bundle so handler can pass them to
                    // publishVideo.
                    uploadProgress = 100;
                    Message message = Message.obtain();
                    message.what = 111;
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("videoId", videoId);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onUploadFailed(String code, String message) {
                    AppLog.debug("vvvvvvvvvvvvvvvvvv", "onUploadFailed" + "code" + code + "message" + message);
                    // -1 marks failure. Message 100 then shows the retry toast and restores the
                    // button.
                    uploadProgress = -1;
                    handler.sendEmptyMessage(100);
                }

                @Override
                public void onUploadProgress(long uploadedSize, long totalSize) {
                    // Multiplying before dividing keeps the integer result meaningful: 3145728 of
                    // 12582912 bytes gives 314572800 / 12582912 = 25. Dividing first would give 0
                    // until the upload finishes.
                    long parsssent = (uploadedSize * 100) / totalSize;
                    AppLog.debug("vvvvvvvvvvvvvvvvvv", "onUploadProgress - " + parsssent + "%");
                    uploadProgress = parsssent;
                    handler.sendEmptyMessage(112);
                }

                @Override
                public void onSTSTokenExpried() {
                    AppLog.debug("vvvvvvvvvvvvvvvvvv", "onSTSTokenExpried");
                    // Fetches credentials with refreshToken true, so they go to the running client
                    // without opening a new dialog or starting another upload.
                    requestStsToken(true);
                }

                @Override
                public void onUploadRetry(String code, String message) {
                    // Retry events are only logged, and the UI keeps its uploading state.
                    AppLog.debug("vvvvvvvvvvvvvvvvvv", "onUploadRetry" + "code" + code + "message" + message);
                }

                @Override
                public void onUploadRetryResume() {
                    AppLog.debug("vvvvvvvvvvvvvvvvvv", "onUploadRetryResume");
                }
            });
        } catch (Exception e) {
            // Any exception while building or starting the upload is treated like a failed upload
            // through message 100.
            AppLog.debug("vvvvvvvvvvvvvvvvvv", String.valueOf(e.getMessage()));
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80. The finally block closes the stream even if
     * compress or flush throws, and errors are only printed, so the caller is not told about them.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes: 100 is failure or exception, 111 is upload success with IDs, and 112 is a
     * progress update.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Utils.showToast(getString(R.string.upload_error_retry_again));
                    resetPublish();
                    break;
                case 111:
                    Bundle bundle = msg.getData();
                    String videoId = bundle.getString("videoId");
                    String imageUrl = bundle.getString("imageUrl");
                    // publishVideo returns at once. The text then shows the final progress, which
                    // is 100 after success, while the server request runs.
                    publishVideo(videoId, imageUrl);
                    publishText.setText(StringUtils.getString(R.string.publishing_str, String.valueOf(uploadProgress)));
                    break;
                case 112:
                    publishText.setText(StringUtils.getString(R.string.publishing_str, String.valueOf(uploadProgress)));

                    break;
            }
        }
    };

    /** A failed upload or publish: the loading stops and the publish button can be tapped again. */
    private void resetPublish() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        publishText.setText(R.string.publish);
        publishLayout.setBackgroundResource(R.drawable.show_video_upload_button_bg_selected);
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    /**
     * A new non-cancelable, full-screen dialog is created on each call. It blocks interaction
     * until resetPublish or an early return in startUpload dismisses it, or the screen finishes.
     */
    private void showUploadDialog() {
        uploadDialog = new BottomDialog();
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        View dialogView = View.inflate(UploadVideoActivity.this, R.layout.upload_dialog_layout, null);
        uploadDialog.show(UploadVideoActivity.this, dialogView, 1, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.anim_sclae_inout_style, R.style.msg_style);
    }

    @Override
    public void init() {
        // Views are bound before the watcher, thumbnail load and click listeners, because all of
        // them use these fields.
        TextView head = (TextView) this.findViewById(R.id.tv_nav_title);
        head.setText(R.string.video_desc);
        head.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        head.getPaint().setStrokeWidth(1);
        Button backBtn = (Button) this.findViewById(R.id.btn_nav_left);
        contentEdit = (EditText) this.findViewById(R.id.et_content);
        TextView wordNumText = (TextView) this.findViewById(R.id.tv_word_num);

        publishText = (TextView) this.findViewById(R.id.tv_publish);
        publishLayout = (RelativeLayout) this.findViewById(R.id.rl_publish);
        publishLayout.setBackgroundResource(R.drawable.show_video_upload_button_bg_unselected);
        publishText.setText(R.string.publish);
        publishText.setTextColor(Color.parseColor("#FF999999"));
        publishText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        publishText.getPaint().setStrokeWidth(0.6f);
        loadingView = (LottieAnimationView) findViewById(R.id.la_loading);
        loadingView.setAnimation("lottie/loading.json");
        loadingView.setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.iv_img);
        mediaList = getIntent().getParcelableArrayListExtra("photoList");
        wordNumText.setText("0/" + maxLength);
        // The filter stops input beyond 30 characters, so the counter check below only fails if
        // the text somehow exceeds maxLength.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces and newlines are removed, then setText runs this watcher again with the
                // cleaned text and the cursor is moved to the end. For example, "ab c" becomes
                // "abc" and contentLength becomes 3.
                if (s.toString().contains("\n") || s.toString().contains(" ")) {
                    s = s.toString().replace("\n", "").toString().replace(" ", "");
                    contentEdit.setText(s.toString());
                    contentEdit.setSelection(s.toString().length());
                }
                contentLength = s.length();
                if (maxLength - s.length() >= 0) {
                    wordNumText.setText(s.length() + "/" + maxLength);
                }
                description = s.toString();
                // The same 4-character threshold as onPublishClick makes the button look active
                // only when a tap would start the upload.
                if (s.length() >= 4) {
                    publishText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    publishLayout.setBackgroundResource(R.drawable.show_video_upload_button_bg_selected);
                } else {
                    publishText.setTextColor(Color.parseColor("#FF999999"));
                    publishLayout.setBackgroundResource(R.drawable.show_video_upload_button_bg_unselected);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //显示第一张图片
        LocalMedia media = mediaList.get(0);
        // Only the first picked item is used. When the media has no real path and its available
        // path is a URI, the path is resolved from the URI so the file check and upload have a
        // file path.
        videoPath = media.getAvailablePath();
        realPath = media.getRealPath();
        if (realPath == null && videoPath.contains("://")) {
            realPath = UriUtils.getPath(this, Uri.parse(videoPath));
        }
        Glide.with(this).asBitmap().load(videoPath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        float bitmapHeight = bitmap.getHeight();
                        float bitmapWidth = bitmap.getWidth();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        // The width is fixed at 132 + 42 = 174 dp and the height keeps the
                        // bitmap's aspect ratio. For a 720x1280 bitmap and a 522 px width, the
                        // height is 522 * 1280 / 720 = 928 px.
                        params.width = DensityUtils.dp2px(132f + 42);
                        params.height = DensityUtils.dp2px(132f + 42) * (int) bitmapHeight / (int) bitmapWidth;
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        imageView.setLayoutParams(params);
                        imageView.setImageBitmap(bitmap);
                        // Creates the cover directory and saves the bitmap at the path that
                        // startUpload checks and uploads as the cover.
                        CoverFiles.createDir();
                        saveBitmap(CoverFiles.coverPath, bitmap);
                    }
                });
        imageView.setOnClickListener(this::openPreview);
        publishLayout.setOnClickListener(this::onPublishClick);
        // The client is created, with reporting off, before init, region and upload-progress
        // recording are set. It must exist before publish, pause, resume or destroy use it.
        com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl client = new com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl(getApplicationContext());
        uploadClient = client;
        client.setReportEnabled(false);
        uploadClient.init();
        uploadClient.setRegion(AppConstants.getShortVideoAliyunRegionId());
//开启断点续传记录保存功能
        uploadClient.setRecordUploadProgressEnabled(true);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client and drops queued messages, so a late upload callback cannot reach
        // handler after the views are gone.
        uploadClient.release(); // 释放资源
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume ties the upload to the screen being in the
        // foreground.
        uploadClient.pause(); // 暂停上传列表。
    }

    @Override
    protected void onResume() {
        super.onResume();
        uploadClient.resume(); // 恢复上传列表。
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
