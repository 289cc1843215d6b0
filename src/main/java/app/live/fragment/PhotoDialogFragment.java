/*
 * A title-less dialog that shows a PhotoInfo passed as a serializable argument. onCreate reads the
 * photo and sets the style. onCreateView inflates the layout and starts loading the small URL into
 * a NetworkImageView and the big URL into a zoomable ImageViewTouch. A confirmed single tap on the
 * big image dismisses the dialog. Each load is skipped when the photo or its URL is null.
 */
package app.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.toolbox.NetworkImageView;
import com.hilive.live.R;
import com.alsania.domain.PhotoInfo;
import com.alsania.utils.zoom.ImageViewTouch;

import app.util.ImageLoader2;

public class PhotoDialogFragment extends DialogFragment implements
		ImageViewTouch.OnImageViewTouchSingleTapListener {

	private NetworkImageView smallPhotoView;
	private ImageViewTouch bigPhotoView;
	private PhotoInfo photo;
	private TextView label;

	public static PhotoDialogFragment newInstance(PhotoInfo photo) {
		PhotoDialogFragment f = new PhotoDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("photo", photo);
		f.setArguments(args);
		return f;
	}

	private void loadBigPhoto() {
		if (photo != null) {
			if (photo.getBigUrl() != null) {
				ImageLoader2.loadImage(photo.getBigUrl(), bigPhotoView);
			}
		}
	}

	private void loadSmallPhoto() {
		if (photo != null) {
			if (photo.getUrl() != null) {
				ImageLoader2.loadImage(photo.getUrl(), smallPhotoView);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so the photo is set before onCreateView starts the image loads.
		photo = (PhotoInfo) getArguments().getSerializable("photo");
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bigphoto, null, false);
		bigPhotoView = (ImageViewTouch) v.findViewById(R.id.iv_big_photo);
		smallPhotoView = (NetworkImageView) v
				.findViewById(R.id.iv_small_photo);
		label = (TextView) v.findViewById(R.id.tv_big_photo);
		// The dialog registers itself so a confirmed single tap reaches onSingleTapConfirmed.
		bigPhotoView.setSingleTapListener(this);
		loadSmallPhoto();
		loadBigPhoto();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both views are assigned only in onCreateView, so this clearing needs that method to have
		// run.
		bigPhotoView.setImageBitmap(null);
		smallPhotoView.setImageBitmap(null);
	}

	@Override
	public void onSingleTapConfirmed() {
		dismiss();
	}
}
