/*
 * Lets the user create an army group from a name, an announcement and an icon picked from the
 * gallery. A tap on the icon asks for storage permission and opens the gallery with request code
 * 1. onActivityResult then compresses the chosen image, shows it and keeps it as a Base64 data
 * string in iconDataUri. A tap on create checks the name and the icon, copies them into the
 * request fields and calls submitCreate. submitCreate posts JSON to the server and hands the
 * parsed map to handleCreateResult. The submitting flag blocks a second post until the reply
 * arrives; on success the screen opens the new group's page and closes.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.FileCallback;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.util2.AppPrefs;
import app.util2.Base64Util;
import app.util2.PhotoUtils;

import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.CreateArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 创建军团
 */
public class ArmyCreateActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEdit;
	private EditText noticeEdit;
	private Button createButton;
	private ImageView iconView;
	private TextView centerTitleView;
	private TextView leftTitleView;
	/**
	 * Read in init; submitCreate sends its user id as createUid, so init has to run before any
	 * submit.
	 */
	private LoginResultInfo loginInfo;
	/**
	 * Holds the data string only after a jpg or png file was loaded. create refuses to submit
	 * while it is null, and a picked file of any other type sets it back to null.
	 */
	private String iconDataUri;
	private String armyName;
	private String announcement;
	private String armyIconUrl;
	private int screenWidth;
	/**
	 * True from the moment a post is sent until handleCreateResult runs; onCreate sets it to false
	 * before init.
	 */
	private boolean submitting;
	private PermissionManager permissionHelper;

	@Override
	public void refresh(Object... params) {
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			int what = msg.what;
			Object obj = msg.obj;
			int arg1 = msg.arg1;
			refresh(what, obj, arg1);
		}
	};

	private void submitCreate() {
		Utils.showProgressDialog(this);
		// handleCreateResult dismisses the progress dialog and clears this flag when the reply
		// arrives.
		if (!submitting) {
			submitting = true;
			RequestParams para = new RequestParams();
			para.putString("announcement", announcement);
			para.putString("armyIconUrl", armyIconUrl);
			para.putString("armyName", armyName);
			// putString takes text, so the numeric user id is joined onto an empty string.
			para.putString("createUid", "" + loginInfo.getUserId());
			String url = ApiConfig.getInstance().buildUrl("armyservice/armygroupinfo/saveCustArmyGroupInfo.do");
			CreateArmyParser parser = new CreateArmyParser();
			BaseHttpRequest request = new BaseHttpRequest(url, para, parser, ArmyCreateActivity.this);
			request.putJson(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest httpRequest, Object domain) {
					@SuppressWarnings("unchecked")
					HashMap<Object, Object> result = (HashMap<Object, Object>) domain;
					handleCreateResult(result);
				}
			});
		}
	}

	private void handleCreateResult(HashMap<Object, Object> result) {
		Utils.dismissProgressDialog(this);
		submitting = false;
		if (result != null) {
			int resultCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			Log.d("status----", resultCode + "");
			String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
			if (resultCode == ApiUrls.SUCCESS_CODE) {
				ArmyCreateBean resultCreate = (ArmyCreateBean) result.get("armycreate");
				// Without the created bean, the success toast is still shown and the screen still
				// closes; only the group page is not opened.
				if (resultCreate != null) {
					int armyGroupId = resultCreate.getArmyGroupId();

					Intent activityIntent = new Intent(ArmyCreateActivity.this, TeamPersonActivity.class);
					// The new group id goes under the jid extra, the same key the other army
					// screens here read their group id from.
					activityIntent.putExtra("jid", armyGroupId);
					startActivity(activityIntent);
				}
				Utils.showToast(ArmyCreateActivity.this,
						getResources().getString(R.string.army_create_succeed));
				ArmyCreateActivity.this.finish();
			} else {
				Utils.showToast(this, msg);
			}
		}
	}

	/**
	 * 动态申请选择图片权限
	 */
	private void requestPermissions() {
		// A new manager is made on each icon tap and kept here, and onRequestPermissionsResult
		// forwards system results to it.
		permissionHelper = new PermissionManager(this);
		// The explanation tip is shown only while storage access is not yet granted; the request
		// below runs either way.
		if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
			permissionHelper.showPermissionTip(this,
					getString(R.string.photo_permission_title),
					getString(R.string.photo_permission_text));
		}
		permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
			@Override
			public void onGranted() {
				// Request code 1 matches the gallery branch of onActivityResult.
				Utils.openGallery(ArmyCreateActivity.this, 1);
			}

			@Override
			public void onDenied(String permission) {
				String msg = getString(R.string.permission_army_photo_avatar_note);
				new PermissionSettingsNavigator(ArmyCreateActivity.this).showSettingsDialog(msg, permission);
			}
		});
	}

	/**
	 * Returns true when every character lies in the range U+4E00 to U+9FA5. "军团" passes unchanged,
	 * while "军1" filters to "军" and fails. An empty string also returns true, so onClick checks
	 * for emptiness first.
	 */
	public boolean isChineseName(String str) {
		String result = filterChinese(str);
		return result.equals(str);
	}

	/**
	 * 过滤出中文
	 */
	public String filterChinese(String str) throws PatternSyntaxException {
		// The negated class matches each character outside U+4E00–U+9FA5, so replaceAll keeps only
		// the characters inside that range.
		String regEx = "[^\\u4E00-\\u9FA5]"; // 要过滤掉的字
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(str);
		String repl = mat.replaceAll("");// 过滤后的字符
		return repl.trim();
	}

	@Override
	public void init() {

		loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
		nameEdit = (EditText) findViewById(R.id.editText_army_create_name);
		noticeEdit =  (EditText) findViewById(R.id.editText_army_notic);
		createButton =  (Button) findViewById(R.id.button_army_create);
		centerTitleView =  (TextView) findViewById(R.id.textView_army_title_center);
		leftTitleView =  (TextView) findViewById(R.id.textView_army_title_left);
		iconView = (ImageView) findViewById(R.id.imageView_army_create_icon);

		centerTitleView.setText(getResources().getString(R.string.army_create_title));
		createButton.setText(getResources().getString(R.string.army_create_button));
		iconView.setOnClickListener(this);
		leftTitleView.setOnClickListener(this);
		createButton.setOnClickListener(this);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the gallery pick started from requestPermissions. Code 111 reads a photo
		// already saved at the croptemp path under the app directory.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Uri photoUri = data.getData();
			if (photoUri == null) {
				Utils.showToastRes(this, R.string.network_get_photo_fail);
				return;
			}
			String photoPath = PhotoUtils.resolvePhotoPath(this, photoUri);
			// The icon is set only in the compression callback, so iconDataUri keeps its old value
			// until that callback runs.
			Utils.compressImage(this, photoPath, new FileCallback() {
				@Override
				public void onFileReady(File file) {
					try {
						// The type comes from the end of the file name: a.jpg and a.png are
						// accepted, while a.jpeg falls to the error branch and clears iconDataUri.
						if (file.getName().endsWith("jpg")) {
							String fileName = file.getPath();
							iconDataUri = "data:image/jpg;" + Base64Util.encodeFile(fileName);
							Bitmap bm = BitmapFactory.decodeFile(file.getPath());
							iconView.setImageBitmap(bm);
						} else if (file.getName().endsWith("png")) {
							String fileName = file.getPath();
							iconDataUri = "data:image/png;" + Base64Util.encodeFile(fileName);
							Bitmap bm = BitmapFactory.decodeFile(file.getPath());
							iconView.setImageBitmap(bm);
						} else {
							Utils.showToast(ArmyCreateActivity.this,
									getResources().getString(R.string.army_create_icon_fotmat_error));
							iconDataUri = null;
						}

					} catch (Exception e) {
						// An error while encoding or decoding is only printed, and iconDataUri
						// keeps whatever value it had.
						e.printStackTrace();
					}
				}

			});
		} else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
			try {
				File file = PhotoUtils.saveRotatedPhoto(this, Utils.getAppDir()
						+ "/myPhoto/croptemp", -1);
				// The saved file's name picks the data prefix, but the bytes are read again from
				// the fixed croptemp path.
				if (file.getName().endsWith("jpg")) {
					String fileName = Utils.getAppDir() + "/myPhoto/croptemp";
					iconDataUri = "data:image/jpg;" + Base64Util.encodeFile(fileName);
					Bitmap bm = BitmapFactory.decodeFile(Utils.getAppDir()
							+ "/myPhoto/croptemp");
					iconView.setImageBitmap(bm);
				} else if (file.getName().endsWith("png")) {
					String fileName = Utils.getAppDir() + "/myPhoto/croptemp";
					iconDataUri = "data:image/png;" + Base64Util.encodeFile(fileName);
					Bitmap bm = BitmapFactory.decodeFile(Utils.getAppDir()
							+ "/myPhoto/croptemp");
					iconView.setImageBitmap(bm);
				} else {
					Utils.showToast(ArmyCreateActivity.this,
							getResources().getString(R.string.army_create_icon_fotmat_error));
					iconDataUri = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageView_army_create_icon) {
			requestPermissions();
		} else if (id == R.id.textView_army_title_left) {
			finish();
		} else if (id == R.id.button_army_create) {
			String nameStr = nameEdit.getText().toString();
			String noticeStr = noticeEdit.getText().toString();
			if (!TextUtils.isEmpty(nameStr)) {
				// The name must be exactly two characters, all in the range isChineseName checks.
				// Otherwise the field is cleared and a hint is shown.
				if (isChineseName(nameStr) && nameStr.length() == 2) {
					if (iconDataUri != null) {
						// submitCreate is only called from here, so it never runs without a name
						// and an icon.
						armyName = nameStr;
						announcement = noticeStr;
						armyIconUrl = iconDataUri;
						submitCreate();
					} else {
						Utils.showToast(ArmyCreateActivity.this,
								getResources().getString(R.string.army_create_noav));
					}
				} else {
					Utils.showToast(ArmyCreateActivity.this,
							getResources().getString(R.string.army_create_notext));
					nameEdit.setText("");
				}
			} else {
				Utils.showToast(ArmyCreateActivity.this,
						getResources().getString(R.string.army_create_noname));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_create);
		setLightMode();
		submitting = false;
		init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// permissionHelper is assigned in requestPermissions, so results go to the manager made by
		// the latest icon tap.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
