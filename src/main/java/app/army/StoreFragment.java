/*
 * Hosts up to three pages, a prop store, a VIP page and a goods box, each shown only when its
 * AppPrefs switch is on, behind a row of tabs with a sliding indicator. initViews builds the page
 * list, sizes the indicator to the screen width divided by the page count, and gives each visible
 * tab its horizontal offset and its index. Tab taps and selectTab animate the indicator from
 * currentOffset and move the pager. onPageSelected then recolors the tabs and animates to the
 * selected tab's stored offset. Every path reads and updates currentOffset so that each animation
 * starts where the last one ended.
 */
package app.army;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hilive.live.R;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PropFragment;
import com.alsania.ui.TaskActivity;

import app.live.fragment.PropStoreFragment;
import app.live.fragment.VipFragment;
import app.util2.AppPrefs;

import java.util.ArrayList;

public class StoreFragment extends BindingFragment<androidx.databinding.ViewDataBinding> implements ViewPager.OnPageChangeListener {
    private BaseActivity activity;
    private Context context;

    private Button backButton;
    private ViewPager viewPager;
    private ArrayList<TextView> tabViews;
    private ImageView indicatorView;
    int tabWidth;
    /**
     * Left x positions of the indicator for each tab, filled in initViews; a tab whose switch is
     * off gets the offset of the tab before it.
     */
    float storeOffset, vipOffset, taskOffset;
    float currentOffset = 0;
    int currentTab = 1;
    public TextView myMoneyView;
    public LinearLayout myMoneyBox;
    private ArrayList<String> pageClasses;
    private int initialItem;
    private TextView badgeView;

    /**
     * Handles the back and right buttons as well as the three tabs. A tab click does nothing if
     * the indicator already sits at that tab's offset. Otherwise the indicator slides, the offset
     * is recorded and the pager moves to the index stored as the view's plain tag.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_nav_left:
                    activity.finish();
                    break;
                case R.id.btn_nav_right:
                    Intent intent = new Intent(context, TaskActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.tv_store_props:
                    if (currentOffset != storeOffset) {
                        new TabIndicatorAnimator(currentOffset, storeOffset).startAnimation();
                        currentOffset = storeOffset;
                        currentTab = 1;
                        // The plain tag is the tab's index among the visible tabs, set in
                        // initViews; it can differ from the store, VIP, task order when a switch
                        // is off.
                        viewPager.setCurrentItem(((Integer) view.getTag()).intValue());
                    }
                    break;
                case R.id.tv_vip:
                    if (currentOffset != vipOffset) {
                        new TabIndicatorAnimator(currentOffset, vipOffset).startAnimation();
                        currentOffset = vipOffset;
                        currentTab = 2;
                        viewPager.setCurrentItem(((Integer) view.getTag()).intValue());
                    }
                    break;
                case R.id.tv_task:
                    if (currentOffset != taskOffset) {
                        new TabIndicatorAnimator(currentOffset, taskOffset).startAnimation();
                        currentOffset = taskOffset;
                        currentTab = 2;
                        viewPager.setCurrentItem(((Integer) view.getTag()).intValue());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps 0, 1 and 2 to the store, VIP and task offsets and to pager items 0, 1 and 2; any other
     * value falls back to the store tab. When currentOffset already equals the target, nothing
     * moves: selectTab(0) at start leaves the pager on its default first page.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                if (currentOffset != storeOffset) {
                    new TabIndicatorAnimator(currentOffset, storeOffset).startAnimation();
                    currentOffset = storeOffset;
                    currentTab = 1;
                    viewPager.setCurrentItem(0);
                }
                break;
            case 1:
                if (currentOffset != vipOffset) {
                    new TabIndicatorAnimator(currentOffset, vipOffset).startAnimation();
                    currentOffset = vipOffset;
                    currentTab = 2;
                    viewPager.setCurrentItem(1);
                }
                break;
            case 2:
                if (currentOffset != taskOffset) {
                    new TabIndicatorAnimator(currentOffset, taskOffset).startAnimation();
                    currentOffset = taskOffset;
                    currentTab = 2;
                    viewPager.setCurrentItem(2);
                }
                break;
            default:
                if (currentOffset != storeOffset) {
                    new TabIndicatorAnimator(currentOffset, storeOffset).startAnimation();
                    currentOffset = storeOffset;
                    currentTab = 1;
                    viewPager.setCurrentItem(0);
                }
                break;
        }
    }

    /**
     * Slides the tab indicator horizontally from one offset to another.
     */
    private class TabIndicatorAnimator {
        float fromX;
        float toX;

        public TabIndicatorAnimator(float fromX, float toX) {
            this.fromX = fromX;
            this.toX = toX;
        }

        public void startAnimation() {
            Animation animation = new TranslateAnimation(fromX, toX, 0f, 0f);
            animation.setDuration(300);
            // Keeps the indicator drawn at toX after the animation ends; callers set currentOffset
            // to that same toX, so the next animation starts from there.
            animation.setFillAfter(true);
            indicatorView.startAnimation(animation);
        }
    }


