package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import app.util2.AppLog;

/**
 * Plays the voice messages of the chat, one at a time: a new play stops the one before. The
 * callback hears when the sound starts, when it stops (at its end or paused) and a failure.
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    /** Told of the voice message playing; each method does nothing unless overridden. */
    public interface AudioPlayCallback {
        default void onStart() {
        }

        default void onStop() {
        }

        default void onError(Exception e) {
        }
    }

    private MediaPlayer player;
    private AudioPlayCallback callback;
    private boolean started;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void setCallback(AudioPlayCallback callback) {
        this.callback = callback;
    }

    /** Starts the voice message at the URL; the callback's onStart runs once it plays. */
    public synchronized void play(String url, Context context) {
        release();
        started = false;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(url);
            mp.setOnPreparedListener(p -> {
                p.start();
                if (callback != null) {
                    callback.onStart();
                }
            });
            mp.setOnCompletionListener(p -> {
                started = false;
                if (callback != null) {
                    callback.onStop();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                started = false;
                if (callback != null) {
                    callback.onError(new Exception("MediaPlayer error " + what + "/" + extra));
                }
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            AppLog.error("AudioPlayer", "play " + url + ": " + e.getMessage());
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /** The sound has started: it counts as playing from now on. */
    public void notifyStarted() {
        started = true;
    }

    public synchronized boolean isPlaying() {
        return player != null && started && player.isPlaying();
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            started = false;
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
