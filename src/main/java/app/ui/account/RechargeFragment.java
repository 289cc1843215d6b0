/*
 * Shows the account balance and a choice of four payment options, and opens a recharge screen for
 * the chosen one. On each resume it posts a balance request 200 ms later through the host
 * activity's task queue. The result comes back through the handler to handleTaskResult, which
 * writes the amount into moneyText in two colors. The parallel arrays tabIds, tabIcons and
 * tabLabels build the option views, and onClick keeps selectedTabId in step with the highlighted
 * option so the charge button can open the matching pay screen. onCreate sets activity and context
 * before any view or request code uses them.
 */
package app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.army.BindingFragment;
import app.net2.ApiUrls;
import app.util2.StatusBarHelper;
import app.task.RequestTask;
import textutil.SpanUtils;
import tracker.PageTracker;

/**
 * 首页马甲  ：   充值
 */
public class RechargeFragment extends BindingFragment implements View.OnClickListener {


    /**
     * Host cast to BaseActivity in onCreate; it submits requests and decides in initViews whether
     * the back button is shown.
     */
    private BaseActivity activity;
    private Context context;
    private TextView moneyText;
    /**
     * Balance from the last successful 1008 response.
     */
    private int money;
    private TextView chargeButton;
    /**
     * Holds a layout id from tabIds, not an index; it stays 0 until the first option is selected.
     */
    private int selectedTabId;

