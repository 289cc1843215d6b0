/*
 * Screen for publishing a captured photo with an optional recorded audio clip, one chosen tag, a
 * description of up to 50 characters and a set of share targets. onCreate reads the picture, audio
 * and media-type extras, picks the tag names from ConfigManager or a resource array, then calls
 * init. init wires the views, builds the tag grid, and loads the thumbnail and the audio duration.
 * Publishing either broadcasts the collected data under the static action string (media types 2
 * and 3) or starts UploadService with a bundle, then finishes. The back button and back key reopen
 * the preview screen instead, and the audio player is stopped on pause and on destroy.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TagInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.MyGridVeiw;

import audio.AudioPlayer2;

import app.adapter.TagAdapter;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.BitmapUtil;
import app.util2.DensityUtils;

import java.io.File;
import java.util.ArrayList;

import app.config.ConfigManager;

/**
 * Every control's clicks go through the single onClick switch below, keyed by view id.
 */
public class PictrueUploadActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    private MyGridVeiw tagGrid;
    private LinearLayout backLayout;
    private RelativeLayout smallBitmapLayout;
    private RelativeLayout describeLayout;
    private ImageView bitmapView;
    private Button leftButton, rightButton;
    private TextView titleText;
    private EditText descriptionEdit;
    private RelativeLayout audioPlayLayout;
    private TextView countText;
    private TextView audioText;
    private ImageView audioBitView;
    /**
     * Paired with lastPlayTime to debounce the play control: a fresh playback starts only when
     * more than 1000 ms have passed since the last start.
     */
    private long lastClickTime;
    private long lastPlayTime;
    private ConfigManager config;
    private AudioPlayer2 audioPlayer;
    private Bitmap rawBitmap, thumbBitmap;
    private String[] tagNames;
    private String picPath;
    private String selectedTag;
    /**
     * mediaType comes from the isPutvideo extra and is 0 when absent. Types 2 and 3 take the
     * broadcast path and every other value takes UploadService.
     */
    private int audioDuration, mediaType;
    /**
     * From the aid extra, 0 when absent; the uploading and failure toasts only appear when it is
     * 0.
     */
    private int albumId;
    /**
     * Read from the isfinish extra and forwarded unchanged to the preview screen.
     */
    private boolean finishOnPublish;
    private final int maxLength = 50;
    private ArrayList<TagInfo> tags;
    private TagAdapter tagAdapter;
    /**
     * Static, so the value survives across instances. onCreate sets applyAction for type 3 and
     * movableAction for type 2, and leaves the previous value for any other type.
     */
    public static String action = "movableAction";
    private String audioPath = null;
    private int screenWidth;
    /**
     * True when a fresh playback may start. It is cleared when playback starts and set again by
     * the player's prepared callback.
     */
    private boolean readyToPlay = true;
    /**
     * Three share toggles in a fixed order; the index maps onto the share code array in onClick,
     * so reordering the adds in init changes which code is sent.
     */
    private final ArrayList<ImageView> shareIcons = new ArrayList<>();

    /**
     * False when no login info is stored; otherwise true only for login type 2.
     */
    private boolean isFirstLoginType() {
        LoginResultInfo userInfo = AppPrefs.loadLoginInfo(ShowSelfApp
                .getContext());
        return null != userInfo && userInfo.getLoginType() == 2;
    }

    /**
     * Same as the check above but for login type 1.
     */
    private boolean isSecondLoginType() {
        LoginResultInfo userInfo = AppPrefs.loadLoginInfo(ShowSelfApp
                .getContext());
        return null != userInfo && userInfo.getLoginType() == 1;

    }

    /**
     * Plays audioPath with empty progress and result callbacks. Any exception is printed and
     * swallowed, so the caller still switches the icon to pause.
     */
    private void playAudio() {
        try {

            audioPlayer.play(
                    new AudioPlayer2.OnPlayListener() {
                        @Override
                        public void onProgress(int progress, String filePath) {

                        }

                        @Override
                        public void onResult(int result) {

                        }

                    }, audioPath);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Reopens the preview with the same picture and finish flag, then closes this screen. The
     * media type is forwarded only for types 2 and 3; otherwise the isPutvideo extra is absent.
     */
    private void openPreviewAndFinish() {
        if (mediaType == 2 || mediaType == 3) {
            Intent intent = new Intent(PictrueUploadActivity.this,
                    PictureAcitivityPreview.class);
            intent.putExtra("picPath", picPath);
            intent.putExtra("isPutvideo", mediaType);
            intent.putExtra("isfinish", finishOnPublish);
            startActivity(intent);
        } else {
            Intent intent = new Intent(PictrueUploadActivity.this,
                    PictureAcitivityPreview.class);
            intent.putExtra("picPath", picPath);
            intent.putExtra("isfinish", finishOnPublish);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Packs the publish data into a bundle for UploadService under the upload-audio action. The
     * user id is read from the stored login info at this moment, and audioPath is null for
     * photo-only posts.
     */
    private void startUploadService(String tag, String desc, String audioPath,
                                    String photoPath, int duration, ArrayList<Integer> shareList) {
        Intent intent = new Intent(PictrueUploadActivity.this,
                UploadService.class);
        intent.setAction("com.alsania.upload.AUDIO");
        Bundle b = new Bundle();
        b.putInt("aid", albumId);
        LoginResultInfo userInfo = AppPrefs
                .loadLoginInfo(PictrueUploadActivity.this);
        b.putInt("uid", userInfo.getUserId());
        b.putInt("duration", duration);
        // When no icon is selected, shareTo is left out entirely rather than sent as an empty
        // list.
        if (!shareList.isEmpty()) {
            b.putSerializable("shareTo", shareList);
        }
        b.putString("tags", tag);
        b.putString("note", desc);
        b.putString("audiopath", audioPath);
        b.putString("phontPath", photoPath);
        intent.putExtras(b);
        startService(intent);
    }

    /**
     * Must run after onCreate has read the extras and created audioPlayer, because it reads
     * tagNames, audioPath and picPath and calls the player.
     */
    @Override
    public void init() {
        shareIcons.add((ImageView) findViewById(R.id.iv_sina));
        shareIcons.add((ImageView) findViewById(R.id.iv_qwb));
        shareIcons.add((ImageView) findViewById(R.id.iv_qz));
        for (ImageView iv : shareIcons) {
            iv.setOnClickListener(this);
        }
        // Preselects share icons from the login type: type 2 selects the second and third icons,
        // type 1 the first. The block below reads the login info again and applies the same
        // mapping, and selections only ever get added, never cleared.
        if (isFirstLoginType()) {
            shareIcons.get(1).setSelected(true);
            shareIcons.get(2).setSelected(true);
        }
        if (isSecondLoginType()) {
            shareIcons.get(0).setSelected(true);
        }
        LoginResultInfo info = AppPrefs.loadLoginInfo(this);
        int type = info.getLoginType();
        if (type == 1) {
            shareIcons.get(0).setSelected(true);
        } else if (type == 2) {
            shareIcons.get(1).setSelected(true);
            shareIcons.get(2).setSelected(true);
        }
        bitmapView = (ImageView) findViewById(R.id.iv_bitmap);
        descriptionEdit = (EditText) findViewById(R.id.et_video_discrible);
        countText = (TextView) findViewById(R.id.tv_max_number);
        audioPlayLayout = (RelativeLayout) findViewById(R.id.tv_auido_play);
        audioText = (TextView) findViewById(R.id.tv_audio_text);
        audioBitView = (ImageView) findViewById(R.id.picture_audio_bit);
        TextView msg = (TextView) findViewById(R.id.tv_mannage_reminder);
        msg.setVisibility(View.GONE);
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.setText(R.string.picture_preview_title);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.publish);
        descriptionEdit.setHint(R.string.write_you_wang_say);
        findViewById(R.id.rl_tags).setVisibility(View.VISIBLE);
        tagGrid = (MyGridVeiw) findViewById(R.id.gv_tag);
        backLayout = (LinearLayout) findViewById(R.id.ll_putvideo_back);
        smallBitmapLayout = (RelativeLayout) findViewById(R.id.rl_small_bitmap);
        describeLayout = (RelativeLayout) findViewById(R.id.rl_describe_parent);
        // Sizes are derived from the screen width. For example, a 1080 px width with dip2px(120)
        // returning 360 gives a back-area height of (1080 + 360) / 2 = 720 px.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        backLayout.getLayoutParams().height = (screenWidth + DensityUtils.dip2px(
                this, 120.0F)) / 2;
        // With no tag names, init stops here. The tag grid, box sizes, audio row, thumbnail, text
        // watcher and the description and nav-button listeners are then never set up, and only the
        // share icons respond.
        if (tagNames == null || tagNames.length == 0) {
            return;
        }
        tags = new ArrayList<>();
        // Each tag's id is its index and the first tag starts selected, so a non-empty grid always
        // opens with one tag selected.
        for (int i = 0; i < tagNames.length; i++) {
            TagInfo ti = new TagInfo();
            ti.name = tagNames[i];
            // noinspection SimplifiableIfStatement
            if (i == 0) {
                ti.isSelected = true;
            } else {
                ti.isSelected = false;
            }
            ti.id = i;
            tags.add(ti);
        }
        tagAdapter = new TagAdapter(this, tags);
        tagGrid.setAdapter(tagAdapter);
        // Clearing every flag before setting the tapped one keeps exactly one tag selected.
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                for (TagInfo ti : tags) {
                    ti.isSelected = false;
                }
                tags.get(position).isSelected = true;
                tagAdapter.notifyDataSetChanged();
            }

        });
        // The thumbnail and description boxes get the same size. With width W and d = dip2px(40),
        // height is (W + d) / 2 and width is (W - d) / 2; e.g. W 1080 and d 120 give 600 by 480.
        smallBitmapLayout.getLayoutParams().height = (screenWidth + DensityUtils
                .dip2px(this, 40.0F)) / 2;
        smallBitmapLayout.getLayoutParams().width = (screenWidth - DensityUtils
                .dip2px(this, 40.0F)) / 2;
        describeLayout.getLayoutParams().height = (screenWidth + DensityUtils
                .dip2px(this, 40.0F)) / 2;
        describeLayout.getLayoutParams().width = (screenWidth - DensityUtils
                .dip2px(this, 40.0F)) / 2;
        // 语音时长
        if ((audioPath != null) && !(audioPath.equals(""))) {
            File f = new File(audioPath);
            if (f.exists()) {
                AppLog.logToConsole("PictrueUploadActivity", "auidoPath = "
                        + audioPath + "picPath = " + picPath);
                audioDuration = audioPlayer.getDuration(this, Uri.parse("file://"
                        + audioPath));
                audioPlayLayout.setVisibility(View.VISIBLE);
                audioText.setText("" + audioDuration + "\"");
                audioPlayLayout.setOnClickListener(this);
                audioBitView.setVisibility(View.VISIBLE);
            }
        }

        // The full-size decoded bitmap is used only to build the compressed thumbnail. A missing
        // or undecodable picture leaves the image view empty.
        if (picPath != null) {
            rawBitmap = BitmapFactory.decodeFile(picPath);
            if (null != rawBitmap) {
                thumbBitmap = BitmapUtil.compressToLimit(rawBitmap);
            }
        }
        if (null != thumbBitmap) {
            bitmapView.setImageBitmap(thumbBitmap);
        }

        descriptionEdit.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Keeps countText showing the characters left out of 50 and trims input that goes past the
        // limit.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // E.g. 48 characters show 2.
                int surplus = maxLength - s.length();
                countText.setText(surplus + "");
                selectionStart = descriptionEdit.getSelectionStart();
                selectionEnd = descriptionEdit.getSelectionEnd();
                // temp is set by onTextChanged, which runs before this callback for the same edit,
                // so it holds the text as just changed.
                if (temp.length() > maxLength) {
                    // The delete and setText re-enter this watcher, so the caret position is kept
                    // locally first
                    int selection = selectionStart - 1;
                    // Removes the character just before the caret, together with any selected
                    // range after it.
                    s.delete(selectionStart - 1, selectionEnd);
                    descriptionEdit.setText(s);
                    descriptionEdit.setSelection(Math.min(selection,
                            descriptionEdit.getText().length()));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The three share icons simply flip their selected state. The back button behaves like the
        // back key, and the publish button gathers everything and closes the screen.
        switch (view.getId()) {
            case R.id.iv_sina:
            case R.id.iv_qwb:
            case R.id.iv_qz:
                view.setSelected(!view.isSelected());
                break;
            case R.id.btn_nav_left:
                openPreviewAndFinish();
                break;
            case R.id.btn_nav_right:
                final ArrayList<Integer> shareList = new ArrayList<>();
                // Share codes follow icon position, as UploadService reads them: 0 is 5, 1 is 2,
                // 2 is 1.
                int[] shareCodes = {5, 2, 1};
                for (int i = 0; i < shareIcons.size(); i++) {
                    if (shareIcons.get(i).isSelected()) {
                        shareList.add(shareCodes[i]);
                    }
                }
                // With both paths, the audio clip and its duration are included. With only a
                // picture, they are left out. With no picture, the screen just closes, after a
                // failure toast when albumId is 0.
                if ((picPath != null) && (audioPath != null)) {
                    // Takes the name of the selected tag; if none is selected, selectedTag keeps
                    // its previous value.
                    for (TagInfo ti : tags) {
                        if (ti.isSelected) {
                            selectedTag = ti.name;
                        }
                    }
                    // Types 2 and 3 do not upload from here; the data is broadcast under the
                    // current static action string for a registered receiver to handle.
                    if (mediaType == 2 || mediaType == 3) {
                        Intent intent = new Intent();
                        intent.setAction(PictrueUploadActivity.action);
                        intent.putExtra("mTag", selectedTag);
                        intent.putExtra("et_picture_discrible",
                                descriptionEdit.getText().toString());
                        intent.putExtra("auidoPath", audioPath);
                        intent.putExtra("share", shareList);
                        intent.putExtra("picPath", picPath);
                        intent.putExtra("allTime", audioDuration);
                        sendBroadcast(intent);

                    } else {
                        startUploadService(selectedTag, descriptionEdit
                                        .getText().toString(), audioPath, picPath,
                                audioDuration, shareList);
                        // Publishing is disabled once the service has started, so a second tap
                        // before finish takes effect cannot queue a duplicate upload.
                        rightButton.setEnabled(false);
                        if (albumId == 0)
                            Utils.showContextToast(getApplicationContext(),
                                                R.string.photo_uploading);
                    }

                    finish();
                } else if (picPath != null) {
                    for (TagInfo ti : tags) {
                        if (ti.isSelected) {
                            selectedTag = ti.name;
                        }
                    }
                    if (mediaType == 2 || mediaType == 3) {
                        Intent intent = new Intent();
                        intent.setAction(PictrueUploadActivity.action);
                        intent.putExtra("mTag", selectedTag);
                        intent.putExtra("et_picture_discrible",
                                descriptionEdit.getText().toString());
                        intent.putExtra("share", shareList);
                        intent.putExtra("picPath", picPath);
                        sendBroadcast(intent);

                    } else {
                        // A photo-only upload passes a null audio path and a zero duration.
                        startUploadService(selectedTag, descriptionEdit
                                .getText().toString(), null, picPath, 0,
                                shareList);
                        rightButton.setEnabled(false);
                        if (albumId == 0)
                            Utils.showContextToast(getApplicationContext(),
                                    R.string.photo_uploading);
                    }
                    finish();
                } else {
                    if (albumId == 0)
                        Utils.showContextToast(getApplicationContext(),
                                R.string.photo_upload_failed);
                    finish();
                }
                break;
            case R.id.tv_auido_play:
                // A fresh start needs readyToPlay and more than 1000 ms since the last start. For
                // example, a tap 400 ms after starting falls to the else branch and pauses or
                // resumes instead.
                lastClickTime = System.currentTimeMillis();
                // if 音频资源能够播放
                if (readyToPlay && (lastClickTime - lastPlayTime > 1000)) {
                    lastPlayTime = System.currentTimeMillis();
                    playAudio();// 调用播发音频的方法
                    audioBitView.setBackgroundResource(R.drawable.pause);
                    readyToPlay = false;
                } else {

                    // Toggles between pause and resume and sets the icon to match the new state.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                        audioBitView.setBackgroundResource(R.drawable.play);
                    } else {
                        audioPlayer.resume();
                        audioBitView.setBackgroundResource(R.drawable.pause);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.putvideo);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras.containsKey("audiopath")) {
            audioPath = extras.getString("audiopath");
        }

        if (extras.containsKey("picPath")) {
            picPath = extras.getString("picPath");

        }
        if (extras.containsKey("isPutvideo")) {
            mediaType = extras.getInt("isPutvideo");
        }
        // Defaults to false when isfinish is missing.
        finishOnPublish = extras.getBoolean("isfinish", false);
        if (mediaType == 3) {
            action = "applyAction";
        } else if (mediaType == 2) {
            action = "movableAction";
        }

        albumId = intent.getIntExtra("aid", 0);

        audioPlayer = new AudioPlayer2(this);
        config = ConfigManager.getInstance();
        String tagsString;
        // Types 2 and 3 read the act_photo_tag key and all others read photo_tag.
        if (mediaType == 3 || mediaType == 2) {
            tagsString = config.getConfig(
                    131, 0, 0,
                    "act_photo_tag");

        } else {
            tagsString = config.getConfig(
                    131, 0, 0,
                    "photo_tag");
        }
        // The config value is split on commas into tag names; an empty or null value falls back to
        // the tags_array resource.
        if (!TextUtils.isEmpty(tagsString)) {
            tagNames = tagsString.split(",");
        } else {
            tagNames = getResources().getStringArray(R.array.tags_array);
        }

        // Once the player reports prepared, it is stopped and the control reset: readyToPlay is
        // restored and the icon returns to play, so the next tap starts playback afresh.
        audioPlayer.setOnPreparedListener(new AudioPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared() {
                audioPlayer.stop();
                audioText.setText("" + audioDuration + "\"");
                readyToPlay = true;
                audioBitView.setVisibility(View.VISIBLE);
                audioBitView.setBackgroundResource(R.drawable.play);
            }
        });
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refresh(Object... objects) {

    }

    @Override
    protected void onDestroy() {
        // Only the thumbnail is recycled. Nulling the player afterwards makes the null check in
        // onPause skip it.
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    openPreviewAndFinish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Stopping here means the clip does not keep playing once the screen leaves the
        // foreground.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        super.onPause();
    }

}
