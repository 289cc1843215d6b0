package com.alsania.ui.takepicture;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alsania.ui.BaseActivity;

import java.io.File;

/**
 * Takes a photo with the camera app into a file of the app's. For PutvideoActivity ("classname"
 * extra) the photo goes back as the "picPath" extra with result 111; otherwise it opens the
 * photo upload screen (for an activity's page, as an activity photo). Leaving the camera
 * returns nothing.
 */
public class TakePictureActivity extends BaseActivity {

	private static final int REQUEST_CAPTURE = 1;
	private File photoFile;
	private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		className = getIntent().getStringExtra("classname");
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			// the camera was already launched before recreation; wait for its result
			photoFile = new File(savedInstanceState.getString("photoPath"));
			return;
		}
		File dir = new File(getCacheDir(), "photos");
		dir.mkdirs();
		photoFile = new File(dir, "take_" + System.currentTimeMillis() + ".jpg");
		Uri output = FileProvider.getUriForFile(this, "com.hilive.live.fileprovider", photoFile);
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
		capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(capture, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			// no camera app: nothing to take the photo with
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoPath", photoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && photoFile.length() > 0) {
			String picPath = photoFile.getAbsolutePath();
			if ("PutvideoActivity".equals(className)) {
				setResult(111, new Intent().putExtra("picPath", picPath));
			} else {
				Intent upload = new Intent(this, PictrueUploadActivity.class);
				upload.putExtra("picPath", picPath);
				if ("ActvyPersonActivity".equals(className)) {
					upload.putExtra("isPutvideo", 2);
				}
				startActivity(upload);
			}
		}
		finish();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
