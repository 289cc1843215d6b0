/*
 * Shows the user's money and diamond balances, turns an entered diamond amount into money and
 * sends the exchange to the server. onCreate reads the conversion ratio and both balances from the
 * launching intent, then init wires the views and paints the balances. A click on the action
 * button runs validateAndExchange, which opens a confirmation dialog. Confirming calls
 * requestExchange, and the server reply comes back through refresh, which replaces both balances
 * and repaints them.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;

public class ConvertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 输入钻石数量的编辑框
     */
    private EditText diamondInput;
    /**
     * 人民币余额
     */
    private int money;
    /**
     * 钻石数量
     */
    private int jewel;
    /**
     * 人民币余额标签
     */
    private TextView moneyText;
    /**
     * 钻石使用量
     */
    private int diamondCount;
    /**
     * 钻石转人名币比例
     */
    private int rate;
    /**
     * 比例中的人民币数量
     */
    private int rateMoney = 1;
    /**
     * 比例中的钻石数量
     */
    private int rateDiamond = 10;
    /**
     * 钻石数量标签
     */
    private TextView jewelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convert_layout);
        setLightMode();
        Intent intent = getIntent();
        // If the array is empty or the JSON cannot be parsed, rate stays 1 and rateMoney and
        // rateDiamond keep their 1:10 defaults. Only the first array entry is read.
        rate = 1;
        try {
            JSONArray jsonArr = new JSONArray(intent.getStringExtra("jsonArray"));
            if (jsonArr.length() > 0) {
                JSONObject jsonObj = jsonArr.optJSONObject(0);
                // 转换比率
                rate = (Integer.valueOf(jsonObj.optString("money")).intValue()
                        * 10) / Integer.valueOf(jsonObj.optString("diamond")).intValue();
                // rateMoney and rateDiamond set the amount shown in the confirmation dialog. For
                // money "1" and diamond "10", rate becomes 1 * 10 / 10 = 1, and the dialog turns
                // 10 diamonds into 1.
                rateMoney = Integer.valueOf(jsonObj.optString("money")).intValue();
                rateDiamond = Integer.valueOf(jsonObj.optString("diamond")).intValue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both balances fall back to 0 when the extras are absent. They must be read before init,
        // because init paints them through refreshBalance.
        money = intent.getIntExtra("money", 0);
        jewel = intent.getIntExtra("jewel", 0);
        init();
    }

    @Override
    public void refresh(Object... paramVarArgs) {
        // Receives the result of the task added in requestExchange. The progress shown there is
        // dismissed here before the key is checked.
        Utils.dismissProgress(null);
        TaskHelper.release(this);
        int key = ((Integer) paramVarArgs[0]).intValue();
        HashMap<String, Object> result = (HashMap<String, Object>) paramVarArgs[1];
        if (20011 == key && null != result) {
            // 获取服务器返回的状态码
            int statusCode = ((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue();
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (ApiUrls.SUCCESS_CODE == statusCode) {
                // On success, the server's new balances under money and diamonds replace the local
                // ones. On failure the old balances stay. In both cases the server message is
                // toasted.
                money = ((Integer) result.get("money")).intValue();
                jewel = ((Integer) result.get("diamonds")).intValue();
                refreshBalance();
            }
            Utils.showToastMessage(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            onBackPressed();
        } else if (id == R.id.bt_action) {
            validateAndExchange();
        }
    }

    /**
     * 检测输入
     */
    private void validateAndExchange() {
        // An empty box counts as 0, so the first check rejects it. With a balance of 95: 100 fails
        // as not enough, 25 fails because 25 % 10 is 5, and 90 opens the dialog.
        String diamondStr = diamondInput.getText().toString();
        if (TextUtils.isEmpty(diamondStr)) {
            diamondCount = 0;
        } else {
            diamondCount = Integer.valueOf(diamondStr);
        }
        // Checks run in order: non-zero, within the diamond balance, then a multiple of 10. The
        // last check keeps the exchange in multiples of 10 diamonds.
        if (0 == diamondCount) {
            Utils.showToastRes(this, R.string.diamond_empty_note);
        } else if (diamondCount > jewel) {
            Utils.showToastRes(this, R.string.diamond_not_enough);
        } else if (0 != diamondCount % 10) {
            Utils.showToastRes(this, R.string.diamond_illegal);
        } else {
            showConfirmDialog(diamondCount);
        }
    }

    @Override
    public void finish() {
        // Every finish, including one from the back button, reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        super.finish();
    }

    @Override
    public void init() {
        View btnBack = findViewById(R.id.btn_nav_left);
        btnBack.setOnClickListener(this);
        TextView tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvNavTitle.setText(R.string.convert_money);
        findViewById(R.id.bt_selecter).setOnClickListener(this);
        findViewById(R.id.bt_action).setOnClickListener(this);
        diamondInput = (EditText) findViewById(R.id.tv_show_jewel1);
        moneyText = (TextView) findViewById(R.id.tv_product_my_money);
        jewelText = (TextView) findViewById(R.id.tv_product_my_jewel);
        // Paints the balances read in onCreate once the labels have been found.
        refreshBalance();
    }

    /**
     * 发起兑换请求
     * @param diamond 钻石数量
     */
    private void requestExchange(int diamond) {
        // The progress shown here stays up until refresh dismisses it. Passing this to addTask
        // makes refresh the callback for request key 20011.
        Utils.showProgress(this);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("diamond", diamond);// 钻石数量
        RequestTask task = new RequestTask(20011, params);
        addTask(task, this);
    }

    /**
     * 显示确认对话框
     * @param diamond 钻石数量
     */
    private void showConfirmDialog(final int diamond) {
        String note1 = String.format(getString(R.string.diamond_exchange_confirm_note1), diamond);
        // Multiplying before dividing keeps integer precision: 90 diamonds at 1 money per 10
        // diamonds gives 90 * 1 / 10 = 9.
        String note2 = String.format(getString(R.string.diamond_exchange_confirm_note2), diamond
                * rateMoney / rateDiamond);
        // Only the positive button sends the request. The negative button has no listener, so it
        // just closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.convert_money).setMessage(note1 + note2)
                .setNegativeButton(R.string.negative, null)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 兑换钻石，发送请求        
                        requestExchange(diamond);
                    }
                    
                }).show();
    }

    /**
     * 刷新余额
     */
    private void refreshBalance() {
        // Each label reads as its string resource, then a colon, then the number.
        moneyText.setText(getString(R.string.my_money) + ":" + money);
        jewelText.setText(getString(R.string.my_jewel) + ":" + jewel);
    }
}
