/*
 * Edits the logged-in user's nickname, intro and avatar. onCreate loads the user from AppPrefs,
 * fills the views in init, and only then attaches the listeners, whose watchers record each edit
 * in the changed flags. Saving runs checkAndSave, which posts the changed text fields over
 * HttpClient. After that succeeds, a newly picked avatar is uploaded as a RequestTask whose result
 * travels through handler into refresh. The screen closes once the pending work has succeeded. A
 * new avatar comes from the bottom dialog, through a camera or gallery permission request and
 * onActivityResult, into avatarFile.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net2.ApiUrls;
import app.callback.FileCallback;
import app.databinding.ActivityEditProfileBinding;
import app.util2.AppPrefs;
import app.util2.PhotoUtils;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util.ImageLoader2;
import app.network.HttpClient;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.task.RequestTask;

/**
 * 编辑资料
 * 此类用于修改个人资料中的昵称、个人说明和头像
 *
 */
public class EditProfileActivity extends BaseActivity {

	private final int mode = 1;
	private ActivityEditProfileBinding binding;
	private LoginResultInfo user;

	/**
	 * Set by the nickname watcher on any edit, even one that restores the original text.
	 */
	private boolean nicknameChanged;
    // personal signature
    private boolean introChanged;
    /**
     * Non-null means a picked avatar that has not been uploaded yet. It counts as a change in
     * checkAndSave, triggers uploadAvatar after the profile post, and is cleared after a
     * successful upload.
     */
    private File avatarFile;
    // url of avatar
    private String avatarUrl;
	private String nickname;
	private String intro;
    // ID number of user
    private int showId;
	private PermissionManager permissionHelper;
	/**
	 * 特殊字符的过滤器：过滤 emoji、符号及空白字符
	 */
	private final InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\\s]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
                // drop input that contains special characters
				return "";
			}
			return null;
		}
	};

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		try {
			// Does nothing without a picked file. Passing handler routes the task result into
			// refresh with key 20112.
			if (avatarFile != null) {
				HashMap<Object, Object> params = new HashMap<Object, Object>();
				params.put("imagePath", avatarFile.getPath());
				params.put("uid", user.getUserId());
				addTask(new RequestTask(20112, params), EditProfileActivity.this, handler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新资料
	 */
	private void updateProfile() {
		// Only changed fields are sent. A save with just a new avatar posts an empty map and goes
		// on to the upload when that post succeeds.
		Map<String, Object> params = new HashMap<>();
		if (nicknameChanged) {
			params.put("nickname", nickname);
		}
		if (introChanged) {
			params.put("intro", intro);
		}
		// Locale.US keeps the user id in ASCII digits whatever the device locale.
		HttpClient.post(String.format(Locale.US, "v2/users/%d/detailinfo",
				user.getUserId()), params).enqueue(new ResponseCallback() {
            /**
             * 请求结果回调
             */
			@Override
			public void onResult(int code, String message, ApiResponse response) {
				// Code 0 means success. The progress shown in checkAndSave stays up through the
				// avatar upload, and is dismissed either here or in refresh.
				if (code == 0) {
                    // 标记资料已修改
					AppPrefs.setEditProfile(true);
					if (avatarFile != null) {
                        // 头像有更新
						uploadAvatar();
					} else {
						Utils.dismissProgress(EditProfileActivity.this);
                        // avatar has not been updated, exit
						finish();
					}
				} else {
					// 修改用户资料失败
					Utils.dismissProgress(EditProfileActivity.this);
					ToastUtils.showShort(message);
				}
			}
		});
	}

	/**
	 * 检测更新的信息是否存在，是否符合规则
	 */
	private void checkAndSave() {
		// With nothing changed there is nothing to send, so only a toast is shown.
		if (!nicknameChanged && !introChanged && avatarFile == null) {
			ToastUtils.showShort(StringUtils.getString(R.string.edit_profile_activity_line_319_match_1));
			return;
		}
		// The empty check also applies to an untouched nickname, while the two-character minimum
		// applies only to an edited one: an edited A is rejected and an edited Al passes.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.showShort(StringUtils.getString(R.string.edit_profile_activity_line_323_match_1));
		} else if (nicknameChanged && nickname.length() < 2) {
			ToastUtils.showShort(StringUtils.getString(R.string.edit_profile_activity_line_328_match_1));
		} else {
            // check success, try commit
			Utils.showProgress(EditProfileActivity.this);
			updateProfile();
		}
	}

	private void bindListeners() {
		binding.backButton.setOnClickListener(this::onBackClicked);
		binding.avatarLayout.setOnClickListener(this::onAvatarClicked);
		binding.showIdLayout.setOnClickListener(this::onShowIdClicked);
		binding.nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Both watchers trim, so typing "  Bob " stores "Bob". The nickname copy is taken
			// after the change, the intro copy during it.
			@Override
			public void afterTextChanged(Editable s) {
				nickname = s.toString().trim();
				nicknameChanged = true;
			}
		});

		binding.introEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				intro = s.toString().trim();
				introChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		binding.saveButton.setOnClickListener(this::onSaveClicked);
	}

	private void onBackClicked(View v) {
		finish();
	}

	private void onAvatarClicked(View v) {
		showAvatarDialog();
	}

	private void onShowIdClicked(View v) {
		// isFastDoubleClick filters rapid repeats, so the copy and the toast happen once per tap.
		if (!Utils.isFastDoubleClick()) {
			ClipboardUtils.copyText(showId + "");
			ToastUtils.showShort(StringUtils.getString(R.string.edit_profile_activity_line_173_match_1));
		}
	}

	private void onSaveClicked(View v) {
		checkAndSave();
	}

    /**
     * 打开照相机
     */
	private void openCamera() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		// The tip is shown only when the permission is missing, but the request is made either
		// way. On grant, the camera opens with request code 444, which onActivityResult watches
		// for.
		if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
			permissionHelper.showPermissionTip(this, getString(R.string.carmer_permission_title), getString(R.string.carmer_permission_text));
		}
		permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(), new PermissionCallback() {
			@Override
			public void onGranted() {
				Utils.takePhoto(EditProfileActivity.this, 444);
			}

			@Override
			public void onDenied(String permission) {
				String note = getString(R.string.permission_failed_camera_avatar_note);
				PermissionSettingsNavigator dialogUtil = new PermissionSettingsNavigator(EditProfileActivity.this);
				dialogUtil.showSettingsDialog(note, permission);
			}
		});
	}

    /**
     * 打开相册中的照片
     */
	private void openGallery() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		// Same flow as openCamera, with storage permissions and gallery request code 333.
		if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
			permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
		}
		permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
			@Override
			public void onGranted() {
				Utils.pickPhoto(EditProfileActivity.this, 333);
			}

			@Override
			public void onDenied(String permission) {
				String note = getString(R.string.permission_failed_photo_avatar_note);
				PermissionSettingsNavigator dialogUtil = new PermissionSettingsNavigator(EditProfileActivity.this);
				dialogUtil.showSettingsDialog(note, permission);
			}
		});
	}

	/**
	 * Show the dialog when click the upload avatar button.
	 */
	private void showAvatarDialog() {
        final Dialog dialog = new Dialog(EditProfileActivity.this, R.style.dialog);
		View view = LayoutInflater.from(EditProfileActivity.this).inflate(R.layout.card_dialog, null);
		TextView tvCamera = (TextView) view.findViewById(R.id.btn_one);
		TextView tvAlbum = (TextView) view.findViewById(R.id.btn_two);
		TextView tvCancel = (TextView) view.findViewById(com.sobot.chat.R.id.btn_cancel);
		// Each button dismisses the dialog first, then starts the camera or gallery flow. Touching
		// outside the dialog also closes it.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == com.sobot.chat.R.id.btn_cancel) {
					dialog.dismiss();
				} else if (id == R.id.btn_one) {
					dialog.dismiss();
					openCamera();
				} else if (id == R.id.btn_two) {
					dialog.dismiss();
					openGallery();
				}
			}
		};
		tvCamera.setOnClickListener(listener);
		tvAlbum.setOnClickListener(listener);
		tvCancel.setOnClickListener(listener);
		dialog.setContentView(view);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		dialog.getWindow().setWindowAnimations(R.style.animationStyle); // 添加动画
        dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void init() {
		avatarUrl = user.getAvatar();
		nickname = user.getUserName();
		intro = user.getIntro();
		avatarUrl = user.getAvatar();
		showId = user.getShowid();
		ImageLoader2.loadCircleImage(avatarUrl, binding.avatarImage);
		binding.showIdText.setText(showId + "");
		binding.introEdit.setText(intro);
		binding.nicknameEdit.setText(nickname);
        // put the cursor at the last
        binding.nicknameEdit.setSelection(nickname.length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result (333): a missing Uri shows an error. Otherwise the path is resolved and
		// prepareImage hands back a File through its callback; that File becomes avatarFile and is
		// previewed at once. Nothing is uploaded until save.
		if (resultCode == RESULT_OK && requestCode == 333) {
			Uri uri = data.getData();
			if (uri == null) {
				Utils.showMessageRes(R.string.network_get_photo_fail);
			} else {
				String photoPath  =  PhotoUtils.resolvePhotoPath(
						this,
						uri
				);
				Utils.prepareImage(EditProfileActivity.this, photoPath, new FileCallback() {
					@Override
					public void onFileReady(File file) {
						avatarFile = file;
						ImageLoader2.loadCircleImage(EditProfileActivity.this, avatarFile.getAbsolutePath(), binding.avatarImage);
					}
				});
			}
		} else if (resultCode == RESULT_OK && requestCode == 444) {
			// Camera result (444): the photo is read from PhotoUtils.lastCameraPath and handled
			// the same way as the gallery case.
			Utils.prepareImage(EditProfileActivity.this, PhotoUtils.lastCameraPath, new FileCallback() {
				@Override
				public void onFileReady(File file) {
					avatarFile = file;
					ImageLoader2.loadCircleImage(EditProfileActivity.this, avatarFile.getAbsolutePath(), binding.avatarImage);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityEditProfileBinding.inflate(getLayoutInflater());
		// user must be loaded before init reads it. init runs before bindListeners, so filling the
		// boxes does not set the changed flags.
		user = AppPrefs.getLoginInfo();
		setLightMode();
		setContentView(binding.getRoot());
		init();
		bindListeners();
	}

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (handler == null) {
                return;
            }
            int what = message.what;
            EditProfileActivity.this.refresh(what, message.obj, message.arg1);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late upload result from reaching refresh after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionHelper != null) {
			// Forwarding the result lets PermissionManager settle the pending request and call
			// onGranted or onDenied.
			permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void refresh(Object... params) {
		Utils.dismissProgress(null);
		// params[0] is the task key and params[1] the result map. A null map is ignored.
		int key = (int) params[0];
		HashMap<String, Object> value = (HashMap<String, Object>) params[1];
		if (value != null) {
			int statusCode = (int) value.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) value.get(ApiUrls.MESSAGE_KEY);
			if (key == 20112) {
				Utils.dismissProgress(EditProfileActivity.this);
				// A successful upload clears avatarFile and closes the screen. A failure shows the
				// server message and keeps the screen open, so save can be retried; that resends
				// the changed fields and then the avatar.
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					avatarFile = null;
					finish();
				} else {
					Utils.showMessage(message);
				}
			}
		}
	}

}
