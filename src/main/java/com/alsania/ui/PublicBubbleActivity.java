/*
 * Shows the user's bubbles in a centred two-column grid and lets the user wear one bubble or take
 * it off. onCreate loads the login info, then initViews binds an adapter to the bubbles list and
 * loadBubbles refills that list from the server. A tap is turned into a status-change request. On
 * success the list entries are updated locally, so after a wear the chosen bubble is the only one
 * with status 2, and the grid is redrawn.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hilive.live.R;
import com.alsania.adapter.PublicBubbleAdapter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.StatusBarHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicBubbleActivity extends BaseActivity {
    private Button leftButton;
    private Button rightButton;
    private NavClickListener navListener;
    private PublicBubbleAdapter bubbleAdapter;
    private LoginResultInfo loginInfo;

    /**
     * Refilled in place by loadBubbles and edited by changeBubbleStatus, so the field always keeps
     * the object that initViews handed to the adapter.
     */
    public ArrayList<PublicBubbleBean> bubbles = new ArrayList<>();

    /**
     * Sets every bubble with the given status to 1. Called with 2, it clears whichever bubble was
     * worn before a new one gets status 2.
     */
    private void resetBubbleStatus(int statusNeedToChange) {
        for (PublicBubbleBean bubble : bubbles) {
            if (statusNeedToChange == bubble.getStatus()) {
                bubble.setStatus(1);
            }
        }
    }

    public void loadBubbles() {
        RequestParams requestParams = new RequestParams();

        // Locale.US keeps the %d digits ASCII whatever the device language is.
        String url = String.format(Locale.US, "v2/users/bubble/list/%d", loginInfo.getUserId());

        BaseHttpRequest request = new BaseHttpRequest(BaseHttpRequest.convertUrl(url, 1), requestParams, new ResponseParser(1), this);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    // A missing statuscode reads as -1 and counts as failure, leaving the list
                    // untouched.
                    int statusCode = obj.optInt("statuscode", -1);

                    if (statusCode == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            JSONArray jsonArray = data.optJSONArray("entities");
                            // The list is cleared only when a data object is present, so a missing
                            // or empty entities array leaves an empty grid rather than stale
                            // items.
                            bubbles.clear();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    bubbles.add(PublicBubbleBean.fromJson(jsonArray.optJSONObject(i)));
                                }
                            }
                            // The adapter is refreshed here after each successful load.
                            bubbleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * position indexes into bubbles as it was when the tap happened. status is the value sent to
     * the server: 1 takes the bubble off, and any other value wears it.
     */
    public void changeBubbleStatus(final int adminPropId, final int status, final int position) {
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(1);
        requestParams.putInt("adminPropId", adminPropId);
        requestParams.putInt("status", status);

        String url = ApiConfig.getInstance().getUrl("v2/users/bubble/change");

        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, responseParser, this);
        request.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    int statusCode = obj.optInt("statuscode");
                    String message = obj.optString(ApiUrls.MESSAGE_KEY);
                    if (statusCode == 0) {
                        // Sending 1 marks the bubble locally as status 1 (not worn). Otherwise it
                        // becomes 2 (worn) after any previously worn bubble has been reset to 1.
                        if (status == 1) {
                            bubbles.get(position).setStatus(1);
                            Utils.showShortToast(getString(R.string.public_bubble_off_success));
                        } else {
                            resetBubbleStatus(2);
                            bubbles.get(position).setStatus(2);
                            Utils.showShortToast(getString(R.string.public_bubble_wear_success));
                        }
                        bubbleAdapter.notifyDataSetChanged();
                    } else {
                        Utils.showShortToast(message);
                    }
                }
            }
        });
    }

    public void initViews() {
        navListener = new NavClickListener();
        leftButton = findViewById(R.id.btn_nav_left);
        rightButton = findViewById(R.id.btn_nav_right_more);
        TextView textView = findViewById(R.id.tv_nav_title);
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(0.7f);
        RecyclerView recyclerView = findViewById(R.id.public_bubble_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));


        bubbleAdapter = new PublicBubbleAdapter(this, R.layout.layout_public_bubble_item, bubbles);
        bubbleAdapter.setListener(new PublicBubbleAdapter.BubbleClickListener() {
            @Override
            public void onBubbleClick(int bubbleType, int position, int adminPropId) {
                // Bubble type 1 (owned, not worn) sends 0, which wears it. Type 2 (worn) sends 1,
                // which takes it off. Any other type has not been obtained, so only a message is
                // shown.
                switch (bubbleType) {
                    case 1:
                        changeBubbleStatus(adminPropId, 0, position);
                        break;
                    case 2:
                        changeBubbleStatus(adminPropId, 1, position);
                        break;
                    default:
                        Utils.showShortToast(AppConstants.getBubbleNotObtainedMessage());
                        break;
                }
            }
        });
        // Centres the two columns. For example, on a 1080 px wide screen at density 3, two 160 dp
        // cells are 960 px and the 15 dp gap is 45 px, leaving 75 px, so the left padding is 37
        // px.
        int fullDisplayWidth = Utils.getScreenWidth();
        int margin = DensityUtils.dpToPx(160.0F) * 2;
        int gap = DensityUtils.dpToPx(15.0F);

        int paddingLeftRight = fullDisplayWidth - margin - gap;

        recyclerView.setAdapter(bubbleAdapter);
        recyclerView.setPadding(paddingLeftRight / 2, 0, 0, 0);
        leftButton.setOnClickListener(navListener);
        rightButton.setOnClickListener(navListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_bubble);
        // A white status bar is used where light status-bar icons are supported, and black
        // otherwise.
        StatusBarHelper.setStatusBarColor(this, StatusBarHelper.supportsLightStatusBar(this) ? 0xFFFFFFFF :
                0xFF000000, 0);
        loginInfo = AppPrefs.loadLoginInfo(this);

        // The views are wired up before the list arrives, in initViews().
        initViews();
        loadBubbles();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * The left button closes the screen. The right button opens the bubble settings screen with a
     * type extra of 1.
     */
    private class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_nav_left) {
                PublicBubbleActivity.this.finish();
            } else if (viewId == R.id.btn_nav_right_more) {
                Intent intent = new Intent();
                intent.setClass(PublicBubbleActivity.this, ShowPublicBubbleSettingActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    }
}
