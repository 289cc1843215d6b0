/*
 * Shows an in-app banner announcing a chat from a named person, plays the notification sound and
 * hides the banner after three seconds. A request goes through showToast, and while deferToast is
 * set it is parked until showPendingToast replays it. The static fields toastDialog, handler and
 * toastShowing describe the one banner that may be visible; they are set in showToastNow and
 * cleared only by the dialog's dismiss listener. When the banner closes, an event with code 1 is
 * posted on the default EventBus.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.event.CodeArgsCommand;

import java.lang.ref.WeakReference;

/**
 * 聊天提示辅助类
 */
public class ChatToastHelper {
    /**
     * When true, showToast only records the request. Each new request overwrites the earlier one,
     * so showPendingToast can replay only the latest.
     */
    public static boolean deferToast = false;
    /**
     * The state reset happens in onToastDismissed through the dialog's dismiss listener.
     * Exceptions thrown while dismissing, for example when the dialog's window is gone, are only
     * logged.
     */
    public static void dismissToast() {
        try {
            if (toastDialog != null && toastDialog.isShowing()) {
                toastDialog.dismissIfShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isToastShowing() {
        return toastShowing;
    }

    /**
     * Toast 消失回调
     *
     * @param dialogInterface
     */
    private static void onToastDismissed(DialogInterface dialogInterface) {
        // Clearing the dialog lets the next showToastNow build a new banner instead of only
        // updating this one's text.
        toastDialog = null;
        toastShowing = false;
        EventBus.getDefault().post(new CodeArgsCommand(1));
        if (handler != null) {
            // Drops the pending three-second timeout, so it cannot later dismiss a newer banner.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 超时消失， 直接 dismiss dialog， 消失后的处理逻辑在 onToastDismissed
     */
    private static void onHandlerTimeout() {
        dismissToast();
    }

    public static void playNotificationSound(Context context) {
        // Returns early when Utils.isTooFrequent(300L) reports a recent call, so a burst of
        // messages does not stack sounds.
        if (Utils.isTooFrequent(300L)) {
            return;
        }
        if (!LoginPrefs.getInstance().isSoundOn()) {
            return;
        }
        MediaPlayer mediaPlayer = null;
        try {
            Uri uri;
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Every path releases the player exactly once: on completion, in the error listener,
            // or in the catch block if setup fails.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                // Returning true marks the error as handled, so the completion listener does not
                // also run and release the player a second time.
                return true;
            });
            // prepare is synchronous, so start runs on a player that is already loaded.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    public static void showPendingToast() {
        if (pendingListener != null) {
            // The listener is held weakly. If it has been collected, nothing is shown and the
            // pending text and reference are kept as they are.
            OnClickListener listener = pendingListener.get();
            if (listener != null) {
                showToastNow(pendingText, listener);
                pendingListener = null;
                pendingText = null;
            }
        }
    }
    private static String pendingText;
    private static WeakReference<OnClickListener> pendingListener;
    public static void showToast(String personName, OnClickListener listener) {
        if (deferToast) {
            pendingText = personName;
            pendingListener = new WeakReference<OnClickListener>(listener);
            return;
        }
        showToastNow(personName, listener);
    }
    private static void showToastNow(String personName, OnClickListener listener) {
        // Without a top activity that is still alive the request is dropped, and no sound is
        // played either.
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The sound plays on every accepted request, including ones that only update the text of a
        // banner already on screen.
        playNotificationSound(activity);
        LayoutInflater inflater = LayoutInflater.from(ShowSelfApp.getContext());
        String text = String.format(Utils.getString(R.string.chat_toast_text),
                personName);
        // While a banner is visible only its text changes. The click listener and the three-second
        // timer from the first call stay, so the timer is not restarted.
        if (toastDialog != null && toastDialog.isShowing()) {
            ((TextView) (toastDialog.getView().findViewById(R.id.tv_text)))
                    .setText(text);
        } else {
            toastDialog = new BottomDialog();
            toastDialog.setCancelable2(true);
            View toastView = inflater.inflate(R.layout.chat_toast_layout, null);
            ((TextView) toastView.findViewById(R.id.tv_text)).setText(text);
            toastView.setOnClickListener(listener);
            // FLAG_NOT_FOCUSABLE leaves key focus with the activity underneath while the banner
            // sits full width at the top.
            toastDialog.createDialogWithTheme(activity, toastView, 1.0F, Gravity.TOP,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                    R.style.msg_style).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            toastDialog.setOnDismissListener(dialogInterface -> onToastDismissed(dialogInterface));
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, normally the main thread.
            handler = new Handler();
            handler.postDelayed(() -> onHandlerTimeout(), 3 * 1000);
            toastShowing = true;
        }
    }
    private static Handler handler;
    private static BottomDialog toastDialog;
    private static boolean toastShowing;
}