    /**
     * Allows only one balance request at a time; cleared when any result arrives.
     */
    private boolean requesting = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls the field, so late messages are dropped.
            if (handler == null) return;
            int what = msg.what;
            handleTaskResult(what, msg.obj, msg.arg1);
        }
    };
    private View statusBar;

    /**
     * A null map only clears requesting; request codes other than 1008 are ignored.
     */
    public void handleTaskResult(Object... args) {
        Utils.dismissProgress(null);
        requesting = false;
        Integer what = (Integer) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map == null)
            return;
        switch (what) {
            // balance query
            case 1008: {
                int status = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
                String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
                if (ApiUrls.SUCCESS_CODE == status) {
                    // The result map is expected to hold an Integer under "money"; the text
                    // becomes the label, two spaces and the amount in a second color.
                    money = (Integer) map.get("money");
                    SpannableString span = SpanUtils.buildTwoColorText(getString(R.string.my_money),
                            Color.parseColor("#616161"), "  " + money, Color.parseColor("#e22f5a"));
                    moneyText.setText(span);
                } else {
                    Utils.showToast(context, msg);
                }

            }
            break;
        }
    }

    public void refreshStatusBar() {
        if (statusBar != null) {
            StatusBarHelper.setStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
        }
    }

    @Override
    public void initViews() {
        statusBar = findView(R.id.v_status_bar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight());
        statusBar.setLayoutParams(layoutParams);
        StatusBarHelper.setStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
        // The back button appears only when ProductsActivity hosts the fragment, and it finishes
        // that activity.
        if (activity instanceof ProductsActivity) {
            View vNavLeft = findView(R.id.tv_nav_left);
            vNavLeft.setVisibility(View.VISIBLE);
            vNavLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        moneyText = (TextView) findView(R.id.tv_product_my_money);
        // Placeholder label until the balance arrives.
        moneyText.setText(getResources().getString(R.string.my_money) + " ");

        // Index i in the arrays describes option i: its views are stored for onClick, and the
        // index goes into the background's tag.
        for (int i = 0; i < tabIds.length; i++) {
            int tabId = tabIds[i];
            View viewTabInclude = findView(tabId);
            View tabBackground = viewTabInclude.findViewById(R.id.rl_charge_bg);
            this.tabBackgrounds[i] = tabBackground;
            View viewSelected = viewTabInclude.findViewById(R.id.view_selected);
            tabSelectedIcons[i] = viewSelected;
            View ivImage = viewTabInclude.findViewById(R.id.iv_image);
            ivImage.setBackgroundResource(tabIcons[i]);
            TextView tvName = (TextView) viewTabInclude.findViewById(R.id.tv_name);
            tvName.setText(tabLabels[i]);

            tabBackground.setTag(i);
            tabBackground.setOnClickListener(this);
        }
        // Runs onClick for index 0, so the first option starts highlighted and selectedTabId holds
        // its id.
        tabBackgrounds[0].performClick();

        chargeButton  = (TextView)findView(R.id.tv_charge_button) ;
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayPage(selectedTabId);
            }
        });


    }


    /**
     * Four slots, one for each entry of tabIds; filled in initViews.
     */
    private final View[] tabBackgrounds = new View[4];
    private final View[] tabSelectedIcons = new View[4];
    private final int[] tabIds = {
            R.id.view_alipay, R.id.view_weixin, R.id.view_deposit, R.id.view_credit
    };
    private final int[] tabIcons = {
            R.drawable.home_vest_charge_alipay,
            R.drawable.home_vest_charge_weixin,
            R.drawable.home_vest_charge_deposit,
            R.drawable.home_vest_charge_credit
    };
    private final String[] tabLabels = {"支付宝", "微信支付", "银行卡支付", "信用卡支付"};

    @Override
    public void onClick(View v) {
        // Only the option backgrounds tagged with an Integer in initViews are expected to reach
        // this listener.
        int index = (int) v.getTag();
        if (index <= -1 || index >= tabIds.length) {
            return;
        }
        // Clicking the option that is already selected changes nothing.
        if (tabIds[index] == selectedTabId) return;

        // Every option is reset to the unselected look before one is highlighted, so only one
        // shows as selected.
        int length = tabBackgrounds.length;
        for (int i = 0; i < length; i++) {
            tabBackgrounds[i].setBackgroundResource(R.drawable.home_vest_charge_unselected_bg);
            tabSelectedIcons[i].setBackgroundDrawable(null);
        }
        tabBackgrounds[index].setBackgroundResource(R.drawable.home_vest_charge_selected_bg);
        tabSelectedIcons[index].setBackgroundResource(R.drawable.home_vest_charge_selected_icon);

        selectedTabId = tabIds[index];
    }

    @Override
    public void onReady() {

    }

    @Override
    public View createContentView() {
        // Uses the context stored in onCreate, so onCreate must run before this.
        return LayoutInflater.from(context).inflate(R.layout.home_vest_charge_layout, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the fields are ready before the base class's own creation
        // logic runs.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onDestroy() {

        handler = null;
        super.onDestroy();
    }

    /**
     * Maps a layout id to a pay screen with title, type and category extras; the last two options
     * share YBDepositPayActivity with different titles and types (121 and 122), and an id without
     * a case starts nothing.
     */
    private void openPayPage(int tabId) {
        switch (tabId) {
            case R.id.view_alipay:
                Intent intent = new Intent(context, AliRechargeActivity.class);
                intent.putExtra("title", getString(R.string.alipay));
                intent.putExtra("type", 116);
                intent.putExtra("category", 1);
                startActivity(intent);
                break;
            case R.id.view_deposit:
                Intent ybpay = new Intent(context, YBDepositPayActivity.class);
                ybpay.putExtra("title", getString(R.string.ybdepositpay));
                ybpay.putExtra("type", 121);
                ybpay.putExtra("category", 1);
                startActivity(ybpay);
                break;
            case R.id.view_credit:
                Intent ybCreditPay = new Intent(context, YBDepositPayActivity.class);
                ybCreditPay.putExtra("title", getString(R.string.ybcreditpay));
                ybCreditPay.putExtra("type", 122);
                ybCreditPay.putExtra("category", 1);
                startActivity(ybCreditPay);
                break;
        }
    }

    @Override
    public void onResume() {
        PageTracker.onPageResume();
        super.onResume();
        // Refreshes the balance on every resume after a 200 ms delay; requestBalance drops the
        // call if a request is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestBalance();
            }
        }, 200);
    }

    private void requestBalance() {
        if (requesting) {
            return;
        }
        requesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // Fixed query values; request code 1008 matches the case in handleTaskResult.
        params.put("type", "IAP");
        params.put("startindex", 0);
        params.put("recordnum", 20);
        params.put("subcategory", "android");
        RequestTask req = new RequestTask(1008, params);
        activity.addTask(req, context, handler);
    }


}
