package com.alsania.show.view;

import android.content.Context;

import app.cylara.ui.ViewVisibilityListener;

/**
 * The red packet dialog opened from the room menu's recharge entry: RedPacketSendDialog, whose
 * closing tells the menu through onShown, so the menu may open it again.
 */
public class RedPacketSendDialog2 extends RedPacketSendDialog {

    public RedPacketSendDialog2(ViewVisibilityListener listener, Context context, int roomId, int uid) {
        super(listener::onShown, context, roomId, uid);
    }
}
