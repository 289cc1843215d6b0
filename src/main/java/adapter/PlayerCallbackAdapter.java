/*
 * Adapts the SDK's player callback interface to one of two receivers, chosen by the constructor:
 * each instance holds either a DataSource or an ErrorListener, and the other stays null. With a
 * DataSource, play states, video size, the first audio frame, the first rendered frame and remote
 * mic changes are forwarded. With an ErrorListener, only failed play states and decoder errors are
 * forwarded, as a code and a stream id. Every other callback is an empty stub that the interface
 * requires.
 */
package adapter;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

import callback.ErrorListener;
import stream.DataSource;

/**
 * The live SDK's player events for the engine: all of them to a DataSource, or a failed play
 * state (not 0) to an ErrorListener.
 */
public class PlayerCallbackAdapter implements IZegoLivePlayerCallback2 {
    private final DataSource source;
    private final ErrorListener errorListener;

    public PlayerCallbackAdapter(DataSource source) {
        this.source = source;
        this.errorListener = null;
    }

    public PlayerCallbackAdapter(ErrorListener errorListener) {
        this.source = null;
        this.errorListener = errorListener;
    }

    @Override
    public void onPlayStateUpdate(int stateCode, String streamID) {
        // The DataSource gets every state, 0 included, and then the error branch is never reached.
        // With only an ErrorListener, state 0 is dropped and state 3, for example, reaches
        // onError(3, streamID).
        if (source != null) {
            source.onPlayStateUpdate(stateCode, streamID);
        } else if (errorListener != null && stateCode != 0) {
            errorListener.onError(stateCode, streamID);
        }
    }

    @Override
    public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
    }

    @Override
    public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    @Override
    public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
    }

    @Override
    public void onVideoSizeChangedTo(String streamID, int width, int height) {
        if (source != null) {
            source.onVideoSizeChangedTo(streamID, width, height);
        }
    }

    @Override
    public void onRecvRemoteAudioFirstFrame(String streamID) {
        if (source != null) {
            source.onRecvRemoteAudioFirstFrame(streamID);
        }
    }

    @Override
    public void onRecvRemoteVideoFirstFrame(String streamID) {
    }

    @Override
    public void onRenderRemoteVideoFirstFrame(String streamID) {
        if (source != null) {
            source.onRenderRemoteVideoFirstFrame(streamID);
        }
    }

    @Override
    public void onVideoDecoderError(int codecID, int errorCode, String streamID) {
        // Only the decoder's errorCode is reported; the codec id is not passed on. An instance
        // built with a DataSource drops these errors.
        if (errorListener != null) {
            errorListener.onError(errorCode, streamID);
        }
    }

    @Override
    public void onRemoteCameraStatusUpdate(String streamID, int status, int reason) {
    }

    @Override
    public void onRemoteMicStatusUpdate(String streamID, int status, int reason) {
        if (source != null) {
            source.onRemoteMicStatusUpdate(streamID, status, reason);
        }
    }

    @Override
    public void onRemoteSpeakerStatusUpdate(String streamID, int status, int reason) {
    }

    @Override
    public void onPlayVideoSuperResolutionUpdate(String streamID, int state, int errorCode) {
    }

    @Override
    public void onPlayStatsUpdate(ZegoPlayStats stats) {
    }
}
