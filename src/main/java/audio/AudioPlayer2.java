/*
 * Holds at most one MediaRecorder, one MediaPlayer and one repeating ticker on a main-thread
 * Handler. record and both play methods start their own ticker, which replaces any earlier one.
 * record first calls stop, so any running recording is finished and any player released before
 * voice.m4a is written again. play releases only the earlier player. filePath keeps the last
 * recording's path for play(listener) and for the stop listener. The constructor keeps nothing
 * from its context.
 */
package audio;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.alsania.utils.Utils;

import app.util2.AppLog;

/**
 * Records a voice note (to audio/voice.m4a of the app's storage) and plays it or another sound
 * file. While recording or playing, the listener hears a tick each second and the recording's
 * level; the prepared listener hears when a playback has ended.
 */
public class AudioPlayer2 {
    private static final String TAG = "AudioPlayer2";

    /** Each method does nothing unless overridden. */
    public interface OnPlayListener {
        default void onProgress(int seconds) {
        }

        default void onProgress(int seconds, String filePath) {
        }

        default void onResult(int result) {
        }

        default void onError(int errorCode, String errorMessage) {
        }
    }

    public interface OnDecibelListener {
        void onDecibel(float decibel);
    }

    public interface OnFilePathListener {
        void onFilePath(String filePath);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    /**
     * Bound to the main looper, so every tick, and the listener calls inside it, run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only after start succeeds and cleared only by stop, so isRecording is true exactly in
     * between.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Set at each record call, even one that then fails.
     */
    private String filePath;
    private OnPreparedListener preparedListener;
    /**
     * The single scheduled tick, or null when none runs.
     */
    private Runnable ticker;

    public AudioPlayer2(Context context) {
    }

    /**
     * Heard only when a playback ends, after the play listener's onResult(0).
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Starts recording; it stops by itself after maxMs. */
    public void record(final OnPlayListener listener, int maxMs, final OnDecibelListener decibelListener) {
        stop();
        File dir = new File(Utils.getStoragePath(), "audio");
        dir.mkdirs();
        filePath = new File(dir, "voice.m4a").getPath();
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // At maxMs the info listener only stops the ticks; recorder stays set, so isRecording
            // stays true until stop is called.
            r.setMaxDuration(maxMs);
            r.setOutputFile(filePath);
            r.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopTicks();
                }
            });
            r.prepare();
            r.start();
            // Assigned after start, so a failed recording leaves isRecording false.
            recorder = r;
        } catch (IOException | RuntimeException e) {
            // The half-built recorder is freed, the listener gets -1 with the message, and no
            // ticks start.
            r.release();
            AppLog.error(TAG, "record: " + e.getMessage());
            listener.onError(-1, e.getMessage());
            return;
        }
        startTicks(() -> {
            // Always 1 per tick, not the elapsed total; the listener adds the ticks up.
            listener.onProgress(1);
            if (decibelListener != null && recorder != null) {
                int amplitude = recorder.getMaxAmplitude();
                // Decibels as 20·log10 of the peak amplitude since the last read: 1000 gives 60,
                // 32767 about 90.3, and 0 gives 0 to avoid log of zero.
                decibelListener.onDecibel(amplitude > 0 ? (float) (20 * Math.log10(amplitude)) : 0f);
            }
        });
    }

    /** Plays the last recording. */
    public void play(OnPlayListener listener) throws FileNotFoundException {
        // With nothing recorded yet the message is the text "null".
        if (filePath == null || !new File(filePath).exists()) {
            throw new FileNotFoundException(String.valueOf(filePath));
        }
        play(listener, filePath);
    }

    public void play(final OnPlayListener listener, final String path) throws FileNotFoundException {
        // Only an earlier playback is released; a running recording goes on.
        stopPlaying();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            // Blocking prepare; any IOException becomes a FileNotFoundException naming the path.
            mp.prepare();
        } catch (IOException e) {
            mp.release();
            throw new FileNotFoundException(path);
        }
        // The player is kept, not released, after completion; isPlaying is then false and the
        // ticker is gone.
        mp.setOnCompletionListener(p -> {
            stopTicks();
            listener.onResult(0);
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        // Set before start so isPlaying, getPosition and pause see this player.
        player = mp;
        mp.start();
        startTicks(() -> {
            listener.onProgress(1);
            listener.onProgress(1, path);
        });
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            // The ticker is unscheduled but kept, so resume can post it again.
            handler.removeCallbacks(ticker);
        }
    }

    public void resume() {
        // Also true after a playback has completed, when ticker is null, so the sound plays again
        // without ticks.
        if (player != null && !player.isPlaying()) {
            player.start();
            if (ticker != null) {
                // Removed before posting so the ticker is never queued twice.
                handler.removeCallbacks(ticker);
                handler.postDelayed(ticker, 1000);
            }
        }
    }

    /** Milliseconds played of the current sound. */
    public int getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** Milliseconds of the current sound. */
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /** Whole seconds of the sound file. */
    public int getDuration(Context context, Uri uri) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(context, uri);
            String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer division truncates: "61500" ms gives 61.
            return ms == null ? 0 : Integer.parseInt(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in finally so the retriever is freed on every path.
                r.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to free
            }
        }
    }

    /** Stops recording (the listener gets the file, when one was made) and playing. */
    public void stop(OnFilePathListener listener) {
        // Ticks stop first, so no tick reads a released recorder.
        stopTicks();
        if (recorder != null) {
            try {
                // A failing stop is logged only; the recorder is still released and the listener
                // still gets filePath.
                recorder.stop();
            } catch (RuntimeException e) {
                AppLog.error(TAG, "stop: " + e.getMessage());
            }
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onFilePath(filePath);
            }
        }
        stopPlaying();
    }

    public void stop() {
        stop(null);
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stopping first keeps at most one ticker scheduled.
     */
    private void startTicks(final Runnable tick) {
        stopTicks();
        ticker = new Runnable() {
            @Override
            public void run() {
                tick.run();
                // Reposted after the tick runs, so the gap is 1000 ms plus the tick's own time.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(ticker, 1000);
    }

    private void stopTicks() {
        if (ticker != null) {
            handler.removeCallbacks(ticker);
            ticker = null;
        }
    }
}
