/*
 * Lets the user pick a recharge option and place a pay order. onCreate reads the title, type,
 * category and roomid extras, builds the views and requests the option list as task 10075. refresh
 * turns that list into labels and opens a chooser. Picking an entry sets selectedMoney and
 * selectedProductId and shows the amount. The recharge button needs a picked amount and then posts
 * a pay order through BaseHttpRequest.putJson, whose callback checks the status code and the "ret"
 * field. payHandler parses a result string of the form resultStatus={...};memo=... and shows a
 * failure toast for any other outcome.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.RechargeValue;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

import app.net2.JsonParser;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;

public class AliRechargeActivity extends BaseActivity {

    private final boolean disabledFlag = false;
    /**
     * Comes from the "type" extra, defaults to 116, and is sent as "type" in the list request.
     */
    private int rechargeType;
    /**
     * Comes from the "category" extra and defaults to 1. Value 1 picks the coin label format; any
     * other value picks the day-based format.
     */
    private int category;
    /**
     * Holds one label per rechargeValues entry in the same order, so a dialog position indexes the
     * list directly.
     */
    private String[] itemLabels;
    private LinearLayout typeTwoLayout;
    private Button rechargeButton;
    /**
     * Filled from the "recharge_list" result entry. onDestroy clears it and sets it to null.
     */
    private List<RechargeValue> rechargeValues;
    private TextView amountText;
    // 点击购买的选项
    private int selectedMoney;
    /**
     * Set to the first entry's product id as soon as the list loads. selectedMoney stays 0 until
     * the user picks, so the button still asks for a choice.
     */
    private int selectedProductId;
    private int roomId;
    private String pageTitle;

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right:
                    // A selectedMoney of 0 means nothing has been picked yet. In that case a toast
                    // asks for a choice and no order is sent.
                    if (selectedMoney != 0) {
                        requestPayOrder(selectedProductId);
                    } else if(selectedMoney == 0){
                        Utils.showToastResource(AliRechargeActivity.this, R.string.select_recharge_item);
                    }
                    break;
                case R.id.tv_recharge_type2_amount:
                case R.id.tv_recharge_type2_item:
                    // The amount and item views reopen the chooser only after a non-empty list has
                    // produced labels.
                    if(itemLabels!=null && itemLabels.length>0){
                        new AlertDialog.Builder(AliRechargeActivity.this)
                                .setCancelable(true)
                                .setItems(itemLabels, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The position is valid because labels and list share
                                        // order. Picking the second label reads
                                        // rechargeValues.get(1); a money value of 30 then shows
                                        // "30" followed by the currency string.
                                        selectedMoney = (rechargeValues.get(which)).getMoney();
                                        selectedProductId = (rechargeValues.get(which)).getProduct_id();
                                        amountText.setText(selectedMoney + getString(R.string.money_rmb));
                                    }
                                }).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private ProgressDialog progressDialog = null;

    /**
     * Sends the type and category as request 10075. The answer arrives in refresh.
     */
    private void loadRechargeList() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", rechargeType);
        params.put("category", category);
        RequestTask task = new RequestTask(10075, params);
        addTask(task, this);
    }

    /**
     * Builds the pay order with a fixed type of 116, the chosen product id and channel 10003. It
     * goes to the Alipay channel path through putJson. The progress shown here is hidden first
     * thing in the callback.
     */
    private void requestPayOrder(int productId) {
        Utils.showProgress(this);
        RequestParams params = new RequestParams();
        params.putInt("type", 116);
        params.putInt("productId", productId);
        params.putInt("channelId", 10003);
        String url = BaseHttpRequest.convertUrl(ApiUrls.PAY_ALIPAY_APP_CHANNEL_PATH,
                1);
        ResponseParser responseParser = new ResponseParser(
                3);
        BaseHttpRequest request = new BaseHttpRequest(url, params,
                responseParser, this);
        request.putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request,
                    Object responseObject) {
                Utils.hideProgress(AliRechargeActivity.this);
                // The raw response is a String, which JsonParser.parseResult turns into a map that
                // has the status code, "ret" and "retmsg".
                String response = (String) responseObject;
                HashMap<Object, Object> retrunMap = JsonParser
                        .parseResult(response);
                Integer statusCode = (Integer) retrunMap
                        .get(ApiUrls.STATUS_CODE_KEY);
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    Integer ret = (Integer) retrunMap.get("ret");
                    String retmsg = (String) retrunMap.get("retmsg");
                    // Only a ret of 0 on a successful status starts payThread. A null or non-zero
                    // ret shows the server's retmsg, and a failed status shows the generic
                    // pay_failed toast.
                    if (ret != null && ret.intValue() == 0) {
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Utils.showToastMessage(AliRechargeActivity.this, retmsg);
                    }
                } else {
                    Utils.showToastResource(AliRechargeActivity.this,R.string.pay_failed);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private final Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String resultObj = (String) msg.obj;
                // Only messages with what 0 are parsed. Other messages go straight to the base
                // handler.
                if (msg.what == 0) {
                    // 解析 resultInfo 的 resultStatus
                    String result = resultObj
                            .substring(
                                    resultObj.indexOf("resultStatus={") + 14,
                                    resultObj.indexOf("};memo=")).trim();
                    // 判断ResultStatus 为“9000”且result的success="true"
                    // 则代表支付成功
                    boolean success = resultObj.contains("success=\"true\"");
                    // Both the status text and success="true" must match. Any other combination
                    // shows pay_failed.
                    if ("9000".equals(result) && success == true) {
                    } else {
                        Utils.showToastResource(AliRechargeActivity.this, R.string.pay_failed);
                    }
                }
                super.handleMessage(msg);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    @Override
    public void init() {
        TextView nav_title = (TextView) findViewById(R.id.tv_nav_title);
        Button nav_left_btn = (Button) findViewById(R.id.btn_nav_left);
        findViewById(R.id.tv_recharge_tip).setVisibility(View.GONE);// 支付宝不显示提示信息

        nav_title.setText(pageTitle);
        nav_left_btn.setOnClickListener(clickListener);
        rechargeButton = (Button) findViewById(R.id.btn_nav_right);
        rechargeButton.setVisibility(View.VISIBLE);
        rechargeButton.setText(R.string.recharge);
        rechargeButton.setBackgroundDrawable(null);
        rechargeButton.setOnClickListener(clickListener);
        typeTwoLayout = (LinearLayout) findViewById(R.id.ll_charge_type2);
        // The type-2 layout holds the amount and item views that open the chooser.
        typeTwoLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_recharge_type2_item).setOnClickListener(clickListener);
        amountText = (TextView) findViewById(R.id.tv_recharge_type2_amount);
        amountText.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        // Defaults are type 116, category 1 and room id 0 when the caller sets no extras.
        rechargeType = intent.getIntExtra("type", 116);
        category = intent.getIntExtra("category", 1);
        roomId = intent.getIntExtra("roomid", 0);
        init();
        // Runs after init because the chooser callbacks write to amountText, which init assigns.
        loadRechargeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and drops the list and labels so nothing is kept after the screen closes.
        if (rechargeValues != null) {
            rechargeValues.clear();
            rechargeValues = null;
        }
        itemLabels = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        Utils.hideProgress(this);
        int id = (Integer) params[0];
        HashMap<String, Object> result = null;
        result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int status = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (id) {
                case 10075:
                    if (status == ApiUrls.SUCCESS_CODE) {
                        rechargeValues = (List<RechargeValue>) result
                                .get("recharge_list");
                        if (rechargeValues != null && rechargeValues.size() > 0) {
                            // A default product is stored before any pick, but selectedMoney is
                            // left at 0.
                            selectedProductId = (rechargeValues.get(0))
                                    .getProduct_id();
                            itemLabels = new String[rechargeValues.size()];
                            for (int i = 0; i < rechargeValues.size(); i++) {
                                RechargeValue rechargeValue = rechargeValues.get(i);
                                // With money 10 and gold 100, the label reads "10" + recharge_item
                                // + "100" + pay_money. Other categories use the VIP and day
                                // strings in place of these.
                                if (category == 1) {
                                    itemLabels[i] = rechargeValue.getMoney()
                                            + getString(R.string.recharge_item)
                                            + rechargeValue.getGold()
                                            + getString(R.string.pay_money);
                                } else {
                                    itemLabels[i] = rechargeValue.getMoney()
                                            + getString(R.string.recharge_item_vip)
                                            + rechargeValue.getGold()
                                            + getString(R.string.recharge_item_day);
                                }
                            }
                        }
                        // The chooser opens automatically once labels exist. An empty or missing
                        // list leaves itemLabels null on this first load, so no dialog appears.
                        if (itemLabels != null && itemLabels.length > 0) {
                            new AlertDialog.Builder(this).setCancelable(true)
                                    .setItems(itemLabels, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            selectedMoney = (rechargeValues.get(which)).getMoney();
                                            selectedProductId = (rechargeValues.get(which)).getProduct_id();
                                            amountText.setText(selectedMoney + getString(R.string.money_rmb));
                                        }
                                    }).show();
                        }
                    } else {
                        Utils.showToastMessage(this, msg);
                    }
                    break;
            }
        }
        // Called after every result, including a null map or a failed status.
        TaskHelper.onTaskFinished(this);
    }
}
