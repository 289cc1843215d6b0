package com.alsania.shortvideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hilive.live.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * A short video's cover over its player: the thumbnail (id iv_thumb) shows until the video
 * plays, and a tap pauses or resumes it. It is a control component of the TikTokController.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private ImageView thumb;
    private ControlWrapper controlWrapper;

    public TikTokView(@NonNull Context context) {
        this(context, null);
    }

    public TikTokView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlWrapper != null) {
                    controlWrapper.togglePlay();
                }
            }
        });
    }

    /** The thumbnail; the layout's iv_thumb when there is one, else one made here. */
    public ImageView getThumb() {
        if (thumb == null) {
            thumb = findViewById(R.id.iv_thumb);
            if (thumb == null) {
                thumb = new ImageView(getContext());
                thumb.setId(R.id.iv_thumb);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return thumb;
    }

    /**
     * The page's video is about to play: its cover (the adapter loads the work's thumbUrl into the
     * thumbnail) shows until it plays. The video itself is not loaded here, as that would replace
     * the cover.
     */
    public void setVideoUrl(String url) {
        getThumb().setVisibility(VISIBLE);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYING) {
            getThumb().setVisibility(GONE);
        } else if (playState == VideoView.STATE_IDLE) {
            getThumb().setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
