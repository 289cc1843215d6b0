/*
 * Shows a paged, pull-to-refresh list of products for a vote activity along with the user's coin
 * balance, and sends gift and vote requests for a chosen product. Requests go out as RequestTask
 * objects through addTask, and every response arrives in refresh with its request code and a
 * result map: 1008 fills the list, 1010 answers a gift and 10021 answers a vote. The requesting
 * flag and startIndex together drive paging, and refreshMoneyView redraws the balance and list
 * after each response. A successful gift can open an animated dialog sized from the screen width,
 * and a money shortage offers a way to recharge.
 */
package com.alsania.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BezierAnimation;
import com.alsania.view.BottomDialog;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.VoteProductAdapter;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

import app.task.RequestTask;
import app.task.TaskHelper;

public class VoteActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button navLeftButton;
    private TextView navTitle;
    private TextView myMoneyText;
    private ListView productList;
    private List<ProductInfo> products;
    private VoteProductAdapter productAdapter;
    private PullToRefreshView refreshView;
    private LoginResultInfo loginInfo;
    private int userId;
    /**
     * Read from the "aid" extra; sent as "act_id" for the product list, "actid" for gifts and
     * "pid" for votes.
     */
    private int activityId;
    /**
     * Read from the "fuid" extra and sent as "fuid" with both gift and vote requests; stays 0 when
     * the extra is absent.
     */
    private int fromUserId;
    //当前显示的起始index
    private int startIndex = 0;
    //每页数量
    private final int pageSize = 20;
    //我的金币数
    private int jskMoney = 0;
    private final int noValue = -1;
    /**
     * Window size is read once in onCreate; showVoteAnimation scales its dialog from screenWidth.
     */
    private int screenHeight;
    private int screenWidth;
    private ArrayList<ActivityUserVotePerson> voteUsers;
    /**
     * True while a product-list request is outstanding; refresh clears it on any response, so
     * requestProducts ignores calls made in between.
     */
    private boolean requesting = false;
    @Override
    public void refresh(Object... params) {
        // Every response first dismisses the progress dialog shown by giveProduct or voteProduct,
        // clears the paging guard and drops this activity's tasks from TaskHelper.
        Utils.dismissProgressDialog(this);
        requesting = false;
        TaskHelper.removeTasks(this);
        // params[0] is the request code and params[1] the result map; a null map skips the switch
        // and goes straight to refreshMoneyView.
        int requestCode = (Integer) params[0];
        HashMap<String, Object> valueMap = (HashMap<String, Object>) params[1];
        if (valueMap != null) {
            int code = -1;
            String msg = "";
            switch (requestCode) {
                case 1008:
                    code = (Integer) valueMap.get(ApiUrls.STATUS_CODE_KEY);
                    msg = (String) valueMap.get(ApiUrls.MESSAGE_KEY);
                    if (ApiUrls.SUCCESS_CODE == code) {
                        int money = (Integer) valueMap.get("money");
                        String jskDesc = (String) valueMap.get("jsk_desc");
                        jskMoney = money;
                        // startIndex is 0 only for the first page or after onHeaderRefresh, so the
                        // old list is replaced rather than appended to.
                        if (startIndex == 0) {
                            products.clear();
                        }
                        List<ProductInfo> szProducts = (List<ProductInfo>) valueMap.get("products");
                        List<ProductInfo> freeSzProducts = (List<ProductInfo>) valueMap.get("frees");
                        // The description string is attached only to the first paid product of
                        // this page.
                        if (!szProducts.isEmpty()) {
                            ProductInfo spProductInfo = szProducts.get(0);
                            spProductInfo.jsk_desc = jskDesc;
                        }
                        // Free products are flagged and placed ahead of this page's paid ones.
                        if (freeSzProducts != null) {
                            for (int i = 0; i < freeSzProducts.size(); i++) {
                                ProductInfo pi = freeSzProducts.get(i);
                                pi.isFree = true;
                            }
                            products.addAll(freeSzProducts);
                        }
                        products.addAll(szProducts);
                        // Only paid products advance the offset: with startIndex 0, three free and
                        // twenty paid items, the list holds 23 entries and the next request asks
                        // from index 20.
                        startIndex += szProducts.size();
                    } else {
                        Utils.showToastMessage(this, msg);
                    }
                    break;
                case 1010:
                    code = (Integer) valueMap.get(ApiUrls.STATUS_CODE_KEY);
                    msg = (String) valueMap.get(ApiUrls.MESSAGE_KEY);
                    // Called before the status code is checked, so the header refresh starts
                    // whether the gift succeeded or not.
                    refreshView.startRefreshing();
                    if (ApiUrls.SUCCESS_CODE == code) {
                        String avatar = (String) valueMap.get("avatar");
                        String animitionMessage = (String) valueMap.get("animation_message");
                        // The animated dialog needs both an avatar URL and a message; with either
                        // one empty, a plain success toast is shown instead.
                        if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(animitionMessage))
                            showVoteAnimation(avatar, animitionMessage);
                        else
                            Utils.showToast(this, R.string.vote_success);
                    } else if (code == -300) {
                        // not enough money
                        showNoMoneyDialog();
                    } else {
                        Utils.showToastMessage(this, msg);
                    }
                    break;
                case 10021: {
                    code = (Integer) valueMap.get(ApiUrls.STATUS_CODE_KEY);
                    msg = (String) valueMap.get(ApiUrls.MESSAGE_KEY);
                    if (ApiUrls.SUCCESS_CODE == code) {
                        Utils.showToast(this, R.string.vote_success);
                    } else {
                        Utils.showToastMessage(this, msg);
                    }
                    break;
                }
            }
        }
        // Runs after every response, including those with a null map or an unhandled request code.
        refreshMoneyView();
    }

    /**
     * Resets the pull header, redraws the balance as the my_money string followed by jskMoney, and
     * tells the adapter the list changed.
     */
    private void refreshMoneyView() {
        refreshView.resetHeader();
        myMoneyText.setText(getResources().getString(R.string.my_money)+jskMoney);
        productAdapter.notifyDataSetChanged();
    }

    private void requestProducts() {
        // Skips the request while one is pending, so repeated pulls can't send the same startIndex
        // twice.
        if (requesting == false) {
            requesting = true;
            HashMap<Object, Object> valueMap = new HashMap<Object, Object>();
            // Asks for pageSize records starting at startIndex, so each response continues from
            // where the last one ended.
            valueMap.put("type", "JSK");
            valueMap.put("startindex", startIndex);
            valueMap.put("recordnum", pageSize);
            valueMap.put("act_id", activityId);
            addTask(new RequestTask(1008, valueMap), this);
        }
    }

    private final View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the left navigation button closes the screen; any other view given this
            // listener does nothing.
            if(v.getId()==R.id.btn_nav_left){
                finish();
            }

        }
    };
    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navLeftButton.setOnClickListener(navClickListener);
        navTitle.setText(R.string.vote_to_ta);
        myMoneyText = (TextView) findViewById(R.id.tv_product_my_money);
        myMoneyText.setText(getResources().getString(R.string.my_money));
        productList = (ListView) findViewById(R.id.lv_system_product);
        products = new ArrayList<ProductInfo>();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_product);
        refreshView.setOnHeaderRefreshListener(this);
        // The adapter wraps the same products list that refresh changes, so notifyDataSetChanged
        // is enough to redraw it.
        productAdapter = new VoteProductAdapter(this, products);
        productList.setAdapter(productAdapter);
        // The list starts empty and the balance shows only its label until the first 1008 response
        // is handled.
        refreshView.startRefreshing();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Going back to offset 0 makes the next 1008 response clear the list before it adds the
        // new page.
        startIndex = 0;
        requestProducts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.procuct_content);
        // Each extra is optional; missing ones leave fromUserId and activityId at 0 and voteUsers
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("fuid")) {
            fromUserId = bundle.getInt("fuid");
        }
        if (bundle != null && bundle.containsKey("aid")) {
            activityId = bundle.getInt("aid");
        }
        if (bundle != null && bundle.containsKey("uids")) {
            voteUsers = (ArrayList<ActivityUserVotePerson>) bundle.getSerializable("uids");
        }
        // Stored login info must be present here, since its user id is read right away.
        loginInfo = AppPrefs.loadLoginInfo(VoteActivity.this);
        userId = loginInfo.getUserId();
        // Sizes are read before init so that showVoteAnimation has them for any later gift.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth =  display.getWidth();
        screenHeight = display.getHeight();
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts a refresh each time the screen returns from the stopped state, for example after
        // the recharge screen opened from showNoMoneyDialog.
        refreshView.startRefreshing();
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
    public void addTask(RequestTask newTask, Context context) {
        super.addTask(newTask, context);
    }

    private void showVoteAnimation(String avatarUrl, String animition) {
        BottomDialog dialoghelper = new BottomDialog();
        View voteGolden = View.inflate(this, R.layout.exercise_vote_gold, null);
        RelativeLayout golder = (RelativeLayout) voteGolden.findViewById(R.id.rl_vote_bacground_image);
        ImageView avatar = (ImageView) voteGolden.findViewById(R.id.iv_vote_gold_avatar);
        TextView message = (TextView) voteGolden.findViewById(R.id.tv_vote_gold_message);
        ImageView animitionImage = (ImageView) voteGolden.findViewById(R.id.iv_vote_gold_animition);

        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) message.getLayoutParams();
        LinearLayout.LayoutParams goldLayoutParams = (LinearLayout.LayoutParams) golder.getLayoutParams();

        int alvatarTopRatio = 32;
        int alvatarLeftRatio = 92;
        int alvatarWidth = 155;

        int padding = 20;
        // The gold background keeps a 527:340 width-to-height ratio over the screen width minus 20
        // px padding on each side, and the avatar uses the same scale. With screenWidth 1080 the
        // usable width is 1040, so goldHeight is 1040*340/527 = 670, avatar left 1040*92/527 =
        // 181, top 670*32/340 = 63 and diameter 1040*155/527 = 305.
        int goldHeight = (screenWidth - padding * 2) * 340 / 527;

        goldLayoutParams.leftMargin = padding;
        goldLayoutParams.rightMargin = padding;
        goldLayoutParams.height = goldHeight;

        int alvatarLeft = (screenWidth - padding * 2) * alvatarLeftRatio / 527;
        int alvatarTop = goldHeight * alvatarTopRatio / 340;
        int alvatarDiameter = (screenWidth - padding * 2) * alvatarWidth / 527;

        avatarLayoutParams.leftMargin = alvatarLeft;
        avatarLayoutParams.topMargin = alvatarTop;
        avatarLayoutParams.width = alvatarDiameter;
        avatarLayoutParams.height = alvatarDiameter;

        messageLayoutParams.leftMargin = 15;
        messageLayoutParams.rightMargin = 15;

        RelativeLayout.LayoutParams animitionImageViewParams = (RelativeLayout.LayoutParams) animitionImage.getLayoutParams();
        // The animated image sits 30 px left of the avatar and 50 px above its bottom edge; in the
        // example above that gives left 151 and top 63+305-50 = 318.
        animitionImageViewParams.leftMargin = alvatarLeft - 30;
        animitionImageViewParams.topMargin = alvatarTop + alvatarDiameter - 50;

        ImageLoader2.loadImage(avatarUrl, avatar);
        message.setText(animition);
        // Hidden until animateAvatar makes it visible and starts its animation.
        animitionImage.setVisibility(View.GONE);

        dialoghelper.createDialog(this, voteGolden, 1f, Gravity.CENTER);
        int right = 0;
        int left = 0;
        // The upward offset passed to the animation is the avatar diameter minus 10, negated: -295
        // for a 305 px avatar, while left, right and bottom stay 0.
        int top = -(alvatarDiameter - 10);
        int buttom = 0;
        animateAvatar(top, right, left, buttom, animitionImage);
        AppLog.logToConsole("myVideo", "top = " + top + " left = " + left + " right =" + right + " bottom = " + buttom);
    }

    private void showNoMoneyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.no_money_alert);
        // The negative button does no work of its own; the dialog simply closes on the tap.
        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.get_money_free, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    // With the H5 recharge flag on, payment goes through LakalaPay.pay; otherwise
                    // ProductsActivity is opened.
                    if(AppConstants.isRechargeUseH5Enabled()){
                        LakalaPay.pay(VoteActivity.this);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(VoteActivity.this, ProductsActivity.class);
                        startActivity(intent);
                    }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void animateAvatar(int top, int right, int left, int buttom, final ImageView mark) {
        mark.setVisibility(View.VISIBLE);
        int goldVoteHeight = DensityUtils.dipToPixels(VoteActivity.this, 20) / 2;
        int time = 2000;
        // Scaling from 0 to full size and the Bezier path run together over 2000 ms, and the set
        // gives both one shared interpolator.
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(0f, 1.0f, 0f, 1.0f);
        sa.setDuration(time);
        as.addAnimation(sa);
        Animation ta = new BezierAnimation(time, 0, 0, top, buttom, -100);
        as.addAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the Bezier part ends, the image is left with an endless pulse from half to
                // full size, each cycle lasting 1000 ms, kept going by the Integer.MAX_VALUE
                // repeat count.
                mark.clearAnimation();
                ScaleAnimation repeatScale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f);
                repeatScale.setDuration(1000);
                repeatScale.setRepeatCount(Integer.MAX_VALUE);
                mark.startAnimation(repeatScale);
            }
        });
        mark.startAnimation(as);
    }

    public void giveProduct(ProductInfo productInfo) {
        // The progress dialog stays up until refresh receives the 1010 response.
        Utils.showProgressDialog(this);
        HashMap<Object, Object> valueMap = new HashMap<Object, Object>();
        // A gift sends the product id under "pid", while voteProduct sends the activity id under
        // "pid"; the two request shapes must not be mixed.
        valueMap.put("pid", productInfo.getProductId());
        valueMap.put("actid", activityId);
        valueMap.put("fuid", fromUserId);
        RequestTask rt = new RequestTask(1010, valueMap);
        addTask(rt, this);
    }

    public void voteProduct(ProductInfo productInfo) {
        Utils.showProgressDialog(this);
        HashMap<Object, Object> valueMap = new HashMap<Object, Object>();
        // A vote carries the product as "proid", the activity as "pid" and a fixed type of "vote";
        // its answer arrives in refresh under code 10021.
        valueMap.put("proid", productInfo.getProductId());
        valueMap.put("pid", activityId);
        valueMap.put("type", "vote");
        valueMap.put("fuid", fromUserId);
        RequestTask rt = new RequestTask(10021, valueMap);
        addTask(rt, this);
    }
}
