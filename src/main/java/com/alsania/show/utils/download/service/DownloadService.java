package com.alsania.show.utils.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.game.ResourcePreloader;
import app.util2.AppLog;

/**
 * The background preload service: while it runs, ResourcePreloader's worker is ready to fetch
 * room and game resources; stopping the service stops the worker and its downloads.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(TAG, "preload service started");
        ResourcePreloader.getInstance().prepare();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ResourcePreloader.getInstance().stop();
        AppLog.debug(TAG, "preload service stopped");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
