/*
 * Tracks game resource packages, downloads them on a small thread pool, and tells the UI what
 * state each box item is in. Resources come from AppConstants.parseResourceList and are keyed by
 * game code. Saved version keys come from AppPrefs and are mirrored in installedVersions, while
 * downloadingVersions holds the URLs still in flight. startDownload marks a URL as downloading,
 * and submitDownload then runs downloadGame on the pool. The download callback clears that mark,
 * saves the version on success, posts a CodeArgsNotice and schedules release of the pool. The
 * singleton registers with EventBus so that a CodeArgsTrigger with code 0 reloads the resource
 * map.
 */
package app.game;

import android.os.Handler;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.box.GameResourceBean;

import app.event.CodeArgsNotice;
import app.event.CodeArgsTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.AppConstants;

import org.greenrobot.eventbus.ThreadMode;

import app.callback.DownloadCallback;
import app.download.DownloadClient;
import app.download.FileDownloader;

import app.util2.AppPrefs;

public class GameDownloadManager {

    /**
     * Keyed by the game code as text, and rebuilt from scratch when a code-0 trigger arrives.
     */
    private final HashMap<String, GameResourceBean> gameResources = new HashMap<>();
    /**
     * Maps URL to game version for downloads that have started and not finished; when it is empty,
     * no download is running and the pool may be released.
     */
    private final HashMap<String, Integer> downloadingVersions = new HashMap<>();
    /**
     * Maps URL to the version key last saved for it; a game is up to date only when its current
     * key equals this value.
     */
    private final HashMap<String, String> installedVersions = new HashMap<>();

    private ThreadPoolExecutor executor;
    private Handler handler;

    private static class SingletonHolder {
        private static final GameDownloadManager INSTANCE = new GameDownloadManager();
    }

    private GameDownloadManager() {
        // An unchecked double cast treats the saved prefs map as String keys and String values, so
        // it can be copied in.
        installedVersions.putAll((Map<? extends String, ? extends String>) (Map) AppPrefs.getCocosPrefs());
        for (GameResourceBean b : AppConstants.parseResourceList(GameResourceBean.class, "gameResources")) {
            gameResources.put(b.code + "", b);
        }
        FileDownloader.init();
        // Registers so that onReceiveEventBusMsg receives CodeArgsTrigger events.
        EventBus.getDefault().register(this);
    }

    public static GameDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs on a pool thread. position is passed back unchanged in the CodeArgsNotice so the
     * listener can match the result to its item.
     */
    private void downloadGame(GameResourceBean game, int position) {
        String filePath = FileDownloader.getGameFilePath(game.au);
        DownloadClient.download(game.code + "", game.au, filePath,
                true, true, new DownloadCallback() {

                    @Override
                    public void onSuccess(long fileSize) {
                        // Holds the manager's lock because the main thread reads these maps
                        // through isDownloading and isUpToDate.
                        synchronized (GameDownloadManager.this) {
                            downloadingVersions.remove(game.au);
                            saveInstalledVersion(game.code + "", game.au, game.gameVersion);
                        }
                        EventBus.getDefault().post(new CodeArgsNotice(0, game.code + "", game.gameName, true, position));
                        // Called after every finished download, but it only schedules a release
                        // once no other URL is still marked as downloading.
                        scheduleExecutorShutdown();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        synchronized (GameDownloadManager.this) {
                            downloadingVersions.remove(game.au);
                        }
                        EventBus.getDefault().post(new CodeArgsNotice(0, game.code + "", game.gameName, false, position));
                        scheduleExecutorShutdown();
                    }

                });
    }

