/*
 * Shows bottom-anchored share dialogs and builds share content from text templates saved by
 * AppPrefs. requestShareConfig fetches the templates from the server and saves each numbered array
 * in AppPrefs. buildShareDataFromConfig and buildVideoShareData later read the live and
 * short-video arrays back and pick one template at random. If nothing has been saved yet, the
 * builders show a failure toast and return null, so the config request has to have finished first.
 * The dialogs only attach the caller's click listener to each target view, so the caller decides
 * what each click does.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.ShareData;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.ApiConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

public class ShareUtil {

    /**
     * The same listener is attached to both target views, so the caller tells them apart by view
     * id. The listener has no reference to the dialog, so only the close view and touches outside
     * it dismiss the dialog.
     */
    public static void showVideoShareDialog(final Context context, View.OnClickListener click) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View contentView = View.inflate(context, R.layout.share_layout_video, null);

        View share_wxf = contentView.findViewById(R.id.share_wxf);
        View share_wx = contentView.findViewById(R.id.share_wx);
        View tv_close = contentView.findViewById(R.id.tv_close);

        share_wxf.setOnClickListener(click);
        share_wx.setOnClickListener(click);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // The dialog spans the full width with a fixed height of 220dp, converted to pixels by
        // DensityUtils.dip2px.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(220.0F));
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown only when Utils.isContextAlive accepts the context; otherwise it is
        // built but never displayed.
        if (Utils.isContextAlive(context)) {
            dialog.show();
        }
    }

    /**
     * Five target views share the caller's listener. There is no close view, so the dialog is
     * dismissed by an outside touch or by the caller.
     */
    public static void showShareDialog(final Context context, View.OnClickListener click) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View contentView = View.inflate(context, R.layout.share_layout_new, null);
        View share_wxf = contentView.findViewById(R.id.share_wxf);
        View share_wx = contentView.findViewById(R.id.share_wx);
        View share_weibo = contentView.findViewById(R.id.share_weibo);
        View share_qzone = contentView.findViewById(R.id.share_qzone);
        View share_qq = contentView.findViewById(R.id.share_qq);
        share_wxf.setOnClickListener(click);
        share_wx.setOnClickListener(click);
        share_weibo.setOnClickListener(click);
        share_qzone.setOnClickListener(click);
        share_qq.setOnClickListener(click);

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        if (Utils.isContextAlive(context)) {
            dialog.show();
        }
    }

    /*
    根据昵称、房间号和图片地址生成直播分享内容
     */
    public static ShareData buildShareDataFromConfig(Context context, String nickname, int roomId, String imgUrl) {
        ShareData shareData = null;
        String myLiveStr = AppPrefs.getMyLive();
        // Failure paths: no saved array, or an empty one, shows the share_fail toast, calls
        // Utils.onShareFailed and returns null. Malformed JSON is only logged and also returns
        // null.
        if (!TextUtils.isEmpty(myLiveStr)) {
            try {
                JSONArray myLive = new JSONArray(myLiveStr);
                if (myLive.length() == 0) {
                    Utils.showToast(context.getResources().getString(R.string.share_fail));
                    Utils.onShareFailed(context);
                    return null;
                }
                // 随机选取一条分享文案
                int index = new Random().nextInt(myLive.length());
                JSONObject data = myLive.optJSONObject(index);
                shareData = new ShareData();
                // optString yields "" for a missing field. "{nickname}" is substituted in content
                // and title and "{roomId}" in the link, so ".../room/{roomId}" with roomId 123
                // becomes ".../room/123".
                shareData.content = data.optString("content").replace("{nickname}", nickname);
                shareData.title = data.optString("title").replace("{nickname}", nickname);
                shareData.hyperLink = data.optString("url").replace("{roomId}", String.valueOf(roomId));
                shareData.imageUrl = imgUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToast(context.getResources().getString(R.string.share_fail));
            Utils.onShareFailed(context);
        }
        return shareData;
    }

    /**
     * Same flow as buildShareDataFromConfig, but it reads the array saved through saveMyShortVideo
     * and substitutes "{videoId}" in the link.
     */
    public static ShareData buildVideoShareData(Context context, String nickname, int videoId, String imgUrl) {
        ShareData shareData = null;
        String myShortVideoStr = AppPrefs.getMyShortVideo();
        if (!TextUtils.isEmpty(myShortVideoStr)) {
            try {
                JSONArray myShortVideo = new JSONArray(myShortVideoStr);
                if (myShortVideo.length() == 0) {
                    Utils.showToast(context.getResources().getString(R.string.share_fail));
                    Utils.onShareFailed(context);
                    return null;
                }
                int index = new Random().nextInt(myShortVideo.length());
                JSONObject data = myShortVideo.optJSONObject(index);
                shareData = new ShareData();
                shareData.content = data.optString("content").replace("{nickname}", nickname);
                shareData.title = data.optString("title").replace("{nickname}", nickname);
                shareData.hyperLink = data.optString("url").replace("{videoId}", String.valueOf(videoId));
                shareData.imageUrl = imgUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToast(context.getResources().getString(R.string.share_fail));
            Utils.onShareFailed(context);
        }
        return shareData;
    }


    public static void requestShareConfig(Context context) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // The session id from the saved login info is sent as accessToken, so a login must already
        // be stored.
        params.put("accessToken", AppPrefs.loadLoginInfo(context).getSessionId());
        String url = String.format(ApiConfig.getInstance().buildUrl("v2/share/multisetting", params));
        ResponseParser responseParser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, null, responseParser, context);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject != null) {
                    // Nothing is saved unless the response has statuscode 0 and a data object, so
                    // earlier saved templates stay in place after a failed request.
                    if (jsonObject.optInt("statuscode") == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // The numbered arrays map to preferences: "1" is read back by
                            // buildShareDataFromConfig through getMyLive, and "5" by
                            // buildVideoShareData through getMyShortVideo.
                            AppPrefs.saveMyLive(data.optJSONArray("1"));
                            AppPrefs.saveMyWatch(data.optJSONArray("2"));
                            AppPrefs.savePicShare(data.optJSONArray("3"));
                            AppPrefs.saveLiveEnd(data.optJSONArray("4"));
                            AppPrefs.saveMyShortVideo(data.optJSONArray("5"));
                        }
                    }
                }
            }
        });
    }

}
