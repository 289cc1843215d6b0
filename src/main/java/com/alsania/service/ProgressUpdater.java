/*
 * Runs on UpdateService's handler to redraw the download notification with the given progress,
 * reusing the service's shared builder and notification id 2.
 */
package com.alsania.service;

import com.blankj.utilcode.util.StringUtils;
import com.sobot.chat.R;

class ProgressUpdater implements Runnable {
    final DownloadTask task;
    final int progress;

    ProgressUpdater(DownloadTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.service.builder.setContentTitle(task.service.getString(R.string.app_name));
        task.service.builder.setContentText(StringUtils.getString(com.hilive.live.R.string.download_progress, progress));
        // The maximum is 100, so progress is read as a percentage; false keeps the bar
        // determinate.
        task.service.builder.setProgress(100, progress, false);
        task.service.notificationManager.notify(2, task.service.builder.build());
    }
}
