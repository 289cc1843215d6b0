/*
 * Shows the user's money and jewel balances and a list of purchase products, all loaded by request
 * 1008 on each resume and on pull-to-refresh. onTaskResult stores the balances, conversion data
 * and tip text, replaces the adapter's product list, and posts a RoomEvent carrying the new money.
 * One click listener serves the navigation views and the product rows. A row's integer tag picks
 * which recharge screen to open, passing the type, the room id and, for card types, input hints.
 * newInstance stores the room id in the arguments, and onCreate reads it back.
 */
package app.army;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hilive.live.R;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ConvertActivity;
import com.alsania.ui.RechargeActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import app.adapter.GoldProductAdapter;
import app.event.RoomEvent;
import app.net2.ApiUrls;
import app.task.RequestTask;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class RechargeProductFragment extends BindingFragment implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Sent as "startindex"; only ever reset to 0, so every request asks for the first pageSize
     * products.
     */
    private int startIndex = 0;

    private int pageSize = 20;
    private ListView productListView;
    private GoldProductAdapter productAdapter;
    private List<ProductInfo> products;
    private TextView titleView;
    private TextView rightMoreView;
    private TextView myMoneyView;
    private TextView myJewelView;
    /**
     * Balances from the last successful reply, shown in the header and passed to the conversion
     * screen.
     */
    private int money = 0;
    private int diamond = 0;
    private int loadedCount = 0;
    private BaseActivity hostActivity;
    private Context appContext;
    private boolean isLoading = false;
    private PullToRefreshView refreshView;
    private TextView notificationNumView;
    /**
     * Null until a reply includes "convert"; a later reply without it keeps the previous array.
     */
    private JSONArray convertArray;
    /**
     * Room id from the arguments, forwarded to every recharge screen.
     */
    private int roomId;
    private TextView jewelTipView;
    /**
     * Forwards replies to onTaskResult until onDestroy nulls the field, after which late messages
     * are dropped.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (uiHandler == null) {
                return;
            }
            int tag = msg.what;
            onTaskResult(tag, msg.obj, msg.arg1);
        }
    };

    /**
     * Puts the room id under "roomid", the key onCreate reads.
     */
    public static RechargeProductFragment newInstance(int roomId) {
        RechargeProductFragment fragment = new RechargeProductFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Product rows and navigation views share this listener; recharge intents all carry "category"
     * 1 and the room id, and the card-type cases also pass number and password hints.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A view's Integer tag, when present, overrides its id, so a row tagged 116 reaches
            // case 116 whatever its id is.
            int id = v.getTag() == null ? v.getId() : (Integer) v.getTag();
            switch (id) {
                case R.id.btn_nav_left://返回
                    hostActivity.finish();
                    break;
                case R.id.tv_nav_right_more: {
                    // The conversion screen opens only after a reply has supplied conversion data;
                    // it receives both balances and the array as text.
                    if(convertArray==null){
                        break;
                    }
                    if(TextUtils.isEmpty(convertArray.toString()))
                    {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), ConvertActivity.class);
                    intent.putExtra("money", money);
                    intent.putExtra("jewel", diamond);
                    intent.putExtra("jsonArray", convertArray.toString());
                    getActivity().startActivity(intent);
                    break;
                }
                // Cases 103, 123 and 126 open the same screen with the same title and hints and
                // differ only in the type passed on; 106/124 and 112/125 pair up the same way.
                case 103: {
                    Intent intent = new Intent(appContext, RechargeActivity.class);
                    intent.putExtra("title", getString(R.string.cmcc_card));
                    intent.putExtra("type", 103);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(R.string.text_input_card_number));
                    intent.putExtra("pwhint", getString(R.string.text_input_password));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 106: {
//                    中国联通
                    Intent intent = new Intent(appContext, RechargeActivity.class);
                    intent.putExtra("title", getString(R.string.unicom_card));
                    intent.putExtra("type", 106);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(R.string.cmcc_card_hint1));
                    intent.putExtra("pwhint", getString(R.string.cmcc_card_hint2));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 112: {
//                    中国电信
                    Intent intent = new Intent(appContext, RechargeActivity.class);
                    intent.putExtra("title", getString(R.string.telecom_card));
                    intent.putExtra("type", 112);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(R.string.unicom_card_hint1));
                    intent.putExtra("pwhint", getString(R.string.unicom_card_hint2));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                // Unlike the card cases, this one and 121 and 122 pass no input hints.
                case 116:
                {
//支付宝充值
                    Intent intent = new Intent(appContext, AliRechargeActivity.class);
                    intent.putExtra("title", getString(R.string.alipay));
                    intent.putExtra("type", 116);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 121:
                {
                    Intent intent = new Intent(appContext, YBDepositPayActivity.class);
                    intent.putExtra("title", getString(R.string.ybdepositpay));
                    intent.putExtra("type", 121);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 122:
                {
                    Intent intent = new Intent(appContext, YBDepositPayActivity.class);
                    intent.putExtra("title", getString(R.string.ybcreditpay));
                    intent.putExtra("type", 122);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 123:
                {
                    Intent intent = new Intent(appContext, RechargeActivity.class);
                    intent.putExtra("title", getString(R.string.cmcc_card));
                    intent.putExtra("type", 123);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(R.string.text_input_card_number));
                    intent.putExtra("pwhint", getString(R.string.text_input_password));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 124: {
//                    中国联通
                    Intent intent = new Intent(appContext, RechargeActivity.class);
                    intent.putExtra("title", getString(R.string.unicom_card));
                    intent.putExtra("type", 124);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(R.string.cmcc_card_hint1));
                    intent.putExtra("pwhint", getString(R.string.cmcc_card_hint2));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 125: {
//                    中国电信
                    Intent intent = new Intent(appContext, RechargeActivity.class);
                    intent.putExtra("title", getString(R.string.telecom_card));
                    intent.putExtra("type", 125);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(R.string.unicom_card_hint1));
                    intent.putExtra("pwhint", getString(R.string.unicom_card_hint2));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
                case 126:
                {
                    Intent intent = new Intent(appContext, RechargeActivity.class);
                    intent.putExtra("title", getString(R.string.cmcc_card));
                    intent.putExtra("type", 126);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("nohint", getString(R.string.text_input_card_number));
                    intent.putExtra("pwhint", getString(R.string.text_input_password));
                    intent.putExtra("category", 1);
                    startActivity(intent);
                    break;
                }
            }

        }
    };


    /**
     * Sends one request at a time; the reply goes straight to uiHandler, with no per-request
     * filtering.
     */
    private void requestProducts() {
        if (isLoading == false) {
            isLoading = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("type", "IAP");
            map.put("startindex", startIndex);
            map.put("recordnum", pageSize);
            map.put("subcategory","android");
            RequestTask task = new RequestTask(1008, map);
            hostActivity.addTask(task, appContext, uiHandler);
        }

    }

    /**
     * Hides the unread badge when there is no total, otherwise shows the total.
     */
    @Override
    public void onReady() {
        String unreadCount = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (unreadCount == null) {
            notificationNumView.setVisibility(View.GONE);
        } else {
            notificationNumView.setVisibility(View.VISIBLE);
            notificationNumView.setText(unreadCount);
        }
    }

    /**
     * The loading indicator, the busy flag and the pull header are reset before the map is
     * examined, so every reply ends the refresh, including a null map or a different tag.
     */
    public void onTaskResult(Object... msgs) {
        Utils.hideLoading(null);
        isLoading = false;
        refreshView.resetHeader();
        int tag = (Integer) msgs[0];
        HashMap<String, Object> map = (HashMap<String, Object>) msgs[1];
        if (map != null) {
            if (tag == 1008) {
                int status_code = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
                String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
                if (ApiUrls.SUCCESS_CODE == status_code) {
                    money = (Integer) map.get("money");
                    diamond = (Integer) map.get("diamond");
                    Object convert = map.get("convert");
                    String officialQq=(String)map.get("official_qq");
                    // The tip changes only when the reply carries a non-empty value, so an older
                    // tip stays otherwise.
                    if(!TextUtils.isEmpty(officialQq))
                    {
                        jewelTipView.setText(getString(R.string.pay_note)+officialQq);
                    }
                    if (convert != null) {
                        convertArray = (JSONArray) convert;
                    }
                    myMoneyView.setText(getString(R.string.my_money) + ":" + money);
                    myJewelView.setText(getString(R.string.my_jewel) + ":" + diamond);
                    // The reply's list replaces the field and the adapter's data wholesale;
                    // nothing is appended.
                    List<ProductInfo> productList = (List<ProductInfo>) map.get("products");
                    products = productList;
                    productAdapter.setProducts(productList);
                    // Lets other listeners pick up the new money balance.
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MONEY, new RoomEvent.RoomEventPayload(money)));
                }else{
                    Utils.showToast(appContext,msg);
                }


            }
        }
    }

    /**
     * While a request is pending, requestProducts sends nothing, so this refresh only resets the
     * offset.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        requestProducts();
    }

    /**
     * Expects arguments set by newInstance; a missing "roomid" key yields 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        hostActivity = (BaseActivity) getActivity();
        appContext = hostActivity.getApplicationContext();
        roomId = getArguments().getInt("roomid", 0);

        super.onCreate(savedInstanceState);
    }

    /**
     * Nulling uiHandler stops late replies; the product list is emptied and released.
     */
    @Override
    public void onDestroy() {
        uiHandler = null;
        if (products != null) {
            products.clear();

        }
        products = null;
        super.onDestroy();
    }

    /**
     * Every resume, including a return from a recharge or conversion screen, triggers a refresh
     * 200 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
    }

    /**
     * The adapter is built with the current products reference, which is null until the first
     * reply; onTaskResult supplies data later through setProducts.
     */
    @Override
    public void initViews() {
        TextView btn_nav_left = (TextView) findView(R.id.btn_nav_left);
        titleView = (TextView) findView(R.id.tv_nav_title);
        notificationNumView = (TextView) findView(R.id.tv_notification_num);
        rightMoreView = (TextView) findView(R.id.tv_nav_right_more);
        rightMoreView.setBackgroundDrawable(null);
        rightMoreView.setVisibility(View.VISIBLE);
        rightMoreView.setText(R.string.convert_money);
        rightMoreView.setOnClickListener(buttonClickListener);
        myMoneyView = (TextView) findView(R.id.tv_product_my_money);
        myJewelView = (TextView) findView(R.id.tv_product_my_jewel);
        productListView = (ListView) findView(R.id.lv_system_product);
        jewelTipView= (TextView) findView(R.id.tv_product_my_jewel_tip);
        btn_nav_left.setOnClickListener(buttonClickListener);
        titleView.setText(R.string.get_money);
        myMoneyView.setText(getResources().getString(R.string.my_money) + " ");
        refreshView = (PullToRefreshView) findView(R.id.refresh_product);
        refreshView.setOnHeaderRefreshListener(this);
        productAdapter = new GoldProductAdapter(appContext, products, buttonClickListener);
        productListView.setAdapter(productAdapter);
    }

    /**
     * Inflates without a parent, so the root's layout parameters from the XML are not applied
     * here.
     */
    @Override
    public View createContentView() {
        return LayoutInflater.from(appContext).inflate(R.layout.procuct_content, null);
    }
}
