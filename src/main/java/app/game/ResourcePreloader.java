/*
 * Downloads a list of preload resources one at a time on a single-thread executor, limited by
 * network type and a daily byte budget. preload checks both limits and then submits processQueue.
 * processQueue pops items from the shared pendingResources list, skips those that needsDownload
 * rejects, and sends the rest to DownloadClient by sourceType. Type 0 is a plain file; type 1 is a
 * game package whose version is also recorded with GameDownloadManager. A failure caused by an
 * interrupt or socket error puts its item back at the front and ends the loop. stop and cancelTask
 * cancel the running task and downloads, and clearCaches empties the cache directories.
 */
package app.game;

import android.text.TextUtils;

import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;

import app.event.StreamEvent;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.AppConstants;

import app.callback.DownloadCallback;
import app.download.DownloadClient;
import app.download.FileDownloader;

import app.util2.AppPrefs;
import app.util2.AppPaths;
import app.util2.RoomLeftSlideGameView;

import org.greenrobot.eventbus.EventBus;

public class ResourcePreloader {

    private ExecutorService executor;
    /**
     * Handle to the most recently submitted run; cancelTask uses it.
     */
    private Future<?> preloadFuture;
    /**
     * Shared by the queue thread, the download callbacks and removePending, and every change locks
     * on the list itself. It is the caller's list, assigned directly, so removals show up in it.
     */
    private List<PreLoadResourceInfo> pendingResources;
    /**
     * Reset at the start of each run; set by a callback whose failure looks like an interrupt.
     */
    private boolean interrupted;

    private static class SingletonHolder {
        private static final ResourcePreloader INSTANCE = new ResourcePreloader();
    }

    private ResourcePreloader() {}

    public static ResourcePreloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Empties the resource directory and the download base directory, then resets
     * GameDownloadManager so every game counts as not up to date.
     */
    public static void clearCaches() {
        File activitiesDir = new File(AppPaths.resourceDir);
        FileDownloader.clearDirectory(activitiesDir, false);

        File inappropriateDir = new File(FileDownloader.baseDir);
        FileDownloader.clearDirectory(inappropriateDir, false);

        GameDownloadManager.getInstance().reset();
    }

    private void ensureExecutor() {
        if (executor == null) {
            // A single thread, so only one preload run executes at a time and later submits wait
            // behind it.
            executor = Executors.newFixedThreadPool(1);
        }
    }

    private void downloadResource(PreLoadResourceInfo info) {
        String filePath = FileDownloader.getFilePath(info.url);
        DownloadClient.download(info.code, info.url, filePath,
                false, false, new DownloadCallback() {

                    @Override
                    public void onSuccess(long fileSize) {
                        // Adds the bytes to today's total, which isCacheFull compares with the
                        // daily limit.
                        AppPrefs.addDailyDownloads(fileSize);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Interrupted downloads are queued again at the front
                        if (e != null && (e.toString().contains("InterruptedIOException") ||
                                e.toString().contains("InterruptedException") ||
                                e.toString().contains("SocketException"))) {
                            interrupted = true;

                            // Inserting at index 0 makes the next run retry this item first; any
                            // other failure drops the item for this run.
                            synchronized (pendingResources) {
                                pendingResources.add(0, info);
                            }
                        }
                    }

                });
    }

    /**
     * Works like downloadResource but writes to the game file path. On success it also saves the
     * version key, so GameDownloadManager.isUpToDate turns true for the code.
     */
    private void downloadGameResource(PreLoadResourceInfo info) {
        String filePath = FileDownloader.getGameFilePath(info.url);
        DownloadClient.download(info.code, info.url, filePath,
                true, false, new DownloadCallback() {

                    @Override
                    public void onSuccess(long fileSize) {
                        AppPrefs.addDailyDownloads(fileSize);
                        GameDownloadManager.getInstance().saveInstalledVersion(info.code, info.url, info.version);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Uses the same text match on the exception as downloadResource, and
                        // requeues at the front in the same way.
                        if (e != null && (e.toString().contains("InterruptedIOException") ||
                                e.toString().contains("InterruptedException") ||
                                e.toString().contains("SocketException"))) {
                            interrupted = true;

                            synchronized (pendingResources) {
                                pendingResources.add(0, info);
                            }
                        }
                    }

                });
    }

