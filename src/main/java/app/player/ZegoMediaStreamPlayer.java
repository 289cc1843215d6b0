/*
 * Plays a URL through its own ZegoMediaPlayer rather than the room's stream engine and turns the
 * media player's events into StreamPlayCallback calls. The constructor sets up the player and two
 * callbacks, and startPlay records the stream id, callback and view that those callbacks later
 * read. A play start reports a first rendered frame and arms renderPending; the next usable video
 * frame then reports its size once. Video begin and play errors report the play result, while
 * state, frame and size updates routed from the room engine are not acted on.
 */
package app.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import app.stream.engine.StreamPlayCallback;
import stream.StreamPlayer;

import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

import java.util.HashMap;

public class ZegoMediaStreamPlayer implements StreamPlayer {
    private final String logTag =  "SJZGLiveRoomMediaPlayer";
    private ZegoMediaPlayer player;
    private StreamPlayCallback callback;
    private String streamId;
    private View view;
    /**
     * Armed by onPlayStart and cleared by the first video frame that arrives with both a callback
     * and a format, so the size is reported once per start.
     */
    private boolean renderPending = false;

    public ZegoMediaStreamPlayer(){
        // Each instance owns one media player, created and configured before any callbacks are
        // attached.
        player = new ZegoMediaPlayer();
        player.init(0);
        player.setViewMode(1);
        player.setEventWithIndexCallback(new IZegoMediaPlayerWithIndexCallback() {
            @Override
            public void onAudioBegin(int playerIndex) {
                logEvent("onAudioBegin");
            }

            @Override
            public void onBufferBegin(int playerIndex) {
                logEvent("onBufferBegin");
            }

            @Override
            public void onBufferEnd(int playerIndex) {
                logEvent("onBufferEnd");
            }

            @Override
            public void onLoadComplete(int playerIndex) {
                logEvent("onLoadComplete");
            }

            @Override
            public void onPlayEnd(int playerIndex) {
                logEvent("onPlayEnd");
            }

            @Override
            public void onPlayError(int errorCode, int playerIndex) {
                logEvent("onPlayError");
                if(callback != null){
                    // The media player's error code is passed on unchanged as the play result.
                    callback.onPlayResult(streamId, errorCode);
                }
            }

            @Override
            public void onPlayPause(int playerIndex) {
                logEvent("onPlayPause");
            }

            @Override
            public void onPlayResume(int playerIndex) {
                logEvent("onPlayResume");
            }

            @Override
            public void onPlayStart(int playerIndex) {
                logEvent("onPlayStart");
                if(callback != null){
                    // No stream id is available here, so an empty id is reported. renderPending is
                    // set afterwards so that the next frame reports the video size.
                    callback.onRenderRemoteVideoFirstFrame("");
                }
                renderPending = true;
            }

            @Override
            public void onPlayStop(int playerIndex) {
                logEvent("onPlayStop");
            }

            @Override
            public void onProcessInterval(long timestamp, int playerIndex) {
                logEvent("onProcessInterval");
            }

            @Override
            public void onReadEOF(int playerIndex) {
                logEvent("onReadEOF,playerIndex="+playerIndex);
            }

            @Override
            public void onSeekComplete(int playerIndex, long error, int duration) {
                logEvent("onSeekComplete");
            }

            @Override
            public void onVideoBegin(int playerIndex) {
                logEvent("playerIndex");
                if(callback != null){
                    // Video begin counts as success: code 0 is reported for the stream id given to
                    // startPlay.
                    callback.onPlayResult(streamId, 0);
                }
            }

            @Override
            public void onMediaPlayerVideoSizeChanged(int playerIndex, int width, int height) {

            }

            @Override
            public void onRenderingProcessInterval(long timestamp, int playerIndex) {

            }

            @Override
            public void onSnapshot(Bitmap bitmap, int playerIndex) {

            }
        });
        player.setVideoPlayWithIndexCallback(new IZegoMediaPlayerVideoPlayWithIndexCallback() {
            @Override
            public void onPlayVideoData(byte[] bytes, final int length, final ZegoVideoDataFormat zegoVideoDataFormat, int playerIndex) {
                // Checked first so that, once the size has been reported, later frames return at
                // once.
                if(renderPending){
                    if(callback != null && zegoVideoDataFormat != null){
                        // Cleared before reporting, so frames that arrive while the UI task is
                        // pending do not queue more reports.
                        renderPending = false;
                        // With a view, the size report is posted to the view's Activity UI thread;
                        // without one, it is called directly on the thread delivering frames.
                        if(view != null){
                            Activity act = (Activity)view.getContext();
                            if(act != null) {
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logEvent("onPlayVideoData,width="+zegoVideoDataFormat.width+",height="+zegoVideoDataFormat.height);
                                        callback.onVideoSizeChanged("", zegoVideoDataFormat.width,zegoVideoDataFormat.height);
                                    }
                                });
                            }
                        }else{
                            logEvent("onPlayVideoData,width="+zegoVideoDataFormat.width+",height="+zegoVideoDataFormat.height);
                            callback.onVideoSizeChanged("", zegoVideoDataFormat.width,zegoVideoDataFormat.height);
                        }
                    }

                }
            }
        }, 6);
    }
    @Override
    public void startPlay(String subStreamId, String urlStr, View view, StreamPlayCallback delegate) {
        logEvent("startPlay");
        this.streamId = subStreamId;
        this.callback = delegate;
        this.view = view;
        // The view is set before start so that frames render into it. Volume returns to 100 on
        // every start, overriding an earlier setPlayVolume.
        player.setView(view);
        player.setPlayVolume(100);
        player.start(urlStr, 0);
    }

    @Override
    public void stopPlay() {
        logEvent("stopPlay");
        // Only the media player stops; callback, view and streamId stay set.
        player.stop();
    }

    @Override
    public boolean setPlayVolume(int volume, String subStreamId) {
        if(player!=null){
            player.setPlayVolume(volume);
        }
        return false;
    }

    @Override
    public void onKickOut(int errorCode, String roomID, String customReason) {
        logEvent("onKickOut");
        if(callback!=null){
            callback.onKickedOut();
        }
    }

    /**
     * State updates from the room engine have no effect here, since this player reports results
     * from its own media-player events.
     */
    @Override
    public void onPlayStateUpdate(int stateCode, String streamID) {

    }

    @Override
    public void onRenderRemoteVideoFirstFrame(String streamID) {
        logEvent("onRenderRemoteVideoFirstFrame");
    }

    @Override
    public void onVideoSizeChangedTo(String streamID, int width, int height) {

    }

    @Override
    public void onRecvRemoteAudioFirstFrame(String streamID) {

    }

    private void logEvent(String message){
    }

    @Override
    public void onLiveEvent(int event, HashMap<String, String> info) {
        logEvent("onLiveEvent");
    }
}
