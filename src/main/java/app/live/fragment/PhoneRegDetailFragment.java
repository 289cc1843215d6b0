/*
 * Mobile registration form that collects a phone number, password, SMS code, gender and agreement
 * consent. Network work goes through RequestTask objects queued on the host activity with
 * countdownHandler as the receiver. Task 10054 asks for a code and task 20019 verifies the phone
 * plus code; handleResponse tells the replies apart by their what value. A sent code starts a
 * 60-second countdown on the same handler. A verified code opens the nickname screen with the
 * collected values and the roomId and pushProtocol arguments from newInstance. The requesting flag
 * allows one request at a time, and only handleResponse clears it.
 */
package app.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import app.army.BindingFragment;
import app.net2.ApiUrls;
import app.util.ShowOffDialogs;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;
import app.task.RequestTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PhoneRegDetailFragment extends BindingFragment implements View.OnClickListener {
    /**
     * Only 1 and 2 pass validateAndRegister. initViews sets 1, and the gender buttons switch it.
     */
    private int gender;// 性别：1男 2女
    /**
     * Read from the arguments in onCreate and forwarded unchanged to the nickname screen, as is
     * roomId below.
     */
    private String pushProtocol;
    private int roomId;

    /*视图*/
    private EditText phoneInput;// 手机号输入框
    private EditText pinInput;// 验证码输入框
    private EditText passwordInput;// 密码输入框

    private Button getPinButton;// 获取验证码按钮

    private ScrollView rootScroll;// 根部滚动列表
    private RelativeLayout container;//根部容器

    private Button maleButton;// 性别:男
    private Button femaleButton;// 性别:女
    private Button registerButton;// 注册按钮
    private Button agreeButton;// 同意注册按钮
    private TextView agreementLink;// 协议显示

    private Context context;
    private InputMethodManager inputMethodManager;

    /* 倒数框 */
    private final int countdownWhat = 1;
    /**
     * Set to 60 after a successful send; each tick lowers it by one.
     */
    private int countdown;// 倒数获取验证码剩余秒数

    /* 输入框 */
    private String account;
    private String password;
    private String pin;

    /**
     * Decoded when a gender is tapped and written to the cache by saveAvatar. Each gender tap
     * replaces it.
     */
    private Bitmap avatarBitmap;// 默认头像
    /**
     * While true, get-code taps are ignored in onClick.
     */
    private boolean counting;// 是否在倒数验证码状态
    /**
     * Set when a request is queued and cleared in handleResponse, so a second tap before the reply
     * sends nothing. If no reply arrives, it stays set.
     */
    private boolean requesting;// 请求中，结果返回后恢复
    /**
     * Only ever set to "mobile"; passed on to the nickname screen.
     */
    private String registerType;//注册方式

    /**
     * 请求消息结果处理
     */
    private final Handler countdownHandler = new Handler() {

        // Countdown ticks (what 1) lower countdown and repost every second until it reaches zero.
        // Every other what value goes to handleResponse as (what, obj, arg1). The request ids
        // 10054 and 20019 differ from the tick value 1, so the two kinds never mix.
        public void handleMessage(Message msg) {
            if (countdownHandler == null) return;
            try {
                if (msg.what == countdownWhat) {
                    countdown--;
                    updateCountdownText();// 更新倒数框
                    if (countdown > 0) {
                        sendEmptyMessageDelayed(countdownWhat, 1000);
                    }
                } else {
                    // 响应消息
                    handleResponse(msg.what, msg.obj, msg.arg1);
                }
            } catch (Exception e) {
                // An exception in either branch is printed and dropped. During a tick it also ends
                // the countdown, because the repost is skipped.
                e.printStackTrace();
            }
        }
    };

    /**
     * 文本监听
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // All three fields must hold text. Nothing is trimmed here, so spaces count as input.
            boolean enabled = !TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()) && !TextUtils.isEmpty(pinInput.getText());
            updateRegisterButton(enabled);// 更新注册按钮，填满了则高量
        }
    };

    /**
     * 发送验证码
     */
    private void requestPin() {
        // Kept in account, although validateAndRegister reads the field again before verifyPin
        // sends it.
        account = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Utils.showToastRes(getActivity(), R.string.register_get_pin_num_note);
            return;
        }
        // A request still waiting for its reply blocks a new one; the progress dialog is closed
        // again in handleResponse.
        if (! requesting) {
            requesting = true;
            Utils.showProgressDialog(context, getString(R.string.getpining), false, false);
            HashMap map = new HashMap();
            map.put("value", account);
            map.put("type", "mobile");
            RequestTask task = new RequestTask(10054, map);
            // The handler passed here receives the reply, which ends up in handleResponse.
            getHostActivity().addTask(task, getHostActivity(), countdownHandler);
        }
    }

    /**
     * 验证验证码
     */
    private void verifyPin() {
        // Reached only from validateAndRegister, which has just refreshed account and pin.
        if (! requesting) {
            requesting = true;
            Utils.showProgressDialog(context, getString(R.string.checking_pin), false, false);
            HashMap map = new HashMap();
            map.put("mobile", account);
            map.put("yz", pin);
            // handleResponse matches 20019, and a success opens the nickname screen.
            RequestTask task = new RequestTask(20019, map);
            getHostActivity().addTask(task, getHostActivity(), countdownHandler);
        }
    }

    /**
     * 验证注册参数
     */
    private void validateAndRegister() {
        // Checks run in a fixed order: phone, password, password format, code, gender, agreement.
        // The first failure shows its message and stops the flow.
        account = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        pin = pinInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Utils.showToast(context, getString(R.string.register_get_pin_num_note));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(context, getString(R.string.input_pwd));
            return;
        }
        if (! Utils.isPasswordValid(password)) {
            Utils.showToast(context, getString(R.string.error_pwd));
            // Only a format failure clears the field; the other checks leave the input in place.
            passwordInput.setText("");
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            Utils.showToast(context, getString(R.string.input_code));
            return;
        }
        // With initViews defaulting gender to 1, this only fails while gender still holds its
        // initial 0.
        if (gender != 1 && gender != 2) {
            Utils.showToast(context, getString(R.string.select_gender));
            return;
        }
        // The box starts selected, so this stops the flow only after the user unticks it.
        if (! agreeButton.isSelected()) {
            Utils.showToast(context, getString(R.string.register_disagree_note));
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        registerType = "mobile";
        //提交验证码验证
        verifyPin();
    }

    /**
     * 进入协议网页
     */
    private void openAgreement() {
        // Opens the agreement page in HtmlDisplayActivity with a title, a currentType of 2 and the
        // page address.
        Intent intent = new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", StringUtils.getString(R.string.clause_str));
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://h5.app.example/mobile/clause");
        startActivity(intent);
    }

    /**
     * 进入注册下一步页面
     */
    private void openNickName() {
        // The keys "roomid" and "PUSH_PROTOCOL" match the argument names used in newInstance. The
        // trimmed password and the chosen gender travel on to the next step.
        Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("registerType", registerType);
        intent.putExtra("subtype", 1);
        intent.putExtra("gender", gender);
        startActivity(intent);
    }


    /**
     * onCreate reads both arguments back, so a fragment made without this factory fails there when
     * getArguments returns null.
     */
    public static PhoneRegDetailFragment newInstance(int roomId, String pushProtocol) {

        PhoneRegDetailFragment fragment = new PhoneRegDetailFragment();

        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        args.putString("PUSH_PROTOCOL", pushProtocol);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 保存头像到缓存目录
     */
    private boolean saveAvatar(Bitmap bitmap, String fileName) {
        // Writes the bitmap as JPEG at quality 100 into the cache directory under fileName,
        // replacing any earlier file, and returns compress's result. The stream is closed in
        // finally whether compress returns or throws.
        FileOutputStream out = null;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        try {
            File file = new File(context.getCacheDir(), fileName);
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public void onReady() {
        // Relies on initViews having set inputMethodManager and phoneInput.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    /**
     * 更新注册按钮状态：高亮或灰色
     */
    protected void updateRegisterButton(boolean enabled) {
        // Only the background changes. The button stays clickable either way, and
        // validateAndRegister still runs its checks.
        registerButton.setBackgroundResource(enabled ? R.drawable.custom_login_pink_button : R.drawable.custom_unclickable_button);
    }

    /**
     * 更新倒数框显示
     */
    protected void updateCountdownText() {
        // For countdown 30 the button shows "30" followed by the wait string. At 0 the normal
        // label and background return and counting is cleared.
        if (countdown > 0) {
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
            getPinButton.setText(countdown + getString(R.string.register_pin_button_wait));
            counting = true;
        } else {
            getPinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
            getPinButton.setText(getString(R.string.register_pin_button));
            counting = false;
        }
    }

    /**
     * msg[0] is the what value and msg[1] the response map; arg1 is not read. The progress dialog
     * and requesting are reset before the map is examined, so even a null map allows new requests.
     */
    protected void handleResponse(Object... msg) {
        Utils.dismissProgress(context);
        requesting = false;
        HashMap map = (HashMap) msg[1];
        int what = (int) msg[0];
        if (map != null) {
            Integer statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) map.get(ApiUrls.MESSAGE_KEY);
            // Status 0 means success: 20019 opens the nickname screen, and 10054 starts the
            // countdown and shows the server message.
            if (statusCode == 0) {
                if (what == 20019) {//校验成功
                    openNickName();
                } else if (what == 10054) {//请求发送验证码成功
                    //handler发送信息开始计时
                    countdownHandler.sendEmptyMessage(countdownWhat);
                    // This runs inside handleMessage on the same handler, so the queued tick is
                    // handled only afterwards, by which time countdown is 60; the first label
                    // shows 59.
                    countdown = 60;                        //倒计时，秒
                    Utils.showMessage(message);
                }
            } else if (statusCode == ApiUrls.CODE_OFF_NUMBER && ! TextUtils.isEmpty(message)) {
                // The dedicated dialog is used only for CODE_OFF_NUMBER with a non-empty message;
                // every other failure goes to showMessage.
                ShowOffDialogs.showOffNumberDialog(getActivity(), message);
            } else {
                Utils.showMessage(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_get_pin://获取验证码
                // Taps during the countdown are ignored.
                if (! counting) {
                    requestPin();
                }
                break;
            case R.id.btn_phone_reg:
                validateAndRegister();
                break;
            case R.id.btn_register_gender_man://选择男
                gender = 1;
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                // Decodes the raw boy_avatar resource and saves it as file_avatar.jpg. A failure
                // is printed, and the gender and button selection stay changed.
                try {
                    Resources res = getResources();
                    InputStream in = res.openRawResource(R.drawable.boy_avatar);
                    try {
                        avatarBitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    saveAvatar(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_register_gender_woman://选择女
                gender = 2;
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                // Writes the same file name as the male branch, so the cached avatar follows the
                // last gender tapped.
                try {
                    Resources res = getResources();
                    InputStream in = res.openRawResource(R.drawable.girl_avatar);
                    try {
                        avatarBitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    saveAvatar(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_reg_lehai_agreement://进入协议
                openAgreement();
                break;
            case R.id.btn_reg_agree://点击同意协议复选框
                // Toggles the agreement state that validateAndRegister checks.
                agreeButton.setSelected(! agreeButton.isSelected());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment is built through newInstance.
        roomId = getArguments().getInt("roomid");
        pushProtocol = getArguments().getString("PUSH_PROTOCOL");
    }

    @Override
    public void onDestroy() {
        // Only tick messages (what 1) are removed, so no countdown update reaches the views after
        // destruction.
        countdownHandler.removeMessages(countdownWhat);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        context = getActivity();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        phoneInput = (EditText) findView(R.id.et_phone_reg_num);
        passwordInput = (EditText) findView(R.id.et_reg_password);
        pinInput = (EditText) findView(R.id.et_reg_pin);
        getPinButton = (Button) findView(R.id.btn_reg_get_pin);
        maleButton = (Button) findView(R.id.btn_register_gender_man);
        femaleButton = (Button) findView(R.id.btn_register_gender_woman);
        registerButton = (Button) findView(R.id.btn_phone_reg);
        agreeButton = (Button) findView(R.id.btn_reg_agree);
        agreementLink = (TextView) findView(R.id.tv_reg_lehai_agreement);
        getPinButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);

        rootScroll = (ScrollView) findView(R.id.sv_reg_list_root);
        // 点击空白处隐藏键盘
        container = (RelativeLayout) findView(R.id.rl_reg_container);

        // A tap on blank space clears focus from whichever field has it, moves focus to the scroll
        // view and hides the keyboard.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneInput.hasFocus()) phoneInput.clearFocus();
                if (passwordInput.hasFocus()) passwordInput.clearFocus();
                if (pinInput.hasFocus()) pinInput.clearFocus();
                rootScroll.requestFocus();
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        counting = false;
        phoneInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        pinInput.addTextChangedListener(inputWatcher);
        // Agreement and the male choice default to on, so a user who never touches them passes
        // both checks with gender 1.
        agreeButton.setSelected(true);// 默认同意注册协议
        maleButton.setSelected(true);
        gender = 1;
        femaleButton.setSelected(false);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout, null);
    }
}
