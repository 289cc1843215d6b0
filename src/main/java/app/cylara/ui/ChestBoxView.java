/*
 * Builds the chest box panel, a paged grid of the enabled category-4 items from the supplied list,
 * with one indicator dot per page when there is more than one page. createView inflates the layout
 * and runs bindView, which filters the items and wires up the pager, adapter and page listener;
 * taps from the adapter come back through onItemClick. Game items go through a download flow keyed
 * on downloadState. Two EventBus handlers, registered only while the root view is attached to a
 * window, update that state and redraw the matching cell through refreshCell. The selected page is
 * kept in currentPage, so a rebind returns to it.
 */
package app.cylara.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.adapter.ChestBoxAdapter;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.event.CodeArgsEvent;
import app.event.CodeArgsNotice;
import app.event.RoomEvent;
import app.game.GameDownloadManager;
import app.list.adapter.ChestBoxPagerAdapter;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.UrlIntentUtil;

import app.report.FansReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class ChestBoxView {
    private final AudioShowActivity activity;
    private final Context context;
    private final LoginResultInfo loginInfo;
    private final AudioShowMenu callback;
    /**
     * Full list from the caller. It is changed in place (displayState, downloadState, progress)
     * and is the list the event handlers search, while pageItems holds only the filtered subset
     * the pager shows.
     */
    private final ArrayList<BoxItemBean> boxItems;
    private final ArrayList<BoxItemBean> pageItems = new ArrayList<>();

    private View rootView;
    private RelativeLayout pageContainer;
    private RadioGroup indicatorGroup;
    private RadioGroup.LayoutParams indicatorParams;
    private ViewPager pager;
    private ChestBoxPagerAdapter chestAdapter;
    /**
     * pageCount is set in bindView and used as the modulus when picking a dot. currentPage
     * outlives rebinds.
     */
    private int pageCount = 0;
    private int currentPage = 0;

    public ChestBoxView(AudioShowActivity act, ArrayList<BoxItemBean> box, AudioShowMenu menu) {
        activity = act;
        context = act.getApplicationContext();
        loginInfo = AppPrefs.loadLoginInfo(context);
        callback = menu;
        boxItems = box;
    }

    /**
     * Every item gets displayState 1, but only enabled items of category 4 reach pageItems.
     * Download states are then refreshed over the whole list, not just the shown subset. A null or
     * empty list does nothing.
     */
    private void prepareItems() {
        if (boxItems != null && boxItems.size() > 0) {
            for (int i = 0; i < boxItems.size(); i++) {
                boolean enabled = boxItems.get(i).enabled;

                boxItems.get(i).displayState = 1;
                if (enabled && boxItems.get(i).category == 4)
                    pageItems.add(boxItems.get(i));
            }
            GameDownloadManager.getInstance().updateDownloadStates(boxItems);
        }
    }

    /**
     * Dots are added only for two or more pages, and the first one is checked; a single page shows
     * no indicator.
     */
    private void addIndicators(int count) {
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                RadioButton dot = new RadioButton(context);
                dot.setButtonDrawable(new BitmapDrawable());
                dot.setBackgroundResource(R.drawable.show_chestbox_radio);
                dot.setLayoutParams(indicatorParams);
                indicatorGroup.addView(dot);
            }
            ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        }
    }

    private void bindView(View v) {
        // Without room info nothing is bound and pager stays null, which refreshCell checks for.
        if (activity.baseRoomInfo == null)
            return;
        pager = v.findViewById(R.id.vp_show_gift_scroll);
        // items shown on one page
        int itemsCount = 12;
        pageContainer = new RelativeLayout(activity);
        indicatorGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        indicatorParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(context, 7),
                DensityUtils.dpToPx(context, 7));
        indicatorParams.rightMargin = DensityUtils.dpToPx(context, 10f);

        // Cleared first because prepareItems only appends, so a second bind would otherwise list
        // every item twice.
        pageItems.clear();
        prepareItems();

        indicatorGroup.removeAllViews();
        // Ceiling division: 25 items give 25 / 12 = 2 with remainder 1, so 3 pages; 24 items give
        // exactly 2; 0 items give 0 pages.
        if (pageItems.size() % itemsCount == 0) {
            pageCount = pageItems.size() / itemsCount;
        } else {
            pageCount = pageItems.size() / itemsCount + 1;
        }
        addIndicators(pageCount);

        pager.setOnPageChangeListener(new PageChangeListener());

        chestAdapter = new ChestBoxPagerAdapter(context, pageItems, new RoomFunctionManager.ItemClickListener() {
            @Override
            public void onItemSelected(BoxItemBean bean) {
                onItemClick(bean);
            }
        });
        pager.setAdapter(chestAdapter);
        // Restores the page recorded by PageChangeListener.
        pager.setCurrentItem(currentPage);
    }

    /**
     * Returns the value onItemClick uses to decide whether to call setPanelLocked(true). Non-Cocos
     * games start at once. For Cocos games the state is set by the event handlers below: 1 while
     * progress events arrive, 2 after a notice reporting true, 0 after one reporting false.
     */
    private boolean handleDownloadClick(BoxItemBean item) {
        if (!activity.isCocosGame(item.gameCode)) {
            activity.startGameWithDefaults(item.gameCode);
            return true;
        }
        switch (item.downloadState) {
            // While another game runs, a prompt is shown instead of starting the download.
            case 0:
                if (activity.isGameRunning) {
                    Utils.showCustomDialog(activity
                            , Utils.getResString(R.string.prompt)
                            , StringUtils.getString(R.string.chest_manager_line_727_match_1)
                            , null, 0, Utils.getResString(R.string.positive),
                            R.color.custom_dialog_positive_btn, null, true);
                    return false;
                }
                // Set before the refresh so the redrawn cell shows the downloading state.
                item.downloadState = 1;
                refreshCell(item);
                GameDownloadManager.getInstance().startDownload(item, activity.getRoomId());
                return false;
            // Progress is already arriving, so the tap is ignored and the panel is left unlocked.
            case 1:
                return false;

            case 2:
                if (activity.isGameRunning) {
                    // The running game is this one, so it is resumed from its minimized state
                    // rather than started again.
                    if (activity.lastState == item.gameCode) {
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showCustomDialog(activity
                                , Utils.getResString(R.string.prompt)
                                , StringUtils.getString(R.string.chest_manager_line_727_match_1)
                                , null, 0, Utils.getResString(R.string.positive),
                                R.color.custom_dialog_positive_btn, null, true);
                    }

                } else {
                    activity.startGame(item.gameCode);
                }
            return true;

            default:
                break;
        }
        return true;
    }

    /**
     * The pager's children are the pages it holds, in no fixed order, so the page that lists the
     * item is found by its adapter's data.
     */
    private void refreshCell(BoxItemBean item) {
        if (pager == null)
            return;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof RecyclerView && ((RecyclerView) page).getAdapter() instanceof ChestBoxAdapter) {
                ChestBoxAdapter adapter = (ChestBoxAdapter) ((RecyclerView) page).getAdapter();
                // Pages whose data does not contain the item give -1 and are skipped, so only
                // cells that show the item are redrawn.
                int cell = adapter.getData().indexOf(item);
                if (cell >= 0)
                    adapter.notifyItemChanged(cell);
            }
        }
    }

    private int indexOfGame(String code) {
        if (boxItems == null)
            return -1;
        for (int i = 0; i < boxItems.size(); i++) {
            // gameCode is turned into text for the comparison, so the code "58" matches an item
            // whose gameCode is 58. The first match wins, and -1 means not found.
            if (("" + boxItems.get(i).gameCode).equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inflates and binds the panel. It registers for events on attach and unregisters on detach,
     * so event handling follows the window attachment.
     */
    public View createView() {
        rootView = View.inflate(context, R.layout.show_chestbox_dialog, null);
        bindView(rootView);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(ChestBoxView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(ChestBoxView.this);
            }
        });
        return rootView;
    }

    public void onItemClick(BoxItemBean item) {
        // Rapid repeat taps and the parent-mode prompt both end the tap before any action.
        if (Utils.isFastDoubleClick())
            return;
        if (ParentModeDialog.showIfParentMode(activity)) {
            return;
        }
        boolean canClose = true;
        // Interaction taps are reported with the first appearance text, or an empty string when
        // there is none, before the download flow decides whether the panel is locked.
        if (item.type.equals("Interaction")) {
            if (item.gameCode == 58)
                LoginPrefs.getInstance().setChestDot(false);
            FansReporter.report(activity.getRoomId(), item.gameCode,
                    (item.appearances != null && item.appearances.size() > 0) ? item.appearances.get(0).text : "");
            canClose = handleDownloadClick(item);
        } else if ("H5Page".equals(item.type)) {
            // Errors from opening the page are printed and swallowed, and the panel is still
            // locked.
            try {
                activity.openUrl(item.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.type.equals("Refer")) {
            UrlIntentUtil.openUrl(activity, item.url);
        }
        if (canClose) {
            callback.setPanelLocked(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsEvent event) {
        // args[0] is the game code as a String and args[1] the progress as an int. Unknown codes
        // are ignored.
        int index = indexOfGame((String) event.args[0]);
        if (index >= 0) {
            BoxItemBean item = boxItems.get(index);
            if (item != null) {
                // Any progress event marks the item as downloading, whatever state it was in.
                int progress = (int) event.args[1];
                item.downloadState = 1;
                item.progress = progress;
                refreshCell(item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsNotice event) {
        Object[] args = event.args;
        // args[2] is a boolean outcome and args[3] a room id. The panel is locked only when the
        // outcome is true and the room is this one, but the item state below is updated for any
        // room.
        if ((boolean) args[2] && (int) args[3] == activity.getRoomId()) {
            callback.setPanelLocked(true);
        }
        int index = indexOfGame((String) args[0]);
        if (index >= 0) {
            BoxItemBean item = boxItems.get(index);
            if (item != null) {

                item.downloadState = ((boolean) args[2]) ? 2 : 0;
                refreshCell(item);
            }
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // The dot is picked modulo pageCount, so the position maps onto the dots added in
            // addIndicators.
            RadioButton radio = (RadioButton) indicatorGroup.getChildAt(currentPage % pageCount);
            radio.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
