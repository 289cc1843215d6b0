package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.ui.show.AudioShowActivity;

import org.greenrobot.eventbus.EventBus;
import app.event.RoomEvent;

public class RedPacketDialog extends Dialog {
    private final AudioShowActivity activity;

    public RedPacketDialog(Context context, int themeResId, AudioShowActivity activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    /**
     * 静默关闭，不发送消息，只是Dismiss
     */
    public void dismissSilently()
    {
        // Closes the window without producing the CLOSEREDPACKET event.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Posts a CLOSEREDPACKET RoomEvent to EventBus.getDefault() and never calls super. Since
        // Dialog.cancel() calls dismiss(), the window stays open until dismissSilently runs.
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.CLOSEREDPACKET));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
    }

}
