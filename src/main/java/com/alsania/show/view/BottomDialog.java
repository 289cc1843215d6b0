/*
 * Runs the form for sending a red packet in a room. Construction inflates the layout and queues a
 * config request through the hosting BaseActivity. Only a successful config reply fills in the
 * limits, rules and copy spinner, switches to the send page and shows the dialog. The confirm
 * button checks the typed amount and the chosen copy count against those limits, then queues a
 * send request. Its reply shows the server message as a toast, and on success also dismisses the
 * dialog and posts a bag-money update event. Both replies come back through one Handler into
 * handleResult, keyed by task id, and every dismissal calls the listener's onShown.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import app.event.RoomEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.cylara.ui.ViewVisibilityListener;

import app.net2.ApiUrls;

import app.util2.DensityUtils;

import app.task.RequestTask;

import org.greenrobot.eventbus.EventBus;

public class BottomDialog {
    /**
     * Sent as packetType in both the config request and the send request, so both always ask for
     * packet type 0.
     */
    private final int defaultType = 0;

    private final Context context;
    private final Activity activity;
    private final int uid;
    private final int roomId;
    private final Dialog dialog;
    /**
     * Notified only through onShown, from the dismiss listener set in the constructor.
     */
    private final ViewVisibilityListener callback;
    private View rootView;
    private TextView titleText, ruleOneText, ruleTwoText, ruleThreeText, surplusText;
    private RelativeLayout sendLayout, mainLayout, recordMineLayout, recordRoomLayout;
    private ImageButton closeButton;
    private Button sendButton, recordMineButton, recordRoomButton, sendConfirmButton;

    private Spinner numberSpinner;
    private EditText valueInput;
    /**
     * The four limits are parsed from the config reply and checked in sendPacket. selectedCopies
     * holds the number parsed from the spinner item the user last selected.
     */
    private int maxPacket, minPacket, maxShare, minShare, selectedCopies;
    /**
     * The copy counts offered by the spinner, split from the config reply's space-separated list.
     */
    private String[] copyOptions;
    private boolean requesting = false;
    /**
     * Cleared when a send request is queued, and set again when any send reply arrives, including
     * a null reply.
     */
    private boolean canSend = true;//可以发送，加一个这个控制防止重复点击发出多个请求

    /**
     * Replies to tasks queued with this handler arrive here: msg.what carries the task id and
     * msg.obj the response map. Exceptions thrown while handling a reply, such as a non-numeric
     * limit, are printed and not rethrown, so they stay inside this handler.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The context is cast to Activity here and to BaseActivity whenever a task is queued, so it
     * has to be both. Construction shows nothing by itself; the dialog appears once the config
     * reply is handled.
     */
    public BottomDialog(ViewVisibilityListener callback, Context context, int roomId, int uid) {
        this.callback = callback;
        this.context = context;
        this.activity = (Activity) context;
        this.roomId = roomId;
        this.uid = uid;
        dialog = new Dialog(context, R.style.red_packet_dialog_style);
        // Runs for every dismissal path, whether the close button, a successful send or the
        // system, so the listener always hears that the dialog went away.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onShown();
            }
        });
        initViews();
    }

    /**
     * The four panels share one container, so the other three are hidden and only the send panel
     * is shown, under the send title.
     */
    private void showSendPage() {
        titleText.setText(context.getResources().getString(R.string.red_packet_send));
        mainLayout.setVisibility(View.GONE);
        recordMineLayout.setVisibility(View.GONE);
        recordRoomLayout.setVisibility(View.GONE);
        sendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Queues task 20101, whose reply handleResult turns into the form. This runs once from
     * initViews and again on every press of the main page's send button, so each press re-fetches
     * the limits and re-shows the dialog.
     */
    private void requestConfig() {
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("packetType", defaultType);
        RequestTask task = new RequestTask(20101, data);
        ((BaseActivity) context).addTask(task, context, handler);
    }

    /**
     * Every button shares clickListener, which dispatches by view id.
     */
    private void initViews() {
        rootView = View.inflate(context, R.layout.dialog_redpacket_select, null);
        titleText = (TextView) rootView.findViewById(R.id.textView_title);
        closeButton = (ImageButton) rootView.findViewById(R.id.imageButton_close);
        sendButton = (Button) rootView.findViewById(R.id.button_red_packet_send);
        recordMineButton = (Button) rootView.findViewById(R.id.button_record_mine);
        recordRoomButton = (Button) rootView.findViewById(R.id.button_record_room);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_red_packet_main);
        recordMineLayout = (RelativeLayout) rootView.findViewById(R.id.rl_red_packet_record_mine);
        recordRoomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_red_packet_record_room);
        sendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_red_packet_send);
        ruleOneText = (TextView) rootView.findViewById(R.id.textView_rule1);
        ruleTwoText = (TextView) rootView.findViewById(R.id.textView_rule2);
        ruleThreeText = (TextView) rootView.findViewById(R.id.textView_rule3);
        surplusText = (TextView) rootView.findViewById(R.id.textView_red_packet_surplus_lebi);
        valueInput = (EditText) rootView.findViewById(R.id.editText_value);
        numberSpinner = (Spinner) rootView.findViewById(R.id.editText_number);

        closeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        recordMineButton.setOnClickListener(clickListener);
        recordRoomButton.setOnClickListener(clickListener);
        sendConfirmButton = (Button) rootView.findViewById(R.id.button_red_packet_send_send);
        sendConfirmButton.setOnClickListener(clickListener);

        // The config request goes out last, so every view the reply fills in already exists.
        requestConfig();
    }

    private void handleResult(int what, Object obj, int index) {

        requesting = false;
        int taskId = what;
        @SuppressWarnings("unchecked")
        HashMap<String, Object> response = (HashMap<String, Object>) obj;
        int statusCode;
        String message;
        // A null reply returns here before any case runs. For a send reply canSend is restored
        // first.
        if (null != response) {
            statusCode = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
            message = (String) response.get(ApiUrls.MESSAGE_KEY);
        } else {
            if (taskId == 20102) {
                canSend = true;
            }
            return;
        }
        switch (taskId) {
            case 20101:
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    // The limits arrive as strings and are parsed with Integer.parseInt. A value
                    // that is not a number throws, the handler's catch absorbs it, and the dialog
                    // is never shown.
                    RedPacketSetBean gameConf = (RedPacketSetBean) response.get("gameConf");
                    String colorRed = context.getResources().getString(R.color.red_packet_red);
                    // Example: a min of "10" and a max of "1000" give the hint "10-1000".
                    String hint = gameConf.getMin_packet() + "-" + gameConf.getMax_packet();
                    valueInput.setHint(hint);
                    maxPacket = Integer.parseInt(gameConf.getMax_packet());
                    maxShare = Integer.parseInt(gameConf.getMax_share());
                    minPacket = Integer.parseInt(gameConf.getMin_packet());
                    minShare = Integer.parseInt(gameConf.getMin_share());

                    String copies = gameConf.getRed_packet_copies();
                    String rule1 = context.getResources().getString(R.string.red_packet_send_rule1);
                    String rule2 = String.format(context.getResources().getString(R.string.red_packet_send_rule2), gameConf.getMin_althletic_track_packet());
                    String rule3 = context.getResources().getString(R.string.red_packet_send_rule3);
                    // Splits on single spaces, so "1 5 10" yields the items 1, 5 and 10. Each item
                    // must parse as an int when it is selected.
                    String temp[] = copies.split(" ");
                    List<String> list = new ArrayList<String>();
                    Collections.addAll(list, temp);
                    copyOptions = new String[list.size()];
                    for (int i = 0, v = list.size(); i < v; i++) {
                        copyOptions[i] = list.get(i);
                    }
                    ruleOneText.setText(rule1);
                    // Colors the characters from index 3 for the length of the minimum-track
                    // value. For a value of "100", that means indices 3 to 5. This highlights the
                    // value only if the formatted rule places it at offset 3.
                    Utils.setColoredText(ruleTwoText, colorRed, rule2, 3, 3 + gameConf.getMin_althletic_track_packet().length());
                    ruleThreeText.setText(rule3);
                    surplusText.setText(gameConf.getCurrentMoney());

                    if (copyOptions != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                R.layout.layout_redpacket_spinner, copyOptions);
                        adapter.setDropDownViewResource(R.layout.drop_down_item);
                        numberSpinner.setAdapter(adapter);
                        numberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String item = parent.getItemAtPosition(position).toString();
                                selectedCopies = Integer.parseInt(item);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                    // The dialog appears only here, after a successful config reply. A failed
                    // reply shows just the server message, and nothing opens.
                    showSendPage();
                    show();
                } else {
                    Utils.showToast(context.getApplicationContext(), message);
                }
                break;
            case 20102:
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    // On success the dialog closes and the bag-money event lets other parts
                    // refresh the balance.
                    Utils.showToast(context.getApplicationContext(), message);
                    dialog.dismiss();
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_BAG_MONEY));
                } else {
                    Utils.showToast(context.getApplicationContext(), message);
                }
                // Reset after both success and failure, so the user can retry after a rejected
                // send.
                canSend = true;
                break;
            default:
                break;
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks that Utils.isFastClick reports as too quick are dropped before dispatch.
            if(Utils.isFastClick()){
                return;
            }
            switch (v.getId()) {
                case R.id.imageButton_close:
                    dialog.dismiss();
                    break;
                case R.id.button_red_packet_send:
                    requestConfig();
                    break;
                case R.id.button_red_packet_send_send:
                    sendPacket();
                    break;
                default:
                    break;
            }
        }
    };

    private void sendPacket() {
        if ("".equals(valueInput.getText().toString())) {
            Utils.showToast(context.getApplicationContext(), context.getResources().getString(R.string.red_packet_send_error_nothing));
        } else {
            try {
                HashMap<Object, Object> data;
                data = new HashMap<Object, Object>();
                // Text that is not a number, or that overflows int, throws here. The catch below
                // then shows the generic error and leaves the input unchanged.
                int coinAmount = Integer.parseInt(valueInput.getText().toString());
                int copies = selectedCopies;
                // Both ranges are inclusive. With min 10 and max 1000, an amount of 5 or 1001 is
                // rejected and 10 is accepted; the copy count must likewise lie between minShare
                // and maxShare. A rejected amount clears the input.
                if (minPacket > coinAmount || coinAmount > maxPacket || minShare > copies || copies > maxShare) {
                    Utils.showToast(context, context.getResources().getString(R.string.red_packet_send_error));
                    valueInput.setText("");
                } else {
                    // While a send is in flight, canSend is false and further confirms are ignored
                    // without any message.
                    if (canSend) {
                        data.put("coinAmount", coinAmount);
                        data.put("copies", copies);
                        data.put("uid", uid);
                        data.put("roomId", roomId);
                        data.put("packetType", defaultType);
                        RequestTask sendTask = new RequestTask(20102, data);
                        ((BaseActivity) context).addTask(sendTask, context, handler);
                        canSend = false;
                    }
                }
            } catch (Exception e) {
                Utils.showToast(context, context.getResources().getString(R.string.red_packet_send_error));
            }
        }
    }

    /**
     * Sizes and places the window before showing it. The width is the display width minus 50 px
     * and the x offset is 25 px, so a 1080 px display gives 1030 px with 25 px on each side. The
     * height is 360 dp converted to px, and the y offset is 20 px.
     */
    public void show() {
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        rootView.setMinimumWidth((int) (display.getWidth() * 0.8f));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(83);
        lp.height = DensityUtils.dp2px(context,
                360f);
        lp.y = 20;
        lp.x = 25;
        lp.width = display.getWidth() - 50;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(rootView);

        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
