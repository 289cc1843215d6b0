/*
 * Runnable posted to UpdateService's handler after a successful download; it starts installing the
 * downloaded APK.
 */
package com.alsania.service;

class InstallRunner implements Runnable {
    final DownloadTask task;

    InstallRunner(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.service.startInstall();
    }
}
