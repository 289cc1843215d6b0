package com.alsania.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SubtitleInfo;
import com.alsania.ui.show.RoomEntryHelper;
import com.hilive.live.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.callback.FileCallback;
import app.net2.ServerConfig;
import app.util.AppConstants;
import com.alsania.show.rsparser.DefaultResourceProvider;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.util2.UrlIntentUtil;
import crypto.DesUtil;
import nc.BaseApplication;

/**
 * The app's static helpers: toasts, the one progress dialog, confirm dialogs, screen and layout
 * sizes, storage paths, dates, star signs, URLs for the H5 pages, and the keys of the app's own
 * request protocol.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Keys of the app's own protocol (DesUtil uses the first 8 bytes). The server stand-in
     * (stubs/server) uses the same crypt key.
     */
    private static final String CRYPT_KEY = "hl-crypt";
    private static final String DES_KEY = "hl-desk1";

    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_MS = 500;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog progressDialog;
    private static long lastClickTime;
    private static long lastDoubleClickTime;
    private static long lastFrequentTime;
    private static Toast currentToast;

    private static final String[] STAR_SIGNS = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus",
            "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius"};
    /** Day of the month from which the next sign starts, for January to December. */
    private static final int[] STAR_SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private static Context context() {
        return BaseApplication.getContext();
    }

    // ---- keys of the app's protocol

    public static String getCryptKey() {
        return CRYPT_KEY;
    }

    public static String getDecryptKey() {
        return CRYPT_KEY;
    }

    public static String getDesKey() {
        return DES_KEY;
    }

    // ---- clicks

    /** True when the previous accepted tap was less than 500 ms ago; the tap is then dropped. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastDoubleClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    /** True when the last accepted call was less than the given time ago. */
    public static synchronized boolean isTooFrequent(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastFrequentTime < intervalMs) {
            return true;
        }
        lastFrequentTime = now;
        return false;
    }

    // ---- toasts

    private static void toastOnMain(final Context ctx, final CharSequence text, final int duration, final int gravity) {
        final Context c = ctx != null ? ctx.getApplicationContext() : context();
        if (c == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(c, text, duration);
                if (gravity != 0) {
                    currentToast.setGravity(gravity, 0, 0);
                }
                currentToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    private static String string(Context ctx, int resId) {
        Context c = ctx != null ? ctx : context();
        return c == null ? null : c.getString(resId);
    }

    public static void showToast(String message) {
        toastOnMain(null, message, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(int resId) {
        toastOnMain(null, string(null, resId), Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(Context context, String message) {
        toastOnMain(context, message, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(Context context, int resId) {
        toastOnMain(context, string(context, resId), Toast.LENGTH_SHORT, 0);
    }

    /** Shows the message for about the given time: up to 2 s short, longer ones long. */
    public static void showToast(String message, int durationMs) {
        toastOnMain(null, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, 0);
    }

    public static void showLongToast(String message) {
        toastOnMain(null, message, Toast.LENGTH_LONG, 0);
    }

    public static void showCenterToast(String message) {
        toastOnMain(null, message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showShortToast(String message) {
        showToast(message);
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message);
    }

    public static void toast(String message) {
        showToast(message);
    }

    public static void toast(int resId) {
        showToast(resId);
    }

    public static void toastMessage(String message) {
        showToast(message);
    }

    public static void toastMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void toastRes(int resId) {
        showToast(resId);
    }

    public static void toastResource(int resId) {
        showToast(resId);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastResource(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastById(int resId) {
        showToast(resId);
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showGlobalToast(int resId) {
        showToast(resId);
    }

    public static void showAppToast(String message) {
        showToast(message);
    }

    public static void showAppToast(int resId) {
        showToast(resId);
    }

    public static void showTextToast(String message) {
        showToast(message);
    }

    public static void showToastText(String message) {
        showToast(message);
    }

    public static void showToastText(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastMessage(String message) {
        showToast(message);
    }

    public static void showToastMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showContextToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showContextToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastIn(Context context, String message) {
        showToast(context, message);
    }

    public static void showActivityToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showActivityToastText(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessageRes(int resId) {
        showToast(resId);
    }

    public static void showMessageRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessageText(Context context, String message) {
        showToast(context, message);
    }

    public static void showTip(String message) {
        showToast(message);
    }

    public static void showTip(Context context, String message) {
        showToast(context, message);
    }

    /** A failed share was already toasted by the caller; it is logged here. */
    public static void onShareFailed(Context context) {
        AppLog.debug(TAG, "share failed");
    }

    /** Writes a debug line to the app log. */
    public static void logDebug(String message) {
        AppLog.debug(TAG, message);
    }

    // ---- the progress dialog (one at a time)

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, null, true, false);
    }

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, true, false);
    }

    /**
     * Opens the app's progress dialog on the given activity, replacing one that is open. A context
     * that is not a live activity shows nothing.
     */
    public static void showProgressDialog(final Context context, final String message,
                                          final boolean cancelable, final boolean cancelOnTouchOutside) {
        final Activity activity = findActivity(context);
        if (activity == null || !isActivityAlive(activity)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                ProgressDialog dialog = new ProgressDialog(activity);
                if (!TextUtils.isEmpty(message)) {
                    dialog.setMessage(message);
                }
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
                progressDialog = dialog;
                dialog.show();
            }
        });
    }

    /** Closes the progress dialog, whichever screen opened it. */
    public static void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = progressDialog;
                progressDialog = null;
                if (dialog != null && dialog.isShowing()) {
                    Activity owner = findActivity(dialog.getContext());
                    if (owner == null || isActivityAlive(owner)) {
                        try {
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            AppLog.debug(TAG, "progress dialog already detached");
                        }
                    }
                }
            }
        });
    }

    public static void dismissProgressDialog(Context context) {
        dismissProgressDialog();
    }

    /** True while the progress dialog of a request is open. */
    public static boolean isRequesting() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void showProgress(Context context) {
        showProgressDialog(context);
    }

    public static void showLoading(Context context) {
        showProgressDialog(context);
    }

    public static void showLoading(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        showProgressDialog(context, message, cancelable, cancelOnTouchOutside);
    }

    public static void showLoadingDialog(Context context) {
        showProgressDialog(context);
    }

    public static void showWaitingDialog(Context context, boolean cancelable) {
        showProgressDialog(context, null, cancelable, false);
    }

    public static void dismissProgress() {
        dismissProgressDialog();
    }

    public static void dismissProgress(Context context) {
        dismissProgressDialog();
    }

    public static void dismissLoading(Context context) {
        dismissProgressDialog();
    }

    public static void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    public static void dismissDialog(Context context) {
        dismissProgressDialog();
    }

    public static void hideLoading(Context context) {
        dismissProgressDialog();
    }

    public static void hideAllLoading() {
        dismissProgressDialog();
    }

    public static void hideProgress(Context context) {
        dismissProgressDialog();
    }

    public static void hideProgressDialog(Context context) {
        dismissProgressDialog();
    }

    public static void finishLoading(Context context) {
        dismissProgressDialog();
    }

    public static void afterRequest(Context context) {
        dismissProgressDialog();
    }

    public static void onRequestFinished(Context context) {
        dismissProgressDialog();
    }

    // ---- confirm dialogs

    /**
     * A dialog with a title (none when empty), a message and up to two buttons; an empty button
     * text leaves that button out. The callback hears true for the positive button and false for
     * the negative one. A colour is a colour value or a colour resource id.
     */
    public static Dialog showCustomDialog(Context context, String title, String message,
                                          String negativeText, int negativeColor,
                                          String positiveText, int positiveColor,
                                          final BooleanCallback callback, boolean cancelable) {
        Activity activity = findActivity(context);
        if (activity == null || !isActivityAlive(activity)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (callback != null) {
                    callback.onResult(false);
                }
            });
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (callback != null) {
                    callback.onResult(true);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        colorButton(activity, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeColor);
        colorButton(activity, dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveColor);
        return dialog;
    }

    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String negativeText, int negativeColor,
                                         String positiveText, int positiveColor,
                                         BooleanCallback callback, boolean cancelable) {
        return showCustomDialog(context, title, message, negativeText, negativeColor, positiveText,
                positiveColor, callback, cancelable);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message,
                                           String negativeText, int negativeColor,
                                           String positiveText, int positiveColor,
                                           BooleanCallback callback, boolean cancelable) {
        return showCustomDialog(context, title, message, negativeText, negativeColor, positiveText,
                positiveColor, callback, cancelable);
    }

    public static Dialog showDialog(Context context, String title, String message,
                                    String negativeText, int negativeColor,
                                    String positiveText, int positiveColor,
                                    BooleanCallback callback, boolean cancelable) {
        return showCustomDialog(context, title, message, negativeText, negativeColor, positiveText,
                positiveColor, callback, cancelable);
    }

    public static Dialog showUpdateDialog(Context context, String title, String message,
                                          String negativeText, int negativeColor,
                                          String positiveText, int positiveColor,
                                          BooleanCallback callback, boolean cancelable) {
        return showCustomDialog(context, title, message, negativeText, negativeColor, positiveText,
                positiveColor, callback, cancelable);
    }

    /** A notice with one button that only closes it. */
    public static Dialog showPromptDialog(Context context, String message, String buttonText,
                                          BooleanCallback callback) {
        return showCustomDialog(context, null, message, null, 0, buttonText, 0, callback, true);
    }

    /** A notice with two buttons that only close it. */
    public static Dialog showTipDialog(Context context, String message, String positiveText,
                                       String negativeText) {
        return showCustomDialog(context, null, message, negativeText, 0, positiveText, 0, null, true);
    }

    public static Dialog showMessageDialog(String message, Context context) {
        return showCustomDialog(context, null, message, null, 0, context.getString(android.R.string.ok),
                0, null, true);
    }

    /** The answer of a request that ended in an account state the user must see. */
    public static Dialog showStatusDialog(Context context, String message) {
        return showMessageDialog(message, context);
    }

    /** The army's call to gather: the user may go to the room now. */
    public static Dialog showMassInvite(final Context context, String nickname, String roomName, final int roomId) {
        return showCustomDialog(context, roomName, nickname + ": " + roomName,
                context.getString(android.R.string.cancel), 0, context.getString(android.R.string.ok), 0,
                result -> {
                    if (result) {
                        RoomEntryHelper.enterRoom(context, roomId,
                                RoomEntryHelper.EntryType.ARMY_ASSEMBLE_PAGE.getCode());
                    }
                }, true);
    }

    /** A notice of the army's gathering; the user may go to the room. */
    public static Dialog showMassNotice(Context context, String nickname, String roomName, int roomId) {
        return showMassInvite(context, nickname, roomName, roomId);
    }

    private static void colorButton(Context context, TextView button, int color) {
        if (button == null || color == 0) {
            return;
        }
        button.setTextColor(resolveColor(context, color));
    }

    private static int resolveColor(Context context, int colorOrRes) {
        if ((colorOrRes >>> 24) == 0x7f) {
            try {
                return context.getResources().getColor(colorOrRes);
            } catch (Resources.NotFoundException e) {
                return colorOrRes;
            }
        }
        return colorOrRes;
    }

    // ---- context and activities

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    /** A context is alive unless it is, or wraps, an activity that is finishing or destroyed. */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || isActivityAlive(activity);
    }

    public static boolean isContextValid(Context context) {
        return isContextAlive(context);
    }

    public static boolean isValidContext(Context context) {
        return isContextAlive(context);
    }

    /** An activity can be started while the app is in the foreground. */
    public static boolean canStartActivity(Context context) {
        return context != null && BaseApplication.isForeground();
    }

    /** True when the activity resumed on top is of the named class. */
    public static boolean isActivityTop(String className) {
        Activity top = BaseApplication.getTopActivity();
        return top != null && className != null && className.equals(top.getClass().getCanonicalName());
    }

    public static boolean isTopActivity(String className) {
        return isActivityTop(className);
    }

    public static boolean isActivityOnTop(String className) {
        return isActivityTop(className);
    }

    /** True when the named activity is on top and the app is in the foreground. */
    public static boolean isForegroundActivity(String className) {
        return BaseApplication.isForeground() && isActivityTop(className);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26 && !BaseApplication.isForeground()) {
            AppLog.debug(TAG, "service not started in the background: " + intent.getComponent());
            return;
        }
        context.startService(intent);
    }

    /** Starts the service and logs instead of failing when the system refuses it. */
    public static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            AppLog.error(TAG, "startService: " + e.getMessage());
        }
    }

    /** Opens the launcher screen again on a new task, which leads to the login. */
    public static void restartToLogin() {
        Context c = context();
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.startActivity(intent);
    }

    /** Closes the progress dialog and the toast before the app goes to the background. */
    public static void cleanUp() {
        dismissProgressDialog();
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static void releaseResources() {
        cleanUp();
    }

    // ---- network

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---- keyboard

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isSoftInputActive(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isActive();
    }

    // ---- resources

    public static Resources getResources() {
        return context().getResources();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static int getColor(int colorRes) {
        return context().getResources().getColor(colorRes);
    }

    public static int getColorById(int colorRes) {
        return getColor(colorRes);
    }

    /** Shows the first drawable while selected and the second otherwise. */
    public static Drawable getSelectorDrawable(int selectedRes, int normalRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectedRes));
        drawable.addState(new int[]{}, getResources().getDrawable(normalRes));
        return drawable;
    }

    /** Shows the first drawable while pressed and the second otherwise. */
    public static Drawable getStateDrawable(int pressedRes, int normalRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressedRes));
        drawable.addState(new int[]{}, getResources().getDrawable(normalRes));
        return drawable;
    }

    public static Drawable createPressedSelector(int pressedRes, int normalRes) {
        return getStateDrawable(pressedRes, normalRes);
    }

    // ---- screen and layout sizes

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** The whole display height, the system bars included. */
    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight();
        }
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    private static int systemDimen(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    private static int dimen(int resId) {
        return (int) getResources().getDimension(resId);
    }

    /** The room's bar above the player, as tall as the player's top margin. */
    public static int getTopBarHeight() {
        return dimen(R.dimen.room_player_top_margin);
    }

    public static int getPlayerTopMargin() {
        return dimen(R.dimen.room_player_top_margin);
    }

    /** The room player shows 4:3 across the screen width. */
    public static int getPlayerHeight() {
        return getScreenWidth() * 3 / 4;
    }

    /** The bar of a room theme, drawn between the top bar and the player. */
    public static int getThemeBarHeight() {
        return dimen(R.dimen.room_gift_radio_group_height);
    }

    /** The PK view starts where the player starts. */
    public static int getPkTopMargin() {
        return getPlayerTopMargin();
    }

    /** Two 3:4 videos side by side across the screen width. */
    public static int getPkVideoHeight() {
        return getScreenWidth() / 2 * 4 / 3;
    }

    public static int getPkLayoutHeight() {
        return getPkVideoHeight();
    }

    /** The poster sits where the player sits and is as tall. */
    public static int getPosterTopMargin() {
        return getPlayerTopMargin();
    }

    public static int getPosterContentHeight() {
        return getPlayerHeight();
    }

    public static int getTitleBarHeight() {
        return dimen(R.dimen.titlebar_high);
    }

    /** What lies above the title bar: the status bar. */
    public static int getHeaderOffset() {
        return getStatusBarHeight();
    }

    /** What a half-screen page leaves free at the top: the status bar and the player area. */
    public static int getTopOffset() {
        return getStatusBarHeight() + getPlayerTopMargin() + getPlayerHeight();
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeViewFromParent(View view) {
        removeFromParent(view);
    }

    // ---- storage

    /** The app's own folder on external storage, or its internal files folder without one. */
    public static String getStoragePath() {
        Context c = context();
        File dir = c == null ? null : c.getExternalFilesDir(null);
        if (dir == null && c != null) {
            dir = c.getFilesDir();
        }
        if (dir == null) {
            return getSdcardDir();
        }
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getStorageDir() {
        return getStoragePath();
    }

    public static String getStorageRoot() {
        return getStoragePath();
    }

    public static String getAppDir() {
        return getStoragePath();
    }

    public static String getAppStorageDir() {
        return getStoragePath();
    }

    public static String getPictureDir() {
        File dir = new File(getStoragePath(), "myPhoto");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getRootPath() {
        return getSdcardDir();
    }

    /** Deletes the app's files, caches and photos kept on storage; the settings stay. */
    public static void clearLocalData() {
        Context c = context();
        deleteChildren(c.getCacheDir());
        deleteChildren(c.getExternalCacheDir());
        deleteChildren(new File(getStoragePath(), "myPhoto"));
        deleteChildren(new File(getStoragePath(), "DCIM"));
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteChildren(f);
            }
            f.delete();
        }
    }

    /** Unpacks the zip file into the folder that holds it. */
    public static void unzipFile(File zipFile) {
        File target = zipFile.getParentFile();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "unzip " + zipFile + ": " + e.getMessage());
        }
    }

    /** The name under which an image URL is cached: the last part of its path. */
    public static String getImageFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(path) ? String.valueOf(url.hashCode()) : path;
    }

    /** Reads an image cached under the folder by the name of its URL, or null. */
    public static Bitmap loadBitmap(File dir, String url) {
        File file = new File(dir, getImageFileName(url));
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    // ---- photos

    private static void startPicker(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            AppLog.error(TAG, "no app for " + intent.getAction());
        }
    }

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startPicker(activity, intent, requestCode);
    }

    public static void openAlbum(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    public static void openPhotoPicker(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    public static void pickPhoto(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    /** Opens the camera; the photo goes to myPhoto/camera.jpg under the app's storage. */
    public static void openCamera(Activity activity, int requestCode) {
        File file = new File(getPictureDir(), "camera.jpg");
        app.util2.PhotoUtils.lastCameraPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startPicker(activity, intent, requestCode);
    }

    public static void takePhoto(Activity activity, int requestCode) {
        openCamera(activity, requestCode);
    }

    /**
     * Opens the system crop for the image with the given aspect (and output size when not 0); the
     * result is written to myPhoto/croptemp and comes back with request code 111.
     */
    public static void cropImage(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        if (outputX > 0 && outputY > 0) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPictureDir(), "croptemp")));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startPicker(activity, intent, 111);
    }

    /** A content or file URI of an image that can be read, or null. */
    public static Uri resolveImageUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context().getContentResolver().openInputStream(uri)) {
            return in == null ? null : uri;
        } catch (Exception e) {
            return null;
        }
    }

    /** The rotation in degrees that an EXIF orientation value asks for. */
    public static int getOrientationDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Scales the photo down to at most 1280 px on its long side, turns it upright and writes it as
     * JPEG to myPhoto/compress_temp.jpg; the callback gets that file on the main thread, or null.
     */
    public static void compressImage(Context context, final String path, final FileCallback callback) {
        new Thread(() -> {
            final File result = compressToFile(path);
            mainHandler.post(() -> {
                callback.onResult(result);
                callback.onFileReady(result);
            });
        }).start();
    }

    public static void prepareImage(Context context, String path, FileCallback callback) {
        compressImage(context, path, callback);
    }

    private static File compressToFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        try {
            int degrees = getOrientationDegrees(new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File out = new File(getPictureDir(), "compress_temp.jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            return out;
        } catch (Exception e) {
            AppLog.error(TAG, "compress " + path + ": " + e.getMessage());
            return null;
        }
    }

    // ---- bitmaps

    /** The bitmap with rounded corners of the given radius; a radius of 0 or less gives a circle. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (radius <= 0) {
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        }
        return out;
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        return getRoundedBitmap(bitmap, (float) radius);
    }

    /** The bitmap scaled to the width, with rounded corners; recycleSource frees the original. */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int width, int radius, boolean recycleSource) {
        if (bitmap == null || width <= 0) {
            return null;
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap out = getRoundedBitmap(scaled, (float) Math.max(radius, 1));
        if (scaled != bitmap) {
            scaled.recycle();
        }
        if (recycleSource) {
            bitmap.recycle();
        }
        return out;
    }

    /** The text drawn in one line, at the size in sp and in the colour given as #rrggbb. */
    public static Bitmap createTextBitmap(String text, int sizeSp, String color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(sizeSp * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.parseColor(color));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawText(text, 0, -fm.ascent, paint);
        return out;
    }

    private static Bitmap centredText(String text, int color, float textSize, int width, int height) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2, 1, 1, 0x80000000);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        new Canvas(out).drawText(text, width / 2f, baseline, paint);
        return out;
    }

    /** The room number as a watermark of the given size. */
    public static Bitmap createRoomIdBitmap(int roomId, int color, int width, int height) {
        return centredText("ID:" + roomId, color, height / 3f, width, height);
    }

    /** The subtitle of the live stream in its colour and size. */
    public static Bitmap createSubtitleBitmap(SubtitleInfo info) {
        float size = info.subtitleSize * getResources().getDisplayMetrics().scaledDensity;
        return centredText(info.subtitle == null ? "" : info.subtitle, info.subtitleColor, size,
                info.width, info.height);
    }

    // ---- text

    /** Colours text[start, end) of the text and sets it on the view; #rrggbb colour. */
    public static void setTextColorSpan(TextView view, String color, String text, int start, int end) {
        setColoredText(view, color, text, start, end);
    }

    public static void setColorSpan(TextView view, String color, String text, int start, int end) {
        setTextColorSpan(view, color, text, start, end);
    }

    public static void setColoredText(TextView view, String color, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** Makes the web addresses in the text view open when tapped. */
    public static void applyTextLinks(Activity activity, TextView view, String chatMode) {
        Linkify.addLinks(view, Linkify.WEB_URLS);
    }

    /** Server text marks line breaks with \n or <br>; both become line breaks. */
    public static String formatContent(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n");
    }

    /** HTML entities of server text shown as plain text. */
    public static CharSequence toDisplayText(String text) {
        if (text == null) {
            return "";
        }
        return android.text.Html.fromHtml(text.replace("\n", "<br>"));
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isNumber(String text) {
        return isNumeric(text);
    }

    /** 1234567 as 1,234,567; text that is not a number comes back as it is. */
    public static String formatNumber(String number) {
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("\\d{6,15}");
    }

    public static boolean isValidVerifyCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /** Letters, digits and underscores, 4 to 20 of them. */
    public static boolean isValidAccount(String account) {
        return account != null && account.matches("[A-Za-z0-9_]{4,20}");
    }

    /** 6 to 20 characters without spaces. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    public static boolean isPasswordValid(String password) {
        return isValidPassword(password);
    }

    /** A new key that tells one sent chat message from the others. */
    public static String createMessageKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateMessageKey() {
        return createMessageKey();
    }

    /** Stored locations look like "province city zone"; the city is shown, or null without one. */
    public static String parseLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        String[] parts = location.trim().split("\\s+");
        return parts.length > 1 ? parts[1] : null;
    }

    /** The address at the coordinates, by the device's geocoder, or null. */
    public static String queryLocation(String latitude, String longitude) {
        try {
            List<Address> list = new Geocoder(context(), Locale.getDefault())
                    .getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address a = list.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                sb.append(a.getAddressLine(i));
            }
            return sb.toString();
        } catch (Exception e) {
            AppLog.error(TAG, "queryLocation: " + e.getMessage());
            return null;
        }
    }

    // ---- dates, ages, star signs

    /** Full years since the birthday, 0 for none or one in the future. */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int months = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH); // by month and day: the day of the year shifts by one after a leap day
        if (months < 0 || months == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The star sign of the birthday ("Aries" for April 1st). */
    public static String getConstellation(Date birthday) {
        if (birthday == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(birthday);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int index = day < STAR_SIGN_START[month] ? month : (month + 1) % 12;
        return STAR_SIGNS[index];
    }

    public static String getStarSign(Date birthday) {
        return getConstellation(birthday);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Today as HH:mm, this year as MM-dd HH:mm, earlier as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                return format("HH:mm", date);
            }
            return format("MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd", date);
    }

    public static String formatDate(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatTime(Date date) {
        return formatDate(date);
    }

    public static String formatTime(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatActionDay(Date date) {
        return formatDate(date);
    }

    /** A server dateline is in seconds. */
    public static String formatDateline(long seconds) {
        return formatDate(new Date(seconds * 1000L));
    }

    /** Seconds as H:mm:ss, or mm:ss below an hour. */
    public static String formatDuration(Long seconds) {
        long s = seconds == null ? 0 : Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    // ---- language

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentLocale() {
        return Locale.getDefault().getCountry();
    }

    // ---- the logged-in user and the app's settings

    private static LoginResultInfo loginInfo() {
        return AppPrefs.getLoginInfo();
    }

    public static boolean isWhiteListUser() {
        return loginInfo().getWhiteUser();
    }

    /** Youth mode is on when the user's supervision switch is 1. */
    public static boolean isJuvenileMode() {
        return loginInfo().getSpvswitch() == 1;
    }

    /** Connection broadcasts of the chat are for a logged-in user only. */
    public static boolean shouldSkipXmppBroadcast() {
        String uid = String.valueOf(loginInfo().getUserId());
        return TextUtils.isEmpty(uid) || "0".equals(uid) || "null".equals(uid);
    }

    /** The room's left page opens first when the constant room.leftpage.default is 1. */
    public static boolean isLeftPageDefault() {
        return AppConstants.getConstantInt("room.leftpage.default") == 1;
    }

    /** This build is the full app. */
    public static boolean isLiteVersion() {
        return false;
    }

    /** One-tap login by the carrier needs its SDK, which this build does not have. */
    public static boolean isOneKeyAvailable() {
        return false;
    }

    /** The logged-in user's session for the H5 pages: DES of uid and session id, URL-encoded. */
    public static String getH5Params(Context context) {
        LoginResultInfo info = loginInfo();
        String json = "{\"uid\":\"" + info.getUserId() + "\",\"sessionId\":\"" + info.getSessionId() + "\"}";
        try {
            return URLEncoder.encode(DesUtil.encrypt(json, getCryptKey()), "UTF-8");
        } catch (Exception e) {
            AppLog.error(TAG, "getH5Params: " + e.getMessage());
            return "";
        }
    }

    public static String getUrlToken(Context context) {
        return getH5Params(context);
    }

    public static String getActivityParam(Context context) {
        return getH5Params(context);
    }

    public static String getActivityParams(Context context) {
        return getH5Params(context);
    }

    public static String getCheckData(Context context) {
        return getH5Params(context);
    }

    /**
     * The app starts the work of the launch screen: the resource package is read in (the cached or
     * bundled one) and brought up to the server's version and the device's locale.
     */
    public static void initWithActivity(Activity activity) {
        DefaultResourceProvider.checkRsLanguageAndVersion(() -> AppLog.debug(TAG, "resources up to date"));
    }

    /**
     * Reads the server hosts of the resource package (constant api.host) into the settings; the
     * default host stays when it has none.
     */
    public static void loadInterfaceHosts(Context context) {
        String host = AppConstants.getConstantValue("api.host");
        if (!TextUtils.isEmpty(host)) {
            ServerConfig.setApiUrl(host);
        }
    }

    /** Reads the country list once so the login screen opens without waiting. */
    public static void preloadData(Context context) {
        getCountryAreaList();
    }

    /** The countries and their calling codes of the resource package (list countryAreas). */
    public static List<CountryAreaInfo> getCountryAreaList() {
        return new ArrayList<>(AppConstants.parseResourceList(CountryAreaInfo.class, "countryAreas"));
    }

    /** The countries shown on top of the list (list hotCountryAreas). */
    public static List<CountryAreaInfo> getHotAreaList() {
        return new ArrayList<>(AppConstants.parseResourceList(CountryAreaInfo.class, "hotCountryAreas"));
    }

    /** Asks the balance screens to read the balance again. */
    public static void refreshBalance(Context context) {
        context.sendBroadcast(new Intent("com.valsatia.action_refresh_balance").setPackage(context.getPackageName()));
    }

    // ---- levels and images of the resource package

    public static String getUserLevelIcon(int level) {
        return AppConstants.getResourceString("userGrades", "grade", level, "image");
    }

    public static String getUserLevelUrl(int level) {
        return getUserLevelIcon(level);
    }

    public static String getLevelUrl(int level) {
        return getUserLevelIcon(level);
    }

    public static String getLevelName(int level) {
        return AppConstants.getResourceString("userGrades", "grade", level, "name");
    }

    public static String getAnchorLevelIcon(int level) {
        return AppConstants.getResourceString("anchorGrades", "grade", level, "image");
    }

    /** The bricks at which the anchor level starts. */
    public static int getAnchorLevelStartBrick(int level) {
        return Math.max(AppConstants.getResourceInt("anchorGrades", "grade", level, "minBrick"), 0);
    }

    /** The bricks at which the anchor level ends; the top level has no end. */
    public static int getAnchorLevelEndBrick(int level) {
        int end = AppConstants.getResourceInt("anchorGrades", "grade", level, "maxBrick");
        return end < 0 ? Integer.MAX_VALUE : end;
    }

    public static String getPkGradeUrl(int grade) {
        return getFullUrl(AppConstants.getResourceString("pkGrades", "grade", grade, "image"));
    }

    public static String getStampUrl(int stampId) {
        return getFullUrl(AppConstants.getResourceString("stamps", "id", stampId, "url"));
    }

    public static String getGiftImageUrl(int giftId) {
        return getFullUrl(AppConstants.getResourceString("gifts", "giftid", giftId, "url"));
    }

    public static String getCornerMarkUrl(String mark) {
        if (TextUtils.isEmpty(mark)) {
            return "";
        }
        return getFullUrl(AppConstants.getCornMark(mark));
    }

    // ---- URLs

    /** A path of the server made absolute on its host; an absolute or empty URL stays. */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http:") || url.startsWith("https:")) {
            return url;
        }
        String host = ServerConfig.getHostUrl();
        return url.startsWith("/") ? host + url : host + "/" + url;
    }

    public static String buildFullUrl(String url) {
        return getFullUrl(url);
    }

    public static String toAbsoluteUrl(String url) {
        return getFullUrl(url);
    }

    public static String buildUrl(String url) {
        return getFullUrl(url);
    }

    public static String getImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String toImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return getFullUrl(url);
    }

    /** A URL-encoded path of the server, decoded and made absolute. */
    public static String decodeUrl(String url) throws Exception {
        return getFullUrl(URLDecoder.decode(url, "UTF-8"));
    }

    public static String decodeText(String text) throws Exception {
        return decodeUrl(text);
    }

    /** The H5 base: the server's host. */
    public static String getH5BaseUrl() {
        return ServerConfig.getHostUrl();
    }

    /** The URL with the parameters added to its query; the values are added as they are. */
    public static String appendUrlParams(String url, Map<String, Object> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    public static String appendParams(String url, Map<String, Object> params) {
        return appendUrlParams(url, params);
    }

    public static String buildUrl(String url, Map<String, Object> params) {
        return appendUrlParams(url, params);
    }

    public static String buildUrlWithParams(String url, Map<String, Object> params) {
        return appendUrlParams(url, params);
    }

    /** The URL with the room id added as roomid. */
    public static String appendRoomId(String url, int roomId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "roomid=" + roomId;
    }

    public static String buildRoomUrl(String url, int roomId) {
        return appendRoomId(url, roomId);
    }

    /**
     * The page URL made absolute, with the user's session (activity=, as for the H5 screens), the
     * app version and the language.
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Context c = context();
        return getFullUrl(url) + (url.contains("?") ? "&" : "?") + "activity=" + getH5Params(c)
                + "&version=" + getPackageInfo(c).versionName + "&l=" + getLanguage();
    }

    public static String signUrl(String url) {
        return formatUrl(url);
    }

    public static String buildWebUrl(String url) {
        return formatUrl(url);
    }

    public static String getUrlWithUserInfoAndVersion(String url, Map<String, Object> params) {
        return appendUrlParams(formatUrl(url), params);
    }

    /** The page with the user's data and the terminal, when one was given (2 is the app). */
    public static String appendUrlParams(int terminal, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String full = formatUrl(url);
        return terminal > 0 ? full + "&terminal=" + terminal : full;
    }

    /** Opens an in-app (showself://) or web link. */
    public static void openUrl(String url, Context context) {
        UrlIntentUtil.openUrl(context, url);
    }

    public static void handleLink(String url, Context context) {
        openUrl(url, context);
    }
}
