package ac;

import android.content.Context;
import android.media.MediaPlayer;

import app.util2.AppLog;

/**
 * Plays the voice note of a photo: the source is loaded first (onPrepared), then started,
 * paused and stopped by the screen; the callback hears the end and failures.
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    public interface AudioPlayCallback {
        void onPrepared();

        void onPlayComplete();

        void onPlayError(Exception e);
    }

    private MediaPlayer player;
    private AudioPlayCallback callback;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void setCallback(AudioPlayCallback callback) {
        this.callback = callback;
    }

    /** Loads the sound at the URL in the background; onPrepared tells when it can start. */
    public synchronized void setDataSource(String url, Context context) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(url);
            mp.setOnPreparedListener(p -> {
                if (callback != null) {
                    callback.onPrepared();
                }
            });
            mp.setOnCompletionListener(p -> {
                if (callback != null) {
                    callback.onPlayComplete();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                if (callback != null) {
                    callback.onPlayError(new Exception("MediaPlayer error " + what + "/" + extra));
                }
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            AppLog.error("AudioPlayer", "setDataSource " + url + ": " + e.getMessage());
            if (callback != null) {
                callback.onPlayError(e);
            }
        }
    }

    public synchronized void start() {
        if (player != null) {
            player.start();
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Milliseconds played so far. */
    public synchronized int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }
}
