/*
 * Downloads and installs an app update as a started service. onStartCommand reads the URL from the
 * Key_Down_Url extra, prepares the update directory, shows an ongoing progress notification and
 * starts a DownloadTask thread. That task changes the shared builder and notificationManager only
 * through handler, and it ends in startInstall or showDownloadError. installApk opens the system
 * package installer for apkFile, clears the notification a second later and stops the service. An
 * InstallEvent of type INSTALL_APK, delivered on the main thread, also calls installApk.
 */
package com.alsania.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;

import app.event.InstallEvent;

import app.cylara.ui.UpdateApkPaths;

import org.greenrobot.eventbus.ThreadMode;

public class UpdateService extends Service {
	/**
	 * It is created in the constructor, so it is bound to the service's creating thread, the main
	 * thread; DownloadTask posts all UI work through it.
	 */
	final Handler handler;
	/**
	 * Set by showNotification and read by DownloadTask and ProgressUpdater, so showNotification
	 * must run before the download starts.
	 */
	NotificationManager notificationManager;
	NotificationCompat.Builder builder;
	private Notification notification;
	private final int notificationId;

	public UpdateService() {
		handler = new Handler();
		notificationId = 2;
	}

	private void showNotification() {
		// The channel id "update" must match the channel created below on API 26 and later.
		builder = new NotificationCompat.Builder(this, "update").setContentTitle(this.getString(com.sobot.chat.R.string.app_name))
				.setSmallIcon(com.hilive.live.R.drawable.lehai).setContentText(StringUtils.getString(R.string.download_str))
				.setOngoing(true).setProgress(100, 0, false).setWhen(System.currentTimeMillis()).setAutoCancel(false);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist from API 26 on; there a notification without a registered
		// channel is not shown.
		if (Build.VERSION.SDK_INT >= 26) {
			// 渠道ID
			String id = "update";
			// 渠道名称
			String name = getPackageName();
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// 创建 通知渠道
			NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		notification = builder.build();
		notificationManager.notify(notificationId, notification);
	}

	final void startInstall() {
		installApk();
	}

	private void installApk() {
		Uri uri;
		// From API 24 a file URI in an intent throws FileUriExposedException, so a content URI
		// under the fileprovider authority is used.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider",
					UpdateApkPaths.apkFile);
		} else {
			uri = Uri.fromFile(UpdateApkPaths.apkFile);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Lets the installer read the content URI handed over by FileProvider.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);

		// Cancels the progress notification one second later, after stopSelf has already been
		// requested.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				notificationManager.cancel(notificationId);
			}
		}, 1000);
		// stop service
		stopSelf();
	}

	private void showNetError() {
		Utils.showToast(this.getString(R.string.net_error_retry_please));
		ShowselfService.suppressMessages = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	private void startDownload(String url) {
		new Thread(new DownloadTask(this, url)).start();
	}

	public void showDownloadError() {
		// Called from the download thread, so the toast is posted to the main-thread handler.
		handler.post(() -> showNetError());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts nothing; the system sends one when it restarts the service after
		// the default sticky return.
		if (intent != null) {
			String downUrl = intent.getStringExtra("Key_Down_Url");
			// Both steps must come before the thread starts, because the download writes apkFile
			// and uses builder.
			UpdateApkPaths.prepareUpdateDir();
			showNotification();
			startDownload(downUrl);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registration lasts until onDestroy, so install events are handled only while the service
		// is alive.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(InstallEvent iEvent) {
		if (iEvent == null) {
			return;
		}
		switch (iEvent.type) {
			case INSTALL_APK:    //安装
				installApk();
				break;
			default:
				break;
		}
	}
}
