/*
 * Shows a star or share dialog chosen by the intent's "what" extra and filled from its "data" map,
 * to which bitmaps read from the cache directory are added. Button clicks either close the screen,
 * open the card of one of two users listed in the data's "users" JSON, or start a capture. For a
 * capture, ShareImageLoader downloads the "share_image" URL off the main thread and posts
 * SaveCaptureRunnable to this activity's handler. That runnable saves the stacked image, sets
 * sharePicPath and calls onImageReady with the chosen share type.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hilive.live.R;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.net2.ApiUrls;
import app.share.sdk.LoginDelegate;
import app.util2.ShareDialogs;
import app.task.TaskHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GloryDialogActivity extends BaseActivity {
    /**
     * Activity results are forwarded here when it is set; while it is null, forwarding is skipped.
     */
    private LoginDelegate shareHandler;
    private BottomDialog dialog;
    /**
     * Taken from the "what" extra, defaulting to 0; only 1 selects the star dialog, and any other
     * value selects the share dialog.
     */
    private int actionType;
    /**
     * Package-visible so ShareImageLoader can read "share_image"; it holds the caller's map plus
     * the cached bitmaps added in onCreate.
     */
    HashMap<Object, Object> data;
    /**
     * Set by SaveCaptureRunnable to the absolute path of glory.jpg once that file has been
     * written.
     */
    String sharePicPath;
    @Override
    protected void onActivityResult(int requestCode,int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        actionType = i.getIntExtra("what", 0);
        // Callers must pass the "data" extra as a HashMap, because the puts below write straight
        // into it.
        data = (HashMap<Object, Object>)i.getSerializableExtra("data");
        Bitmap imageBg = loadCachedBitmap("bg_image");
        Bitmap imageTitle = loadCachedBitmap("title_image");
        Bitmap imageFrom = loadCachedBitmap("image0");
        Bitmap imageTo = loadCachedBitmap("image1");
        // The first three keys are stored even when their bitmap is null, while "image2" is added
        // only for a non-null bitmap.
        data.put("image_bg", imageBg);
        data.put("image_title", imageTitle);
        data.put("image1", imageFrom);
        if (imageTo != null) {
            data.put("image2", imageTo);
        }
        showGloryDialog();
    }
    /**
     * Returns null when the named cache file is missing; BitmapFactory.decodeFile also returns
     * null for content it cannot decode.
     */
    private Bitmap loadCachedBitmap(String name) {
        File f = new File(getCacheDir(), name);
        if (f.exists()) {
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        }
        return null;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * If the chosen factory returns no dialog, the activity finishes because there is nothing to
     * show.
     */
    private void showGloryDialog() {
        if (actionType == 1) {
            dialog = ShareDialogs.createStarDialog(this, new ButtonClickListener(), data);
        } else {
            dialog = ShareDialogs.createShareDialog(this, new ButtonClickListener(), data);
        }
        if (dialog == null) {
            finish();
        }
    }

    @Override
    public void init() {
    }
    @Override
    public void refresh(Object... params) {
        // params[0] is the request id and params[1] the response map; the map may be null, and the
        // task is released in either case.
        HashMap<Integer, Object> contents = ((HashMap<Integer, Object>) params[1]);
        int requestId = ((Integer) params[0]).intValue();
        if (contents != null) {
            Integer errno = (Integer) contents.get(ApiUrls.STATUS_CODE_KEY);
            String errmsg = (String) contents.get(ApiUrls.MESSAGE_KEY);
        }
        TaskHelper.release(this);
    }
    /**
     * Maps the share buttons to types 2 to 5; the cancel and avatar clicks end the screen or
     * navigate instead of capturing.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int type;
            JSONArray jsonArray;
            switch (v.getId()) {
            case R.id.bt_cancle:
                dialog.cancelIfShowing();
                finish();
                type = 0;
                break;

            case R.id.bt_qwb:
                type = 2;
                break;
            case R.id.bt_wx_frineds:
                type = 3;
                break;
            case R.id.bt_wx:
                
                type = 4;
                break;
            case R.id.bt_sina:
                type = 5;
                break;
            // Opens the card of the first user in "users", which must be a JSON array string; a
            // JSONException is logged and the dialog stays open.
            case R.id.imageView1:
                type = 0;
                try {
                    jsonArray = new JSONArray(
                            (String) data.get("users"));
                    
                    Intent intent = new Intent(GloryDialogActivity.this,
                            CardActivity.class);
                    intent.putExtra("id", jsonArray.optJSONObject(0).optInt(
                            "fuid"));
                    startActivity(intent);
                    dialog.cancelIfShowing();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same as imageView1 but uses the second entry, index 1, of the "users" array.
            case R.id.imageView2:
                type = 0;
                try {
                    jsonArray = new JSONArray(
                            (String) data.get("users"));
                    
                    Intent intent = new Intent(GloryDialogActivity.this,
                            CardActivity.class);
                    intent.putExtra("id", jsonArray.optJSONObject(1).optInt(
                            "fuid"));
                    startActivity(intent);
                    dialog.cancelIfShowing();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                type = 0;
                break;
            }
            // These three ids have already finished or navigated, so they skip the capture; every
            // other id, including the default with type 0, proceeds.
            if (v.getId() == R.id.bt_cancle || 
                    v.getId() == R.id.imageView1 ||
                    v.getId() == R.id.imageView2) {
                return; }
            startShareCapture(dialog.getView(), type);
        }
    }
    /**
     * The progress dialog shown here is dismissed by SaveCaptureRunnable on the main thread.
     */
    private void startShareCapture(View dialogView, int shareType) {
        Utils.showProgressDialog(this);
        new ShareImageLoader(this, dialogView, shareType).start();
    }
    final void onImageReady(int shareType, Bitmap bm) {
    }
    /**
     * Created during activity construction, so it is bound to the main looper; ShareImageLoader
     * posts to it so that view and file work run on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Message 1 shows the author_fail toast and 2 the author_cancel toast; other codes are
     * ignored.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                Utils.showToast(getString(R.string.author_fail));
                return;

            case 2:
                Utils.showToast(getString(R.string.author_cancel));
                return;

            default:
                return;
            }
        }
    };
}
