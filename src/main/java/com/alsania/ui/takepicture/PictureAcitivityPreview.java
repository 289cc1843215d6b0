/*
 * Decodes the picture file straight into the preview, then waits for one of the two navigation
 * buttons. Whichever button is tapped, the screen closes.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alsania.ui.BaseActivity;
import com.hilive.live.R;

/**
 * Shows the picture at the "picPath" extra before it is published. Next opens the upload screen
 * with the same extras ("picPath", "isPutvideo" when given, "isfinish"); cancel closes.
 */
public class PictureAcitivityPreview extends BaseActivity implements View.OnClickListener {
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_preview);
        picPath = getIntent().getStringExtra("picPath");
        // Without a path the preview stays empty, and next opens nothing.
        if (picPath != null) {
            ((ImageView) findViewById(R.id.iv_preview_picture)).setImageBitmap(BitmapFactory.decodeFile(picPath));
        }
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        findViewById(R.id.btn_nav_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Next opens the upload screen only when there is a path. The left button, and next
        // without a path, just close.
        if (view.getId() == R.id.btn_nav_right && picPath != null) {
            Intent intent = new Intent(this, PictrueUploadActivity.class);
            intent.putExtra("picPath", picPath);
            // isPutvideo is copied only when the caller sent it, so it is absent there too
            // otherwise. isfinish is always passed, false by default.
            if (getIntent().hasExtra("isPutvideo")) {
                intent.putExtra("isPutvideo", getIntent().getIntExtra("isPutvideo", 0));
            }
            intent.putExtra("isfinish", getIntent().getBooleanExtra("isfinish", false));
            startActivity(intent);
        }
        // Runs after either button, so this screen does not stay open under the upload screen.
        finish();
    }
}
