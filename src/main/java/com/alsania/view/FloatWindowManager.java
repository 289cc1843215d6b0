package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.hilive.live.R;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.NotificationNumber;

import app.adapter.GuideMessageAdapter;
import app.util2.AppLog;
import app.util2.DensityUtils;

import java.util.List;

/**
 * The floating guide window: a small icon laid over the app by the service; a tap opens a
 * dialog with the guide messages of the last notification check (GuideMessageAdapter), whose
 * buttons start their actions on the service. One instance at a time.
 */
public class FloatWindowManager {

    /** Whether the window follows new guide messages; a refresh runs only while it is set. */
    public static boolean enabled = true;

    private static FloatWindowManager instance;

    private final Context context;
    private final WindowManager windowManager;
    private ImageView floatView;
    private Dialog dialog;
    private ListView listView;
    private int shownCount = -1;

    private FloatWindowManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** context: the ShowselfService, which runs the messages' actions. */
    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context);
        }
        return instance;
    }

    /** The current instance, or null when none is made. */
    public static FloatWindowManager getInstance() {
        return instance;
    }

    public static FloatWindowManager peekInstance() {
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    /** Lays the icon over the screen. */
    public void show() {
        if (floatView != null) {
            return;
        }
        floatView = new ImageView(context);
        floatView.setImageResource(R.drawable.lehai);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessages();
            }
        });
        int size = DensityUtils.dp2px(context, 56);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(floatView, params);
        } catch (RuntimeException e) {
            AppLog.error("FloatWindowManager", "float window not allowed: " + e);
            floatView = null;
        }
    }

    /** Takes the icon off the screen; the instance stays. */
    public void hide() {
        if (floatView != null) {
            try {
                windowManager.removeView(floatView);
            } catch (RuntimeException ignored) {
            }
            floatView = null;
        }
    }

    /** Closes the message dialog. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Whether the guide messages changed since the dialog last showed them. */
    public boolean needsRefresh() {
        return shownCount != messages().size();
    }

    /** Shows the current guide messages in the open dialog. */
    public void refresh() {
        if (dialog != null && listView != null) {
            List<GuideMessageInfo> messages = messages();
            shownCount = messages.size();
            listView.setAdapter(new GuideMessageAdapter(context, messages, this, dialog));
        }
    }

    /** Removes the icon and the dialog and drops the instance. */
    public void release() {
        dismiss();
        hide();
        synchronized (FloatWindowManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void showMessages() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog);
            listView = new ListView(context);
            dialog.setContentView(listView);
            dialog.setCancelable(true);
            if (dialog.getWindow() != null && !(context instanceof android.app.Activity)) {
                dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
        refresh();
        try {
            dialog.show();
        } catch (RuntimeException e) {
            AppLog.error("FloatWindowManager", "guide dialog not shown: " + e);
        }
    }

    private static List<GuideMessageInfo> messages() {
        List<GuideMessageInfo> messages = NotificationNumber.getShareNotificationNum().getMessages();
        return messages != null ? messages : new java.util.ArrayList<GuideMessageInfo>();
    }
}
