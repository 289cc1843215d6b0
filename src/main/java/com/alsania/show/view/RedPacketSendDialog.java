/*
 * Runs a dialog for sending a coin red packet into a room. Construction builds the views and asks
 * for the packet configuration through the hosting BaseActivity's task queue. Results come back on
 * the handler; a successful config fills in limits, rules and balance, then shows the dialog.
 * Pressing send checks the typed amount against the configured range and submits one request at a
 * time, guarded by canSend. A successful send dismisses the dialog, and every dismissal runs the
 * refresh callback. The context must be a BaseActivity, since both requests are queued through it.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cylara.ui.RefreshCallback;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util2.DensityUtils;

public class RedPacketSendDialog {
    private final Context context;
    private TextView titleView;

    private ImageButton closeButton;
    private Button sendButton;
    private RelativeLayout sendLayout;
    private TextView rule1View, rule2View, surplusView;

    private View rootView;
    private EditText valueInput;
    private final int packetType = 1;

    private final Dialog dialog;

    /**
     * Amount limits parsed from the config reply; sendRedPacket checks the amount against the
     * packet limits inclusively.
     */
    private int maxPacket, maxShare;
    private int minPacket, minShare;
    private final int roomId;
    private final int uid;
    private final RefreshCallback callback;
    private boolean loading = false;
    /**
     * Cleared when a send request is queued, and set again when its reply or a null result
     * arrives, so repeated taps cannot queue a second send.
     */
    private boolean canSend = true;
    private String[] copies = null;

    public RedPacketSendDialog(RefreshCallback callback, Context context, int roomId, int uid) {
        this.callback = callback;
        this.context = context;
        this.roomId = roomId;
        this.uid = uid;

        dialog = new Dialog(context, R.style.red_packet_dialog_style);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, by the close button or after a successful send, refreshes the
                // caller.
                RedPacketSendDialog.this.callback.onRefresh();
            }
        });
        initViews();
    }

    /**
     * 读取配置
     */
    private void requestConfig() {
        // Request code 20101 fetches the configuration, and its reply comes back to onMessage
        // under that code.
        Map<Object, Object> params = new HashMap<>();
        params.put("packetType", 1);
        ((BaseActivity) context).addTask(new RequestTask(20101, params), context, handler);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        rootView = View.inflate(context, R.layout.dialog_army_redpacket_select, null);

        titleView = rootView.findViewById(R.id.textView_title);
        closeButton = rootView.findViewById(R.id.imageButton_close);
        sendLayout = rootView.findViewById(R.id.rl_red_packet_send);
        rule1View = rootView.findViewById(R.id.textView_rule1);
        rule2View = rootView.findViewById(R.id.textView_rule2);
        surplusView = rootView.findViewById(R.id.textView_red_packet_surplus_lebi);
        valueInput = rootView.findViewById(R.id.editText_value);

        closeButton.setOnClickListener(clickListener);
        sendButton = rootView.findViewById(R.id.button_red_packet_send_send);
        sendButton.setOnClickListener(clickListener);

        // The dialog is not shown here; show is called only after a successful config reply.
        requestConfig();
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == RedPacketSendDialog.this.handler) {
                return;
            }
            try {
                // what carries the request code and obj carries the result map. Any exception
                // thrown while handling, such as a bad number in the config, is caught and
                // printed.
                RedPacketSendDialog.this.onMessage(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 消息分配
     */
    private void onMessage(Object... arg) {
        int action = (Integer) arg[0];
        // Any reply ends loading. A null result map leaves the views unchanged, but for a send
        // reply it still re-enables sending.
        loading = false;

        HashMap<String, Object> map = (HashMap<String, Object>) arg[1];
        if (null == map) {
            if (action == 20102) {
                canSend = true;
            }
            return;
        }
        int statusCode = (Integer) map
                .get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) map.get(ApiUrls.MESSAGE_KEY);
        switch (action) {
            case 20101:
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    RedPacketSetBean mRedPacketSetBean = (RedPacketSetBean) map.get("gameConf");
                    String money = context.getResources().getString(R.color.army_money);
                    // Example: a config with min 10 and max 500 puts the hint "10-500" in the
                    // amount field.
                    String fixed = mRedPacketSetBean.getMin_packet() + "-" + mRedPacketSetBean.getMax_packet();
                    valueInput.setHint(fixed);
                    // parseInt throws on non-numeric config values. That stops this update before
                    // show is reached, so the dialog stays hidden.
                    maxPacket = Integer.parseInt(mRedPacketSetBean.getMax_packet());
                    maxShare = Integer.parseInt(mRedPacketSetBean.getMax_share());
                    minPacket = Integer.parseInt(mRedPacketSetBean.getMin_packet());
                    minShare = Integer.parseInt(mRedPacketSetBean.getMin_share());
                    String redPacket_copies = mRedPacketSetBean.getRed_packet_copies();
                    String rule_one = String.format(context.getResources().getString(R.string.army_red_packet_send_rule1), mRedPacketSetBean
                            .getMargin_cust_share());
                    String rule_two = String.format(context.getResources().getString(R.string.army_red_packet_send_rule2), mRedPacketSetBean
                            .getMin_althletic_track_packet());

                    List<String> val = new ArrayList<>();
                    // The copies setting is a space-separated list, split into the copies array.
                    Collections.addAll(val, redPacket_copies.split(" "));
                    copies = new String[val.size()];
                    for (int i = 0, size = val.size(); i < size; i++) {
                        copies[i] = val.get(i);
                    }

                    // Each rule's value is coloured by character position: it starts at index 9 in
                    // the first rule and index 3 in the second, spanning the inserted value's
                    // length. These positions depend on the wording of the two format strings.
                    Utils.setTextColorSpan(rule1View, money, rule_one, 9, 9 + mRedPacketSetBean
                            .getMargin_cust_share().length());
                    Utils.setTextColorSpan(rule2View, money, rule_two,
                            3, 3 + mRedPacketSetBean.getMin_althletic_track_packet().length());

                    surplusView.setText(mRedPacketSetBean.getCurrentMoney());

                    if (copies != null) {
                        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(context,
                                R.layout.layout_redpacket_spinner, copies);
                        mAdapter.setDropDownViewResource(R.layout.drop_down_item);
                    }
                    show();
                } else {
                    Utils.showToast(context.getApplicationContext(), message);
                }
                break;
            case 20102:
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    Utils.showToast(context.getApplicationContext(), message);
                    // Dismissing also fires the refresh callback set up in the constructor.
                    dialog.dismiss();
                } else {
                    Utils.showToast(context.getApplicationContext(), message);
                }
                // Sending is re-enabled whether the send succeeded or failed.
                canSend = true;
                break;
        }
    }

    /**
     * UI点击监听器
     */
    private final android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that come too soon after the previous one are ignored.
            if (Utils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.button_red_packet_send_send) {
                sendRedPacket();
            } else if (id == R.id.imageButton_close) {
                dialog.dismiss();
            }
        }
    };

    /**
     * 发送红包
     */
    private void sendRedPacket() {
        // An empty field only shows a toast, and no request is made.
        if ("".equals(valueInput.getText().toString())) {
            Utils.showToast(context.getApplicationContext(), context.getResources()
                    .getString(R.string.army_red_packet_send_error_nothing));
        } else {
            try {
                Map<Object, Object> params = new HashMap<>();
                // Non-numeric or too-large input throws here and falls to the catch, which shows
                // the same error toast as an out-of-range amount.
                int num = Integer.parseInt(valueInput.getText().toString());
                // Both bounds are inclusive: with limits 10 and 500, amounts 10 and 500 are sent,
                // while 9 or 501 shows an error and clears the field.
                if (minPacket <= num && num <= maxPacket) {
                    if (canSend) {
                        // The send request, code 20102, carries the amount, a copies count of 0,
                        // packet type 1 and the sender and room ids.
                        params.put("coinAmount", num);
                        params.put("copies", 0);
                        params.put("uid", uid);
                        params.put("roomId", roomId);
                        params.put("packetType", 1);
                        ((BaseActivity) context).addTask(new RequestTask(20102, params), context, handler);
                        // Set after queuing, so further presses do nothing until the reply
                        // arrives.
                        canSend = false;
                    }
                } else {
                    Utils.showToast(context, context.getResources()
                            .getString(R.string.army_red_packet_send_error));
                    valueInput.setText("");
                }
            } catch (Exception e) {
                Utils.showToast(context, context.getResources()
                        .getString(R.string.army_red_packet_send_error));
            }
        }
    }

    /**
     * 显示视图
     */
    public void show() {
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        // The minimum content width is 80% of the display, e.g. 864 px on a 1080 px display.
        rootView.setMinimumWidth((int) (display.getWidth() * 0.8f));
        Window window = dialog.getWindow();
        /**自定义布局顶宽和高**/
        WindowManager.LayoutParams flp = window.getAttributes();
        // The window is anchored bottom-left with a 25 px x offset and is 50 px narrower than the
        // display, leaving 25 px on each side. On a 1080 px display it is 1030 px wide, 350 dp
        // tall and 20 px above the bottom.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        flp.height = DensityUtils.dip2px(context, 350);
        flp.y = 20;
        flp.x = 25;
        flp.width = display.getWidth() - 50;
        window.setAttributes(flp);
        dialog.setContentView(rootView);
        // Without an Activity context the window is given a system window type; the second setType
        // call replaces the first.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