    /**
     * Passes the starting tab through the arguments; onCreate reads it back and initViews hands it
     * to selectTab.
     */
    public static StoreFragment newInstance(int currentItem) {
        StoreFragment fragment = new StoreFragment();
        Bundle extras = new Bundle();
        extras.putInt("currentItem", currentItem);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onReady() {
        String fansNum = NotificationNumber.getShareNotificationNum().getTotalNum();//获取通知数量
        if (fansNum == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(fansNum);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle extras = getArguments();
        // Defaults to 0 when no currentItem argument was given.
        initialItem = extras.getInt("currentItem", 0);
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        viewPager.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Resets every tab to the unselected color before the chosen tab is given the selected
        // color.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(getResources().getColor(R.color.message_pk_color));
        }
        tabViews.get(position).setTextColor(getResources().getColor(R.color.BlackColor));
        // Reads the Float offset stored under tag_tab_position in initViews; the plain tag on the
        // same view holds the Integer index instead.
        float offset = (Float) tabViews.get(position).getTag(R.id.tag_tab_position);
        new TabIndicatorAnimator(currentOffset, offset).startAnimation();
        // The money box is hidden again on every page change.
        findView(R.id.ll_my_money).setVisibility(View.GONE);
        currentOffset = offset;
    }

    @Override
    protected void initViews() {
        badgeView = findView(R.id.tv_notification_num);
        backButton = findView(R.id.btn_nav_left);
        myMoneyBox = findView(R.id.ll_my_money);
        myMoneyBox.setVisibility(View.GONE);
        TextView title = findView(R.id.tv_nav_title);
        title.setText(R.string.left_menu_stor);
        Button rightButton = findView(R.id.btn_nav_right);
        rightButton.setBackgroundDrawable(null);
        rightButton.setText(R.string.task);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(tabClickListener);
        viewPager = findView(R.id.viewpager);
        backButton.setOnClickListener(tabClickListener);

        tabViews = new ArrayList<TextView>();
        pageClasses = new ArrayList<String>();
        // Pages are added in a fixed order, store, VIP, goods box, and tabViews is filled in the
        // same order below, so pager index and tab index match.
        if (AppPrefs.getLehaiStoreSwitch(context, "store_switch"))
            pageClasses.add(PropStoreFragment.class.getName());
        if (AppPrefs.getLehaiStoreSwitch(context, "vip_switch"))
            pageClasses.add(VipFragment.class.getName());
        if (AppPrefs.getLehaiStoreSwitch(context, "mygoodsbox_switch"))
            pageClasses.add(PropFragment.class.getName());

        // With every switch off the method stops here, leaving the pager without an adapter and
        // the tabs unwired; this also keeps the division below from dividing by zero.
        if (pageClasses.size() == 0)
            return;

        Display display = activity.getWindowManager().getDefaultDisplay();
        indicatorView = findView(R.id.iv_store_item_bg);
        // A 1080 px wide display with all three switches on gives tabWidth 360 and offsets 0, 360
        // and 720. With only store and VIP on, tabWidth is 540, vipOffset is 540, and taskOffset
        // goes to 1080 and then back to 540.
        tabWidth = display.getWidth() / pageClasses.size();
        indicatorView.getLayoutParams().width = tabWidth;
        storeOffset = 0;
        if (AppPrefs.getLehaiStoreSwitch(context, "store_switch")) {
            vipOffset = storeOffset + tabWidth;
            TextView storeTextView = findView(R.id.tv_store_props);
            storeTextView.setTag(R.id.tag_tab_position, storeOffset);
            tabViews.add(storeTextView);
        } else {
            // Without the store page, initialItem is reset to 0 and the VIP offset moves to 0, so
            // the first visible tab starts at the left edge.
            initialItem = 0;
            vipOffset = storeOffset;
        }
        if (AppPrefs.getLehaiStoreSwitch(context, "vip_switch")) {
            taskOffset = vipOffset + tabWidth;
            TextView vipTextView = findView(R.id.tv_vip);
            vipTextView.setTag(R.id.tag_tab_position, vipOffset);
            tabViews.add(vipTextView);
        } else {
            taskOffset = vipOffset;
        }
        if (AppPrefs.getLehaiStoreSwitch(context, "mygoodsbox_switch")) {
            TextView taskTextView = findView(R.id.tv_task);
            taskTextView.setTag(R.id.tag_tab_position, taskOffset);
            tabViews.add(taskTextView);
        } else {
            // With no goods tab, taskOffset steps back one tab width onto the last visible tab.
            taskOffset -= tabWidth;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setVisibility(View.VISIBLE);
            tabViews.get(i).setOnClickListener(tabClickListener);
            // This Integer tag is read by tabClickListener. It uses the plain tag slot, so it does
            // not overwrite the keyed offset tag set above.
            tabViews.get(i).setTag(Integer.valueOf(i));
        }
        myMoneyView = findView(R.id.tv_my_money);

        // With a limit of 2, all three possible pages stay created while any one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new StorePagerAdapter(getChildFragmentManager()));
        // Called before the page change listener is attached, so the initial pager move does not
        // trigger onPageSelected.
        selectTab(initialItem);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected View createContentView() {
        return (LayoutInflater.from(context)).inflate(R.layout.store_content, null);
    }

    private class StorePagerAdapter extends FragmentStatePagerAdapter {

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageClasses.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page from its class name in pageClasses, so the page order follows the
            // switch checks in initViews.
            return Fragment.instantiate(context, pageClasses.get(position));
        }
    }
}
