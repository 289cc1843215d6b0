/*
 * Shows alert dialogs that explain a denied permission and send the user to system settings: the
 * app details page for ordinary permissions, or the unknown-sources page for installing packages.
 * The static openAppSettings picks the settings intent by API level and starts it for a result.
 * Each dialog method formats its message from a string resource, and its positive button either
 * calls openAppSettings or starts its own intent.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;

/**
 * 权限页面管理器，存放和权限相关的方法
 */
public class PermissionSettingsNavigator {
    private final String TAG = "PermissionPageManager";
    private Activity activity;
    private String appPackage = "com.alsania.ui";

    public PermissionSettingsNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * 调用系统接口跳到“系统访问设置页“
     */
    public static void openAppSettings(Activity activity) {
        // From API 11 the app details page is opened by its settings action with a package URI;
        // the result returns under request code 10000, the same code PermissionManager uses for
        // permission requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, 10000);
        } else {
            final String APP_PKG_NAME = "com.android.settings.ApplicationPkgName";
            final String APP_DETAILS_CLASS_NAME = "com.android.setting.InstalledAppDetails";
            final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Reached only below API 11: API 9 and 10 use the details action, while API 8 and
            // lower name the installed-app details screen by package and class, with the package
            // passed as an extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
                intent.putExtra(APP_PKG_NAME, activity.getPackageName());
            }
            activity.startActivityForResult(intent, 10000);
        }
    }

    /**
     * 去设置安装未知应用页面
     */
    public void showUnknownSourcesDialog(final BaseActivity baseActivity, String permission) {
        String msg = activity.getString(R.string.permission_denied_note);
        // The permission name fills the format argument of the note resource.
        msg = String.format(msg, permission);

        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the unknown-sources page for the given activity's package, with
                        // the result returning under request code 9; this dialog has no negative
                        // button.
                        Uri packageURI = Uri.parse("package:" + baseActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        baseActivity.startActivityForResult(intent, 9);
                    }
                })
                .show();
    }

    /**
     * Offers either closing the dialog or opening the app details page through openAppSettings.
     */
    public void showDeniedDialog(String permission) {
        String msg = activity.getString(R.string.permission_denied_note);
        msg = String.format(msg, permission);
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 拒绝，仅关闭对话框
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                })
                .show();
    }

    public void showSettingsDialog(String title, String permission) {
        // The title is the format string, with the app name as its first argument and the
        // permission as its second; the cancel button has no listener and only closes the dialog.
        String msg = String.format(title, ShowSelfApp.getContext().getString(com.sobot.chat.R.string.app_name), permission);
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                })
                .show();
    }
}
