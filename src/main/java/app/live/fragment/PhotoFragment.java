/*
 * Shows one photo as a page of a ViewPager hosted by PhotoScrollActivity: a small image loads
 * first, then a full-size one loads into a zoomable view. photoType and the checkPass and
 * checkRule results decide whether the full image loads and whether the view is recorded through
 * ConfigManager; when the checks fail, a prompt dialog is shown instead. Each fragment registers
 * itself as a page-change listener. When its index is selected, it repeats those checks, stores
 * the index in the activity's static currentIndex and asks the activity to refresh. One static
 * Volley loader, created on first use, fetches the full images for all pages.
 */
package app.live.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

import app.config.ConfigManager;
import app.util.ImageLoader2;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

public class PhotoFragment extends Fragment implements
		ViewPager.OnPageChangeListener, ImageViewTouch.OnImageViewTouchSingleTapListener {

	/**
	 * The logged-in user is read in onCreate; its id goes to checkPass, checkRule and the view
	 * record, and its gender goes into the prompt text.
	 */
	private LoginResultInfo loginInfo;
	private LoginPrefs accountManager;

	private PhotoInfo photoInfo;
	private ImageViewTouch bigPhotoView;
	private NetworkImageView smallPhotoView;
	private TextView errorText;
	private ViewPager viewPager;

	/**
	 * Position of this page in the pager, taken from the index argument and compared with the
	 * pager's current item and with onPageSelected's position.
	 */
	private int index;

	private PhotoScrollActivity scrollActivity;
	/**
	 * Set by loadBigPhoto and read when the image arrives; every call shown passes the logged-in
	 * user's id.
	 */
	private int ownerId;
	private ConfigManager photoManager;
	/**
	 * Types 1 and 4 skip all checks and load the full image without recording a view; types 2, 3
	 * and 5 choose which prompt text is shown when the rule check fails.
	 */
	private int photoType;
	private int fromUserId;

	private int gender;

	/**
	 * Whether the next successful full-image response records a view. Each loadBigPhoto call sets
	 * it, so the most recent call decides.
	 */
	private boolean shouldReport;

	/** Loads the big image for every page into imageListener; no bitmap is kept in memory. */
	private static ImageLoader bigImageLoader;

	private final ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure only the error text changes; the small image stays visible.
			errorText.setText(R.string.big_img_load_fail);
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			// The loader first answers at once with no bitmap while the request is under way.
			if (imageContainer.getBitmap() == null) {
				return;
			}
			// When the bitmap arrives, the full image replaces the small one: the error text and
			// small view are hidden and the zoom view fits the image to the screen.
			bigPhotoView.setImageBitmap(imageContainer.getBitmap());
			Animation scaleAnimation = AnimationUtils.loadAnimation(
					ShowSelfApp.getInstance(), R.anim.scale);
			bigPhotoView.startAnimation(scaleAnimation);

			errorText.setVisibility(View.GONE);
			smallPhotoView.setVisibility(View.GONE);
			bigPhotoView
					.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

			// A view is recorded only after the image has actually loaded, and only for loads
			// requested with report true.
			if (shouldReport) {
				photoManager.recordPhotoView(ownerId,
						photoInfo.getUid(), "2");
			}
		}
	};

	public static PhotoFragment newInstance(Bundle args) {
		// The arguments are copied into a new Bundle, so later changes to the caller's Bundle do
		// not reach this fragment's top-level keys. The expected keys are photo, photoType, fuid,
		// gender and index.
		Bundle bundle = new Bundle(args);
		PhotoFragment photoFragment = new PhotoFragment();
		photoFragment.setArguments(bundle);
		return photoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		// Without arguments, photoInfo stays null and every int stays 0; loadSmallPhoto and
		// loadBigPhoto then return without loading anything.
		if (bundle != null) {
			photoInfo = (PhotoInfo) bundle.getSerializable("photo");
			photoType = bundle.getInt("photoType");
			fromUserId = bundle.getInt("fuid");
			gender = bundle.getInt("gender");
			index = bundle.getInt("index");
		}

		// The host must be a PhotoScrollActivity; its photoList, currentIndex and refresh methods
		// are used here and on page changes.
		scrollActivity = (PhotoScrollActivity) getActivity();
		photoManager = ConfigManager.getInstance();
		loginInfo = AppPrefs.loadLoginInfo(getActivity());
		accountManager = LoginPrefs.getInstance();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bigphoto, null);
		bigPhotoView = (ImageViewTouch) view
				.findViewById(R.id.iv_big_photo);
		smallPhotoView = (NetworkImageView) view
				.findViewById(R.id.iv_small_photo);
		errorText = (TextView) view.findViewById(R.id.tv_big_photo);

		bigPhotoView.setSingleTapListener(this);

		// The container is cast to the pager. Each fragment adds itself as a page listener and
		// removes itself when its view is destroyed.
		viewPager = (ViewPager) container;
		viewPager.addOnPageChangeListener(this);

		// The checks apply only to the page the pager shows now. Other pages the pager creates
		// load the small image, and the big image only for types 1 and 4, without reporting.
		if (index == viewPager.getCurrentItem()) {

			// For the current page: types 1 and 4 load both images without recording a view.
			// Otherwise, passing both checkPass and checkRule loads both images and records the
			// view. Passing checkPass alone shows prompt 114 for types 2, 3 and 5 and loads
			// nothing. Failing checkPass shows prompt 110 with the user's grade.
			boolean photoSetTop = false;
			if (photoType == 1
					|| photoType == 4) {
				photoSetTop = true;
			}

			boolean pass = photoManager.checkPass(loginInfo.getUserId());
			boolean rule = photoManager.checkRule("2", loginInfo.getUserId(),
					 fromUserId);

			if (photoSetTop) {

				loadSmallPhoto();
				loadBigPhoto(loginInfo.getUserId(), false);

			} else if (pass) {

				if (rule) {

					loadSmallPhoto();
					loadBigPhoto(loginInfo.getUserId(), true);

				} else {

					if (photoType == 2) {
						Utils.showPromptDialog(
								getActivity(),
								photoManager
										.getPromptText(
												114,
												gender,
												 loginInfo.getGender(), "0"),
								getString(R.string.this_may_have),null);
					}else if (photoType == 5) {
						Utils.showPromptDialog(
								getActivity(),
								photoManager
										.getPromptText(
												114,
												gender,
												 loginInfo.getGender(), "0"),
								getString(R.string.this_may_have), null);
					} else if (photoType == 3) {
						// Type 3 takes the gender from the photo itself; types 2 and 5 use the
						// gender passed in the arguments.
						Utils.showPromptDialog(
								getActivity(),
								photoManager
										.getPromptText(
												114,
												photoInfo.getGender(),
												 loginInfo.getGender(), "0"),
								getString(R.string.this_may_have), null);
					}

				}

			} else {

				Utils.showPromptDialog(
						getActivity(),
						photoManager
								.getPromptText(
										110,
										0,
										 loginInfo.getGender(),
										"" + accountManager.getUserGrade()),
						getString(R.string.happy_upgrad), null);

			}

		} else {

			loadSmallPhoto();
			if (photoType == 1 || photoType == 4) {
				loadBigPhoto(loginInfo.getUserId(), false);
			}
		}

		// indexOf depends on PhotoInfo equality. When this photo sits at the activity's current
		// index, its zoom view becomes the activity's currentImageView.
		if (scrollActivity.photoList.indexOf(photoInfo) == PhotoScrollActivity.currentIndex) {
			scrollActivity.currentImageView = bigPhotoView;
		}

		return view;
	}

	private void loadBigPhoto(int uid, boolean report) {
		this.ownerId = uid;
		this.shouldReport = report;
		if (photoInfo == null)
			return;
		if (photoInfo.getBigUrl() == null)
			return;
		// The static loader is built once, with a cache whose getBitmap always returns null, so
		// every get starts a request through the queue and delivers the result to imageListener.
		if (bigImageLoader == null) {
			bigImageLoader = new ImageLoader(Volley.newRequestQueue(ShowSelfApp.getInstance()),
					new ImageLoader.ImageCache() {
						@Override
						public Bitmap getBitmap(String url) {
							return null;
						}

						@Override
						public void putBitmap(String url, Bitmap bitmap) {
						}
					});
		}
		bigImageLoader.get(photoInfo.getBigUrl(), imageListener);
	}

	private void loadSmallPhoto() {
		if (photoInfo == null)
			return;
		if (photoInfo.getUrl() == null)
			return;
		ImageLoader2.loadImage(photoInfo.getUrl(),
				smallPhotoView);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.error("Fragment", "onDestroy");
		// Drops the bitmaps held by both image views when the fragment is destroyed.
		bigPhotoView.setImageBitmap(null);
		smallPhotoView.setImageBitmap(null);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AppLog.error("Fragment", "onLowMemory");
		System.gc();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Uses the same checks as onCreateView. Only the fragment at the selected index acts; it
		// loads the big image when the rule check passes and otherwise prompts.
		if (position != index) {
			return;
		}
		if (scrollActivity.photoList.indexOf(photoInfo) == position) {
			scrollActivity.currentImageView = bigPhotoView;
		}

		// The static index is updated before the activity's audio view, views and counts are
		// refreshed.
		PhotoScrollActivity.currentIndex = position;
		scrollActivity.updateAudioView();
		scrollActivity.refreshViews();
		scrollActivity.updateCounts();

		boolean photoSetTop = false;
		if (photoType == 1
				|| photoType == 4) {
			photoSetTop = true;
		}

		boolean pass = photoManager.checkPass(loginInfo.getUserId());
		boolean rule = photoManager.checkRule("2",loginInfo.getUserId(),fromUserId);

		// Types 1 and 4 need nothing here, because onCreateView already requested their full image
		// whether or not the page was current.
		if (photoSetTop) {

		} else if (pass) {

			if (rule) {

				// For other types, a page created off-screen has only its small image. The full
				// image is loaded and its view recorded when the page is selected and both checks
				// pass.
				loadBigPhoto(loginInfo.getUserId(), true);

			} else {

				if (photoType == 2) {
					Utils.showPromptDialog(
							getActivity(),
							photoManager.getPromptText(114,gender, loginInfo.getGender(),"0"),
							getString(R.string.this_may_have), null);
				}else if (photoType == 5) {
				
					Utils.showPromptDialog(
							getActivity(),
							photoManager.getPromptText(
									114,
									gender,
									 loginInfo.getGender(), "0"),
							getString(R.string.this_may_have),null);
				} else if (photoType == 3) {
					Utils.showPromptDialog(
							getActivity(),
							photoManager.getPromptText(
									114,
									photoInfo.getGender(),
									 loginInfo.getGender(),"0"),
							getString(R.string.this_may_have),null);
				}

			}

		} else {

			Utils.showPromptDialog(
					getActivity(),
					photoManager.getPromptText(
							110,
							0,
							 loginInfo.getGender(),
							"" + accountManager.getUserGrade()),
					getString(R.string.happy_upgrad),null);

		}

	}

	@Override
	public void onSingleTapConfirmed() {

		// A single tap on the zoom view shows or hides the activity's navigation.
		scrollActivity.toggleNavigation();
	}
}
