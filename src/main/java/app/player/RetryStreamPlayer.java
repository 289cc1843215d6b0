/*
 * Wraps a PlayerBridge stream play with failure detection and reports the outcome through a
 * StreamPlayCallback. startPlay stops any previous stream, starts the new one, and then either
 * reports -1 at once or arms a 3000 ms check. An onPlayStateUpdate with code 0 sets playStarted,
 * which makes that check pass. The idle flag is shared by the check, the retry counter and the
 * state handler: while it is set, retry events are ignored and failures are not reported. Engine
 * events reach the onXxx methods and are forwarded to the callback from the latest startPlay.
 */
package app.player;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.stream.engine.StreamPlayCallback;
import stream.StreamPlayer;

import app.util.Logger2;

import java.util.HashMap;

import player2.PlayerBridge;

public class RetryStreamPlayer implements StreamPlayer {
    private PlayerBridge manager;                    //流播放操作类
    private StreamPlayCallback callback;             //回调接口指针
    /**
     * True before any start and after a failed start, a failed check or too many retries; only
     * startPlay clears it.
     */
    private boolean idle = true;                //是否空闲状态
    private String streamId;                     //subStreamId
    /**
     * Counts retry-begin events since the last retry success or state code 0.
     */
    private int retryCount = 0;
    private Handler handler = new Handler();
    private boolean playStarted = false;
    public RetryStreamPlayer(PlayerBridge manager){
        this.manager = manager;
    }

    /**
     * Pending checks are cancelled by stopPlay and by each new start. A check passes if
     * playStarted has since been set.
     */
    private void scheduleStreamCheck(final String urlStr){
        // The check runs 3000 ms later on the Handler's thread and reports the streamId field as
        // it is then, so a failure state update in between, which clears it, makes the report
        // carry null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!playStarted){
                    Logger2.error("checkPullStream异常,url="+urlStr);
                    if (null != callback) {
                        callback.onPlayResult(streamId, -1);
                    }
                    idle = true;
                }
            }
        }, 3000);
    }
    /**
     * 播放流
     * @param subStreamId 流ID
     * @param urlStr 流的URL
     * @param delegate 播放回调对象指针
     */
    @Override
    public void startPlay(String subStreamId, String urlStr, View view, StreamPlayCallback delegate) {
        // Cancels a check left by an earlier start so it cannot fail this new play.
        handler.removeCallbacksAndMessages(null);
        idle = false;
        playStarted = false;
        if (!TextUtils.isEmpty(streamId)) {
            // Only a stream still recorded here is stopped, because stopPlay and a failed state
            // update both clear streamId.
            manager.stopPlayingStream(streamId);   //停止播放旧流
        }
        this.streamId = subStreamId;
        this.callback = delegate;
        boolean bHandled = manager.startPlayingStream(subStreamId, urlStr, view);
        // Runs after streamId is reassigned, so the view mode applies to the new stream.
        manager.setViewMode(1, streamId);

        // A start the bridge does not accept is reported as -1 at once, with no timed check, and
        // only when a delegate was given; the player goes idle either way.
        if (!bHandled) {
            if (null != delegate) {
                Logger2.error("startPlayingStream失败,mStreamID=" + streamId);
                delegate.onPlayResult(streamId, -1);
            }

            idle = true;                         //此时可以说已经进入空闲状态
        } else
            scheduleStreamCheck(urlStr);
    }
    /**
     * 停止播放
     */
    @Override
    public void stopPlay() {
        //停止播放时必须释放回调
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if (null != manager && !TextUtils.isEmpty(streamId)) {
            manager.stopPlayingStream(streamId);
        }

        // Clearing the id keeps the next startPlay from stopping this stream again.
        streamId = null;
    }

    /**
     * 设置播放音量
     * @param volume 音量
     * @param subStreamId subStreamId
     * @return 始终为false
     */
    @Override
    public boolean setPlayVolume(int volume, String subStreamId) {
        if (null != manager)
            manager.setPlayVolume(volume, subStreamId);

        return false;
    }


    @Override
    public void onKickOut(int errorCode, String roomID, String customReason) {
        if(callback!=null){
            callback.onKickedOut();
        }
    }

    @Override
    public void onLiveEvent(int event, HashMap<String , String> info) {
        if (event == 1)//Play_BeginRetry
        {
            if (!idle) //在空闲状态重播事件应当被忽略
            {
                // Example: while not idle, the first five retry-begin events raise the count to 5
                // with no effect. The sixth makes it 6, which, when a callback is set, reports -1,
                // sets idle and resets the count. A retry-success event (2) resets the count to 0
                // at any time.
                ++retryCount;

                if (retryCount > 5) {
                    if (null != callback) {
                        Logger2.error("重试拉流异常,Play_BeginRetry");
                        callback.onPlayResult(streamId, -1);
                        idle = true;
                        retryCount = 0;
                    }
                }
            }

        } else if (event == 2)//Play_RetrySuccess
            retryCount = 0;
    }

    @Override
    public void onPlayStateUpdate(int stateCode, String streamID) {
        // Code 0 means the stream plays: it adopts the reported id, clears retries and lets the
        // pending check pass.
        if (stateCode == 0) {
            this.streamId = streamID;
            retryCount = 0;
            if (null != callback)
                callback.onPlayResult(streamID, stateCode);
            playStarted = true;
        } else {
            Logger2.error("onPlayStateUpdate失败,streamID=" + streamID);
            // Forgetting the id keeps the next startPlay from stopping the failed stream; the
            // failure is forwarded only while a play is in progress, so nothing is reported after
            // a timeout or an earlier failure.
            this.streamId = null;
            if(!idle)
            if (null != callback)
                callback.onPlayResult(streamID, stateCode);
            playStarted = false;
        }
    }

    @Override
    public void onRecvRemoteAudioFirstFrame(String streamID) {
        if (null != callback)
            callback.onFirstAudioFrame(streamID);
    }

    @Override
    public void onRenderRemoteVideoFirstFrame(String streamID) {
        if (null != callback)
            callback.onRenderRemoteVideoFirstFrame(streamID);
    }

    @Override
    public void onVideoSizeChangedTo(String streamID, int width, int height) {
        if (null != callback)
            callback.onVideoSizeChanged(streamID, width, height);

    }


}
