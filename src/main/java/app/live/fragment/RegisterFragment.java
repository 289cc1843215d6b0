/*
 * Runs the first step of account registration. The user enters an account and password, picks a
 * gender and accepts the terms; attemptRegister checks these locally before checkAccount sends
 * request 10054 through the host activity. The reply comes back through handler to
 * handleCheckResult, which on status 0 opens NickNamAfterRegisterActivity with the form values
 * plus the room id and push value from the arguments. Picking a gender also writes a matching
 * default avatar as a JPEG into the cache directory, and isRequesting allows only one check at a
 * time.
 */
package app.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;

import app.army.BindingFragment;
import app.net2.ApiUrls;
import app.task.RequestTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class RegisterFragment extends BindingFragment implements
		View.OnClickListener {

	private RelativeLayout rootLayout;
	private ScrollView scrollRoot;
	private EditText accountInput;
	private EditText passwordInput;
	private Button maleButton;
	private Button femaleButton;
	private Button registerButton;
	private Button agreeButton;
	private TextView agreementText;

	// variables
	private Context context;
	/**
	 * roomId and pushProtocol come from the arguments set by newInstance and are only passed on to
	 * the next screen.
	 */
	private int roomId;
	private String pushProtocol;
	/**
	 * True from the moment checkAccount sends until handleCheckResult runs; it blocks a second
	 * check in the meantime.
	 */
	private boolean isRequesting;
	/**
	 * 1 or 2, set by the gender buttons; initViews starts it at 1, and attemptRegister rejects any
	 * other value.
	 */
	private int gender;
	private InputMethodManager inputMethodManager;
	/**
	 * account and password hold the trimmed inputs captured by attemptRegister; handleCheckResult
	 * forwards these captured values, not the fields' current text.
	 */
	private String account;
	private String password;
	private String registerType;

	private Bitmap avatarBitmap;

	@Override
	protected View createContentView() {

		return View.inflate(getActivity(), R.layout.lehai_reg_fragment_layout, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is used without a null check, so the fragment must be built with
		// newInstance or given the same keys.
		roomId = getArguments().getInt("roomid");
		pushProtocol = getArguments().getString("PUSH_PROTOCOL");
	}

	@Override
	protected void initViews() {
		context = getActivity();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		accountInput = (EditText) findView(R.id.et_lehai_reg_account);
		passwordInput = (EditText) findView(R.id.et_reg_password);
		maleButton = (Button) findView(R.id.btn_register_gender_man);
		femaleButton = (Button) findView(R.id.btn_register_gender_woman);
		registerButton = (Button) findView(R.id.btn_lehai_reg);
		agreeButton = (Button) findView(R.id.btn_reg_agree);
		agreementText = (TextView) findView(R.id.tv_reg_lehai_agreement);
		scrollRoot = (ScrollView) findView(R.id.sv_reg_list_root);
		rootLayout = (RelativeLayout) findView(R.id.rl_reg_container);
		// Tapping the background clears focus from both inputs, moves it to the scroll view and
		// hides the keyboard.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accountInput.hasFocus()) {
					accountInput.clearFocus();
				}
				if (passwordInput.hasFocus()) {
					passwordInput.clearFocus();
				}
				scrollRoot.requestFocus();
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
			}
		});
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		accountInput.addTextChangedListener(inputWatcher);
		passwordInput.addTextChangedListener(inputWatcher);
		// Defaults are terms accepted and male selected with gender 1; no avatar file is written
		// until a gender button is tapped.
		agreeButton.setSelected(true);
		maleButton.setSelected(true);
		gender = 1;
		femaleButton.setSelected(false);
		accountInput.setFocusable(true);
		accountInput.setFocusableInTouchMode(true);
		accountInput.requestFocus();
	}

	@Override
	public void onReady() {
		inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
	}

	private void openAgreement() {
		Intent web = new Intent();
		web.setClass(context, HtmlDisplayActivity.class);
		web.putExtra("title", StringUtils.getString(R.string.clause_str));
		web.putExtra("currentType", 2);
		web.putExtra("url", "https://h5.app.example/mobile/clause");
		startActivity(web);
	}

	/**
	 * Only the background changes; the button stays clickable, and attemptRegister repeats the
	 * empty checks itself.
	 */
	protected void updateRegisterButton(boolean enabled) {
		if (enabled) {
			registerButton.setBackgroundResource(R.drawable.custom_login_blue_button);
		} else {
			registerButton.setBackgroundResource(R.drawable.custom_unclickable_button);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_gender_man:
			// gender and the button selection are set before the avatar work, so a failure while
			// decoding or saving the avatar, which is only printed, still keeps the choice.
			gender = 1;
			maleButton.setSelected(true);
			femaleButton.setSelected(false);
			try {
				InputStream avatarStream = getResources().openRawResource(
						R.drawable.boy_avatar);
				avatarBitmap = BitmapFactory.decodeStream(avatarStream);
				avatarStream.close();
				// Both genders write to the same file name, so the last tap decides which avatar
				// is in the cache.
				saveAvatar(avatarBitmap, "file_avatar.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_register_gender_woman:
			gender = 2;
			maleButton.setSelected(false);
			femaleButton.setSelected(true);
			try {
				InputStream avatarStream = getResources().openRawResource(
						R.drawable.girl_avatar);
				avatarBitmap = BitmapFactory.decodeStream(avatarStream);
				avatarStream.close();
				saveAvatar(avatarBitmap, "file_avatar.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_lehai_reg:
			attemptRegister();
			break;
		case R.id.btn_reg_agree:
			agreeButton.setSelected(!agreeButton.isSelected());
			break;
		case R.id.tv_reg_lehai_agreement:
			openAgreement();
			break;
		default:
			break;
		}
	}

	private void attemptRegister() {
		// Checks run in this order and stop at the first failure with a toast: empty account,
		// empty password, account format, password format, gender, terms. A badly formed account
		// or password also clears that field.
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			Utils.showToast(context, getString(R.string.input_login_name));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Utils.showToast(context, getString(R.string.input_pwd));
			return;
		}
		if (!Utils.isValidAccount(account)) {
			Utils.showToast(context, getString(R.string.error_login_name));
			accountInput.setText("");
			return;
		}
		if (!Utils.isValidPassword(password)) {
			Utils.showToast(context, getString(R.string.error_pwd));
			passwordInput.setText("");
			return;
		}
		if (gender != 1 && gender != 2) {
			Utils.showToast(context, getString(R.string.select_gender));
			return;
		}
		if (!agreeButton.isSelected()) {
			Utils.showToast(context, getString(R.string.register_disagree_note));
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
		registerType = "username";
		checkAccount();
	}

	protected void handleCheckResult(Object... args) {
		// The flag and progress dialog are reset before the reply is read, so a failed, empty or
		// malformed reply still allows a new attempt.
		isRequesting = false;
		Utils.dismissProgressDialog(context);
		// args[1] is the message's obj; a null map ends the handling with nothing shown.
		HashMap<String, Object> result = (HashMap<String, Object>) args[1];
		if (result != null) {
			Integer statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) result.get(ApiUrls.MESSAGE_KEY);
			// Status 0 moves on to the nickname screen with the captured account, password,
			// register type, gender and subtype 2; any other status shows the server's message and
			// stays on this screen.
			if (statusCode.intValue() == 0) {
				Intent fillNickIntent = new Intent(context,
						NickNamAfterRegisterActivity.class);
				fillNickIntent.putExtra("roomid", roomId);
				fillNickIntent.putExtra("PUSH_PROTOCOL", pushProtocol);
				fillNickIntent.putExtra("account", account);
				fillNickIntent.putExtra("password", password);
				fillNickIntent.putExtra("registerType", registerType);
				fillNickIntent.putExtra("subtype", 2);
				fillNickIntent.putExtra("gender", gender);
				startActivity(fillNickIntent);
			} else {
				Utils.showToast(context, message);
			}
		}
	}

	private void checkAccount() {
		if (!isRequesting) {
			isRequesting = true;
			Utils.showProgressDialog(context, getString(R.string.check_account), false, false);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("value", account);
			params.put("type", "account");
			RequestTask task = new RequestTask(10054, params);
			// The host activity queues the task and delivers the reply to handler.
			getHostActivity().addTask(task, getHostActivity(), handler);
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			// Exceptions from handleCheckResult are printed and not rethrown; because isRequesting
			// and the dialog are reset first, a retry is still possible.
			try {
				handleCheckResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the argument Bundle that onCreate reads, with roomid and PUSH_PROTOCOL as its keys.
	 */
	public static RegisterFragment newInstance(int roomid, String pushProtocol) {
		RegisterFragment fragment = new RegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("roomid", roomid);
		bundle.putString("PUSH_PROTOCOL", pushProtocol);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Shared by both inputs. After any edit, the button shows the enabled background only when
	 * both fields hold text; the text is not trimmed, so spaces alone count here but fail
	 * attemptRegister.
	 */
	private final TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(accountInput.getText())
					&& !TextUtils.isEmpty(passwordInput.getText())) {
				updateRegisterButton(true);
			} else {
				updateRegisterButton(false);
			}
		}
	};

	/**
	 * Writes the bitmap as a JPEG at quality 100 to the cache directory under fileName, replacing
	 * any earlier file, and returns compress's result. The stream is closed in finally whether
	 * compress returns or throws.
	 */
	private boolean saveAvatar(Bitmap bitmap, String fileName) {
		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(context.getCacheDir(), fileName);
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fileOutputStream);
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
