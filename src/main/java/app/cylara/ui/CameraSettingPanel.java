/*
 * Builds a camera-settings popup for a streaming screen and turns its taps into EventBus
 * stream-control or room events. Toggle state for the mic, flash, camera, mirror and subtitle
 * lives in fields that the inner listeners and the event subscribers share. showCameraSettingPopup
 * inflates the popup once and reuses it; later calls only refresh the voice item and reposition
 * the popup above the anchor view. The magic-prop dialog is fed from propCategories, which
 * loadMagicProps fills from configuration strings. Tab clicks and page changes recompute pageCount
 * at eight props per page and rebuild the radio indicators. The instance registers with EventBus
 * in its constructor and stays registered until unregister is called.
 */
package app.cylara.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.event.MuteStatusEvent;
import app.event.PkStatusEvent;
import app.event.RoomEvent;
import app.event.StreamControlEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import prop.MagicProp;
import adapter.MagicPropAdapter;
import app.util.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pk.PkVoiceSetting;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

/**
 * Every view reference stays null until the first showCameraSettingPopup call, so the handlers
 * check micIcon or settingPopup before touching views.
 */
public class CameraSettingPanel {
	
	private final Activity activity;
	
	private PopupWindow settingPopup;
	private BottomDialog dialog;
	private ImageView micIcon;
	
	private ImageView flashIcon;
	private TextView flashText;
	private TextView mirrorText;
	/**
	 * This is the user's own mute toggle and is separate from the anchor flags set by
	 * MuteStatusEvent; micStatusRefresh reads it to restore the icon once the anchor mute is
	 * lifted.
	 */
	public boolean micMuted;
	
	private boolean flashOn = false;
	private boolean anchorMuted = false;
	private boolean anchorMicBanned = false;
	/**
	 * Flash can be toggled only while this is false, and mirror only while it is true; each tap on
	 * the turn item flips it.
	 */
	private boolean cameraOn = true;
	/**
	 * The mirror event is posted with the negation of this flag, so enabling it sends false.
	 */
	private boolean mirrorEnabled = true;
	private boolean subtitleOn = true;
	

	private RadioGroup indicatorGroup;
	private LinearLayout magicLayout;
	private LinearLayout voiceLayout;
	private LinearLayout turnLayout;
	private LinearLayout micLayout;
	private LinearLayout mirrorLayout;
	private LinearLayout flashLayout;
	private LinearLayout beautyLayout;
	private LinearLayout tabContainer;

	private LinearLayout subtitleLayout;

	private ImageView subtitleIcon;
	private TextView subtitleText;

	private ImageView cameraIcon;
	private TextView cameraText;
	
	private TextView micText;
	
	/**
	 * Set by PkStatusEvent; it decides whether the voice item is clickable the next time the popup
	 * is shown.
	 */
	private boolean pkMode;

	private RadioGroup.LayoutParams indicatorParams;
	private ViewPager magicViewPager;
	private ArrayList<MagicProp> currentProps;
	private final int pageSize = 100;
	/**
	 * Number of pages of eight props for the selected tab, recomputed on each tab selection and
	 * used modulo in onPageSelected.
	 */
	private int pageCount = 0;

	/**
	 * Insertion order is kept, so the first category put here becomes the tab selected by default
	 * in the dialog.
	 */
	public LinkedHashMap<String, ArrayList<MagicProp>> propCategories = new LinkedHashMap<>();

	private CameraSettingClickListener cameraSettingListener;

	/**
	 * Registration happens immediately, so the owner must call unregister when done or the bus
	 * keeps a reference to this panel.
	 */
	public CameraSettingPanel(Activity activity) {
		this.activity = activity;
		EventBus.getDefault().register(this);
	}
	
