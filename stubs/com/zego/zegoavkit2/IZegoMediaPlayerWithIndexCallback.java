// Stand-in for the Zego live audio and video SDK (media player events, by player index).
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerWithIndexCallback {
    void onPlayStart(int index);

    void onPlayPause(int index);

    void onPlayResume(int index);

    void onPlayStop(int index);

    void onPlayEnd(int index);

    void onPlayError(int errorCode, int index);

    void onVideoBegin(int index);

    void onAudioBegin(int index);

    void onBufferBegin(int index);

    void onBufferEnd(int index);

    void onLoadComplete(int index);

    void onReadEOF(int index);

    void onSeekComplete(int index, long error, int millisecond);

    void onProcessInterval(long timestamp, int index);

    void onRenderingProcessInterval(long timestamp, int index);

    void onMediaPlayerVideoSizeChanged(int index, int width, int height);

    void onSnapshot(Bitmap image, int index);
}
