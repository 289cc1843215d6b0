/*
 * Builds and shows the room's management menu dialog and closes it on a bus event. The constructor
 * registers on the default EventBus, so unregister must be called when the presenter is done, and
 * onPosterManagerEvent dismisses the dialog on the main thread for DISMISS_DIALOG. showMenu
 * creates the dialog once, rebuilds the shared list of MenuTabItem entries for the current room
 * state, shows the dialog if it is hidden, and reports the display to statistics.
 */
package app.cylara.ui;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.util.AppConstants;

import app.event.DialogEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.AppPrefs;

import app.stats.StatisticsReporter;

/**
 * 管理菜单 Dialog 的创建、显示和 EventBus 事件处理。
 */
public class ManagerMenuPresenter {

    private final AudioShowActivity activity;
    private VipAudienceDialog managerDialog;
    /**
     * This list is handed to the dialog when it is created, and showMenu clears and refills it on
     * each call.
     */
    private final ArrayList<com.flyco.tablayout.listener.CustomTabEntity> menuItems = new ArrayList<>();

    public ManagerMenuPresenter(AudioShowActivity activity) {
        this.activity = activity;
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    public void unregister() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void dismissDialog() {
        try {
            // Exceptions from dismissing are caught and printed, so a failed dismiss does not
            // reach the caller or the event bus.
            if (managerDialog != null && managerDialog.isVisible()) {
                managerDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示管理菜单 Dialog。
     */
    public void showMenu(int manageType, boolean isPickUp) {
        if (managerDialog == null) {
            // Created once with the room id at that time; later calls reuse it and pass the
            // current room id through setParams.
            managerDialog = new VipAudienceDialog(activity.getRoomId(), menuItems);
        }
        if (!activity.isVisible) {
            managerDialog.defaultFlag = activity.loginInfo.getWhiteUser() || activity.lastTime > AppConstants.getRoomRankShowSpendMoneyFlag();
        }

        // 房间信息
        menuItems.clear();
        // Count 0 makes this title end in "(0)".
        menuItems.add(new MenuTabItem(StringUtils.getString(R.string.room_info_line_68_match_1), 0, 3));


        if (activity.isVisible || !Utils.isLiteVersion()) {
            // Count -1 leaves this title without a count suffix.
            menuItems.add(new MenuTabItem(StringUtils.getString(R.string.new_audience_dialog_manager_line_45_match_1), -1, 4, true));
        }
        if (!activity.isCylaRa()){
            menuItems.add(new MenuTabItem(StringUtils.getString(R.string.ward_more_activity_line_107_match_1), 0, 2));
        }
        menuItems.add(new MenuTabItem(StringUtils.getString(R.string.manage_more_activity_line_73_match_1), 0, 0));


        // If the dialog is already showing, the list is still refilled but not shown again;
        // statistics are reported either way.
        if (!managerDialog.isVisible()) {
            managerDialog.setParams(manageType, activity.getRoomId(), isPickUp);
            managerDialog.show(activity.getSupportFragmentManager(), "vip");
        }
        StatisticsReporter.reportMenuShow(AppPrefs.loadLoginInfo(activity).getUserId(), activity.getRoomId(), manageType);
        StatisticsReporter.reportMenuShowDetail(AppPrefs.loadLoginInfo(activity).getUserId(), activity.getRoomId(), manageType, manageType);
    }

    /**
     * 刷新当前管理菜单 Dialog。
     */
    public void refreshDialog() {
        if (managerDialog != null && managerDialog.isVisible()) {
            managerDialog.refreshPages();
        }
    }

    /**
     * 管理菜单 Dialog 的事件监听。
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterManagerEvent(DialogEvent event) {
        switch (event.getType()) {
            case DISMISS_DIALOG:
                dismissDialog();
                break;
        }
    }

    public class MenuTabItem implements com.flyco.tablayout.listener.CustomTabEntity {

        public MenuTabItem(String text, int count, int type) {
            this.text = text;
            this.count = count;
            this.type = type;
        }

        public MenuTabItem(String text, int count, int type, boolean hasCount) {
            this.text = text;
            this.count = count;
            this.type = type;
            this.hasCount = hasCount;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public String getTabTitle() {
            String temp = text;
            // Only non-negative counts are appended, so ("A", 3, 0) gives "A(3)" and ("A", -1, 4)
            // gives "A".
            if (count >= 0) {
                temp = temp + "(" + count + ")";
            }
            return temp;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }

        public String text;
        public int count;
        public int type;
        public boolean hasCount;
    }

    /**
     * 管理菜单点击监听接口。
     */
    public interface ManagerMenuListener {
        void onItemSelected(int position, int selectStatus, int actionType);
    }
}
