/*
 * Shows a user's account card: avatar, nickname, balance, wealth-level progress and, for the
 * signed-in user, settings rows. onCreate compares the id argument from newInstance with the
 * stored login to set isSelf. initViews binds the views and, for another user, hides own-account
 * rows and sends both requests at once; onResume re-requests only for the signed-in user. Requests
 * 1004 (user page) and 20016 (wealth) go through the activity's task queue, and results come back
 * through handler to handleTaskResult, which fills the views and clears the loading flags.
 * Scrolling fades the title bar, title text, divider and status bar text by one shared fraction.
 */
package app.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.army.BindingFragment;
import app.launch.LoginModel;
import app.config.ConfigManager;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.ColorUtil;
import app.util2.DensityUtils;
import app.util2.PhotoUtils;
import app.util2.StatusBarHelper;

import com.bumptech.glide.Glide;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChatMenuActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.utils.Utils;
import com.vest.checkVersion.activity.HomeVestActivity;
import com.vest.checkVersion.view.ObservableScrollView;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountFragment extends BindingFragment<androidx.databinding.ViewDataBinding> implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
    /**
     * Wealth grade as received minus one. It is sent as the grade query value when the wealth row
     * is tapped.
     */
    private int grade;
    /**
     * Points still needed for the next wealth level, taken from the last 20016 result. It is sent
     * as count with the wealth page link.
     */
    private int shortScore;
    /**
     * Scroll progress, clamped to 0..1 by onScrollChanged. It is 1 while the basic info row sits
     * 54 dp or more below the title text, and falls to 0 as the row scrolls up to it.
     * updateStatusBarColor reads it.
     */
    private float scrollFraction;

    private View titleBar;

    private View statusBar;
    private TextView titleText;
    private View navLeft;
    private View dividerLine;
    private ObservableScrollView scrollView;
    private View topBg;
    private View lowerContent;
    private View basicInfoRow;
    private ImageView avatarImage;
    private TextView nicknameText;
    private View cardBasicInfoRow;
    private TextView chargeText;
    private View messageRow;
    private View wealthRow;

    private ImageView currentWealthLevelIcon;
    private TextView wealthTotalText;
    private TextView wealthProgress;
    private TextView upgradeWealthText;

    private ImageView nextWealthLevelIcon;
    private View bindPhoneRow;
    private TextView phoneStateText;
    private View clearCacheRow;
    private View changePasswordRow;
    private View feedbackRow;
    private View privateArticlesRow;
    private View aboutRow;
    private View logoutButton;

    private Context context;
    private BaseActivity activity;
    /**
     * True when the id argument equals the signed-in user's id. It decides whether own-account
     * rows show and whether onResume refreshes.
     */
    private boolean isSelf;
    /**
     * User whose card is shown. It is sent as fuid in both requests and as id to the profile
     * screen.
     */
    private int targetUserId;
    /**
     * Stored login. It is reloaded on each resume for the signed-in user, and rewritten and saved
     * when a 1004 result carries a mobile.
     */
    private LoginResultInfo loginInfo;
    /**
     * Last user page from a successful 1004 result, passed whole to the profile screen.
     */
    private UserPageInfo pageInfo;
    private String vipUrl;
    /**
     * Boxed so that an absent value stays null; onClick puts vip_status into the profile extras
     * only when it is non-null.
     */
    private Integer vipStatus;

    /**
     * Each flag keeps a second request of its kind from going out while one is pending; see
     * requestWealthInfo and handleTaskResult.
     */
    private boolean isWealthLoading;
    private boolean isUserLoading;

    /**
     * Inserts a comma every three digits from the right by reversing the digits, cutting them into
     * groups of three and reversing back. For 1234567, the reversed text 7654321 has 7 characters,
     * so end is 3 groups. The first loop builds 765,432, and the second appends the remaining 1,
     * giving 1,234,567 after reversal. Numbers shorter than three digits skip grouping. 999 forms
     * one group, so the first loop runs zero times and no comma is added.
     */
    private String formatThousands(int ss) {
        String s = String.valueOf(ss);
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        String reverse = new StringBuffer(s).reverse().toString();
        int len = reverse.length();
        int step = 3;
        int end = step;
        if (len % step == 0) {
            end = len / step;
        } else {
            end = len / step + 1;
        }

        String temp = "";
        if (reverse.length() >= step) {
            String append = ",";
            for (int i = 0; i < end - 1; i++) {
                temp += reverse.substring(i * 3, i * 3 + 3) + append;
            }
            // This loop runs once and appends the last group, which holds one to three digits.
            for (int j = end - 1; j < end; j++) {
                temp += reverse.substring(j * 3);
            }
            reverse = temp;
        }
        return new StringBuffer(reverse).reverse().toString();
    }

    private void requestWealthInfo() {
        // While a request is pending, further calls do nothing. The flag is cleared when
        // handleTaskResult handles any 20016 result.
        if (isWealthLoading) {
            return;
        }
        isWealthLoading = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", targetUserId);
        // Task id 20016 selects the wealth request, and handleTaskResult switches on the same id.
        RequestTask task = new RequestTask(20016, map);
        // handler is passed along with the task; its messages are routed to handleTaskResult.
        activity.addTask(task, context, handler);
    }

    private void requestUserInfo() {
        // isUserLoading is cleared only inside the 1004 case of handleTaskResult, which runs when
        // a result body is present.
        if (isUserLoading) {
            return;
        }
        isUserLoading = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", targetUserId);
        // Task id 1004 selects the user page request, sent with the same fuid as the wealth
        // request.
        RequestTask task = new RequestTask(1004, map);
        activity.addTask(task, context, handler);
    }

    /**
     * The id argument is read back in onCreate to choose between the signed-in user's card and
     * another user's.
     */
    public static AccountFragment newInstance(int userId) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putInt("id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * params carry the task id first and the result map second, as handler packs them from
     * msg.what and msg.obj. A third value is passed but not read.
     */
    public void handleTaskResult(Object... params) {
        Utils.dismissDialog(null);
        int taskid = (Integer) params[0];
        HashMap<String, Object> body = (HashMap<String, Object>) params[1];
        // Clearing the wealth flag before the body check lets a new wealth request go out even
        // when a result arrives without a body.
        if (taskid == 20016) {
            isWealthLoading = false;
        }
        if (body != null) {
            // The status code is unboxed straight from the map, so every non-null body must carry
            // it.
            int pStatusCode = (Integer) body.get(ApiUrls.STATUS_CODE_KEY);
            String pStatusMessage = (String) body.get(ApiUrls.MESSAGE_KEY);
            switch (taskid) {
                case 20016:
                    isWealthLoading = false;
                    if (pStatusCode == ApiUrls.SUCCESS_CODE) {
                        JSONObject json_info = (JSONObject) body.get("data");

                        if (json_info != null) {
                            JSONObject wealth_info = json_info.optJSONObject("wealth_info");
                            if (wealth_info != null) {
                                int score = wealth_info.optInt("score");
                                int score_up = wealth_info.optInt("score_up");
                                int short_score = wealth_info.optInt("short_score");
                                String str_short = formatThousands(short_score);
                                int grade = wealth_info.optInt("grade");
                                // Stored one lower than received, so a server grade of 5 is sent
                                // to the wealth page as 4.
                                this.grade = grade - 1;
                                this.shortScore = short_score;

                                ImageLoader2.loadImage(wealth_info.optString("image"), currentWealthLevelIcon);
                                ImageLoader2.loadImage(wealth_info.optString("next_image"), nextWealthLevelIcon);

                                nextWealthLevelIcon.setAlpha(0.5f);

                                if (!TextUtils.isEmpty(str_short)) {
                                    upgradeWealthText.setText("还差" + str_short + "秀钻");
                                }

                                // With score 1000, score_up 3000 and short_score 500, total is
                                // 2000 and remaining is 1500. The bar then gets 1500 / 2000 = 0.75
                                // of the width of the total text. A remaining value of zero or
                                // less hides the bar instead. The float cast keeps the division
                                // fractional.
                                int total = score_up - score;
                                int remaining = total - short_score;

                                if (remaining <= 0) {
                                    wealthProgress.setVisibility(View.GONE);
                                } else {
                                    wealthProgress.setVisibility(View.VISIBLE);
                                    wealthProgress.getLayoutParams().width = (int) ((float) remaining / total * wealthTotalText.getWidth());
                                }

                            }
                        }
                    }
                    break;

                case 1004:
                    isUserLoading = false;
                    if (pStatusCode == ApiUrls.SUCCESS_CODE) {
                        // vip_status, v_url and user are kept in fields so that onClick can pass
                        // them to the profile screen.
                        vipStatus = (Integer) body.get("vip_status");
                        vipUrl = (String) body.get("v_url");
                        pageInfo = (UserPageInfo) body
                                .get("user");
                        // 更新本地用户信息中的手机号
                        if (body.containsKey("mobile")) {
                            String newMobile = (String) body.get("mobile");
                            // A returned mobile of 11 or more characters counts as bound; a
                            // shorter or empty one marks it unbound. The updated login is saved,
                            // so onResume shows the new state when it reloads the prefs.
                            if (!TextUtils.isEmpty(newMobile) && newMobile.length() >= 11) {
                                // 校正手机号为已绑定状态
                                loginInfo.setMobilestatus(1);
                            } else {
                                loginInfo.setMobilestatus(0);
                            }
                            loginInfo.setMobile(newMobile);
                            AppPrefs.saveLoginInfo(getActivity(), loginInfo);
                        }
                        if (pageInfo != null) {
                            ImageLoader2.loadCircleImage(pageInfo.getAvatar(), avatarImage, R.drawable.rank_item_head_icon_default);
                            nicknameText.setText(pageInfo.getUsername());
                            chargeText.setText("秀币余额:  " + pageInfo.getMoney());
                        } else {
                            Utils.showToastRes(context, R.string.get_pageinfo_err);
                        }
                    } else {
                        Utils.showToast(context, pStatusMessage);
                    }
                    break;

            }
        }
        // Reached for every result, whatever the task id and whether or not a body was present.
        Utils.onRequestFinished(getActivity());
    }

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, so
     * handleTaskResult runs on that thread and updates views from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int id = msg.what;
            handleTaskResult(id, msg.obj, msg.arg1);
        }
    };

    public void updateStatusBarColor() {
        if (statusBar == null) {
            return;
        }
        // A fraction of 0.5 or less means the title bar is at least half opaque, so the status bar
        // gets dark text; above that it gets light text.
        if (scrollFraction <= 0.5) {
            StatusBarHelper.setStatusBarDarkText(getActivity(), statusBar,R.color.transparent, true);
        } else {
            StatusBarHelper.setStatusBarLightText(getActivity(), statusBar,R.color.transparent, true);
        }

    }


    @Override
    public void onScrollChanged(
            ScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Measures the on-screen tops of the title text and the basic info row; their gap divided
        // by 54 dp gives the fraction.
        int[] location = new int[2];
        titleText.getLocationOnScreen(location);
        int titleTop = location[1];

        int[] location1 = new int[2];
        basicInfoRow.getLocationOnScreen(location1);
        int openCardTop = location1[1];
        int dividerOff = DensityUtils.dp2px(54.0F);

        // A 27 dp gap gives a fraction of 0.5. The title bar alpha then becomes (int)(255 * 0.5) =
        // 127, the divider shows and the status bar switches to dark text. The clamp keeps alpha
        // within 0..255.
        scrollFraction = (openCardTop - titleTop) * 1.0F / dividerOff;
        if (scrollFraction < 0f) {
            scrollFraction = 0f;
        } else if (scrollFraction > 1f) {
            scrollFraction = 1f;
        }
        // Alpha rises from 0 while the row is far below the title to 255 once it reaches the
        // title; the color stays white.
        titleBar.setBackgroundColor(Color.argb((int) (255 * (1 - scrollFraction)),
                255, 255, 255));
        titleText.setTextColor(ColorUtil.blendColors(Color.WHITE,
                Color.BLACK, 1 - scrollFraction));
        updateStatusBarColor();
        // The divider shows over the same range as the dark status bar text.
        if (scrollFraction <= 0.5) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public View createContentView() {
        // Inflated with no parent, so the root's layout attributes are not applied here. It uses
        // the context field set in onCreate.
        return LayoutInflater.from(context)
                .inflate(R.layout.home_vest_card_layout, null);
    }

    @Override
    protected void initViews() {
        // The status bar placeholder is sized to the status bar height. It starts with light text
        // and the divider hidden, which matches the transparent title bar before any scroll event.
        int statusBarHeight = StatusBarHelper.getHeight();
        statusBar = findView(R.id.v_status_bar);
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        StatusBarHelper.setStatusBarLightText(getActivity(), statusBar,R.color.transparent, true);

        titleBar = findView(R.id.ll_title_bar);
        titleText = findView(R.id.tv_nav_title);
        navLeft = findView(R.id.tv_nav_left);
        dividerLine = findView(R.id.card_divider_line);
        dividerLine.setVisibility(View.GONE);
        scrollView = findView(R.id.scroll_view);
        scrollView.setScrollViewListener(this);
        topBg = findView(R.id.view_top_bg);
        // The top background spans the status bar plus 679/750 of the screen width. On a
        // 1080-pixel-wide screen that is the status bar height plus 1080 * 679 / 750 = 977 pixels,
        // with integer division.
        topBg.getLayoutParams().height = Utils.getStatusBarHeight() + Utils.getScreenWidth()
                * 679 / 750;
        lowerContent = findView(R.id.ll_lower_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lowerContent.getLayoutParams();
        float titleBarHeight = getResources().getDimension(R.dimen.titlebar_high);
        // The lower content starts at the status bar height plus the title bar height, truncated
        // to whole pixels.
        layoutParams.topMargin = (int) (Utils.getStatusBarHeight() + titleBarHeight);

        basicInfoRow = findView(R.id.rl_basic_info);
        basicInfoRow.setOnClickListener(this);
        avatarImage = findView(R.id.iv_avatar);
        nicknameText = findView(R.id.tv_nickname);
        cardBasicInfoRow = findView(R.id.rl_charge);
        chargeText = findView(R.id.tv_charge);
        cardBasicInfoRow.setOnClickListener(this);
        messageRow = findView(R.id.rl_message);
        messageRow.setOnClickListener(this);
        wealthRow = findView(R.id.ll_wealth);
        currentWealthLevelIcon = findView(R.id.iv_current_wealth_level);
        wealthTotalText = findView(R.id.tv_wealth_total);
        wealthProgress = findView(R.id.tv_wealth_current);
        upgradeWealthText = findView(R.id.tv_upgrade_wealth_value);
        nextWealthLevelIcon = findView(R.id.iv_next_wealth_level);
        wealthRow.setOnClickListener(this);
        bindPhoneRow = findView(R.id.rl_bind_phone);
        bindPhoneRow.setOnClickListener(this);
        phoneStateText = findView(R.id.tv_phone_state);
        clearCacheRow = findView(R.id.rl_clear_cache);
        clearCacheRow.setOnClickListener(this);
        changePasswordRow = findView(R.id.rl_change_password);
        changePasswordRow.setOnClickListener(this);
        feedbackRow = findView(R.id.rl_feedback);
        feedbackRow.setOnClickListener(this);
        privateArticlesRow = findView(R.id.rl_private_articles);
        privateArticlesRow.setOnClickListener(this);
        aboutRow = findView(R.id.rl_about);
        aboutRow.setOnClickListener(this);
        logoutButton = findView(R.id.tv_logout);
        logoutButton.setOnClickListener(this);

        // For another user the card is read-only. The info row loses its click handler and arrow,
        // and the charge, message, own-account action and logout views are hidden. Data is
        // requested here because onResume refreshes only the signed-in user's card.
        if (!isSelf) {
            titleText.setText("TA");
            navLeft.setVisibility(View.VISIBLE);
            navLeft.setOnClickListener(this);

            basicInfoRow.setOnClickListener(null);
            findView(R.id.view_basic_info_arrow).setVisibility(View.GONE);

            cardBasicInfoRow.setVisibility(View.GONE);
            findView(R.id.view_charge_divider).setVisibility(View.GONE);
            messageRow.setVisibility(View.GONE);
            findView(R.id.view_message_divider).setVisibility(View.GONE);

            findView(R.id.ll_own_card_management_actions).setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);

            requestUserInfo();
            requestWealthInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isSelf becomes true only when the id argument matches the stored login's user id;
        // otherwise it keeps its default of false.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        loginInfo = AppPrefs.loadLoginInfo(context);
        targetUserId = getArguments().getInt("id");
        if (targetUserId == loginInfo.getUserId()) {
            isSelf = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onResume() {
        // Reloading the login on each resume picks up a mobile saved by handleTaskResult, and
        // targetUserId follows the stored user id.
        if (isSelf) {
            loginInfo = AppPrefs.loadLoginInfo(context);
            targetUserId = loginInfo.getUserId();

            // Mobile status 1 shows the stored number in the common color; any other value shows
            // the not-bound text in red.
            if (loginInfo.getMobilestatus() == 1) {
                phoneStateText.setText(loginInfo.getMobile());
                phoneStateText.setTextColor(getResources().getColor(R.color.home_vest_card_common_color));
            } else {
                phoneStateText.setText(R.string.not_bind);
                phoneStateText.setTextColor(Color.RED);
            }

            // Either request is skipped while a previous one of the same kind is still pending.
            requestUserInfo();
            requestWealthInfo();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Rows hidden in initViews for another user cannot be tapped, and the info row's listener
        // is removed there too.
        switch (v.getId()) {
            case R.id.rl_basic_info:
                Intent in1 = new Intent();
                in1.setClass(context, ProfileActivity.class);
                Bundle bd1 = new Bundle();
                bd1.putInt("id", targetUserId);
                // vipStatus and pageInfo stay null until a successful 1004 result, so a tap before
                // then sends the profile screen no vip_status and a null pageInfo.
                if (vipStatus != null) {
                    bd1.putInt("vip_status", vipStatus);
                }
                bd1.putString("v_url", vipUrl);
                bd1.putSerializable("pageInfo", pageInfo);
                in1.putExtras(bd1);
                startActivity(in1);
                break;

            case R.id.rl_charge:
                Intent toVest = new Intent();
                toVest.setClass(
                        getActivity().getBaseContext(),
                        HomeVestActivity.class);
                toVest.putExtra("to", 2);
                startActivity(toVest);
                break;
            case R.id.rl_message:
                Intent chat = new Intent();
                chat.setClass(
                        getActivity().getBaseContext(),
                        ChatMenuActivity.class);
                startActivity(chat);
                break;  

            case R.id.ll_wealth:
                Intent intentWealth = new Intent(activity, HtmlDisplayActivity.class);
                intentWealth.putExtra("title", getResources().getString(R.string.user_achieve_title_wealth));

                // grade and count come from the last wealth result, or are 0 if none has arrived
                // yet.
                intentWealth.putExtra("url", "https://www.liveshow.example/sresource/html/level/moneyLevel.html" + "?grade=" + grade + "&count=" + shortScore);

                startActivity(intentWealth);
                break;

            case R.id.rl_bind_phone:
                startActivity(new Intent(context, BindPhoneActivity.class));
                break;

            case R.id.rl_clear_cache:
                // A non-cancelable progress dialog stays up while the caches are cleared on a new
                // thread; Glide's clearDiskCache must run off the main thread.
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("正在清除缓存...");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                new Thread() {

                    @Override
                    public void run() {
                        // 在后台清除图片缓存
                        Glide.get(activity).clearDiskCache();
                        PhotoUtils.clearPhotoDirs();
                        PhotoUtils.clearMyPhotos();

                        dialog.dismiss();

                        // The toast is posted back to the UI thread.
                        activity.runOnUiThread(() -> showClearedToast());
                    }

                    private void showClearedToast() {
                        Utils.showToast(context, "清除图片缓存成功");
                    }
                }.start();
                break;

            case R.id.rl_feedback:
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(context, AdviceActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;

            case R.id.rl_private_articles:
                Intent intentPrivate = new Intent(activity, PrivacySetActivity.class);
                startActivity(intentPrivate);
                break;

            case R.id.tv_logout:

                new AlertDialog.Builder(activity)
                        .setTitle("退出登录")
                        .setMessage("退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming logs out, resets the config manager and sends a
                                // broadcast limited to this app's package with skip_to_page 1.
                                // This fragment does not finish or navigate itself.
                                LoginModel.logout(null);
                                ConfigManager.getInstance().reset();

                                Intent intent = new Intent();
                                intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                                intent.putExtra("skip_to_page", 1);
                                intent.setPackage(Utils.getPackageInfo(getContext()).packageName);
                                activity.sendBroadcast(intent);
                            }
                        })
                        .show();

                break;

            case R.id.tv_nav_left:
                // This button is visible only on another user's card, where it closes the hosting
                // activity.
                activity.finish();
                break;

            default:
                break;
        }
    }

}
