/*
 * Shows the saved accounts, parsed from a JSON array in preferences, and lets the user switch to,
 * delete or add an account. onCreate runs init to wire the views, the swipe delete menu and the
 * adapter, then enterRoom to set the navigator's current user from the stored login info, then
 * initData to load the list. initData marks the row whose showId equals the navigator's current
 * showId as logged in and turns its swipe off, so only the other rows can reveal the delete item.
 * Tapping a row that is not logged in posts logout events and logs in with that account. The
 * navigator's account-change callback reloads the list; init registers it and onDestroy clears it.
 */
package com.alsania.ui.login.accountswitch;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.enmoli.core.util.JsonUtil;
import com.hilive.live.R;
import com.alsania.domain.AccountInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.login.accountswitch.view.SJAccountStatusBar;
import com.alsania.utils.Utils;
import com.alsania.view.recyclerview.MenuItemBase;
import com.alsania.view.recyclerview.SwipeRecyclerView;

import app.event.RoomStateEvent;
import app.live.request.FloatMessageEvent;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import app.launch.LaunchHelper;

import app.navigation.CylaRaNavigator;
import mb.EnterRoomTask;

import nb.AccountAdapter;
import nb.BaseAdapter;

import ob.AccountChangeListener;

import pb.StatusBarUtils;
import pb.UiUtils;

import qa.DelayUtils;

