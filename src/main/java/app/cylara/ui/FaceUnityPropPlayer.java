/*
 * Queues face-effect props and plays them one at a time. addProp uses the cached folder if it
 * holds a .bundle file; otherwise it downloads and unzips the zip first. Either way, enqueue reads
 * the duration from the folder's .json file and adds an entry frequency times, with isShow entries
 * at the front. playNext takes the head entry and posts it as an event on the GL thread. After
 * that entry's duration it allows the next play and, when the queue is empty, restores the
 * anchor's own prop or none. Callers must call playNext for each entry; nothing in this class
 * calls it.
 */
package app.cylara.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import app.event.StreamControlEvent;
import app.util2.AppConfig;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.CacheNameUtils;

import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import prop.FaceUnityProp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特效道具播放器
 */
public class FaceUnityPropPlayer {
    private final AudioShowActivity activity;
    /**
     * Synchronized, since enqueue can run from the download callback while playNext removes from
     * the same list.
     */
    private final List<JSONObject> pendingProps = Collections.synchronizedList(new ArrayList<>());
    /**
     * True means a new prop may start. playNext clears it when a prop starts, and the delayed task
     * sets it again after the prop's duration.
     */
    private boolean isPlaying = true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this player. It is used only for the delayed end-of-prop task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    public FaceUnityPropPlayer(AudioShowActivity activity) {
        this.activity = activity;
    }

    private void enqueue(String bundleDir, int propType, int count, int frequency, boolean isShow) {
        String bundlePath = findBundleFile(bundleDir);
        String jsonFilePath = findJsonFile(bundleDir);
        int faceTime = readFaceTime(jsonFilePath);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isPkFailedState", isShow);
            jsonObject.put("faceUnityPath", bundlePath);
            jsonObject.put("faceUnitType", propType);
            jsonObject.put("faceUnitMaxFace", count);
            // The file gives seconds and postDelayed needs milliseconds, so a time of 5 becomes
            // 5000. A missing or unreadable file gives 0, so the end task runs without delay.
            jsonObject.put("faceTime", faceTime * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same object is added frequency times, so frequency 3 plays the prop three times.
        // isShow copies go ahead of everything already queued.
        for (int i = 0; i < frequency; i++) {
            if (isShow) {
                pendingProps.add(0, jsonObject);
            } else {
                pendingProps.add(jsonObject);
            }
        }
    }

    private void download(String propName, int propType, int count, int frequency, boolean isShow) {
        String bundleName = CacheNameUtils.getCacheName(propName);
        FileDownloader downloader = new FileDownloader(propName, ".zip", bundleName, AppConfig.faceunityDir, new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(long totalSize, int downloaded) {

            }

            @Override
            public void onComplete(String path) {
                // enqueue only finds the files if the unzip leaves them in the cache-name folder
                // that findBundleFile and findJsonFile search.
                Utils.unzipFile(new File(path));
                enqueue(bundleName, propType, count, frequency, isShow);
            }
        });
        downloader.start();
    }

    /**
     * Returns the last .json file in the folder's listing, or null when the folder is missing or
     * has none.
     */
    private String findJsonFile(String uniqueName) {
        String filePath = AppConfig.cacheDir + "magicDrop" + File.separator + "Faceunity" + File.separator + uniqueName;
        File file = new File(filePath);
        String absolutePath = null;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.getAbsolutePath().endsWith(".json")) {
                        absolutePath = child.getAbsolutePath();
                    }

                }
            }
        }
        return absolutePath;
    }

    /**
     * Same search for .bundle. isDownloaded treats the null result as not downloaded.
     */
    private String findBundleFile(String uniqueName) {
        String filePath = AppConfig.cacheDir + "magicDrop" + File.separator + "Faceunity" + File.separator + uniqueName;
        File file = new File(filePath);
        String absolutePath = null;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.getAbsolutePath().endsWith(".bundle")) {
                        absolutePath = child.getAbsolutePath();
                    }

                }
            }
        }
        return absolutePath;
    }

    private int readFaceTime(String path) {
        int faceTime = 0;
        try {
            // With a null path, FileInputStream throws and readFileText returns an empty string.
            // This parser then throws JSONException, and faceTime stays 0.
            JSONObject object = new JSONObject(readFileText(path));
            faceTime = object.optInt("time");
            AppLog.error("faceTime", object.toString() + faceTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return faceTime;
    }

    /**
     * Joins lines without separators, which is enough for JSON. On a read error it returns the
     * text read so far, or an empty string.
     */
    private String readFileText(String path) {
        String result = "";
        FileInputStream file = null;
        BufferedReader reader = null;
        try {
            file = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private boolean isDownloaded(String propUniqueName) {
        String path = findBundleFile(propUniqueName);
        if (path != null) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    public void addProp(String propUrl, int propType, int count, int frequency, boolean isShow) {
        String propUniqueName = CacheNameUtils.getCacheName(propUrl);
        if (isDownloaded(propUniqueName)) {
            enqueue(propUniqueName, propType, count, frequency, isShow);
        } else {
            download(propUrl, propType, count, frequency, isShow);
        }

    }

    /**
     * Drops any pending end-of-prop task, so a prop playing now neither resets isPlaying nor
     * restores the anchor's prop.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void playNext() {
        if (pendingProps == null || pendingProps.isEmpty() || !isPlaying) {
            return;
        }

        // The head is removed before the GL-thread task runs, so the same entry cannot be taken
        // twice.
        JSONObject item = pendingProps.remove(0);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    isPlaying = false;
                    boolean isPkFailedState = item.optBoolean("isPkFailedState");
                    int faceTime = item.optInt("faceTime");
                    String faceUnityPath = item.optString("faceUnityPath");
                    int faceUnitType = item.optInt("faceUnitType");
                    int faceUnitMaxFace = item.optInt("faceUnitMaxFace");
                    FaceUnityProp prop = new FaceUnityProp("", faceUnityPath, faceUnitMaxFace, faceUnitType, true);
                    EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.USE_FACE_UNITY_PROP, prop, faceTime));

                    if (handler != null) {
                        // After faceTime ms the prop has ended. A PK-failed entry clears that
                        // state. If nothing is queued, the anchor's saved prop URL is applied
                        // again with this entry's face count and type, or a "none" prop when no
                        // URL is saved.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isPlaying = true;
                                if (isPkFailedState) {
                                    EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.IS_PK_FAILED_STATE, false));
                                }
                                if (pendingProps.size() == 0) {
                                    String propUrl = AppPrefs.getPropUrl();
                                    if (propUrl != null && !TextUtils.isEmpty(propUrl)) {
                                        FaceUnityProp prop = new FaceUnityProp("", propUrl, faceUnitMaxFace, faceUnitType, true);
                                        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.USE_FACE_UNITY_PROP_BY_ANCHOR, prop));
                                    } else {
                                        FaceUnityProp prop = new FaceUnityProp("none", "none", 1, 0, true);
                                        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.USE_FACE_UNITY_PROP_BY_ANCHOR, prop));
                                    }
                                }
                            }
                        }, faceTime);
                    }
                }
            }
        });
    }
}
