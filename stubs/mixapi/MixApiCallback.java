package mixapi;

import java.util.ArrayList;

import app.stream.info.SoundLevelInfo;
import app.stream.type.PushStreamType;
import streamer.MixInfo;
import streamer.SJPKStateEvent;
import watermark.SJWatermarkStyle;

/**
 * Stands in for the push module's callback interface (com.media.laifeng's streamer): what the
 * camera push view asks of and reports to the room screen. The stand-in view never calls it.
 */
public interface MixApiCallback {

    void onInitDone();

    void onMixStateChanged(boolean success);

    void onSoundLevel(SoundLevelInfo soundLevel, boolean local);

    void onPkStateChanged(SJPKStateEvent pkState);

    /** The mixed picture for these streams, or null for none. */
    MixInfo getMixInfo(ArrayList<String> mixStreams);

    String getStreamSuffix(int streamType);

    String getStreamPrefix(PushStreamType streamType);

    void onPushStreamResult(boolean success, PushStreamType streamType, int errorCode, boolean sharedPlay);

    void onRemoteMicStatusUpdate(String userId, int status, int streamType);

    /** An HTTP call the module wants made; the answer goes back through completion. */
    void sendRequest(RequestAction requestAction, RequestCompletion completion);

    SJWatermarkStyle getWatermarkStyle();
}
