package app.util2;

import android.content.Context;
import android.media.AudioManager;

import com.alsania.ui.ShowSelfApp;

import app.cylara.ui.RtcManager;

/**
 * Audio Focus的适当处理
 */
public class AudioFocusManager {

    /**
     * The holder class delays construction until the first getInstance call, and class loading
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final AudioFocusManager instance = new AudioFocusManager();
    }

    public static AudioFocusManager getInstance() {
        return InstanceHolder.instance;
    }

    private AudioManager audioManager;
    private FocusListener focusListener;
    private boolean keepPlaying = false;
    private boolean focusAvailable = true;
    private int focusMode;

    /**
     * Construction also passes the current user id to LoginPrefs.uniqueKey, so the saved login
     * info must be available before the first getInstance.
     */
    public AudioFocusManager() {
        audioManager = (AudioManager) ShowSelfApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        focusListener = new FocusListener();
        LoginPrefs.uniqueKey("valsatia_" + AppPrefs.getLoginInfo().getUserId());
    }

    public void requestFocus() {
        // This flag stops repeated requests. It becomes true again only after a permanent
        // AUDIOFOCUS_LOSS, so a transient loss followed by a regain triggers no new request.
        if (focusAvailable) {
            focusAvailable = false;
            audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,//STREAM_MASIC 媒体音乐  STREAM_VOICE_CALL  电话通话
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    class FocusListener implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Only a permanent loss is handled unless setFocusMode(1) was called, because focusMode
         * starts at 0. GAIN resumes the RTC engine unless keepPlaying is set. A transient loss
         * pauses it. A permanent loss only re-arms requestFocus. CAN_DUCK is ignored.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            //  AUDIOFOCUS_LOSS 长时间失去音频
            //  AUDIOFOCUS_LOSS_TRANSIENT 暂时失去焦点
            //  AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK 不需要完全停止播放
            //  AUDIOFOCUS_GAIN 重新获得焦点
            //  AUDIOFOCUS_GAIN_TRANSIENT 暂时获得焦点

            // 非音频模式时只处理焦点的永久丢失
            if (focusMode != 1) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
                    focusAvailable = true;
                return;
            }
            // 接下来是音频有关的处理
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (!keepPlaying)
                    RtcManager.getEngine().resume();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                focusAvailable = true;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                RtcManager.getEngine().pause();
            }
        }
    }

    /**
     * 需要继续播放
     */
    public void setKeepPlaying(boolean isKeep) {
        this.keepPlaying = isKeep;
    }

    public void setFocusMode(int mode) {
        this.focusMode = mode;
    }
}
