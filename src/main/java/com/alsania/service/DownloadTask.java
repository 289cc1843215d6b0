/*
 * Downloads an update APK on a worker thread and hands every UI step back to UpdateService's
 * handler. run fetches the URL with caching off, replaces any existing apkFile with the streamed
 * body, and posts a ProgressUpdater for each progress callback. If the file exists afterwards, it
 * posts an InstallRunner and then a notification cancel. Every other outcome, including an
 * exception, ends in showDownloadError once the response body has been closed.
 */
package com.alsania.service;

import java.io.InputStream;

import app.cylara.ui.UpdateApkPaths;

import okhttp3.Response;
import okhttp3.ResponseBody;

import http.HttpClientBuilder;

import files.FileDownloader;

class DownloadTask implements Runnable {
    final UpdateService service;
    final String url;

    /**
     * This runs on the download thread, so the notification change is posted to the service
     * handler instead of being applied here.
     */
    private void updateProgress(int progress) {
        service.handler.post(new ProgressUpdater(this, progress));
    }

    private void cancelNotification() {
        // Id 2 matches the notificationId that UpdateService uses for its progress notification.
        service.notificationManager.cancel(2);
    }

    DownloadTask(UpdateService service, String url) {
        this.service = service;
        this.url = url;
    }

    public void run() {
        // It starts as true so that every path that misses the file check reports an error after
        // the finally block.
        boolean isFailed = true;
        Response response = null;

        try {
            response = new HttpClientBuilder().setUseCache(false).setConnectTimeout(60).setReadTimeout(90)
                    .setWriteTimeout(60).setUrl(this.url).execute();
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    InputStream is = body.byteStream();
                    long total = body.contentLength();
                    if (is != null) {
                        // Removes an APK left by an earlier download before the new one is
                        // written.
                        if (UpdateApkPaths.apkFile.exists()) {
                            UpdateApkPaths.apkFile.delete();
                        }
                        FileDownloader.writeToFile(is, UpdateApkPaths.apkFile, total, progress -> updateProgress(progress));
                        // Success is judged only by the file existing, not by its size matching
                        // total.
                        if (UpdateApkPaths.apkFile.exists()) {
                            isFailed = false;
                            service.handler.post(new InstallRunner(this));
                        }
                        service.handler.post(() -> cancelNotification());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The body is closed here on every path, including after an exception.
            if (response != null) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    responseBody.close();
                }
            }
        }
        if (isFailed) {
            service.showDownloadError();
        }
    }
}
