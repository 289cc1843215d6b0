/*
 * Shows a chat panel for one message user in the live audio room, as a dialog fragment anchored to
 * the bottom of the screen. onCreateView styles the window and picks the content: one fixed fuid
 * gets OfficialMsgView, and every other gets LiveRoomChatView with its emoji panel. Both views'
 * click callbacks dismiss the fragment, and every dismiss sends two broadcasts, one for the
 * notification count and one for message refresh.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.BarUtils;
import com.alsania.domain.MessageUserInfo;
import com.alsania.show.view.LiveRoomChatView;
import com.alsania.show.view.OfficialMsgView;
import com.alsania.ui.show.AudioShowActivity;

import app.util2.AppConfig;

public class UserCardDialog extends DialogFragment {
    private AudioShowActivity activity;
    private MessageUserInfo userInfo;

    public UserCardDialog(){}
    public UserCardDialog(MessageUserInfo info)
    {
        this.userInfo = info;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The host must be an AudioShowActivity; the cast fails otherwise.
        activity = (AudioShowActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setPadding(0, 0, 0, 0);
                }
                //dialog的动画样式， 为0就直接没有动画效果
                window.setWindowAnimations(0);
                // Sub-panel window type, bottom gravity, full width and wrap-content height
                // together make it a sheet along the bottom edge.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                //改变dialog显示的位置
                attributes.gravity = Gravity.BOTTOM;
                //设置宽度占满屏幕 wrap_content 弹性布局
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (BarUtils.isSupportNavBar()) {
                    // The margin is a fraction of screen height; for example, a 72px status bar on
                    // a 2400px screen gives 0.03.
                    attributes.verticalMargin = (float) BarUtils.getStatusBarHeight() / getResources().getDisplayMetrics().heightPixels;
                }
                window.setAttributes(attributes);
            }
        }

        View fansView;
        // The chosen view is returned as the content; this one fixed id routes to the official
        // message view.
        if (userInfo.getFuid() == 3000092)
        {
            fansView = new OfficialMsgView(activity, userInfo.getFuid(), userInfo.getNickname(), view -> onStrangerCardClick(view));
        }
        else {
            LiveRoomChatView chatView = new LiveRoomChatView(activity, userInfo, view -> onUserCardClick(view));
            // The emoji panel uses the child fragment manager, so its fragments live and go with
            // this dialog.
            chatView.showEmojiPanel(getChildFragmentManager());
            fansView = chatView;
        }
        return fansView;
    }

    private void onUserCardClick(View v) {
        dismiss();
    }

    private void onStrangerCardClick(View v)
    {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // A plain broadcast for the notification count, then an ordered one with no receiver
        // permission for message refresh.
        getContext().sendBroadcast(new Intent(AppConfig.notificationNumAction));
        getContext().sendOrderedBroadcast(new Intent("com.alsania.action_openfire_msg_refresh"), null);
    }

    /**
     * False before the dialog exists or after it is gone.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
