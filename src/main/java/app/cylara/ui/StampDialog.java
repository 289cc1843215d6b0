/*
 * Builds the content of a bottom dialog for giving a stamp to a chosen user in the audio room.
 * createDialogView inflates the layout and adds one tab button per gift group from the activity's
 * giftMap. It selects the first tab and shows its gifts in a ViewPager, eight per page, with
 * radio-button page dots. Tab clicks rebuild the dots and the adapter, and gift clicks store
 * selectedStampId. The stamp button then sends a request with the stamp, room and target user ids,
 * and handleStampResponse updates the room's money or shows a dialog for the status code. The
 * requesting flag allows one send at a time, and the charge link opens recharge through an event
 * or ProductsActivity.
 */
package app.cylara.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.list.adapter.GiftPagerAdapter2;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util2.AppConfig;
import app.util2.DensityUtils;
import app.util2.ScreenUtils;
import app.event.RoomEvent;

import org.greenrobot.eventbus.EventBus;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StampDialog implements View.OnClickListener {

    /**
     * Host dialog, dismissed before either button action runs; it may be null, and both uses check
     * for that.
     */
    private final BottomDialog dialogCallback;
    private final int targetUserId;
    private final GiftItemClickListener giftClickListener;
    private final AudioShowActivity activity;
    private final AudioShowMenu listener;
    /**
     * Gift groups keyed by tab name; the first tab's text is used as the key to find its gifts.
     */
    private final HashMap<String, ArrayList<GiftBean>> giftGroups;
    private final String targetName;
    /**
     * Balance read once at construction for the money label; handleStampResponse updates
     * baseRoomInfo, not this field.
     */
    private final long money;
    private LinearLayout tabLayout;
    private TextView toNameText;
    private TextView moneyText;
    private ViewPager giftPager;
    private TextView luckText;
    private Button stampButton;
    private TextView chargeText;
    private RadioGroup pageIndicator;
    /**
     * 0 means no stamp is chosen, and onClick then refuses to send.
     */
    private int selectedStampId;
    /**
     * Page count of the current tab, used as the modulo in PageChangeListener.
     */
    private int pageCount;
    private boolean requesting;

    public StampDialog(Activity host, AudioShowMenu menu, int targetId, String targetName,
                       BottomDialog callback) {
        activity = (AudioShowActivity) host;
        listener = menu;
        giftGroups = activity.giftMap;
        targetUserId = targetId;
        selectedStampId = 0;
        this.targetName = targetName;
        money = activity.baseRoomInfo.getMoney();
        requesting = false;
        dialogCallback = callback;
        giftClickListener = new GiftItemClickListener();
    }

    private void sendStamp() {
        // The flag is set before the request and cleared in handleStampResponse, so taps made
        // while a send is pending are ignored.
        if (!requesting) {
            requesting = true;
            RequestParams params = new RequestParams();
            params.putInt("sid", selectedStampId);
            params.putInt("roomid", activity.getRoomId());
            params.putInt("fuid", targetUserId);
            // The request sends the chosen stamp id as sid, the room id and the target user id as
            // fuid.
            String url = BaseHttpRequest.convertUrl(ApiUrls.GIVE_STAMP_HALL_API, 0);
            ResponseParser parser = new ResponseParser(1);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
            request.putJson(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    handleStampResponse((JSONObject) response);
                }
            });
        }
    }

    private void buildPageIndicator(int size) {
        // Dots are added only when there is more than one page; each is a 10dp square with a 5px
        // left margin, and the first is checked. Callers clear the previous dots first.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                RadioButton radioControl = new RadioButton(activity);
                // An empty BitmapDrawable replaces the default radio mark, so only the background
                // drawable shows.
                radioControl.setButtonDrawable(new BitmapDrawable());
                radioControl.setBackgroundResource(R.drawable.show_gift_radio);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtils.dip2px(activity, 10.0F), DensityUtils.dip2px(activity, 10.0F));
                layoutParams.leftMargin = 5;
                radioControl.setLayoutParams(layoutParams);
                pageIndicator.addView(radioControl);
            }
            ((RadioButton) pageIndicator.getChildAt(0)).setChecked(true);
        }
    }

    private void showMessageDialog(String message) {
        // The negative button calls the menu listener's onActionClick(1), and the positive button
        // only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_button_text_open,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Utils.isFastClick())
                                    return;
                                listener.onActionClick(1);
                            }
                        })
                .setPositiveButton(R.string.dialog_button_text_open_negative, null).show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both buttons dismiss the host dialog before acting; with no stamp chosen, a toast is
        // shown instead of sending.
        if (viewId == R.id.bt_show_stamp_bt) {
            if (null != dialogCallback)
                dialogCallback.dismissIfShowing();
            if (selectedStampId == 0) {
                Utils.showToast("请选择盖章！");
            } else {
                sendStamp();
            }

        } else if (viewId == R.id.tv_gift_charge) {
            if (null != dialogCallback)
                dialogCallback.dismissIfShowing();
            // An app-wide flag decides between posting a recharge event and opening
            // ProductsActivity.
            if (AppConstants.isRechargeUseH5Enabled()) {
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
            } else {
                Intent intent = new Intent(activity, ProductsActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    public View createDialogView() {
        View root = View.inflate(activity, R.layout.show_stamp_dialog, null);
        tabLayout = (LinearLayout) root.findViewById(R.id.ll_show_addtab);
        toNameText = (TextView) root.findViewById(R.id.tv_show_stamp_to_name);
        String name = targetName;
        // Names longer than eight characters are cut to their first eight.
        if (name.length() > 8) {
            name = name.substring(0, 8);
        }
        toNameText.setText(activity.getString(R.string.stamp_to_name) + name);
        moneyText = (TextView) root.findViewById(R.id.tv_show_gift_money);
        moneyText.setText(String.valueOf(money));
        giftPager = (ViewPager) root.findViewById(R.id.vp_show_gift_scroll);
        luckText = (TextView) root.findViewById(R.id.tv_show_lucktab);
        stampButton = (Button) root.findViewById(R.id.bt_show_stamp_bt);
        chargeText = (TextView) root.findViewById(R.id.tv_gift_charge);
        pageIndicator = (RadioGroup) root.findViewById(R.id.radioGroup);
        pageIndicator.removeAllViews();
        chargeText.setOnClickListener(this);
        stampButton.setOnClickListener(this);

        TabClickListener tabClickListener = new TabClickListener();
        // ScreenUtils is initialised before screenWidth is read for the tab widths.
        ScreenUtils.init(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.width = ScreenUtils.screenWidth / 5;
        giftPager.getLayoutParams().height = DensityUtils.dip2px(activity, 200.0F);
        int i = 0;
        int appended = 0;
        String tabstr = "";
        if (giftGroups != null) {
            Iterator<Map.Entry<String, ArrayList<GiftBean>>> it = giftGroups.entrySet().iterator();
            // i also counts the pass that stops the loop once six names are joined
            while (it.hasNext()) {
                ++i;
                // The loop joins at most six group names into tabstr. With eight groups, i reaches
                // 7 on the pass that breaks; with exactly six, it stops at 6. So i > 6 exactly
                // when there are more than six groups.
                if (appended > 5) {
                    break;
                }
                Map.Entry<String, ArrayList<GiftBean>> item = it.next();
                tabstr += item.getKey();
                ++appended;
            }
            for (final Map.Entry<String, ArrayList<GiftBean>> item : giftGroups.entrySet()) {
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                btnParams.gravity = Gravity.CENTER_VERTICAL;
                String key = item.getKey();
                Button btn = new Button(activity);
                btn.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                btn.setTextColor(activity.getResources().getColor(R.color.stamp_name_selected_color));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(activity, 12.0F));
                btn.setText(key);
                btn.setPadding(0, 1, 0, 0);
                btn.setSingleLine();
                // The whole map entry is stored on the button, so TabClickListener can read the
                // group's gifts without a lookup.
                btn.setTag(item);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btn.setStateListAnimator(null);
                }
                btn.setOnClickListener(tabClickListener);
                if (i > 6) {
                    // A tab's width is its share of the screen by character count, minus 60 for
                    // the 30px margins on each side. Example: a 1080px screen with names "AB" and
                    // "CDE" gives tabstr length 5, so 1080/5*2-60 = 372 and 1080/5*3-60 = 588.
                    // With more than six groups, one extra character's width is reserved.
                    btnParams.width = ScreenUtils.screenWidth / (tabstr.length() + 1) * key.length() - 60;
                } else {
                    btnParams.width = ScreenUtils.screenWidth / tabstr.length() * key.length() - 60;
                }
                btnParams.setMargins(30, 0, 30, 0);
                tabLayout.addView(btn, btnParams);
            }
        }
        // The first tab starts selected; with no groups there is no button, and the pager is left
        // without an adapter.
        Button tabBtn = (Button) tabLayout.getChildAt(0);
        if (tabBtn != null) {
            tabBtn.setBackgroundResource(R.drawable.icon_gift_tab_background);
            tabBtn.setTextColor(AppConfig.themeColor);
            String tabName = tabBtn.getText().toString();
            ArrayList<GiftBean> groupGifts = giftGroups.get(tabName);
            luckText.setText(R.string.dialog_stamp_title_note);
            int pagerSize;
            // Eight gifts fit on a page, so the count rounds up: 17 gifts give 3 pages and 16 give
            // 2.
            if (groupGifts.size() % 8 == 0) {
                pagerSize = groupGifts.size() / 8;
            } else {
                pagerSize = groupGifts.size() / 8 + 1;
            }
            pageCount = pagerSize;
            buildPageIndicator(pageCount);
            giftPager.setOnPageChangeListener(new PageChangeListener());
            giftPager.setAdapter(new GiftPagerAdapter2(activity, groupGifts, giftClickListener));
        }
        return root;
    }

    protected void handleStampResponse(JSONObject response) {
        requesting = false;
        // Status 0 stores the new balance from data.money in baseRoomInfo; -300 and -4202 open
        // their own dialogs, and any other code just shows the message.
        int statusCode = response.optInt(ApiUrls.STATUS_CODE_KEY);
        String message = response.optString(ApiUrls.MESSAGE_KEY);
        if (0 == statusCode) {
            JSONObject data = response.optJSONObject("data");
            activity.baseRoomInfo.setMoney(data.optInt("money"));
        } else if (-300 == statusCode) {
            showRechargeDialog(message);
        } else if (-4202 == statusCode) {
            showMessageDialog(message);
        } else {
            Utils.showMessage(activity, message);
        }
    }

    public void showRechargeDialog(String message) {

        // This recharge path also passes the room id to ProductsActivity, which the charge link in
        // onClick does not.
        new AlertDialog.Builder(activity).setTitle(R.string.sweet_hint).setMessage(message)
                .setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        if (AppConstants.isRechargeUseH5Enabled()) {
                            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
                        } else {
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            intent.putExtra("roomid", activity.getRoomId());
                            activity.startActivity(intent);
                        }
                    }
                }).setNegativeButton(R.string.negative, null).show();
    }

    class TabClickListener implements View.OnClickListener {

        public TabClickListener() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick())
                return;
            // Every tab is reset to its plain look before the clicked one is highlighted.
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                tabLayout.getChildAt(i).setBackgroundColor(0);
                ((Button) tabLayout.getChildAt(i))
                        .setTextColor(activity.getResources().getColor(R.color.stamp_name_selected_color));
            }
            // Old dots are removed here, because buildPageIndicator only adds.
            pageIndicator.removeAllViews();
            v.setBackgroundResource(R.drawable.icon_gift_tab_background);
            ((Button) v).setTextColor(AppConfig.themeColor);
            Map.Entry<String, ArrayList<GiftBean>> item = (Map.Entry<String, ArrayList<GiftBean>>) v
                    .getTag();
            luckText.setText(R.string.dialog_stamp_title_note);
            // selectedStampId is left unchanged, so the last chosen gift still applies after
            // switching tabs.
            ArrayList<GiftBean> groupGifts = item.getValue();
            if (groupGifts.size() % 8 == 0) {
                pageCount = groupGifts.size() / 8;
            } else {
                pageCount = groupGifts.size() / 8 + 1;
            }
            buildPageIndicator(pageCount);

            giftPager.setAdapter(new GiftPagerAdapter2(activity, groupGifts, giftClickListener));
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page position is taken modulo pageCount to pick the matching radio button.
            RadioButton currentButton = (RadioButton) pageIndicator.getChildAt(position % pageCount);
            currentButton.setChecked(true);
        }
    }

    /**
     * Gift button
     */
    public class GiftItemClickListener implements View.OnClickListener {

        /**
         * Holds the last gift clicked, which supplies the stamp id and the note text.
         */
        private GiftBean selectedGift;

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick())
                return;
            selectedGift = (GiftBean) v.getTag();
            // The GridView is found two parents above the clicked view; clearing every cell's
            // ll_show_gift before selecting the clicked view keeps one cell selected on the
            // visible page.
            GridView grid = (GridView) v.getParent().getParent();
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).findViewById(R.id.ll_show_gift).setSelected(false);
            }
            v.setSelected(true);
            // sendStamp reads this stamp id, and the note is shown through the tab note format
            // string.
            selectedStampId = selectedGift.getStampId();
            luckText.setText(String.format(activity.getString(R.string.gift_dialog_tab_note),
                    selectedGift.getNote()));
        }
    }

}
