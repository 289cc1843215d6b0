/*
 * Collects a cover image, a tag and a short description for a recorded video, then hands the
 * upload off once the user confirms. onCreate reads the video path, duration, cover path,
 * thumbnail and aid from the launching intent and loads tag names from config before init builds
 * the tag grid, share toggles and description limit. Publishing gathers the selected tag and share
 * codes and opens a confirmation dialog that either builds a MediaUploadInfo (aid 0) or starts
 * UploadService. Back and the nav-left button both open an exit dialog that can delete the video
 * and cover files.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TagAdapter;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.BitmapUtil;
import app.util2.DensityUtils;
import app.util2.PhotoUtils;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MediaUploadInfo;
import com.alsania.domain.TagInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.view.MyGridVeiw;

import java.io.File;
import java.util.ArrayList;

import app.config.ConfigManager;
import app.data.ServiceHelper;

public class PutvideoActivity extends BaseActivity implements View.OnClickListener{
    private static final String LOG_TAG="PutvideoActivity";
    /**
     * Maximum description length in characters; the text watcher in init shows the remaining count
     * against it and trims input beyond it.
     */
    private static final int maxDescribeLength =50;
    private static final boolean shareEnabled = true;
    private static final boolean uploadEnabled = true;
    private ConfigManager settings;
    private ServiceHelper serviceHelper;
    private EditText describeEdit;
    private Button leftButton,rightButton;
    private MyGridVeiw tagGrid;
    private TextView maxNumberView;
    private ImageView bitmapView;
    private TextView replaceTextView;
    /**
     * filePath is the video file and bigMapPath the cover image; publishing needs both to be
     * non-null, and confirming exit deletes both.
     */
    private String filePath,bigMapPath;
    private LinearLayout backLayout;
    private RelativeLayout smallBitmapLayout;
    private RelativeLayout describeLayout;
    private Bitmap decodedBitmap;
    private int screenWidth;
    private Bitmap smallBitmap;
    private String[] tagNames;
    private TagAdapter tagAdapter;
    private ArrayList<TagInfo> tags;
    private int duration;
    private Bitmap scaledBitmap;
    private String picPath;
    private String selectedTag;
    /**
     * Holds the share icons in a fixed order (iv_sina, iv_qwb, iv_qz). onClick maps each index to
     * a share code, so the order matters. The list is filled only when aid is 0.
     */
    private final ArrayList<ImageView> shareIcons = new ArrayList<>();
    private LoginResultInfo loginInfo;
    /**
     * Read from the intent; 0 selects the default tag key, the share icons and the MediaUploadInfo
     * path, while any other value selects the act_media_tag key and UploadService.
     */
    private int aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.putvideo);
        Intent intent=getIntent();
        filePath=intent.getStringExtra("path");
        duration=intent.getIntExtra("duration", 0);
        bigMapPath=intent.getStringExtra("bigmap");
        smallBitmap=intent.getParcelableExtra("smallmap");
        aid=intent.getIntExtra("aid",0);
        settings=ConfigManager.getInstance();
        serviceHelper=ServiceHelper.getInstance(this);
        String mTagContent;
        if (aid != 0) {
            // Tag names come from config entry 131 as a comma-separated string, so "a,b,c" becomes
            // three tags; an empty value falls back to the bundled tags array.
            mTagContent = settings.getConfigValue(131,0,0,"act_media_tag");
        } else {
            mTagContent = settings.getConfigValue(131,0,0,"0");
        }
        if(!TextUtils.isEmpty(mTagContent)){
            tagNames=mTagContent.split(",");
        }else{
            tagNames= ShowSelfApp.getInstance().getResources().getStringArray(R.array.tags);
        }
        loginInfo = AppPrefs.loadLoginInfo(this);
        AppLog.logToConsole(LOG_TAG , "mTagContent ="+ mTagContent);
        // init reads aid, tagNames and smallBitmap, so it has to run after the intent extras and
        // config above have been read.
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        // The share row is hidden, but its icons are still collected and preselected here, so
        // publishing with aid 0 still sends codes for every selected icon.
        if (aid == 0) {
            findViewById(R.id.share_layout).setVisibility(View.GONE);
            shareIcons.add((ImageView) findViewById(R.id.iv_sina));
            shareIcons.add((ImageView) findViewById(R.id.iv_qwb));
            shareIcons.add((ImageView) findViewById(R.id.iv_qz));
            for (ImageView icon : shareIcons) {
                icon.setOnClickListener(this);
            }
            // Login type 2 preselects the second and third icons and type 1 preselects the first;
            // the loginType check below applies the same rule again to a fresh load of the login
            // info.
            if (isQQLogin()) {
                shareIcons.get(1).setSelected(true);
                shareIcons.get(2).setSelected(true);
            }
            if (isSinaLogin()) {
                shareIcons.get(0).setSelected(true);
            }
            int loginType = AppPrefs.loadLoginInfo(this).getLoginType();
            if (loginType == 1) {
                shareIcons.get(0).setSelected(true);
            } else if (loginType == 2) {
                shareIcons.get(1).setSelected(true);
                shareIcons.get(2).setSelected(true);
            }
        }
        backLayout=(LinearLayout) findViewById(R.id.ll_putvideo_back);
        smallBitmapLayout= (RelativeLayout)findViewById(R.id.rl_small_bitmap);
        describeLayout = (RelativeLayout)findViewById(R.id.rl_describe_parent);
        describeEdit = (EditText)findViewById(R.id.et_video_discrible);
        bitmapView = (ImageView)findViewById(R.id.iv_bitmap);
        WindowManager wm= this.getWindowManager();
        screenWidth=wm.getDefaultDisplay().getWidth();
        LayoutParams layoutParams=backLayout.getLayoutParams();
        // Header height is half of the screen width plus 25dp; for example, on a 1080px screen at
        // density 3 this is (1080 + 75) / 2 = 577px.
        layoutParams.height=(screenWidth+ DensityUtils.dip2px(this, 25))/2;
        LayoutParams smallLayoutParams=smallBitmapLayout.getLayoutParams();
        // The cover thumbnail and the description box are squares of half the width minus 40dp;
        // with the same numbers, each side is (1080 - 120) / 2 = 480px.
        smallLayoutParams.height=(screenWidth- DensityUtils.dip2px(this, 40))/2;
        smallLayoutParams.width=(screenWidth- DensityUtils.dip2px(this, 40))/2;
        LayoutParams describeLayoutLayoutParams=describeLayout.getLayoutParams();
        describeLayoutLayoutParams.height=(screenWidth- DensityUtils.dip2px(this, 40))/2;
        describeLayoutLayoutParams.width=(screenWidth- DensityUtils.dip2px(this, 40))/2;
        leftButton=(Button) findViewById(R.id.btn_nav_left);
        rightButton=(Button) findViewById(R.id.btn_nav_right);
        maxNumberView = (TextView)findViewById(R.id.tv_max_number);
        replaceTextView = (TextView)findViewById(R.id.tv_talent_replace);
        replaceTextView.setVisibility(View.GONE);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.publish);
        TextView textView = (TextView) findViewById(R.id.tv_nav_title);
        textView.setText(R.string.talant_video);
        ((TextView)findViewById(R.id.tv_mannage_reminder)).setVisibility(View.VISIBLE);
        tagGrid = (MyGridVeiw)findViewById(R.id.gv_tag);
        if (tagNames != null && tagNames.length != 0) {
            tags = new ArrayList<>();
            for (int i = 0; i < tagNames.length; i++) {
                TagInfo tagInfo = new TagInfo();
                tagInfo.name = tagNames[i];
                // Exactly one tag starts selected. The click handler below keeps it that way, and
                // publishing reads the choice back from isSelected.
                if (i == 0) {
                    tagInfo.isSelected = true;
                } else {
                    tagInfo.isSelected = false;
                }
                // The id is the tag's position in the config string.
                tagInfo.id = i;
                tags.add(tagInfo);
            }

            tagAdapter = new TagAdapter(this, tags);
            tagGrid.setAdapter(tagAdapter);
            tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Clearing every flag before setting the clicked one keeps a single selection,
                    // so publishing picks exactly that tag.
                    for (TagInfo tagInfo :
                            tags) {
                        tagInfo.isSelected = false;
                    }
                    tags.get(i).isSelected = true;
                    tagAdapter.notifyDataSetChanged();
                }

            });
        }

        if (smallBitmap != null) {
            bitmapView.setImageBitmap(smallBitmap);
        }

        replaceTextView.setOnClickListener(this);
        describeEdit.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        describeEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The count can briefly go negative; for example, 51 characters shows -1 until the
                // trim below runs and its setText re-enters this watcher.
                int number = maxDescribeLength - s.length();
                maxNumberView.setText(number + "");
                selectionStart = describeEdit.getSelectionStart();
                selectionEnd = describeEdit.getSelectionEnd();
                // Over the limit, the character just before the cursor is deleted; for example,
                // typing a 51st character at the end removes range 50 to 51 and leaves 50.
                if (temp.length() > maxDescribeLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    describeEdit.setText(s);
                    describeEdit.setSelection(tempSelection);
                }
            }
        });

    }

    public void uploadVideo(MediaUploadInfo upload, ArrayList<Integer> shareTo) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 111 has two sources. A result code of 111 carries a picPath extra from
        // TakePictureActivity, while RESULT_OK carries a Uri from the system gallery. Both replace
        // bigMapPath, so the upload uses the new cover.
        if(resultCode==111 && requestCode==111){
            Bundle bundle=data.getExtras();
            if(bundle.containsKey("picPath")){
                picPath=bundle.getString("picPath");
                bigMapPath=picPath;
                // loadBitmap decodes a rotation-corrected copy of the picture, and compressToLimit
                // shrinks it for display. bigMapPath keeps the returned path, not that copy.
                scaledBitmap = BitmapUtil.compressToLimit(loadBitmap(picPath));
                bitmapView.setImageBitmap(scaledBitmap);
            }
        }

        //系统相册处理
        if (resultCode == RESULT_OK && requestCode==111){
            Uri photoUri =null;
            try {
                photoUri = data.getData();
                // A result without a data Uri leaves the current cover unchanged.
                if(photoUri==null){
                    return;
                }
                String patj=PhotoUtils.getPathFromUri(photoUri, this);
                // The gallery image is resolved to a file path, saved as a rotation-corrected
                // copy, and that copy becomes the cover. Any exception is printed and the old
                // cover stays.
                picPath=PhotoUtils.saveRotatedPhoto(this,patj, -1).getAbsolutePath();
                bigMapPath=picPath;
                scaledBitmap = BitmapUtil.compressToLimit(BitmapFactory.decodeFile(picPath));
                bitmapView.setImageBitmap(scaledBitmap);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns null for a null path. Otherwise it decodes the rotation-corrected copy and also
     * keeps the result in decodedBitmap.
     */
    public Bitmap loadBitmap(String path){
        if(path!=null){
            File file=PhotoUtils.saveRotatedPhoto(getApplicationContext(), path, -1);
            decodedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            return decodedBitmap;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_nav_right:
                // Without both a video path and a cover path, publishing is abandoned: a wait
                // message is shown and the screen closes.
                if(filePath != null && bigMapPath != null){
                    if (tags != null && tags.size() > 0) {
                        for (TagInfo tag :
                                tags) {
                            // The loop keeps the last selected tag. With single selection that is
                            // the clicked tag, and with no tags selectedTag stays null.
                            if (tag.isSelected) {
                                selectedTag = tag.name;
                            }
                        }
                    }
                    if (aid == 0) {
                        ArrayList<Integer> shareTo = new ArrayList<>();
                        // Share codes by icon index: 0 gives 5, 1 gives 2 and 2 gives 1. For
                        // example, selecting the first and third icons yields [5, 1].
                        for (int i = 0; i < shareIcons.size(); i++) {
                            if (shareIcons.get(i).isSelected()) {
                                if (i == 0) {
                                    shareTo.add(5);
                                } else if (i == 1) {
                                    shareTo.add(2);
                                } else if (i == 2) {
                                    shareTo.add(1);
                                }
                            }
                        }
                        showUploadDialog(shareTo);
                    } else {
                        // This path sends no share targets, so startUploadService leaves out the
                        // shareTo key.
                        showUploadDialog(null);
                    }
                    AppLog.logToConsole(LOG_TAG, "mFile path = "+bigMapPath);
                }else{
                    Utils.showToast(getApplicationContext(),ShowSelfApp.getInstance().getResources().getString(R.string.please_wait));
                    finish();
                }
                break;
            case R.id.btn_nav_left:
                showExitDialog();
                break;
            // TakePictureActivity is told which screen opened it and answers under request 111,
            // which onActivityResult handles.
            case R.id.tv_talent_replace:
                Intent intent=new Intent(this, TakePictureActivity.class);
                intent.putExtra("classname", "PutvideoActivity");
                startActivityForResult(intent, 111);
                break;

            // Each share icon toggles its own selected state, and publishing reads that state.
            case R.id.iv_sina:
                view.setSelected(!view.isSelected());
                break;
            case R.id.iv_qwb:
                view.setSelected(!view.isSelected());
                break;
            case R.id.iv_qz:
                view.setSelected(!view.isSelected());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press shows the exit dialog. Auto-repeats are ignored, and other
        // events are passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // The thumbnail came from the intent and is shown in bitmapView; recycling it frees its
        // pixels when the screen goes away.
        if (smallBitmap != null) {
            smallBitmap.recycle();
            smallBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * 显示上传提示
     * @param shareTo
     */
    private void showUploadDialog(final ArrayList<Integer> shareTo) {

        // The prompt shows the video size in whole kilobytes; for example, 2,560,000 bytes shows
        // 2500. The same value goes into MediaUploadInfo.
        final File videoFile = new File(filePath);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt)
                .setMessage(ShowSelfApp.getInstance().getResources().getString(R.string.upload_prompt_prefix)+(videoFile.length()/1024)+ ShowSelfApp.getInstance().getResources().getString(R.string.upload_prompt_suffix))
                .setPositiveButton(R.string.positive,
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without a network only a toast is shown and the dialog closes,
                                // leaving the screen open for another try.
                                if (!Utils.isNetworkAvailable(PutvideoActivity.this)){
                                    Utils.toast(StringUtils.getString(R.string.putvideo_activity_line_284_match_1));
                                }else{
                                    MediaUploadInfo upload ;
                                    // Disabling publish before handing off stops a second tap from
                                    // starting another upload.
                                    rightButton.setEnabled(false);
                                    if (aid == 0) {
                                        // Built from the user id in the login info loaded in
                                        // onCreate, plus the cover, tag, current time, size in KB,
                                        // duration, description and video path.
                                        upload = new MediaUploadInfo(loginInfo.getUserId(), "0", bigMapPath, selectedTag,
                                                System.currentTimeMillis(), videoFile.length()/1024, duration,
                                                describeEdit.getText().toString(), filePath, 0L, 0L);
                                        uploadVideo(upload, shareTo);
                                        finish();
                                    } else {
                                        // 自动上传服务
                                        startUploadService(selectedTag, describeEdit.getText().toString(), filePath, bigMapPath, duration, shareTo);
                                    }
                                    PutvideoActivity.this.finish();
                                }
                            }//end onClick
                        })
                .setNegativeButton(R.string.negative,	new DialogInterface.OnClickListener() {// 设置取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();// 创建、显示

    }

    /**
     * True only for login type 2, and isSinaLogin only for type 1; missing login info matches
     * neither.
     */
    private boolean isQQLogin() {
        LoginResultInfo info = AppPrefs.loadLoginInfo(ShowSelfApp.getContext());
        return info != null && info.getLoginType() == 2;
    }

    private boolean isSinaLogin() {
        LoginResultInfo info = AppPrefs.loadLoginInfo(ShowSelfApp.getContext());
        return info != null && info.getLoginType() == 1;
    }

    /**
     * 显示退出提示
     */
    private void showExitDialog() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt)
                .setMessage(R.string.share_audio_finish)
                .setPositiveButton(R.string.right,
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming deletes the cover image and the video from storage
                                // before closing; the negative button only dismisses the dialog.
                                if(bigMapPath!=null) {
                                    File file=new File(bigMapPath);
                                    file.delete();
                                }
                                if(filePath!=null){
                                    File file=new File(filePath);
                                    file.delete();
                                }
                                PutvideoActivity.this.finish();
                            }//end onClick
                        })
                .setNegativeButton(R.string.not,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();

    }

    /**
     * 启动上传服务
     */
    private void startUploadService(String tag, String description, String filePath, String imagePath, int duration, ArrayList<Integer> shareTo) {
        AppLog.logToConsole(LOG_TAG, "phonte ="+imagePath);
        Intent intentUpload=new Intent(this, UploadService.class);
        intentUpload.setAction("com.alsania.upload.VIDEO");
        Bundle upload=new Bundle();
        upload.putInt("aid", aid);
        // The user id comes from a fresh load of the login info, not from the loginInfo field.
        upload.putInt("uid", AppPrefs.loadLoginInfo(this).getUserId());
        upload.putInt("duration", duration);
        // shareTo goes into the bundle only when it has entries, so the service gets no such key
        // for a null or empty list.
        if (shareTo != null && !shareTo.isEmpty()) {
            upload.putSerializable("shareTo", shareTo);
        }
        upload.putString("tags", tag);
        upload.putString("note", description);
        upload.putString("mediopath", filePath);
        upload.putString("phontPath", imagePath);
        intentUpload.putExtras(upload);
        startService(intentUpload);
    }
}