	/**
	 * One listener serves every popup item and dispatches on view id; taps that Utils.isFastClick
	 * flags as too quick are dropped.
	 */
	class CameraSettingClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (!Utils.isFastClick()) {
				switch (v.getId()) {
				case R.id.ll_camera_subtitle:
					// The branch reads the old state, and the flag is flipped only after it; when
					// it was on, the label and icon switch to the closed style and the activity's
					// stopPushStream is called.
					if(subtitleOn){
						subtitleText.setText(StringUtils.getString(R.string.camera_setting_manager_line_214_match_1));
						subtitleIcon.setImageResource(R.drawable.text_style_close);
						if(activity instanceof PushStreamActivity){
							((PushStreamActivity) activity).stopPushStream();
						}
					}else{
						subtitleText.setText(StringUtils.getString(R.string.camera_setting_manager_line_220_match_1));
						subtitleIcon.setImageResource(R.drawable.text_style_open);
						if(activity instanceof PushStreamActivity){
							((PushStreamActivity) activity).applySubtitle();
						}
					}
					subtitleOn = !subtitleOn;
					break;
				case R.id.lv_camera_magic:
					if (settingPopup != null) {
						settingPopup.dismiss();
					}
					// With categories already loaded the dialog opens at once; otherwise
					// loadMagicProps parses them and opens the dialog itself if it produced any
					// category.
					if (propCategories != null && propCategories.size() > 0) {
						showMagicPropDialog();
					} else {
						// 需要先加载魔法道具
						loadMagicProps();
					}
					break;
				case R.id.lv_camera_flash:
					// Flash only responds while cameraOn is false; otherwise the tap does nothing.
					if(!cameraOn){
						if(flashOn){
							flashOn = false;
							flashIcon.setBackgroundResource(R.drawable.flash_off_icon);
							flashText.setText(activity.getResources().getString(R.string.flash_open));
						}else{
							flashOn = true;
							flashIcon.setBackgroundResource(R.drawable.flash_on_icon);
							flashText.setText(activity.getResources().getString(R.string.flash_close));
						}
						// The event carries the new flashOn value, so turning the flash on posts
						// true.
						EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.TOGGLE_TORCH, new StreamControlEvent.StreamControlOptions(flashOn)));
					}
					break;
				case R.id.lv_camera_mico:
					// The ban is checked before the anchor mute, and each returns with only a
					// toast, so the local toggle and the audio event are skipped.
					if(anchorMicBanned){
						Utils.showToast(StringUtils.getString(R.string.camera_setting_manager_line_238_match_1));
						return;
					}else if(anchorMuted){
						Utils.showToast(StringUtils.getString(R.string.camera_setting_manager_line_242_match_1));
						return;
					}
					if(micMuted){
						micMuted = false;
						micIcon.setBackgroundResource(R.drawable.mico_on_icon);
						micText.setText(StringUtils.getString(R.string.camera_setting_manager_line_249_match_1));
					}else{
						micMuted = true;
						micIcon.setBackgroundResource(R.drawable.mico_off_icon);
						micText.setText(StringUtils.getString(R.string.camera_setting_manager_line_108_match_1));
					}
					// The event carries the new micMuted value, so true asks for muted audio.
					EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SET_MUTE_AUDIO, new StreamControlEvent.StreamControlOptions(micMuted)));
					break;
				case R.id.lv_camera_mirror:
					if(cameraOn){
						//摄像头开启才可以设置是否需要开启镜像
						if(mirrorEnabled){
							mirrorEnabled = false;
							mirrorText.setText(StringUtils.getString(R.string.camera_setting_manager_line_261_match_1));
							Utils.showCenterToast(StringUtils.getString(R.string.camera_setting_manager_line_262_match_1));
						}else{
							mirrorEnabled = true;
							mirrorText.setText(StringUtils.getString(R.string.camera_setting_manager_line_265_match_1));
							Utils.showCenterToast(StringUtils.getString(R.string.camera_setting_manager_line_266_match_1));
						}
						// The popup is dismissed only after the mirror event is posted, and only
						// when the camera flag allowed the change.
						EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SET_CAMERA_MIRROR, new StreamControlEvent.StreamControlOptions(!mirrorEnabled)));
						if (settingPopup != null) {
							settingPopup.dismiss();
						}
					}
					break;
				case R.id.lv_camera_turn:
					long currentTimeMillis;
					// The flag and icon change before the throttle check, so a second tap within a
					// second still flips cameraOn and the icon but posts no SWITCH_CAMERA; taps at
					// 0 ms and 600 ms give two UI flips and one switch.
					if(cameraOn){
						cameraOn = false;
						cameraIcon.setBackgroundResource(R.drawable.camera_off);
						
					}else{
						cameraOn = true;
						cameraIcon.setBackgroundResource(R.drawable.camera_on);
						// Turning the camera flag back on while the flash is marked on resets the
						// flash UI and posts a torch-off event, so the saved state matches the
						// device.
						if(flashOn){
							//若将打开摄像头，闪光灯会被系统自动关闭，此处重置闪光灯状态
							flashOn = false;
							flashIcon.setBackgroundResource(R.drawable.flash_off_icon);
							flashText.setText(activity.getResources().getString(R.string.flash_open));
							EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.TOGGLE_TORCH, new StreamControlEvent.StreamControlOptions(flashOn)));
						}
					}
					currentTimeMillis = System.currentTimeMillis();
					// Throttle: a switch is posted only if at least 1000 ms have passed since the
					// last posted switch.
					if (currentTimeMillis - lastSwitchTime < 1000)
						return;
					lastSwitchTime = currentTimeMillis;
					EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SWITCH_CAMERA));
					break;
					
				case R.id.lv_camera_beauty:
					if (settingPopup != null) {
						settingPopup.dismiss();
					}
					EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_BEAUTY_SETTING));
					break;

				case R.id.lv_camera_voice:
					if (settingPopup != null) {
						settingPopup.dismiss();
					}
					// Opens the volume dialog seeded with the shared PkVoiceSetting.volume; the
					// voice item only accepts clicks while pkMode is true.
					showVoiceSettingDialog(PkVoiceSetting.volume);
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * Adds one radio button per page only when there are at least two pages, so a single page
	 * leaves the group empty. All buttons share one lazily built params object of 6 dp square with
	 * a 10 dp left margin. The first button is then checked.
	 */
	private void addPageIndicators(Activity activity, int pageCount) {
		if (pageCount > 1) {
			for (int i = 0; i < pageCount; i++) {
				RadioButton radioButton = new RadioButton(activity);
				radioButton.setBackgroundResource(R.drawable.show_gift_radio);
				if (indicatorParams == null) {
					indicatorParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(activity, 6),
							DensityUtils.dpToPx(activity, 6));
					indicatorParams.leftMargin = DensityUtils.dpToPx(activity, 10);
				}
				radioButton.setLayoutParams(indicatorParams);
				indicatorGroup.addView(radioButton);
			}
			((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * Handles taps on the category buttons. Each button's tag is the map entry set in
	 * showMagicPropDialog; every tab is reset to grey and unselected, then the tapped one is
	 * highlighted and its props are loaded into the pager.
	 */
	class MagicTabClickListener implements View.OnClickListener {

		private final Activity activity;

		public MagicTabClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!Utils.isFastClick()) {
				for (int i = 0; i < tabContainer.getChildCount(); i++) {
					tabContainer.getChildAt(i).setBackgroundDrawable(null);
					((Button) tabContainer.getChildAt(i)).setTextColor(Color.parseColor("#d4d4d4"));
				}
				String title = ((Map.Entry<String, ArrayList<MagicProp>>) v.getTag()).getKey();
				// Old indicators are cleared before new ones are added, otherwise the previous
				// tab's dots would remain beside the new ones.
				indicatorGroup.removeAllViews();
				v.setBackgroundResource(R.drawable.show_magic_prop_tab_select);
				((Button) v).setTextColor(Color.WHITE);
				ArrayList<MagicProp> showGifts = ((Map.Entry<String, ArrayList<MagicProp>>) v.getTag()).getValue();
				// Ceiling division by eight: 16 props give 2 pages, and 17 give 17 / 8 = 2 plus 1
				// for the remainder, so 3 pages.
				if (showGifts.size() % 8 == 0) {
					pageCount = showGifts.size() / 8;
				} else {
					pageCount = showGifts.size() / 8 + 1;
				}
				addPageIndicators(activity, pageCount);
				magicViewPager.setAdapter(new MagicPropAdapter(activity, showGifts, title));
				// The offscreen limit is set to the page count so every page of the tab stays
				// built while swiping.
				magicViewPager.setOffscreenPageLimit(pageCount);
			}
		}
	}

	/**
	 * Keeps the page indicators in step with the pager by checking the radio button at the
	 * selected position modulo pageCount.
	 */
	class MagicPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			((RadioButton) indicatorGroup.getChildAt(position % pageCount)).setChecked(true);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}

	/**
	 * Each call creates a new BottomDialog and inflates a fresh layout. It adds one tab button per
	 * category in map order, tagging each with its entry. It then selects the first tab and fills
	 * the pager from a copy of that tab's props.
	 */
	private void showMagicPropDialog() {
		dialog = new BottomDialog();
		View view = View.inflate(activity, R.layout.show_magic_prop_dialog, null);
		tabContainer = view.findViewById(R.id.ll_show_addtab);
		magicViewPager = view.findViewById(R.id.vp_show_magic_prop_scroll);
		indicatorGroup = view.findViewById(R.id.radioGroup);
		indicatorGroup.removeAllViews();
		MagicTabClickListener tabClickListener = new MagicTabClickListener(activity);
		if (propCategories != null) {
			for (Iterator iterator = propCategories.entrySet().iterator(); iterator.hasNext();) {
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(50),
						DensityUtils.dpToPx(24));
				buttonParams.gravity = Gravity.CENTER_VERTICAL;
				buttonParams.leftMargin = DensityUtils.dpToPx(7);
				buttonParams.rightMargin = DensityUtils.dpToPx(7);
				Map.Entry<String, ArrayList<MagicProp>> entry = (java.util.Map.Entry<String, ArrayList<MagicProp>>) iterator.next();
				String key = entry.getKey();
				Button btn = new Button(activity);
				btn.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
				btn.setText(key);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(12));
				btn.setTextColor(Color.parseColor("#d4d4d4"));
				btn.setSingleLine();
				btn.setTag(entry);
				btn.setPadding(0, 0, 0, 0);
				// setStateListAnimator exists from API 21 on; clearing it removes the default
				// button press elevation animation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					btn.setStateListAnimator(null);			
				}
				btn.setOnClickListener(tabClickListener);
				tabContainer.addView(btn, buttonParams);
			}

			// The first child is the first category in map order, which becomes the default tab.
			Button tabBtn = (Button) tabContainer.getChildAt(0);
			tabBtn.setBackgroundResource(R.drawable.show_magic_prop_tab_select);
			tabBtn.setTextColor(Color.WHITE);
			String title = tabBtn.getText().toString();
			currentProps = new ArrayList<>();
			currentProps.addAll(propCategories.get(title));
			if (currentProps.size() % 8 == 0) {
				pageCount = currentProps.size() / 8;
			} else {
				pageCount = currentProps.size() / 8 + 1;
			}
			addPageIndicators(activity, pageCount);
			// The page listener is attached only here; later tab clicks swap only the adapter and
			// indicators.
			magicViewPager.setOnPageChangeListener(new MagicPagerListener());
			magicViewPager.setAdapter(new MagicPropAdapter(activity, currentProps, title));
			magicViewPager.setOffscreenPageLimit(pageCount);
		}
		dialog.createDialogWithTheme(activity, view, 1f, Gravity.BOTTOM, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
	}

	/**
	 * The value is a volume in the 20 to 100 range, while the seek bar runs from 0 to 100;
	 * progress changes map back to volume, post it and save it.
	 */
	private void showVoiceSettingDialog(int value) {
		BottomDialog dialog = new BottomDialog();
		View rootView = LayoutInflater.from(ShowSelfApp.getInstance()).inflate(R.layout.camera_setting_voice_layout, null);
		dialog.createDialogWithTheme(activity, rootView, 1f, Gravity.CENTER, DensityUtils.dpToPx(ShowSelfApp.getInstance(), 250), DensityUtils.dpToPx(ShowSelfApp.getInstance(), 116), 0, R.style.dialog_transparent);
		SeekBar voiceSeekbar = rootView.findViewById(R.id.voice_setting_seekbar);
		voiceSeekbar.setMax(100);
		voiceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 将 0-100 的进度映射为 20-100 的音量
				PkVoiceSetting.volume = (int) (progress * 80f / 100f + 20f);
				EventBus.getDefault().post(new PkVoiceSetting(PkVoiceSetting.volume, "IS_VOLUNE_TYPE"));
				// The raw progress is stored, not the mapped volume.
				AppPrefs.saveVoiceValue(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Inverse of the mapping above, rounded up: volume 60 gives ceil(40 * 100 / 80.0) = 50.
		// The listener is attached first, so this call fires onProgressChanged whenever the result
		// differs from the bar's current value, which posts and saves the volume again.
		voiceSeekbar.setProgress((int) Math.ceil((value - 20) * 100 / 80.0));
	}


	public void unregister(){
		// Must be called when the panel is discarded, since the constructor registered it.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * The files constant holds semicolon-separated entries of the form resource,preview, each
	 * joined to the root-path constant. For example, two entries yield two type 2 props, plus a
	 * blank type 2 prop inserted at index 0. Entries with fewer than two comma parts are skipped.
	 * The list replaces any earlier list under the same localized key, so repeated loads do not
	 * add duplicate tabs.
	 */
	public void loadMagicProps() {
		try {
			String files = AppConstants.getResourceString("constants", "key",
					"room.lianmeng.files", "value");
			String[] propFileArray = null;
			if (!TextUtils.isEmpty(files)) {
				propFileArray = files.split(";");
			}
			if (propFileArray != null && propFileArray.length > 0) {
				ArrayList<MagicProp> pkMagicProps = new ArrayList<>();
				String rootPath = AppConstants.getResourceString("constants", "key",
						"room.lianmeng.root.path", "value");
				for (int i = 0; i < propFileArray.length; i++) {
					String magicSet = propFileArray[i];
					if (!TextUtils.isEmpty(magicSet)) {
						String[] magicSetArray = magicSet.split(",");
						if (magicSetArray != null && magicSetArray.length > 1) {
							MagicProp pkMagicProp = new MagicProp();
							pkMagicProp.resourcePath = rootPath + magicSetArray[0];
							pkMagicProp.previewPath = rootPath + magicSetArray[1];
							pkMagicProp.type = 2;
							pkMagicProps.add(pkMagicProp);
						}
					}
				}

				if (pkMagicProps.size() > 0) {
					MagicProp pkMagicProp = new MagicProp();
					pkMagicProp.type = 2;
					pkMagicProps.add(0, pkMagicProp);
					propCategories.put(StringUtils.getString(R.string.camera_setting_manager_line_389_match_1), pkMagicProps);
				}
			}
		} catch (Exception e) {
			// Parsing failures are only printed; the method still goes on to open the dialog if
			// the map already holds categories.
			e.printStackTrace();
		}

		if (propCategories != null && propCategories.size() > 0) {
			showMagicPropDialog();
		}
	}

	/**
	 * Starts at 0, so the first camera switch always passes the one-second throttle.
	 */
	private long lastSwitchTime;
	
	public void showCameraSettingPopup(View v){
		// Views and listeners are built only on the first call; later calls reuse the same
		// PopupWindow and the state its views already show.
		if (settingPopup == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentViews =inflater.inflate(R.layout.camera_setting_layout, null);
			settingPopup = new PopupWindow(contentViews, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			micLayout = (LinearLayout) contentViews.findViewById(R.id.lv_camera_mico);
			mirrorLayout = (LinearLayout) contentViews.findViewById(R.id.lv_camera_mirror);
			beautyLayout = (LinearLayout) contentViews.findViewById(R.id.lv_camera_beauty);
			turnLayout = (LinearLayout) contentViews.findViewById(R.id.lv_camera_turn);
			flashLayout = (LinearLayout) contentViews.findViewById(R.id.lv_camera_flash);
			micIcon = (ImageView) contentViews.findViewById(R.id.iv_mico);
			flashIcon = (ImageView) contentViews.findViewById(R.id.iv_flash);
			cameraIcon = (ImageView) contentViews.findViewById(R.id.iv_camera);
			cameraText = (TextView) contentViews.findViewById(R.id.tv_camera);
			flashText = (TextView) contentViews.findViewById(R.id.tv_flash);
			mirrorText = (TextView) contentViews.findViewById(R.id.tv_Mirror);
			micText = (TextView) contentViews.findViewById(R.id.tv_mico);
			
			// Applies an anchor mute that arrived before the popup existed, because
			// micStatusRefresh skips the icon update while micIcon is null.
			if (anchorMuted && micIcon != null) {
				micIcon.setBackgroundResource(R.drawable.mico_off_icon);
				micText.setText(StringUtils.getString(R.string.camera_setting_manager_line_108_match_1));
			}
			
			subtitleLayout = (LinearLayout) contentViews.findViewById(R.id.ll_camera_subtitle);
			subtitleIcon = (ImageView) contentViews.findViewById(R.id.iv_camera_subtitle);
			subtitleText = (TextView) contentViews.findViewById(R.id.tv_camera_subtitle);
			
			magicLayout = (LinearLayout) contentViews.findViewById(R.id.lv_camera_magic);
			voiceLayout = (LinearLayout) contentViews.findViewById(R.id.lv_camera_voice);
			((TextView)voiceLayout.findViewById(R.id.tv_camera_setting)).setText(R.string.camera_setting_voice_tex);
			
			// The subtitle item is shown only when the push-stream activity has subtitle info; for
			// any other activity the layout's own visibility is left as it is.
			if(activity instanceof PushStreamActivity) {
				if(((PushStreamActivity) activity).subtitleInfo == null) {
					subtitleLayout.setVisibility(View.GONE);
				}else {
					subtitleLayout.setVisibility(View.VISIBLE);
				}
			}
			
			mirrorText.setText(StringUtils.getString(mirrorEnabled ? R.string.close_mirror_image : R.string.open_mirror_image));
			
			cameraSettingListener = new CameraSettingClickListener();
			voiceLayout.setOnClickListener(cameraSettingListener);
			subtitleLayout.setOnClickListener(cameraSettingListener);
			magicLayout.setOnClickListener(cameraSettingListener);
			flashLayout.setOnClickListener(cameraSettingListener);
			mirrorLayout.setOnClickListener(cameraSettingListener);
			turnLayout.setOnClickListener(cameraSettingListener);
			beautyLayout.setOnClickListener(cameraSettingListener);
			micLayout.setOnClickListener(cameraSettingListener);
			
		}
		// Refreshed on every call because pkMode can change between shows.
		ImageView voiceSettingIcon = voiceLayout.findViewById(R.id.iv_camera_setting);
		if (pkMode) {
			voiceSettingIcon.setImageResource(R.drawable.icon_camera_setting_voice);
			voiceLayout.setClickable(true);
		} else {
			voiceSettingIcon.setImageResource(R.drawable.icon_camera_setting_voice_closed);
			voiceLayout.setClickable(false);
		}
		settingPopup.setFocusable(true);
		settingPopup.setOutsideTouchable(true);
		// A non-null background together with outside touch lets a tap outside the popup dismiss
		// it.
		settingPopup.setBackgroundDrawable(new BitmapDrawable());
		
		int[] location = new  int[2];
		v.getLocationInWindow(location);
		View contentView = settingPopup.getContentView();
		// Measuring with zero specs (UNSPECIFIED) gives the popup's wrap-content size before it is
		// first shown, which the offsets need.
		contentView.measure(0, 0);
		// Centers the popup over the anchor: an anchor at x 300 and 100 wide with a 200-wide popup
		// gives 300 + 50 - 100 = 250. Vertically it sits above the anchor, lowered by two fifths
		// of the triangle side dimension.
		int x_offset = location[0] + v.getWidth()/2 - contentView.getMeasuredWidth()/2;
		int y_offset = (int)(location[1] - contentView.getMeasuredHeight() + activity.getResources().getDimension(R.dimen.camera_setting_triangle_length_of_side)*2/5);
		settingPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x_offset, y_offset);
	}
	
	/**
	 * Args[0] is the anchor mute flag and args[1] the mic ban flag; both are stored even while the
	 * popup is not built. The icon is updated only once the popup exists. When the mute is lifted,
	 * the user's own micMuted choice is restored and RESET_MIC_STATUS is posted with true meaning
	 * the mic should be live.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void micStatusRefresh(MuteStatusEvent event) {

		if (event == null) {
			return;
		}
		if (event.getType() == MuteStatusEvent.MuteStatusEventType.ANCHOR_VIOLATIONS_MUTE_STATUS) {
			anchorMuted = ((Boolean) event.getArgs()[0]).booleanValue();
			anchorMicBanned = ((Boolean) event.getArgs()[1]).booleanValue();
			if (anchorMuted) {
				if (micIcon != null) {
					micIcon.setBackgroundResource(R.drawable.mico_off_icon);
					micText.setText(StringUtils.getString(R.string.camera_setting_manager_line_108_match_1));
				}
			} else {
				if (micIcon != null) {
					if (micMuted) {
						micIcon.setBackgroundResource(R.drawable.mico_off_icon);
						micText.setText(StringUtils.getString(R.string.camera_setting_manager_line_108_match_1));
					} else {
						micIcon.setBackgroundResource(R.drawable.mico_on_icon);
						micText.setText(StringUtils.getString(R.string.camera_setting_manager_line_249_match_1));
					}
				}
				EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.RESET_MIC_STATUS, !micMuted));
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJinShanPushEvent(PkStatusEvent event) {
		switch (event.getType()) {
			case UPDATE_PK_STATUS: {
				pkMode = (boolean) event.getArgs()[0];
				break;
			}
		}
	}

}
