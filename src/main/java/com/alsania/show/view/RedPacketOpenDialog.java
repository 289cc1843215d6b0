/*
 * Shows a red packet a user has received, in a RedPacketDialog placed according to the packet's
 * seat, with three pages inflated up front: get, success and nothing. Construction shows the get
 * page at once, with the sender's name and avatar. Pressing get queues an open request through the
 * AudioShowActivity. Its reply swaps the content to the success page with the amount, or to the
 * nothing page on status -2000, and sets type to 1. Closing the get page also queues an ignore
 * request, and tapping an avatar opens a profile card.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.hilive.live.R;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.event.RoomEvent;

import java.util.HashMap;
import java.util.List;

import app.net2.ApiUrls;

import app.util.ImageLoader2;

import app.util2.DensityUtils;

import app.task.RequestTask;

import com.alsania.view.RedPacketDialog;

public class RedPacketOpenDialog {
    private final AudioShowActivity activity;
    private final int roomId;
    private final int uid;
    private final int gameId;
    private final int userId;
    /**
     * packetCount and seatIndex feed the window offsets computed in showInWindow.
     */
    private final int packetCount;
    private final int seatIndex;
    private final int followed;
    /**
     * Pixels of offset per seat: 12 horizontally and 16 vertically.
     */
    private final int xOffsetFactor = 12;
    private final int yOffsetFactor = 16;
    /**
     * Starts at 0 and becomes 1 once any non-null open reply is handled; callers read it through
     * getType.
     */
    private int type = 0;
    private String senderName, senderAvatar;
    private TextView nothingNameText, moneyText, getNameText, successNameText;
    private ImageView nothingIconView, successIconView, getIconView;
    private Button getButton;
    private View nothingPageView, getPageView, successPageView;
    private int amount;
    /**
     * True means an open request may be sent. It is false while one is in flight and becomes true
     * again on any open reply, including a null one.
     */
    private boolean requesting = true;
    private RedPacketDialog dialog;
    private ImageButton getCloseButton, successCloseButton, nothingCloseButton;

    private final Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Only replies to the open request, task 20105, are handled; any other id falls
            // through the switch.
            int taskId = msg.what;
            switch (taskId) {
                case 20105:
                    HashMap<String, Object> response = (HashMap<String, Object>) msg.obj;
                    if (null != response) {
                        int statusCode = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
                        String message = (String) response.get(ApiUrls.MESSAGE_KEY);
                        if (statusCode == ApiUrls.SUCCESS_CODE) {
                            List<OpenRedPacketBean> dataLists = (List<OpenRedPacketBean>) response.get("packets");
                            // Only the first entry of the packets list is used to fill the success
                            // page.
                            OpenRedPacketBean bean = dataLists.get(0);
                            senderName = bean.getSendNickName();
                            senderAvatar = bean.getSendAvatar();
                            amount = bean.getAmount();
                            successNameText.setText(senderName + activity.getResources().getString(R.string.red_packet_get_first_suffix));
                            ImageLoader2.loadCircleImage(senderAvatar, successIconView);
                            moneyText.setText(amount + "");
                            dialog.setContentView(successPageView);
                            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_BAG_MONEY));
                        } else if (statusCode == -2000) {
                            // The nothing page reuses the sender name and avatar passed to the
                            // constructor.
                            ImageLoader2.loadCircleImage(senderAvatar, nothingIconView);
                            nothingNameText.setText(senderName);
                            dialog.setContentView(nothingPageView);
                        } else {
                            Utils.showToast(activity.getApplicationContext(), message);
                        }
                        // Set after every non-null reply, including failures that only show a
                        // toast.
                        setType(1);
                    }
                    requesting = true;
                    break;
            }
        }
    };

    /**
     * The fields are assigned before initViews because show, which initViews ends with, reads
     * senderName and senderAvatar.
     */
    public RedPacketOpenDialog(AudioShowActivity activity, int uid, String senderName, String senderAvatar, int roomId
            , int gameId, int userId, int packetCount, int seatIndex, int followed) {
        this.activity = activity;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        this.roomId = roomId;
        this.uid = uid;
        this.gameId = gameId;
        this.userId = userId;
        this.packetCount = packetCount;
        this.seatIndex = seatIndex;
        this.followed = followed;
        initViews();
    }

    /**
     * All three pages are inflated here, so the reply handler only has to swap the dialog content.
     * The method ends by showing the get page.
     */
    private void initViews() {
        successPageView = View.inflate(activity, R.layout.dialog_redpacket_success, null);
        getPageView = View.inflate(activity, R.layout.dialog_redpacket_get, null);
        nothingPageView = View.inflate(activity, R.layout.dialog_redpacket_nothing, null);
        getButton = (Button) getPageView.findViewById(R.id.button_redpacket_get);
        nothingNameText = (TextView) nothingPageView.findViewById(R.id.textView_redpacket_nothing_name);
        nothingIconView = (ImageView) nothingPageView.findViewById(R.id.imageView_icon_redpacket_nothing);
        getCloseButton = (ImageButton) getPageView.findViewById(R.id.imageButton_redpacket_get_close);
        getIconView = (ImageView) getPageView.findViewById(R.id.imageView_icon_redpacket_get);
        getNameText = (TextView) getPageView.findViewById(R.id.textView_redpacket_get_name);
        nothingCloseButton = (ImageButton) nothingPageView.findViewById(R.id.imageButton_redpacket_nothing_close);
        successNameText = (TextView) successPageView.findViewById(R.id.textView_name);
        moneyText = (TextView) successPageView.findViewById(R.id.textView_money);
        successIconView = (ImageView) successPageView.findViewById(R.id.imageView_icon);
        nothingIconView = (ImageView) nothingPageView.findViewById(R.id.imageView_icon_redpacket_nothing);
        successCloseButton = (ImageButton) successPageView.findViewById(R.id.imageButton_close);

        nothingIconView.setOnClickListener(clickListener);
        getIconView.setOnClickListener(clickListener);
        successIconView.setOnClickListener(clickListener);
        nothingCloseButton.setOnClickListener(clickListener);
        successCloseButton.setOnClickListener(clickListener);
        getButton.setOnClickListener(clickListener);
        getCloseButton.setOnClickListener(clickListener);

        show();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                // This id belongs to the success page's close button.
                case R.id.imageButton_close:
                    dismiss();
                    break;
                case R.id.button_redpacket_get:
                    if (dialog != null) {
                        requestOpen(uid, roomId, gameId);
                    }
                    break;
                // Closing the get page queues the ignore request before dismissing.
                case R.id.imageButton_redpacket_get_close:
                    requestIgnore(uid, roomId, gameId);
                    dismiss();
                    break;
                case R.id.imageButton_redpacket_nothing_close:
                    dismiss();
                    break;
                case R.id.imageView_icon:
                case R.id.imageView_icon_redpacket_nothing:
                case R.id.imageView_icon_redpacket_get:
                    // Avatar taps on any page open the profile card of userId, unless it equals
                    // ApiUrls.UNSET_CODE.
                    if (userId != ApiUrls.UNSET_CODE) {
                        Intent intent = new Intent(activity, CardActivity.class);
                        intent.putExtra("id", userId);
                        activity.startActivity(intent);
                    }
                    break;
                default:
            }
        }
    };


    /**
     * Sends nothing while an earlier open request is awaiting its reply. packetType is fixed at 0,
     * and isFollowed carries the value given to the constructor.
     */
    private void requestOpen(int uid, int roomId, int gameId) {
        if (requesting) {
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            data.put("uid", uid);
            data.put("roomId", roomId);
            data.put("gameId", gameId);
            data.put("isFollowed", followed);
            data.put("packetType", 0);
            RequestTask task = new RequestTask(20105, data);
            activity.addTask(task, activity, handler);
            requesting = false;
        }
    }

    /**
     * Queued without a handler, so no reply to the ignore request reaches this class.
     */
    private void requestIgnore(int uid, int roomId, int gameId) {
        HashMap<Object, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("roomId", roomId);
        data.put("gameId", gameId);
        RequestTask task = new RequestTask(20108, data);
        activity.addTask(task, activity);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The x offset spreads seats around the centre. With packetCount 5, seat 0 gets (0 - 2) * 12 =
     * -24, seat 2 gets 0 and seat 4 gets +24. With packetCount 4, seat 0 gets (0 - 1.5) * 12 =
     * -18. The y offset grows 16 px per seat, so seat 3 gets 48.
     */
    public void showInWindow(Dialog dialog, View view) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(81);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = DensityUtils.dp2px(activity, 353f);
        lp.x = (int) ((seatIndex - (packetCount - 1) / 2.0) * xOffsetFactor);
        lp.y = seatIndex * yOffsetFactor;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        if (!(activity instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * Creates a new RedPacketDialog on every call and replaces the previous reference. A touch
     * outside the dialog does not cancel it.
     */
    public void show() {
        dialog = new RedPacketDialog(activity, R.style.red_packet_dialog_style, activity);
        dialog.setCanceledOnTouchOutside(false);
        getNameText.setText(senderName);
        ImageLoader2.loadImage(senderAvatar, getIconView);
        showInWindow(dialog, getPageView);
    }

    public int getType() {
        return type;
    }

    /**
     * Both dismiss and close rely on show having created the dialog, which the constructor
     * ensures.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void close() {
        dialog.dismissSilently();
    }

}
