package app.player;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.live.zego.ZegoLiveEngine;
import app.util.Logger2;
import player2.PlayerBridge;

/**
 * The live SDK of the app: started once with the app's id and key, and switched on or off (a
 * camera live of its own turns the room audio off).
 */
public class AudioPlayerHelper {
    private static final AudioPlayerHelper instance = new AudioPlayerHelper();

    private Context context;

    public static AudioPlayerHelper getInstance() {
        return instance;
    }

    public PlayerBridge getLiveSdk() {
        return ZegoLiveEngine.getInstance();
    }

    /** Starts the SDK with the app id and key; domain isolates the app's rooms (none: null). */
    public void init(Application application, long appId, byte[] appKey, String domain) {
        context = application;
        PlayerBridge sdk = getLiveSdk();
        sdk.init(application);
        sdk.initSdk(appId, appKey, null, domain);
    }

    /** The room audio plays while enabled; disabling mutes it. */
    public void setEnabled(boolean enabled) {
        getLiveSdk().enableCamera(!enabled);
    }

    /** Keeps the downloaded licence file in the app's files under the name the SDK looks for. */
    public void saveLicense(String path, String fileName) {
        if (context == null || path == null) {
            return;
        }
        File target = new File(context.getFilesDir(), fileName);
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Logger2.error("saveLicense " + path + ": " + e.getMessage());
        }
    }
}