import swipemenu.MenuItemClickListener;
import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuCreator;
import swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class AccountSwitchActivity extends BaseActivity implements View.OnClickListener, BaseAdapter.OnItemClickListener {

    private ImageView backView;
    private SwipeRecyclerView accountList;
    private RelativeLayout addAccountLayout;
    private AccountAdapter adapter;
    /**
     * Given to the adapter at construction and read by position in onItemClick; the reload methods
     * pass a newly parsed list to adapter.setData rather than assigning this field.
     */
    private List<AccountInfo.DataBean> accounts;
    /**
     * Read from the "showAddAccount" extra, default false; it shows or hides the add-account row
     * and is handed back to the account helper's add-account mode in onDestroy.
     */
    private boolean showAddAccount;

    /**
     * From the "roomId" extra, default 0; it is given to the enter-room task and to the login
     * error screen.
     */
    private int roomId;

    private SJAccountStatusBar statusBar;

    @Override
    public void init() {
        accounts = new ArrayList<>();
        backView = findViewById(R.id.iv_change_account_back);
        accountList = findViewById(R.id.change_account_recycler);
        addAccountLayout = findViewById(R.id.rl_change_account_add);
        statusBar = findViewById(R.id.status_bar);
        backView.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);
        initRecyclerLayout();
        adapter = new AccountAdapter(this, accounts);
        adapter.setOnItemClickListener(this);
        accountList.setNestedScrollingEnabled(false);
        // Each row gets a single right-hand delete item, 90 dp wide on a red background; the
        // reload loops turn swipe off for the current account, so that row never shows it.
        accountList.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(AccountSwitchActivity.this);
                deleteItem.setIcon(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(DensityUtils.dp2px(90.0F));
                deleteItem.setHeight(-1);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle(StringUtils.getString(com.hilive.live.R.string.account_switch_activity_line_100_match_1));
                rightMenu.addItem(deleteItem);
            }
        });

        accountList.setOnItemMenuClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBase menuBridge, final int position) {
                // The menu closes first and the removal is posted 100 ms later; position is
                // captured as final, so the delayed run still removes the row that was swiped.
                menuBridge.close();
                accountList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeAccount(position);
                    }
                }, 100);
            }
        });
        accountList.setAdapter(adapter);
        // The extras are read only after the adapter is attached; with no extras the add row is
        // hidden and roomId is 0.
        showAddAccount = getIntent().getBooleanExtra("showAddAccount", false);
        roomId = getIntent().getIntExtra("roomId", 0);
        addAccountLayout.setVisibility(showAddAccount ? View.VISIBLE : View.GONE);
        // Registered on the shared navigator singleton, so a change to the accounts made from
        // another screen reloads this list. onDestroy sets it back to null, which drops the
        // reference to this activity.
        CylaRaNavigator.getInstance().setAccountChangeListener(new AccountChangeListener() {
            @Override
            public void onChanged() {
                refreshAccountList();
            }
        });
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeat taps, which would otherwise start the logout and login
        // flow twice.
        if (UiUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_change_account_back) {
            onBackPressed();
        } else if (v.getId() == R.id.rl_change_account_add) {
            // Adding an account posts the same two events as switching accounts. One is a LOGOUT
            // room-state event; the other is a sticky "login_out" float message, which stays
            // available to subscribers that register later. The login screen is started after
            // both.
            EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateEventType.LOGOUT));
            EventBus.getDefault().postSticky(new FloatMessageEvent("login_out"));
            CylaRaNavigator.getInstance().getAccountHelper().startLogin(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        StatusBarUtils.applyImmersive(this, null);
        // init must run before initData, which needs accountList and adapter to exist; enterRoom
        // sets the current account, which initData marks.
        init();
        enterRoom();
        initData();

        // Runs after init, which has already looked up statusBar.
        StatusBarUtils.setStatusBarColor(this, statusBar, R.color.WhiteColor, true);
        finishLoginListActivity();
    }

    @Override
    protected void onDestroy() {
        CylaRaNavigator cylaRaNavigator = CylaRaNavigator.getInstance();
        // The add-account flag goes back to the account helper before the change listener is
        // cleared.
        cylaRaNavigator.getAccountHelper().setAddAccountMode(showAddAccount);
        cylaRaNavigator.setAccountChangeListener(null);
        super.onDestroy();
    }


    /**
     * Posts the logout events and makes this account the navigator's current user in every case.
     * Only for login types other than 12 and 4 does it go further. With a saved token it logs out
     * and logs in again with the account. With an empty token it shows a toast, removes the
     * account and opens the login screen with code -50 and roomId.
     */
    private void loginAccount(AccountInfo.DataBean account) {
        EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateEventType.LOGOUT));
        EventBus.getDefault().postSticky(new FloatMessageEvent("login_out"));
        CylaRaNavigator.getInstance().setCurrentUser(account.showId);
        if (account.loginType != 12 && account.loginType != 4) {
            if (!TextUtils.isEmpty(account.loginToken)) {
                CylaRaNavigator.getInstance().getAccountHelper().logout();
                CylaRaNavigator.getInstance().getAccountHelper().login(account);
            } else {
                UiUtils.showToast(StringUtils.getString(com.hilive.live.R.string.account_switch_activity_line_247_match_1));
                UiUtils.dismissProgress();
                // The id removed is whatever getCurrentShowId returns after
                // setCurrentUser(account.showId) above.
                CylaRaNavigator.removeAccountById(CylaRaNavigator.getInstance().getCurrentShowId());
                LaunchHelper.openLoginWithError(this, -50, StringUtils.getString(com.hilive.live.R.string.account_switch_activity_line_247_match_1), roomId, "");
            }
        }
    }

    /**
     * Builds the enter-room task for roomId. When stored login info exists, its showid is turned
     * into a string by concatenation and set as the current user, and then the task starts.
     */
    private void enterRoom() {
        EnterRoomTask task = new EnterRoomTask(this, roomId);
        if (AppPrefs.getLoginInfo() != null) {
            CylaRaNavigator.getInstance().setCurrentUser(AppPrefs.getLoginInfo().getShowid() + "");
        }
        task.start();
    }

    @Override
    public void onItemClick(Object bean, int position) {
        if (UiUtils.isFastClick()) {
            return;
        }
        AccountInfo.DataBean account = accounts.get(position);
        // Null accounts, accounts with an empty showId and the row already marked as logged in are
        // ignored, so tapping the current account does nothing.
        if (account != null && !TextUtils.isEmpty(account.showId) && !account.isLogin) {
            loginAccount(account);
        }
    }

    private void initRecyclerLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        accountList.setLayoutManager(layoutManager);
    }

    /**
     * Static, with no instance state, so the delayed lambda in refreshAccountList can call it
     * without touching the activity's fields.
     */
    private static void showChangeAccountTip() {
        Utils.dismissProgressDialog();
        Utils.showToast(StringUtils.getString(R.string.account_switch_activity_line_183_match_1));
    }

    /**
     * 刷新账号列表
     */
    private void refreshAccountList() {
        // Parses the stored JSON again on every call. For example, with stored accounts A, B, C
        // and current showId B, row 1 gets isLogin true and swipe off, while rows 0 and 2 get
        // isLogin false and stay swipeable.
        AccountInfo accountInfo = JsonUtil.fromJson(AppPrefs.getValsatiaLoginInfoArray(), AccountInfo.class);
        for (int i = 0; i < accountInfo.data.size(); i++) {
            if (accountInfo.data.get(i).showId.equals(CylaRaNavigator.getInstance().getCurrentShowId())) {
                accountInfo.data.get(i).isLogin = true;
                accountList.setItemSwipeEnabled(i, false);
            } else {
                accountInfo.data.get(i).isLogin = false;
                accountList.setItemSwipeEnabled(i, true);
            }
        }
        adapter.setData(accountInfo.data);
        // The tip appears 300 ms after the adapter gets the new list; it first dismisses any
        // progress dialog.
        DelayUtils.runDelayed(() -> showChangeAccountTip(), 300L);
    }

    /**
     * index is the swiped row's position, used against a freshly parsed stored list, so it relies
     * on the stored order matching the displayed order. The navigator removes the account by
     * showId, the same entry is dropped from the local copy, and the flags are recomputed because
     * later rows shift up. For example, deleting row 0 of A, B, C puts B at 0 and C at 1, and
     * swipe is reapplied at those positions.
     */
    private void removeAccount(int index) {
        AccountInfo accountInfo = JsonUtil.fromJson(AppPrefs.getValsatiaLoginInfoArray(), AccountInfo.class);
        AccountInfo.DataBean account = accountInfo.data.get(index);
        CylaRaNavigator.removeAccountById(account.showId);
        accountInfo.data.remove(index);

        for (int i = 0; i < accountInfo.data.size(); i++) {
            if (accountInfo.data.get(i).showId.equals(CylaRaNavigator.getInstance().getCurrentShowId())) {
                accountInfo.data.get(i).isLogin = true;
                accountList.setItemSwipeEnabled(i, false);
            } else {
                accountInfo.data.get(i).isLogin = false;
                accountList.setItemSwipeEnabled(i, true);
            }
        }

        adapter.setData(accountInfo.data);
    }

    /**
     * The same marking pass as refreshAccountList but without the delayed tip; onCreate calls it
     * once, after enterRoom has set the current user.
     */
    private void initData() {
        AccountInfo accountInfo = JsonUtil.fromJson(AppPrefs.getValsatiaLoginInfoArray(), AccountInfo.class);
        for (int i = 0; i < accountInfo.data.size(); i++) {
            if (accountInfo.data.get(i).showId.equals(CylaRaNavigator.getInstance().getCurrentShowId())) {
                accountInfo.data.get(i).isLogin = true;
                accountList.setItemSwipeEnabled(i, false);
            } else {
                accountInfo.data.get(i).isLogin = false;
                accountList.setItemSwipeEnabled(i, true);
            }
        }
        adapter.setData(accountInfo.data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
