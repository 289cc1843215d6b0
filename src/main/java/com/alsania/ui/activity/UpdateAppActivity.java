/*
 * Downloads an update APK from a URL passed in the launching intent, shows its progress, and then
 * hands the file to the system installer. startActivity sets ShowselfService.suppressMessages
 * before launch; onCreate applies the optional zoom-in transition and calls init, which prepares
 * the update directory and starts a DownloadTask on a background thread. That task streams the
 * response into UpdateApkPaths.apkFile and posts each progress value back to the UI thread. On
 * success it reveals the install button and runs the install-permission check. Any failure ends in
 * showNetworkError, which clears the suppression flag and closes the screen.
 */
package com.alsania.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hilive.live.R;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;

import app.cylara.ui.UpdateApkPaths;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.util2.DensityUtils;
import app.util2.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import http.HttpClientBuilder;

import files.FileDownloader;

public class UpdateAppActivity extends BaseActivity  {
    TextView progressText;
    TextView progressBar;
    View bottomBg;
    View updateButton;
    /**
     * Created lazily by requestInstallPermission and reused after that; it stays null until then,
     * which is why onRequestPermissionsResult checks it before forwarding.
     */
    private PermissionManager permissionRequester;

    public static void startActivity(Activity activity, String downloadUrl, boolean zoomIn) {
        // Set before the screen opens; showNetworkError is where the shown code sets it back to
        // false.
        ShowselfService.suppressMessages = true;
        Intent intent = new Intent(activity, UpdateAppActivity.class);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("zoomIn", zoomIn);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        // These views must be bound before the download starts, because the progress and
        // completion runnables write to them on the UI thread.
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.tv_progress_bar);
        bottomBg = findViewById(R.id.view_bottom_bg);
        updateButton = findViewById(R.id.tv_update);


        final Intent intent = getIntent();
        String downloadUrl = intent.getStringExtra("url");

        // Runs before the download thread starts, so the target directory is in place when
        // FileDownloader writes apkFile.
        UpdateApkPaths.prepareUpdateDir();

