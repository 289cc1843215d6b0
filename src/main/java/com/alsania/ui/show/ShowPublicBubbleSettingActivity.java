/*
 * Shows a settings screen with four fixed bubble items and one switch, which is kept in sync with
 * the server. Each onResume fetches the current switch state with a GET request and sets the
 * SlipButton to match. Flipping the switch calls setBubbleEnabled, which sends the new status as a
 * JSON PUT. On success it keeps the new state, shows a toast and records an analytics event; on
 * failure it puts the switch back. The "type" intent extra chooses the analytics category: 0 means
 * Room and any other value means Me.
 */
package com.alsania.ui.show;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.adapter.PublicBubbleSettingAdapter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import app.net2.ApiConfig;
import app.net2.ApiUrls;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.StatusBarHelper;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import app.task.TaskHelper;

public class ShowPublicBubbleSettingActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private PublicBubbleSettingAdapter adapter;
    /**
     * Read from the "type" intent extra in init; used only to choose the analytics category.
     */
    private int type;

    private SlipButton slipButton;

    private LoginResultInfo loginInfo;
    private LoginPrefs settings;

    private Button backButton;

    /**
     * The URL is formatted with Locale.US so the user id is written with ASCII digits. A data.str
     * of "1" turns the switch on and any other value turns it off. A non-JSON reply, a nonzero
     * statuscode or a missing data object leaves the switch as it is.
     */
    private void loadBubbleState() {
        RequestParams requestParams = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String formatUrl = String.format(Locale.US, ApiUrls.GUARD_PRIORITY_PATH, AppPrefs.loadLoginInfo(this).getUserId());
        String url = BaseHttpRequest.convertUrl(formatUrl, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parser, this);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object obj) {
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (jsonObject.optInt("statuscode") == 0) {
                        if (jsonObject.optJSONObject("data") != null) {
                            boolean state = "1".equals(jsonObject.optJSONObject("data").optString("str"));
                            slipButton.setState(state);
                        }
                    }
                }
            }
        });
    }

    /**
     * Quick repeated toggles are dropped by isFastClick before any dialog or request. The request
     * sends status 1 or 0 with the session token. The progress dialog is dismissed as soon as any
     * reply arrives. A nonzero statuscode sets the switch back to !enable and shows the server's
     * message.
     */
    private void setBubbleEnabled(boolean enable) {
        if(Utils.isFastClick())return;
        Utils.showProgressDialog(this, null, false, false);
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("status", enable ? 1:0);
        requestParams.putString("accessToken", AppPrefs.loadLoginInfo(this).getSessionId());
        ResponseParser parser = new ResponseParser(1);
        String path = ApiUrls.GUARD_PRIORITY_CHANGE_PATH;
        String url = ApiConfig.getInstance().buildUrl(path);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parser, this);
        request.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest result, Object obj) {
                Utils.dismissProgressDialog(ShowPublicBubbleSettingActivity.this);
                if (obj instanceof JSONObject) {
                    JSONObject object = (JSONObject) obj;
                    int state = object.optInt("statuscode");
                    String message = object.optString(ApiUrls.MESSAGE_KEY);
                    if (state == 0) {
                        slipButton.setState(enable);
                        if(enable){
                            Utils.showToast(StringUtils.getString(R.string.show_public_bubble_setting_activity_line_179_match_1));
                            // Both branches log the same event, differing only in the "status"
                            // param of "on" or "off".
                            EventTracker.track(AnalyticsEventBuilder.create()
                                    .withCategory((type == 0)?ModuleType.Room:ModuleType.Me)
                                    .withPage(PageType.ChatBubble)
                                    .withAction(TrackAction.GuardChatBubble)
                                    .withType(TrackType.Click)
                                    .addParam("status","on")
                                    .getEvent());
                        }else{
                            Utils.showToast(StringUtils.getString(R.string.show_public_bubble_setting_activity_line_187_match_1));
                            EventTracker.track(AnalyticsEventBuilder.create()
                                    .withCategory((type == 0)?ModuleType.Room:ModuleType.Me)
                                    .withPage(PageType.ChatBubble)
                                    .withAction(TrackAction.GuardChatBubble)
                                    .withType(TrackType.Click)
                                    .addParam("status","off")
                                    .getEvent());
                        }
                    } else{
                        slipButton.setState(!enable);
                        Utils.showToast(message);
                    }
                }
            }
        });
    }


    @Override
    public void init() {
        type = getIntent().getIntExtra("type", 0);
        TextView tvTitle = findViewById(R.id.tv_nav_title);
        tvTitle.setText(StringUtils.getString(R.string.show_public_bubble_setting_activity_line_69_match_1));
        // FILL_AND_STROKE with a 0.7 px stroke draws the title slightly bolder than the font
        // alone.
        TextPaint paint = tvTitle.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0.7f);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);

        recyclerView = findViewById(R.id.public_bubble_setting_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ShowPublicBubbleSettingActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the fixed item values 1 to 4.
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        adapter = new PublicBubbleSettingAdapter(this, R.layout.layout_public_bubble_setting_item, list);
        recyclerView.setAdapter(adapter);
        // Half of the width left over after 339 dp becomes the left padding, roughly centering the
        // list. For example, a 1080 px screen at density 3 gives 1080 − 1017 = 63, so the padding
        // is 31 px.
        int width = Utils.getScreenWidth();
        int int130dp = DensityUtils.dp2px(339);
        int space = width - int130dp;
        recyclerView.setPadding(space / 2, 0, 0, 0);
        backButton = findViewById(R.id.btn_nav_left);
        backButton.setBackgroundResource(R.drawable.msg_icon_back);
        // The back button is resized to 28 dp square, centered vertically with a 10 dp left
        // margin; its click still goes to onClick.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(28), DensityUtils.dp2px(28));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin =DensityUtils.dp2px(10f);
        backButton.setLayoutParams(params);
        backButton.setOnClickListener(this);

        // The shared setting row is reused for the switch, and its arrow is hidden.
        View grayOutItem = findViewById(R.id.set_chat_limit);
        TextView tvSetChatLimit = grayOutItem.findViewById(R.id.tv_text);
        tvSetChatLimit.setText(StringUtils.getString(R.string.show_public_bubble_setting_activity_line_103_match_1));
        slipButton = grayOutItem.findViewById(R.id.slipbutton_telephone);
        grayOutItem.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean CheckState) {
                setBubbleEnabled(CheckState);
            }
        });
    }


    /**
     * Removes this activity's pending task. params[0] is an Integer action and params[1] is a map
     * holding the status code and message; when the map is null, state stays -1.
     */
    @Override
    public void refresh(Object... params) {
        TaskHelper.removeTask(this);
        int action = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        int state = -1;
        if (map != null) {
            state = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) map.get(ApiUrls.MESSAGE_KEY);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_nav_left) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init, because init looks up views by id.
        setContentView(R.layout.show_public_bubble_set_layout);
        StatusBarHelper.setColor(this, StatusBarHelper.isDarkMode(this) ? Color.WHITE : Color.BLACK, 0);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login info is reloaded on each resume so the fetch in loadBubbleState uses the current
        // user.
        loginInfo = AppPrefs.loadLoginInfo(ShowPublicBubbleSettingActivity.this);
        settings = LoginPrefs.getInstance();

        loadBubbleState();
    }
}