    /**
     * Checks interrupted and the daily budget before each item, so once either trips, no further
     * item starts. The size check is repeated under the lock because removePending may empty the
     * list between the loop test and the removal.
     */
    private void processQueue(List<PreLoadResourceInfo> resources) {
        interrupted = false;
        pendingResources = resources;

        while (pendingResources.size() > 0) {
            if (interrupted) {
                break;
            }

            if (isCacheFull()) {
                break;
            }

            PreLoadResourceInfo info = null;
            synchronized (pendingResources) {
                if (pendingResources.size() > 0) {
                    info = pendingResources.remove(0);
                }
            }

            try {
                // Items for which getLocalFile returns null are skipped, and a sourceType other
                // than 0 or 1 is dropped without a download.
                if (info != null && needsDownload(info, FileDownloader.getLocalFile(info))) {
                    switch (info.sourceType) {
                        case 0:
                            downloadResource(info);
                            break;

                        case 1:
                            downloadGameResource(info);
                            break;
                    }
                }

            } catch (Exception e) {
                // An exception from one item is printed and the loop moves on to the next item.
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 1 is always allowed; type 0 is allowed only when AppConstants.isPreLoad4gEnabled() is
     * true; -1 and every other value are refused.
     */
    public static boolean isNetworkAllowed() {
        int type = RoomLeftSlideGameView.getNetworkType(ShowSelfApp.getContext());
        if (type == -1) {
            return false;
        } else if (type == 1) {
            return true;
        } else if (type == 0 && AppConstants.isPreLoad4gEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The limit is in megabytes: with a limit of 50, the cap is 50 × 1024 × 1024 = 52428800 bytes,
     * and the cache counts as full only when today's total is above that. Each call that finds it
     * full posts a STOP_SERVICE StreamEvent.
     */
    public static boolean isCacheFull() {
        boolean isFull = false;
        long maxPerDay = AppConstants.getPreLoadMaxPerDay();
        long dailyDownloads = AppPrefs.getDailyDownloads();
        long cacheSize = maxPerDay * 1024L * 1024L;
        if (dailyDownloads > cacheSize) {
            isFull = true;
        }
        if (isFull) {
            EventBus.getDefault().post(new
                    StreamEvent(StreamEvent.StreamEventType.STOP_SERVICE));
        }
        return isFull;
    }

    private void runQueue(List<PreLoadResourceInfo> resources) {
        processQueue(resources);
    }

    /**
     * Game packages (type 1) are fetched only when they are neither downloading nor up to date.
     * Other types are fetched only when the file is missing.
     */
    private boolean needsDownload(PreLoadResourceInfo resource, File file) {
        boolean needsDownload;
        if (file == null) {
            needsDownload = false;
        } else if (resource.sourceType == 1) {
            needsDownload = !GameDownloadManager.getInstance().isDownloading(resource.code) &&
                    !GameDownloadManager.getInstance().isUpToDate(resource.code);
        } else {
            needsDownload = !file.exists();
        }
        return needsDownload;
    }

    /**
     * Executors.newFixedThreadPool returns a ThreadPoolExecutor, so this is true exactly while the
     * single thread is running a task.
     */
    public boolean isBusy() {
        boolean isBusy = false;
        if (executor != null && executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) executor;
            int activeCount = poolExecutor.getActiveCount();
            isBusy = activeCount > 0;
        }
        return isBusy;
    }

    /**
     * Creates the executor if it is missing, then initialises FileDownloader.
     */
    public void prepare() {
        ensureExecutor();
        FileDownloader.init();
    }

    /**
     * Returns without doing anything when the network or the budget forbids it. Each call submits
     * a new run that takes over pendingResources, and preloadFuture then refers only to that run.
     */
    public void preload(List<PreLoadResourceInfo> resources) {
        if (!isNetworkAllowed()) {
            return;
        }

        if (isCacheFull()) {
            return;
        }

        Runnable task = () -> runQueue(resources);
        if (executor == null) {
            ensureExecutor();
        }
        preloadFuture = executor.submit(task);
    }

    /**
     * Cancels first, then shuts down and drops the executor, so the next preload creates a fresh
     * one.
     */
    public void stop() {
        cancelTask();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Removes only the first entry with a matching URL, and does nothing before any run has set
     * pendingResources.
     */
    public void removePending(String url) {
        if (TextUtils.isEmpty(url) || pendingResources == null) {
            return;
        }

        synchronized (pendingResources) {
            for (int i = 0; i < pendingResources.size(); i++) {
                if (url.equals(pendingResources.get(i).url)) {
                    pendingResources.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * cancel(true) interrupts the queue thread if the latest run is executing;
     * DownloadClient.cancelAll is called even when no run was ever submitted.
     */
    public void cancelTask() {
        if (preloadFuture != null) {
            preloadFuture.cancel(true);
        }
        DownloadClient.cancelAll();
    }

}