        startDownload(downloadUrl);
    }

    private void startDownload(final String url) {
       // The network read runs off the main thread; its results come back only through
       // runOnUiThread calls inside DownloadTask.
       new Thread(new DownloadTask(this,url)).start();
    }

    /**
     * Called from the download thread, so the toast, the flag reset and finish are posted to the
     * UI thread together.
     */
    public void showNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.toast("网络不给力，请稍后再试");
                ShowselfService.suppressMessages = false;
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init so that init's findViewById calls resolve.
        setContentView(R.layout.update_app_layout);

        Intent intent = getIntent();
        boolean zoomIn = intent.getBooleanExtra("zoomIn",false);

        // When the zoomIn extra is absent it defaults to false, and 0 means no custom enter
        // animation.
        int enterAnim = zoomIn ?R.anim.activity_zoom_in:0;
        overridePendingTransition(enterAnim,0);
        StatusBarHelper.setColor(this,0,null);

        init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored on this screen
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a request started by requestInstallPermission has a manager to receive this result.
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
    }

    public void installApk() {
        Uri uri;
        // From API 24 a raw file URI can't be shared with another app, so a FileProvider content
        // URI is built under the package name plus ".fileprovider"; older versions pass the file
        // URI directly.
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = ShowSelfApp.getInstance().getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(this, authority, UpdateApkPaths.apkFile);
        } else {
            uri = Uri.fromFile(UpdateApkPaths.apkFile);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI it is given; NEW_TASK starts the installer in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    final void checkInstallPermission() {
        // From Android O the user must allow this app to install packages; on older versions the
        // install starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = getPackageManager();
            boolean canInstallPackages = packageManager.canRequestPackageInstalls();
            if (canInstallPackages) {
                installApk();
            } else {
                requestInstallPermission();
            }
        } else {
            installApk();
        }
    }

    static class DownloadTask implements Runnable {
        final UpdateAppActivity activity;
        final String url;

        DownloadTask(UpdateAppActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void run() {
            // Starts as true and is cleared only once the APK file exists after writing, so a
            // failed response, a null body or stream, and any exception all lead to
            // showNetworkError.
            boolean errorOccurred = true;
            try {
                // Plain GET request (setPost(false)) with the shown connect, read and write
                // timeouts.
                Response response = new HttpClientBuilder()
                        .setPost(false)
                        .connectTimeout(60)
                        .readTimeout(90)
                        .writeTimeout(60)
                        .url(url)
                        .execute();
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream inputStream = body.byteStream();
                        long downloadLength = body.contentLength();
                        if (inputStream != null) {
                            // Removing any earlier APK first means the exists() check after
                            // writing can't pass because of a file left by an earlier run.
                            if (UpdateApkPaths.apkFile.exists()) {
                                UpdateApkPaths.apkFile.delete();
                            }
                            // publishProgress is handed over as the progress callback and is
                            // invoked on this background thread.
                            FileDownloader.writeToFile(inputStream, UpdateApkPaths.apkFile, downloadLength, this::publishProgress);
                            if (UpdateApkPaths.apkFile.exists()) {
                                errorOccurred = false;
                                try {
                                    activity.runOnUiThread(new DownloadDoneRunnable(this));
                                } catch (Exception e) {
                                    // The download itself succeeded, so no error is shown here
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                errorOccurred = true;
            }
            if (errorOccurred) {
                activity.showNetworkError();
            }
        }

        private void publishProgress(int progress) {
            // Views may only be touched on the UI thread, so each progress value is wrapped in a
            // runnable and posted there.
            activity.runOnUiThread(new DownloadProgressRunnable(this,progress));
        }

        static class DownloadDoneRunnable implements Runnable {
            final DownloadTask task;

            DownloadDoneRunnable(DownloadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.activity.progressText.setText("下载完成");
                task.activity.bottomBg.setVisibility(View.VISIBLE);
                task.activity.updateButton.setVisibility(View.VISIBLE);
                // The button reruns the permission check, so a user who declined the first prompt
                // can try again.
                task.activity.updateButton.setOnClickListener(new InstallClickListener(this));
                // The install flow starts once by itself when the download completes, without
                // waiting for a tap.
                task.activity.checkInstallPermission();
            }

            static class InstallClickListener implements View.OnClickListener {
                final DownloadDoneRunnable runnable;

                InstallClickListener(DownloadDoneRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(View v) {
                    runnable.task.activity.checkInstallPermission();
                }
            }
        }

        class DownloadProgressRunnable implements Runnable {
            final DownloadTask task;
            final int progress;

            DownloadProgressRunnable(DownloadTask task, int progress) {
                this.task = task;
                this.progress = progress;
            }

            @Override
            public void run() {
                task.activity.progressText.setText("下载中： " + progress + "%");
                ViewGroup.LayoutParams layoutParams = task.activity.progressBar.getLayoutParams();
                // Width grows linearly up to dpToPx(240) at 100%, with dpToPx(10) as the floor; at
                // 50% it is dpToPx(240)*50/100, half the full width, and at 0% the floor keeps a
                // visible stub. Multiplying before dividing keeps small percentages from
                // truncating to zero.
                layoutParams.width = Math.max(DensityUtils.dpToPx(10), DensityUtils.dpToPx(240) * progress / 100);
                task.activity.progressBar.setLayoutParams(layoutParams);
            }
        }

    }

    public void requestInstallPermission() {
        if (this.permissionRequester == null) {
            this.permissionRequester = new PermissionManager(this);
        }
        // A grant goes straight to installApk; a denial opens the unknown-sources dialog for that
        // permission instead.
        final PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                installApk();
            }

            @Override
            public void onDenied(String permission) {
                new PermissionSettingsNavigator(UpdateAppActivity.this).showUnknownSourcesDialog(UpdateAppActivity.this, permission);
            }
        };
        this.permissionRequester.requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, callback);
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }
}
