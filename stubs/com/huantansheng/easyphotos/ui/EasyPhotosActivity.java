// Stand-in for EasyPhotos (EasyPhotosActivity): the album screen, plain: the device's pictures (and
// videos, where the album was asked for them) from MediaStore in a grid, after the media permission;
// a tap picks or unpicks one (up to the count asked), the button above hands the picked ones back
// under "keyOfEasyPhotosResult"; back leaves, cancelled.
package com.huantansheng.easyphotos.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Stands in for the EasyPhotos album screen with one plain grid built in code. It lists MediaStore
 * images, then videos when the video extra is true, each newest first, and a tap picks an item up
 * to the count extra. Unlike EasyPhotos, it has no album folders, preview, camera or original-size
 * toggle, and it marks a pick only with a blue cell background.
 */
public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_VIDEO = "video";
    /** The loader of the grid's pictures, as EasyPhotos.createAlbum was given it. */
    public static ImageEngine imageEngine;

    private final ArrayList<Photo> shown = new ArrayList<>();
    private final ArrayList<Photo> picked = new ArrayList<>();
    private final BaseAdapter cells = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(EasyPhotosActivity.this);
            int side = getResources().getDisplayMetrics().widthPixels / 3; // a size of its own: the image loader needs not wait for a layout
            cell.setLayoutParams(new GridView.LayoutParams(side, side));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setPadding(8, 8, 8, 8);
            cell.setBackgroundColor(picked.contains(shown.get(position)) ? 0xFF2196F3 : 0);
            if (imageEngine != null) {
                imageEngine.loadPhoto(EasyPhotosActivity.this, shown.get(position).uri, cell);
            }
            return cell;
        }
    };
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        done = new Button(this);
        done.setOnClickListener(v -> {
            // Only the picked Photo list goes back. The EasyPhotos screen also returns the picked
            // paths and whether originals were chosen.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
            finish();
        });
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(cells);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (!picked.remove(shown.get(position)) && picked.size() < getIntent().getIntExtra(EXTRA_COUNT, 1)) {
                picked.add(shown.get(position));
            }
            showPicked();
        });
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(done);
        screen.addView(grid);
        setContentView(screen);
        showPicked();
        String[] media = Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (checkSelfPermission(media[0]) == PackageManager.PERMISSION_GRANTED) {
            list();
        } else {
            requestPermissions(media, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        list();
    }

    /** The device's pictures, then its videos where asked, newest first. */
    private void list() {
        list(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
            list(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        cells.notifyDataSetChanged();
    }

    private void list(Uri media) {
        try (Cursor c = getContentResolver().query(media, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                Photo photo = new Photo(ContentUris.withAppendedId(media, c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)), c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
                int duration = c.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                photo.duration = duration < 0 ? 0 : c.getLong(duration);
                shown.add(photo);
            }
        }
    }

    private void showPicked() {
        done.setText(getString(android.R.string.ok) + " (" + picked.size() + "/" + getIntent().getIntExtra(EXTRA_COUNT, 1) + ")");
        cells.notifyDataSetChanged();
    }
}
