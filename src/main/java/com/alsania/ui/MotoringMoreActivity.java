/*
 * Shows a list of props handed over in the launching Intent for the user whose id arrives in the
 * "id" extra, and lets the viewer renew or use each one. onCreate reads the extras and the stored
 * login info, creates the shared ActionClickListener and only then calls init. init needs all of
 * these: it compares the target id with the logged-in id to set the owner flag, then either shows
 * the empty state or attaches a PropShallAdapter. Row buttons go through the listener: renew opens
 * showPropDialog, whose confirmed purchase calls buyProp, and use calls useProp. Both requests end
 * in handlers that refresh the adapter with a list taken from the server reply.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.util2.AppPrefs;
import app.adapter.PropShallAdapter;
import app.net2.ApiUrls;
import app.util.ImageLoader2;
import app.cylara.ui.ImageHeightFitter;
import app.cylara.ui.ParentModeDialog;

public class MotoringMoreActivity extends BaseActivity {
    private Button backButton;
    private TextView titleView;
    private ListView userListView;
    private LinearLayout motoringListLayout;
    private TextView emptyText;
    private LoginResultInfo loginInfo;
    private PropShallAdapter adapter;
    /**
     * onCreate replaces this with the "list" extra, so it can be null when the extra is missing;
     * init treats null like an empty list.
     */
    private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
    /**
     * 1 when the shown user is the logged-in user, otherwise 0; set only in init and passed to the
     * adapter.
     */
    private int isOwner = 0;
    /**
     * Id from the "id" extra, 0 if absent; it is sent as the user id in every request this screen
     * makes.
     */
    private int targetUid;
    private ImageView emptyImage;
    /**
     * Percentage from the bean last opened in showPropDialog, used there to derive the discounted
     * price.
     */
    private int discount;
    
    /**
     * One listener shared by the back button and the adapter's row buttons; it must exist before
     * init, which hands it out.
     */
    private ActionClickListener clickListener;

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void finish() {
        // Every way out of the screen reports RESULT_OK to the caller, including the system back
        // key, which ends in finish().
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void init() {
        backButton = (Button) this.findViewById(R.id.btn_nav_left);
        titleView = (TextView) this.findViewById(R.id.tv_nav_title);
        titleView.setText(StringUtils.getString(R.string.motoring_more_activity_line_72_match_1));
        titleView.setSelected(true);
        backButton.setOnClickListener(clickListener);
        findViewById(R.id.lv_glory_anchor).setVisibility(View.GONE);
        userListView = (ListView) findViewById(R.id.lv_glory_user);
        motoringListLayout = (LinearLayout) findViewById(R.id.ll_motoring_list);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        userListView.setBackgroundResource(R.drawable.main_background_image);
        // Relies on loginInfo already being loaded by onCreate; any other target id leaves isOwner
        // at 0.
        if (targetUid == loginInfo.getUserId())
            isOwner = 1;
        // A missing extra (null) and an empty list both show the empty state, and in that case no
        // adapter is created.
        if (propList == null || propList.size() == 0) {
            showEmpty();
        } else {
            adapter = new PropShallAdapter(this, isOwner, clickListener);
            userListView.setAdapter(adapter);
            adapter.setData(propList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        setLightMode();
        Intent intent = getIntent();
        propList = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
        targetUid = intent.getIntExtra("id", 0);
        loginInfo = AppPrefs.loadLoginInfo(this);
        // The listener is built before init because init gives it to the back button and the
        // adapter.
        clickListener=new ActionClickListener();
        init();
    }

    /**
     * Sends a renewal purchase for the bean's renew_pid, using targetUid as both uid and fuid with
     * fixed type, used and roomid values. The parsed reply is cast to a map and handed to
     * onBuyFinished.
     */
    final void buyProp(PropShallBean info) {
        RequestParams params = new RequestParams();
        params.putInt("admin_pid", info.getRenew_pid());
        params.putInt("fuid", targetUid);
        params.putInt("uid", targetUid);
        params.putInt("type", 2);
        params.putInt("used", 2);
        params.putInt("roomid", 7000000);
        String url = BaseHttpRequest.convertUrl(ApiUrls.BUY_PROP_API, 0);
        GetCardMotoringParser parser = new GetCardMotoringParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> response = (HashMap<Object, Object>) result;
                onBuyFinished(response);
            }

        });
    }

    /**
     * Fetches the first page again (start 0, at most 20 records) of type 2 props for targetUid;
     * onPropsLoaded puts the result into the adapter.
     */
    private void loadProps() {
        RequestParams params = new RequestParams();
        params.putInt("anchor_uid", targetUid);
        params.putInt("type", 2);
        params.putInt("startindex", 0);
        params.putInt("recordnum", 20);
        String url = BaseHttpRequest.convertUrl("serv_getprop_shall.php", 0);
        GetPropShallParser parser = new GetPropShallParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> response = (HashMap<Object, Object>) result;
                onPropsLoaded(response);
            }
        });
    }

    /**
     * A null response is ignored. On success the list stored under "vehiclePropsBean" replaces
     * propList and is given to the adapter; on failure only the server message is toasted.
     */
    private void onPropsLoaded(HashMap<Object, Object> response) {
        if (response != null) {
            // The parsed map must hold an Integer under the status key, since it is unboxed
            // straight to int.
            int code = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) response.get(ApiUrls.MESSAGE_KEY);
            if (code == ApiUrls.SUCCESS_CODE) {
                adapter.notifyDataSetChanged();
                propList = ((ArrayList<PropShallBean>) response.get("vehiclePropsBean"));
                adapter.setData(propList);
            } else {
                Utils.showToast(this, msg);
            }
        }
    }

    /**
     * Success and failure are handled alike: the list is reloaded from the server and the server
     * message is toasted. Only a null response does nothing.
     */
    private void onBuyFinished(HashMap<Object, Object> response) {
        if (response != null) {
            int code = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) response.get(ApiUrls.MESSAGE_KEY);
            if (code == ApiUrls.SUCCESS_CODE) {
                loadProps();
                Utils.showToast(this, msg);
            } else {
                loadProps();
                Utils.showToast(this, msg);
            }
        }
    }

    /**
     * The type flag decides whether a success message is toasted, and useProp passes true. A
     * failure toasts the message either way. On success the old list is cleared and the map's
     * "tag" entry becomes the new list.
     */
    private void onUseFinished(HashMap<Object, Object> response, Boolean type) {
        if (response != null) {
            int code = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) response.get(ApiUrls.MESSAGE_KEY);
            if (code == ApiUrls.SUCCESS_CODE) {
                if (propList != null)
                    propList.clear();
                adapter.notifyDataSetChanged();
                propList = ((ArrayList<PropShallBean>) response.get("tag"));
                adapter.setData(propList);
                if (type)
                    Utils.showToast(this, msg);
            } else {
                Utils.showToast(this, msg);
            }
        }
    }
    
    /**
     * Hides the list container and shows the empty text and image, pushing the text down by the
     * empty_text_margin_top dimension. The cast requires emptyText to sit inside a LinearLayout.
     */
    private void showEmpty() {
        motoringListLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.no_car);
        emptyText.setTextColor(getResources().getColor(R.color.empty_text_color));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.empty_text_margin_top);
        emptyText.setLayoutParams(layoutParams);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.motoring_empty);
    }

    /**
     * Asks the server to apply the bean's admin_pid with its current status and action 40 for
     * targetUid. The reply goes through GetCardMotoringParser to onUseFinished with the toast
     * enabled.
     */
    private void useProp(PropShallBean info) {
        RequestParams params = new RequestParams();
        params.putInt("admin_pid", info.getAdmin_pid());
        params.putInt("status", info.getStatus());
        params.putInt("action", 40);
        params.putInt("uid", targetUid);
        params.putInt("roomid", 7000000);
        String url = BaseHttpRequest.convertUrl("serv_interact_shall.php", 0);
        GetCardMotoringParser parser = new GetCardMotoringParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> response = (HashMap<Object, Object>) result;
                onUseFinished(response, true);
            }

        });
    }

    /**
     * Dispatches by view id. Row buttons carry their PropShallBean in the view tag, which both row
     * cases read back.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            
            case R.id.user_card_motoring_cancleuser2:
            case R.id.user_card_motoring_cancleuser1:
            {
                // When showIfParentMode returns true the renew dialog is not opened.
                if (ParentModeDialog.showIfParentMode(MotoringMoreActivity.this)) {
                    return;
                }
                final PropShallBean info = (PropShallBean) v.getTag();
                showPropDialog(info);
            }
                
                break;
            case R.id.user_card_motoring_use2:
            case R.id.user_card_motoring_use1:
            {
                PropShallBean info = (PropShallBean) v.getTag();
                useProp(info);
            }
            default:
                break;
            }
        }
    }

    /**
     * Builds a centred dialog for one bean showing its image, name, full renewal price, discounted
     * price and description. Its buy button asks for confirmation before calling buyProp.
     */
    public void showPropDialog(final PropShallBean bean) {
        final BottomDialog dialog = new BottomDialog();
        View contentView = View.inflate(this, R.layout.show_prop_dialog, null);
        ImageView propPicView = (ImageView) contentView.findViewById(R.id.iv_show_prop_pic);
        ImageLoader2.loadBitmap(this,bean.getPic_url(), new ImageHeightFitter(propPicView, this));
        TextView descrTextView = (TextView) contentView.findViewById(R.id.tv_content);
        descrTextView.setText(bean.getName());
        TextView showPropGoldEt = (TextView) contentView.findViewById(R.id.tv_show_prop_gold);
        TextView showPropRenewals = (TextView) contentView.findViewById(R.id.tv_show_prop_renewals);
        showPropGoldEt.setText(this.getString(R.string.prop_renew_price) + bean.getRenew_price() + this.getString(R.string.prop_price_unit));
        discount = bean.getDiscount();
        // Integer arithmetic: the multiply happens first and the division truncates. For example,
        // renew price 150 with discount 85 gives 150*85/100 = 127.
        int price = bean.getRenew_price() * discount / 100;
        showPropRenewals.setText(this.getString(R.string.prop_discount_price) + price + this.getString(R.string.prop_price_unit));
        TextView descr = (TextView) contentView.findViewById(R.id.show_prop_descr);
        descr.setText(bean.getDesc());
        Button buyButton = (Button) contentView.findViewById(R.id.bt_buy);
        buyButton.setText(StringUtils.getString(R.string.motoring_more_activity_line_208_match_1));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Utils.isFastClick reports true the tap is dropped, so no confirmation
                // dialog opens for it.
                if (Utils.isFastClick()) {
                    return;
                }
                AlertDialog.Builder builder=new AlertDialog.Builder(MotoringMoreActivity.this);
                builder.setMessage(StringUtils.getString(R.string.motoring_more_activity_line_219_match_1));
                builder.setPositiveButton(StringUtils.getString(R.string.showself_service_line_1137_match_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        // Both confirmation buttons close the prop dialog, but only this one
                        // starts the purchase.
                        dialog.cancelIfShowing();
                        buyProp(bean);
                    }
                });
                builder.setNegativeButton(StringUtils.getString(R.string.showself_service_line_1133_match_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        dialog.cancelIfShowing();
                    }
                });
                builder.create().show();
            }
        });
        View closeImageView = contentView.findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancelIfShowing();
            }
        });
        // Shows the content centred with the anim_sclae_inout_style animation; the close icon and
        // the confirm buttons dismiss it through cancelIfShowing.
        dialog.createDialogWithAnimation(this, contentView, 1.0F, Gravity.CENTER, R.style.anim_sclae_inout_style);
    }

}
