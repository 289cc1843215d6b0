/*
 * Lists the manager entries returned for the user in the "id" extra, each tied to a room id, and
 * lets the viewer enter that room or drop the entry. onCreate reads the id and the stored login
 * info, init wires the shared list layout, sets mode to 1 on the logged-in user's own page, and
 * loads the list. Row and back-button clicks go to one listener: the use buttons open the row's
 * room, and the cancel buttons send a delete request that reloads the list on success.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserManager;
import com.alsania.ui.show.RoomEntryHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.CardManageAdapter;
import app.util2.AppPrefs;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

public class ManageMoreActivity extends BaseActivity {
    // 用户界面的title显示和返回按钮
    private Button backButton;
    private TextView titleView;
    private ListView listView;
    // 管理的适配器
    private CardManageAdapter adapter;
    // 管理的响应监听
    private ManagerClickListener clickListener;
    private LinearLayout listLayout;
    /**
     * Reassigned by each successful load; it may become null when the reply has no entities list.
     */
    private ArrayList<UserManager> managers = new ArrayList<UserManager>();
    private TextView emptyView;
    // 当前登陆用户的信息
    private LoginResultInfo loginInfo;
    // 管理界面的模式，如果是查看本人的则为本人管理的模式，否则为其他人的管理
    private int mode = 0;
    // 页面对应的人的id
    private int targetUserId;
    /**
     * Each message goes to refresh, which this class overrides with an empty body, so posting here
     * has no effect.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int what = msg.what;
            refresh(what, msg.obj, msg.arg1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        setLightMode();
        // A missing extra gives 0.
        targetUserId = getIntent().getIntExtra("id", 0);
        loginInfo = AppPrefs.loadLoginInfo(this);
        // Created before init, which attaches it to the back button and, through the adapter, to
        // the rows.
        clickListener = new ManagerClickListener();
        init();
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(StringUtils.getString(R.string.manage_more_activity_line_73_match_1));
        titleView.setSelected(true);
        backButton.setOnClickListener(clickListener);
        findViewById(R.id.lv_glory_anchor).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_glory_user);
        listLayout = (LinearLayout) findViewById(R.id.ll_motoring_list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // Unlike the pretty-number screen built on the same layout, the list view gets a
        // background image here.
        listView.setBackgroundResource(R.drawable.main_background_image);
        // mode is 1 on the logged-in user's own page; it selects the empty-list text and is handed
        // to the adapter.
        if (targetUserId == loginInfo.getUserId()) {
            mode = 1;
        }
        loadManagers();
    }

    @Override
    public void refresh(Object... params) {
    }

    private class ManagerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    // The row's UserManager comes from the view tag; any other tag type fails the
                    // cast.
                    UserManager manager1 = (UserManager) v.getTag();
                    openRoom(manager1);
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    UserManager manager2 = (UserManager) v.getTag();
                    // Unlike the pretty-number screen, removal goes out at once with no
                    // confirmation dialog.
                    removeManager(manager2);
                    break;
            }
        }

    }

    private void openRoom(UserManager manager) {
        // Enters the room by its id, passing null as the third argument and the manager-card entry
        // type code.
        RoomEntryHelper.enterRoomWithContext(this, manager.getRoomId(), null, RoomEntryHelper.EntryType.CARD_PAGE_ROOM_MANAGER.getCode());
    }

    /**
     * 取消管理员
     */
    private void removeManager(final UserManager manager) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("roomid", manager.getRoomId());
        // fuid is the logged-in user from AppPrefs.getLoginInfo, not targetUserId, so the request
        // names the current user even on another user's page.
        param.put("fuid", AppPrefs.getLoginInfo().getUserId());
        // DELETE on the room's managers path; the room id appears both in the path and as the
        // roomid parameter.
        HttpClient.delete(String.format("v2/yrooms/%s/managers", manager.getRoomId()), param).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int errCode, String description, ApiResponse response) {
                // Success reloads the whole list; failure only toasts the description and keeps
                // the rows on screen.
                if (errCode == 0) {
                    loadManagers();
                } else {
                    ToastUtils.showShort(description);
                }
            }
        });
    }

    /**
     * 当前用户的管理员列表
     */
    private void loadManagers() {
        HashMap<String, Object> param = new HashMap<>();
        // The query is keyed on the user whose page this is.
        param.put("uid", targetUserId);
        HttpClient.get("v2/yrooms/usermanagers", param).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int errCode, String description, ApiResponse response) {
                // A non-zero code is ignored silently and whatever is on screen stays.
                if (errCode == 0) {
                    managers = response.parseList(UserManager.class, "entities");
                    // A null or empty list hides the container and picks the text by mode: the
                    // "me" string on one's own page, the "ta" string otherwise.
                    if (managers == null || managers.size() == 0) {
                        listLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if (mode == 1) {
                            emptyView.setText(R.string.no_manage_more_me);
                        } else {
                            emptyView.setText(R.string.no_manage_more_ta);
                        }
                    } else {
                        // A new adapter is built for each non-empty result rather than updating
                        // the old one.
                        adapter = new CardManageAdapter(ManageMoreActivity.this, mode, clickListener);
                        listView.setAdapter(adapter);
                        adapter.setManagers(managers);
                    }
                }
            }
        });
    }
}