    // Releases the pool three minutes after the last running download has finished
    private synchronized void scheduleExecutorShutdown() {
        // handler is null before the first submit and after a release, so no release is scheduled
        // at those times.
        if (downloadingVersions.size() == 0 && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both fields are set to null so that the next submitDownload builds a fresh
                    // pool and a fresh handler.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }

                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }
                }

            }, 180 * 1000);
        }
    }

    private void submitDownload(GameResourceBean game, int position) {
        if (executor == null) {
            // Three core and three maximum threads with an unbounded queue, so at most three
            // downloads run at once and the rest wait in order.
            executor = new ThreadPoolExecutor(3, 3, 0,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
            // new Handler() binds to the calling thread's Looper, so the first submit has to come
            // from a thread that has one.
            handler = new Handler();
        }
        // Drops any pending release, so a download that is just starting is not cut off by
        // shutdownNow.
        handler.removeCallbacksAndMessages(null);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadGame(game, position);
            }

        });
    }

    /**
     * After a reset, every game reports as not up to date, because both the saved keys and the
     * in-memory keys are gone; downloads already marked keep their marks.
     */
    public synchronized void reset() {
        AppPrefs.clearCocosPrefs();
        installedVersions.clear();
        DownloadClient.clearAll();
    }

    /**
     * Codes with no resource entry, or with an empty URL, are ignored. The URL is taken out of the
     * preloader's queue first so the same file is not fetched twice. The mark is set before
     * submitting, so isDownloading turns true at once.
     */
    public void startDownload(BoxItemBean item, int position) {
        GameResourceBean game = gameResources.get(item.gameCode + "");
        if (game != null && !TextUtils.isEmpty(game.au)) {
            ResourcePreloader.getInstance().removePending(game.au);

            synchronized (this) {
                downloadingVersions.put(game.au, game.gameVersion);
            }
            submitDownload(game, position);
        }
    }

    /**
     * Only items of type "Interaction" change: 1 when downloading, which takes priority, and 2
     * when up to date. All other items keep their current downloadState.
     */
    public void updateDownloadStates(ArrayList<BoxItemBean> boxes) {
        if (boxes != null && boxes.size() > 0) {
            BoxItemBean item;
            synchronized (this) {
                for (int i = 0; i < boxes.size(); i++) {
                    item = boxes.get(i);
                    if ("Interaction".equals(item.type)) {
                        if (isDownloading(item.gameCode + "")) {
                            item.downloadState = 1;
                        } else if (isUpToDate(item.gameCode + "")) {
                            item.downloadState = 2;
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares FileDownloader.getVersionKey(code, gameVersion) with the key saved for the URL.
     * Raising gameVersion in the resource list therefore makes a game out of date until it is
     * downloaded again; unknown codes give false.
     */
    public synchronized boolean isUpToDate(String gameCode) {
        boolean upToDate = false;
        GameResourceBean game = gameResources.get(gameCode);
        if (game != null && !TextUtils.isEmpty(game.au)) {
            synchronized (this) {
                String fileName = FileDownloader.getVersionKey(game.code + "",
                        game.gameVersion);
                String version = installedVersions.get(game.au);
                upToDate = fileName.equals(version);
            }
        }
        return upToDate;
    }

    /**
     * True only while startDownload's mark for the game's URL has not yet been cleared by a
     * download callback.
     */
    public synchronized boolean isDownloading(String gameCode) {
        boolean downloading = false;
        GameResourceBean game = gameResources.get(gameCode);
        if (game != null && !TextUtils.isEmpty(game.au)) {
            synchronized (this) {
                downloading = downloadingVersions.containsKey(game.au);
            }
        }
        return downloading;
    }

    /**
     * Delivered on the main thread. The map is cleared and refilled under the lock, so readers
     * never see it half filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsTrigger argsTrigger) {
        if (argsTrigger.code == 0) {
            synchronized (this) {
                gameResources.clear();

                for (GameResourceBean b : AppConstants.parseResourceList(
                        GameResourceBean.class, "gameResources")) {
                    gameResources.put(b.code + "", b);
                }
            }
        }
    }

    /**
     * The pref is written before the map is updated. Any exception is printed and swallowed, so a
     * failed save leaves the game reported as not up to date.
     */
    public synchronized void saveInstalledVersion(String gameCode, String url, int gameVersion) {
        try {
            String fileName = FileDownloader.getVersionKey(gameCode, gameVersion);
            AppPrefs.saveCocosPref(url, fileName);
            installedVersions.put(url, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
