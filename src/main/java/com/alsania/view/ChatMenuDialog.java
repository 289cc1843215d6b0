/*
 * A DialogFragment whose content is a ChatMenuView built in code with a white background. onStart
 * then pins its window to the bottom, full width and 400dp tall. A chat picked in the menu first
 * dismisses the dialog and is then passed to the listener set through
 * setOnChatItemSelectedListener.
 */
package com.alsania.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.alsania.show.view.ChatMenuView;

import app.util2.DensityUtils;

/**
 * The private-chat menu of a live room: a bottom sheet with the user's chats (ChatMenuView);
 * picking one closes it and tells the listener.
 */
public class ChatMenuDialog extends DialogFragment {

    private ChatMenuView.OnChatItemSelectedListener listener;

    public void setOnChatItemSelectedListener(ChatMenuView.OnChatItemSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        // False before the dialog is created and after it is gone, when getDialog returns null.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChatMenuView menu = new ChatMenuView(inflater.getContext());
        menu.setBackgroundColor(0xFFFFFFFF);
        menu.setOnChatItemSelectedListener(userInfo -> {
            dismiss();
            // With no listener set, picking a chat only closes the sheet.
            if (listener != null) {
                listener.onChatItemSelected(userInfo);
            }
        });
        return menu;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 400));
        }
    }
}
