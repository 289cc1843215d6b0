/*
 * Full-screen preview of a single chosen file before upload, showing either a looping video or a
 * still image from the "path" extra. The "resourceType" extra picks the mode: 1, which is also the
 * default when the extra is absent, plays a video and any other value shows an image. Only the
 * matching view is made visible and the other is hidden. In image mode the bitmap is loaded once
 * to measure its aspect ratio and size the view, and then drawn into it. Lifecycle callbacks
 * pause, resume and release the player only when video mode has created it.
 */
package com.alsania.shortvideo.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hilive.live.R;
import com.alsania.ui.BaseActivity;

import app.util.ImageLoader2;

import app.util2.DensityUtils;

import xyz.doikki.videoplayer.player.VideoView;

public class WorksPreviewActivity extends BaseActivity {

    private int resourceType;
    private VideoView videoView;
    private ImageView photoView;
    private String videoPath;


    @Override
    public void init() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvTitle.setText(R.string.work_preview);
        tvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvTitle.getPaint().setStrokeWidth(1);
        Button btnLeft = (Button) findViewById(R.id.btn_nav_left);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // The same path serves as the video URL or the image source, depending on resourceType.
        videoPath = getIntent().getStringExtra("path");
        resourceType = getIntent().getIntExtra("resourceType", 1);
        if (resourceType == 1) {
            videoView = (VideoView) findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            findViewById(R.id.photo_view).setVisibility(View.GONE);
            playVideo();
        } else {
            photoView = (ImageView) findViewById(R.id.photo_view);
            photoView.setVisibility(View.VISIBLE);
            findViewById(R.id.video_view).setVisibility(View.GONE);
            loadImagePreview();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        setLightMode();
        // Called after setContentView because init looks up views from the layout.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView stays null in image mode, so each lifecycle call on it is guarded.
        if (videoView != null) {
            videoView.release();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
    }

    private void loadImagePreview() {
        // The bitmap is fetched only to read its size. The view is then set to screen width with
        // the height scaled by the image's ratio: a 1080×1920 image on a 720-pixel-wide screen
        // gives a height of 720 × 1920 / 1080 = 1280. The view is centred vertically.
        Glide.with(this).asBitmap().load(videoPath).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                double widthBitmap = resource.getWidth();
                double heightBitmap = resource.getHeight();
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                layoutParam.width = DensityUtils.getScreenWidth(WorksPreviewActivity.this);
                layoutParam.height = (int) (DensityUtils.getScreenWidth(WorksPreviewActivity.this) * (heightBitmap / widthBitmap));
                layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                photoView.setLayoutParams(layoutParam);
                // The image itself is drawn by ImageLoader2 once the view has its final size.
                ImageLoader2.loadImage(WorksPreviewActivity.this, videoPath, photoView);
            }
        });
    }

    private void playVideo() {
        videoView.setUrl(videoPath);
        videoView.setScreenScaleType(6);
        // Looping keeps the preview replaying until the screen is closed.
        videoView.setLooping(true);
        videoView.start();
    }

}
