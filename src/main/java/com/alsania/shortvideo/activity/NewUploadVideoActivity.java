/*
 * Lets the user write a short description for a picked video or image and publish it. The screen
 * reads the first item of the "photoList" extra, marks it as a video (resourceType 1) or an image
 * (2), shows a scaled preview and saves that bitmap as the cover file; only videos also load a
 * topic list. Publishing first fetches temporary upload credentials. A video then goes through the
 * VOD upload client, whose callbacks post to uiHandler, which registers the work with the server.
 * An image is handed to UploadPhotoService while a three-second timer shows progress and then
 * closes the screen. The uploading flag is set by lockInput and cleared by resetPublishState, and
 * it blocks back, preview and repeat publishing while work runs.
 */
package com.alsania.shortvideo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hilive.live.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.alsania.shortvideo.adapter.TopicAdapter;
import com.alsania.shortvideo.bean.TopicData;
import com.alsania.shortvideo.bean.TopicInfo;
import com.alsania.shortvideo.service.UploadPhotoService;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import media.CoverFileUtils;
import media.UriUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewUploadVideoActivity extends BaseActivity {
    private TextView publishView;//发布
    private RelativeLayout publishLayout;//发布背景修改
    private LottieAnimationView loadingView;
    /**
     * Upper bound for the description; the InputFilter and the counter text both rely on 30.
     */
    private final int maxTextLength = 30;
    /**
     * Length of the description after spaces and line breaks are removed; onPublishClick needs at
     * least 1.
     */
    private int textLength = 0;
    private EditText contentEdit;
    private ArrayList<LocalMedia> mediaList;
    private String videoPath;
    /**
     * Local file path handed to the uploader; for a content URI it is resolved through UriUtils
     * when LocalMedia gives no real path.
     */
    private String realPath;
    private int enterType;//为 1 时上传成功后跳转作品页
    private boolean uploading;//是否在上传
    /**
     * Percentage shown on the publish button: 0–100 while a video uploads, -1 after a failure. The
     * upload callbacks write it and uiHandler reads it.
     */
    private long progress = 1;
    /**
     * 1 for video, 2 for image. It picks the upload path in requestUploadToken and is sent to the
     * preview screen and the server.
     */
    private int resourceType;

    /**
     * Always null here, so the upload session is built with a null request ID.
     */
    private final String topicId = null;
    private TopicAdapter topicAdapter;
    private VODSVideoUploadClient uploadClient;
    /**
     * Temporary upload credentials. They stay empty until the token request succeeds, and
     * startVideoUpload refuses to start while any of them is empty.
     */
    private String accessKeyId = "", accessKeySecret = "", securityToken = "", expiration = "";

    private String text = "";

    /**
     * Reverses lockInput: the description becomes editable again and topics become selectable
     * again, because uploading is false. It is called on every failure path before the user can
     * retry.
     */
    private void resetPublishState() {
        uploading = false;
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        if (null != topicAdapter) {
            topicAdapter.setSelectable(!uploading);
        }
    }

    /**
     * Every publish starts here. lockInput runs before the request so a second tap cannot start
     * another one. With isRefresh false, success starts the upload matching resourceType. With
     * isRefresh true, the call comes from onSTSTokenExpried and only passes the new credentials to
     * the running client.
     */
    private void requestUploadToken(boolean isRefresh) {
        lockInput();
        HashMap<String, Object> pms = new HashMap<>();
        HttpClient.get(String.format("v2/users/video/aliyun/token"), pms)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String msg, ApiResponse response) {
                        if (code == 0) {
                            accessKeyId = response.getString("accessKeyId");
                            accessKeySecret = response.getString("accessKeySecret");
                            expiration = response.getString("expiration");
                            securityToken = response.getString("securityToken");
                            if (isRefresh) {
                                uploadClient.refreshSTSToken(accessKeyId, accessKeySecret, securityToken, expiration);
                            } else {
                                if (resourceType == 1) {
                                    startVideoUpload();
                                } else {
                                    uploadImage();
                                }
                            }
                        } else {
                            // A failed first token request leaves nothing running, so the inputs
                            // are unlocked again; a failed refresh leaves the running upload locked.
                            if (!isRefresh) {
                                resetPublishState();
                            }
                            Utils.showToast(msg);
                        }
                    }
                });
    }

    /**
     * Loaded only for videos. An empty or missing topic list leaves the topic section hidden; a
     * server error only shows a toast.
     */
    private void loadTopics() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.get("v2/users/video/topics", params)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String msg, ApiResponse response) {
                        if (code == 0) {
                            TopicData data = response.parse(TopicData.class);
                            if (null == data || null == data.getTopicDefs() || data.getTopicDefs().isEmpty()) {
                                return;
                            }
                            showTopics(data.getTopicDefs());
                        } else {
                            Utils.showToast(msg);
                        }
                    }
                });
    }

    /**
     * Ignored while uploading, so the preview screen cannot open over a running upload.
     */
    private void onPreviewClick(View v) {
        if (!uploading) {
            Intent intent = new Intent(this, WorksPreviewActivity.class);
            intent.putExtra("path", videoPath);
            intent.putExtra("resourceType", resourceType);
            startActivity(intent);
        }
    }

    /**
     * The description is required: with zero characters only a hint toast appears. A tap during an
     * upload does nothing.
     */
    private void onPublishClick(View v) {
        /*判断是否有描述*/
        if (textLength >= 1) {
            if (!uploading) {
                Utils.showToast(getString(R.string.start_upload));
                requestUploadToken(false);
            }
        } else {
            Utils.showToast(getString(R.string.work_desc));
        }
    }

    /**
     * Last step for a video: reports the uploaded video ID and the cover URL, together with the
     * description, type and any selected topic, to the server. On success it returns RESULT_OK
     * with "uploadResult" and closes the screen, first opening the user's works page when
     * enterType is 1. On failure it restores the publish button so the user can try again.
     */
    private void submitWork(String videoId, String imageUrl) {
        HashMap<String, Object> pms = new HashMap<>();
        pms.put("operateCode", 1);
        pms.put("aliyunVideoId", videoId);
        pms.put("thumbUrl", imageUrl);
        pms.put("text", text);
        pms.put("resourceType", resourceType);
        // The topic is optional; when none is selected, the topicId key is left out of the
        // request.
        if (null != topicAdapter && null != topicAdapter.getSelectedTopic()) {
            pms.put("topicId", topicAdapter.getSelectedTopic().getId());
        }
        HttpClient.post("v2/users/video/operate", pms)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String msg, ApiResponse response) {
                        if (code == 0) {
                            loadingView.cancelAnimation();
                            Intent intent = new Intent();
                            intent.putExtra("uploadResult", true);
                            setResult(RESULT_OK, intent);
                            Utils.showToast(getString(R.string.work_upload_success));
                            if (enterType == 1) {
                                Intent it = new Intent(NewUploadVideoActivity.this, WorksActivity.class);
                                it.putExtra("uid", AppPrefs.loadLoginInfo(NewUploadVideoActivity.this).getUserId());
                                startActivity(it);
                            }
                            finish();
                        } else {
                            // Marks the failure in the shared progress value before the button is
                            // reset.
                            progress = -1;
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                            publishView.setText(R.string.publish);
                            publishLayout.setBackgroundResource(R.drawable.works_upload_publish_abled_bg);
                            resetPublishState();
                            Utils.showToast(msg);
                        }
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://上传错误
                    Utils.showToast(getString(R.string.upload_error_retry_again));
                    loadingView.cancelAnimation();
                    loadingView.setVisibility(View.GONE);
                    publishView.setText(R.string.publish);
                    publishLayout.setBackgroundResource(R.drawable.works_upload_publish_abled_bg);
                    resetPublishState();
                    break;
                // Sent by onUploadSucceed with the video ID under "rid" and the cover URL under
                // "imageUrl"; progress is already 100 at this point.
                case 111://上送作品接口
                    Bundle bundle = msg.getData();
                    String videoId = bundle.getString("rid");
                    String imageUrl = bundle.getString("imageUrl");
                    submitWork(videoId, imageUrl);
                    publishView.setText(StringUtils.getString(R.string.publishing_str, String.valueOf(progress)));
                    break;
                // Sent on every onUploadProgress callback; the text shows the latest value written
                // to progress.
                case 112://上传进度
                    publishView.setText(StringUtils.getString(R.string.publishing_str, String.valueOf(progress)));
                    break;
                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newupload_video);
        setLightMode();
        init();
    }

    /**
     * Requires a non-empty "photoList" extra, because the first entry is read without a check. The
     * upload client is set up here, before any publish tap can reach it.
     */
    @Override
    public void init() {
        TextView topTitle = (TextView) findViewById(R.id.tv_nav_title);
        topTitle.setText(R.string.works_description);
        topTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        topTitle.getPaint().setStrokeWidth(1);
        Button btn_nav_left = (Button) findViewById(R.id.btn_nav_left);
        contentEdit = (EditText) findViewById(R.id.et_content);
        TextView wordNum = (TextView) findViewById(R.id.tv_word_num);
        publishView = (TextView) findViewById(R.id.tv_publish);
        publishLayout = (RelativeLayout) findViewById(R.id.rl_publish);
        publishLayout.setBackgroundResource(R.drawable.works_upload_publish_disable_bg);
        publishView.setText(R.string.publish);
        publishView.setTextColor(Color.parseColor("#FF999999"));
        publishView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        publishView.getPaint().setStrokeWidth(0.6f);
        loadingView = findViewById(R.id.la_loading);
        loadingView.setAnimation("lottie/loading.json");
        loadingView.setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.iv_img);
        mediaList = getIntent().getParcelableArrayListExtra("photoList");
        enterType = getIntent().getIntExtra("enterType", 0);
        // The starting counter matches the empty field.
        wordNum.setText("0" + "/30");
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space and line break. The setText call runs this watcher again
                // with clean text, so the second pass skips this branch and no loop forms. For
                // example, typing "ab c" becomes "abc", textLength 3 and the counter "3/30".
                CharSequence temp = s;
                if (temp.toString().contains("\n") || temp.toString().contains(" ")) {
                    temp = temp.toString().replace("\n", "").toString().replace(" ", "");
                    contentEdit.setText(temp.toString());
                    contentEdit.setSelection(temp.toString().length());
                }
                textLength = temp.length();
                // The length filter keeps the text at 30 or fewer characters, so the counter is
                // normally updated; the check only guards against a negative remainder.
                if (maxTextLength - temp.length() >= 0) {
                    wordNum.setText(temp.length() + "/30");
                }
                text = temp.toString();
                // The button only looks enabled here; onPublishClick checks textLength again on
                // its own.
                if (text.length() >= 1) {
                    publishView.setTextColor(Color.parseColor("#FFFFFFFF"));
                    publishLayout.setBackgroundResource(R.drawable.works_upload_publish_abled_bg);
                } else {
                    publishView.setTextColor(Color.parseColor("#FF999999"));
                    publishLayout.setBackgroundResource(R.drawable.works_upload_publish_disable_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is ignored during an upload so the activity and its upload client are not
                // destroyed mid-transfer.
                if (!uploading) {
                    finish();
                }
            }
        });
        LocalMedia localMedia = mediaList.get(0);
        View playView = findViewById(R.id.play_btn);
        // Any MIME type that contains "image" counts as a picture; everything else is treated as a
        // video and also gets the topic list.
        if (localMedia.getMimeType().contains("image")) {
            resourceType = 2;
            playView.setVisibility(View.GONE);
        } else {
            resourceType = 1;
            playView.setVisibility(View.VISIBLE);
            loadTopics();
        }
        videoPath = localMedia.getAvailablePath();
        realPath = localMedia.getRealPath();
        // A missing real path is resolved only when the available path looks like a URI, that is,
        // when it contains "://".
        if (realPath == null && videoPath.contains("://")) {
            realPath = UriUtils.getPath(this, Uri.parse(videoPath));
        }

        // The preview width is fixed at 174dp and the height keeps the bitmap's ratio. For a
        // 720×1280 bitmap with a width of 522px, the height is 522*1280/720 = 928px, because the
        // product is taken before the integer division. The same bitmap is then saved as the cover
        // image that the video upload sends.
        Glide.with(this).asBitmap().load(videoPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                parms.width = DensityUtils.dp2px(174);
                parms.height = parms.width * height / width;
                parms.addRule(RelativeLayout.CENTER_VERTICAL);
                imageView.setLayoutParams(parms);
                imageView.setImageBitmap(resource);
                CoverFileUtils.createCoverDir();
                saveBitmap(CoverFileUtils.COVER_PATH, resource);
            }
        });
        imageView.setOnClickListener(v -> onPreviewClick(v));
        publishLayout.setOnClickListener(v -> onPublishClick(v));

        // The order matters: reporting is turned off and init is called before the region and the
        // progress recording are set. All of this finishes before any upload can start.
        com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl client = new com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl(getApplicationContext());
        uploadClient = client;
        client.setReportEnabled(false);
        uploadClient.init();
        uploadClient.setRegion(AppConstants.getShortVideoAliyunRegionId());
        uploadClient.setRecordUploadProgressEnabled(true);
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Releases the upload client, drops any pending uiHandler messages so none reaches views that
     * are gone, and stops the image countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadClient.release();
        uiHandler.removeCallbacksAndMessages(null);
        cancelCountdown();
    }

    /**
     * The upload client is paused and resumed along with the activity, so a video transfer only
     * runs while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        uploadClient.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        uploadClient.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 上传视频
     */
    private void startVideoUpload() {
        // Only the cover directory is checked, not the cover file that saveBitmap writes; a
        // missing media file or directory ends the attempt and unlocks the inputs.
        File file = new File(realPath);
        File fileCover = new File(CoverFileUtils.COVER_DIR);
        if (!file.exists() || !fileCover.exists()) {
            Utils.showToast(getString(R.string.video_path_error));
            resetPublishState();
            return;
        }
        // All four credential values must be present, or the upload is refused before the client
        // is called.
        if (com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(accessKeyId)
                || com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(accessKeySecret)
                || com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(securityToken)
                || com.alibaba.sdk.android.vod.upload.common.utils.StringUtil.isEmpty(expiration)) {
            Utils.showToast(getString(R.string.need_upload_params));
            resetPublishState();
            return;
        }
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);
        publishView.setText(StringUtils.getString(R.string.publishing_str, 0));
        publishLayout.setBackgroundResource(R.drawable.works_upload_publish_abled_bg);
        try {
            // The client retries a failed request twice, and both the connection and socket
            // timeouts are 15 seconds.
            com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig vodHttpClientConfig = new com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig.Builder().setMaxRetryCount(2).setConnectionTimeout(15 * 1000).setSocketTimeout(15 * 1000).build();

            SvideoInfo svideoInfo = new SvideoInfo();
            svideoInfo.setTitle(new File(videoPath).getName());
            svideoInfo.setDesc(contentEdit.getText().toString());
            svideoInfo.setCateId(1);
            svideoInfo.setUserData("{\"Type\":\"oss\",\"Domain\":\"oss-accelerate.aliyuncs.com\"}");

            com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo bd = new com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo.Builder()
                    .setImagePath(CoverFileUtils.COVER_PATH)
                    .setVideoPath(realPath)
                    .setAccessKeyId(accessKeyId)
                    .setAccessKeySecret(accessKeySecret)
                    .setSecurityToken(securityToken)
                    .setRequestID(topicId)
                    .setExpriedTime(expiration)
                    .setIsTranscode(true)
                    .setSvideoInfo(svideoInfo)
                    .setPartSize(1048576)
                    .setVodHttpClientConfig(vodHttpClientConfig)
                    .build();

            uploadClient.uploadWithVideoAndImg(bd, new VODSVideoUploadCallback() {
                @Override
                public void onUploadSucceed(String videoId, String imageUrl) {
                    progress = 100;
                    Message msg = Message.obtain();
                    msg.what = 111;
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("rid", videoId);
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void onUploadFailed(String code, String message) {
                    progress = -1;
                    uiHandler.sendEmptyMessage(100);
                }

                @Override
                public void onUploadProgress(long uploadBytes, long total) {
                    // Integer percentage of the bytes sent: 3,000,000 of 12,000,000 bytes gives
                    // 25.
                    progress = uploadBytes * 100 / total;
                    uiHandler.sendEmptyMessage(112);
                }

                @Override
                public void onSTSTokenExpried() {
                    // Fetches fresh credentials and passes them to the running client through the
                    // refresh branch of requestUploadToken.
                    requestUploadToken(true);
                }

                @Override
                public void onUploadRetry(String code, String message) {
                }

                @Override
                public void onUploadRetryResume() {
                }
            });
        } catch (Exception e) {
            // A failure while building the session or starting the upload is shown like an upload
            // error, which also restores the publish button.
            uiHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Drives the progress shown for image uploads. Its percentage comes only from the timer and
     * fakeProgress, not from UploadPhotoService, and it closes the screen with RESULT_OK when it
     * finishes.
     */
    class UploadCountDownTimer extends CountDownTimer {
        /** *
         * @param millisInFuture    表示以“(毫秒)为单位倒计时的总数
         * 　　　例如 millisInFuture=5000表示5秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()
         * 　　　例如: countDownInterval =1000 表示每 1000毫秒调用一次 onTick()
         */
        public UploadCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时过程中显示
        @Override
        public void onTick(long millisUntilFinished) {
            String strTime = String.valueOf(millisUntilFinished);//当然显示时间 显示单位一般为秒  所以这里 /1000即可
            // Whole seconds left. With startCountdown(3), a tick with 2400 ms left gives 2, so 6
            // is added (for example 40 becomes 46); a tick below 1000 ms gives 0 and shows 100.
            int time = Integer.parseInt(strTime) / 1000;
            if (time > 0) {
                fakeProgress = fakeProgress + 6;
                publishView.setText(StringUtils.getString(R.string.publishing_str, fakeProgress));
            } else {
                loadingView.cancelAnimation();
                publishView.setText(StringUtils.getString(R.string.publishing_str, 100));
            }
        }

        //如果时间跳完  该函数自动调用
        @Override
        public void onFinish() {
            // Reports success to the caller with the same "uploadResult" extra that submitWork
            // uses for videos.
            loadingView.cancelAnimation();
            publishView.setText(StringUtils.getString(R.string.new_upload_video_activity_line_679_match_1) + 100 + "%)");
            Intent intent = new Intent();
            intent.putExtra("uploadResult", true);
            Utils.showToast(StringUtils.getString(R.string.new_upload_video_activity_line_682_match_1));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The running image-upload timer; it is null until startCountdown runs, so cancelCountdown
     * checks for that.
     */
    private UploadCountDownTimer countDownTimer;
    /**
     * Start value for the timer display, between 10 and 59 inclusive; each tick adds 6.
     */
    private int fakeProgress = 0;

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /** *
     * 创建一个倒计时对象 seconds表示以”秒”为单位倒计时的总数，每秒调用一次 onTick()
     */
    private void startCountdown(int seconds) {
        // A count of zero or less starts nothing. Any earlier timer is cancelled first, so only
        // one runs at a time.
        if (seconds > 0) {
            cancelCountdown();
            fakeProgress = ((int) (Math.random() * 50 + 10));
            countDownTimer = new UploadCountDownTimer(seconds * 1000, 1000);
            countDownTimer.start();
        }

    }

    /**
     * Applies the same file checks as startVideoUpload; the credentials fetched before this call
     * are not passed to the photo service.
     */
    private void uploadImage() {
        File file = new File(realPath);
        File fileCover = new File(CoverFileUtils.COVER_DIR);
        if (!file.exists() || !fileCover.exists()) {
            Utils.showToast(getString(R.string.image_path_error));
            resetPublishState();
            return;
        }
        startPhotoUploadService("", text, realPath);
    }

    private void showTopics(List<TopicInfo> topics) {
        findViewById(R.id.tv_topic).setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.rv_topic);
        // Topic chips flow left to right and wrap onto new rows.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW); //设置主轴排列方式
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);//设置项目对齐方式
        recyclerView.setLayoutManager(layoutManager);
        topicAdapter = new TopicAdapter(this, topics);
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.setSelectable(true);
    }

    /**
     * Writes the bitmap as a JPEG with quality 80, replacing any file already at the path. Errors
     * are only printed, so the caller continues without a cover file.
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
     * Only setFocusable is turned off here, while resetPublishState turns both focus flags back
     * on.
     */
    private void lockInput() {
        uploading = true;
        contentEdit.setFocusable(false);
        if (null != topicAdapter) {
            topicAdapter.setSelectable(!uploading);
        }
    }

    /**
     * The service receives the logged-in user ID, the tags, the description as "note" and the file
     * path as "phontPath". The loading animation and a three-second countdown then start on this
     * screen.
     */
    private void startPhotoUploadService(String tags, String title, String phontPath) {
        Intent intent = new Intent(this, UploadPhotoService.class);
        intent.setAction("com.alsania.upload.PIC");
        Bundle bundle = new Bundle();
        bundle.putInt("uid", AppPrefs.loadLoginInfo(this).getUserId());
        bundle.putString("tags", tags);
        bundle.putString("note", title);
        bundle.putString("phontPath", phontPath);
        intent.putExtras(bundle);
        startService(intent);
        loadingView.playAnimation();
        loadingView.setVisibility(View.VISIBLE);

        startCountdown(3);
    }
}
