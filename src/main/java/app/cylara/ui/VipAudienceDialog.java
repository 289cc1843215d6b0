/*
 * Shows a bottom-anchored dialog with a tab bar over a pager that only changes page through tab
 * taps, one page per tab. Tabs whose item has hasCount get a RoomVipFragment. The others get a
 * VisitorListFragment, whose reported totals update the tab counts. setParams must run before the
 * view is created, because initPages passes roomId, initialTab and isAnchor to the pages. onResume
 * then selects initialTab once, and each tab tap moves the pager, recolours the indicator, reports
 * the choice and reloads that page.
 */
package app.cylara.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragment.RoomVipFragment;
import app.fragment.VisitorListFragment;
import app.stats.StatisticsReporter;
import app.util2.AppPrefs;
import app.util2.StatusBarHelper;

import com.flyco.tablayout.CommonTabLayout;
import com.hilive.live.R;
import com.alsania.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Objects;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class VipAudienceDialog extends DialogFragment {
    /**
     * Tab i and page i describe the same entry, since initPages builds pages in tabItems order.
     */
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    /**
     * Passed to every RoomVipFragment created in initPages.
     */
    public boolean defaultFlag = true;
    private CommonTabLayout tabLayout;
    private CustomViewPager viewPager;
    private View contentView;
    private VipPagerAdapter pagerAdapter;
    private ArrayList<Fragment> pages;
    private int roomId;
    private int initialTab;
    /**
     * Set in onCreate so initialTab is applied only on the first onResume, not after later pauses.
     */
    private boolean firstResume;
    private boolean isAnchor;

    public VipAudienceDialog(int roomId, ArrayList<CustomTabEntity> tabItems) {
        this.roomId = roomId;
        this.tabItems = tabItems;
    }

    /**
     * The fragment framework re-creates dialogs through a public no-argument constructor; fields
     * then keep their initial values.
     */
    public VipAudienceDialog() {
    }

    /**
     * Every entry of tabItems must be a ManagerMenuPresenter.MenuTabItem, or the cast throws.
     * Entries with hasCount get a RoomVipFragment. The rest get a VisitorListFragment whose totals
     * feed back into the tab counts.
     */
    private void initPages() {
        pages = new ArrayList<>();
        for (int i = 0; i < tabItems.size(); i++) {
            ManagerMenuPresenter.MenuTabItem item = (ManagerMenuPresenter.MenuTabItem) tabItems.get(i);
            if (item.hasCount) {
                pages.add(RoomVipFragment.newInstance(roomId, initialTab, defaultFlag));
            } else {
                VisitorListFragment page = VisitorListFragment.newInstance(roomId, item.type, isAnchor, initialTab);
                page.setListener((totalCpCount, totalFollowerCount, totalVisitorCount) -> updateTabValues(totalCpCount,
                        totalFollowerCount, totalVisitorCount));
                pages.add(page);
            }
        }
    }

    /**
     * Counts go to tabs by type: type 3 gets the CP total, type 2 the follower total and type 0
     * the visitor total. Other types keep their count. For example, totals (4, 10, 25) set a type
     * 2 tab to 10. The index walks pages and tabItems together, which works because they have the
     * same length.
     */
    private void updateTabValues(int totalCpCount, int totalFollowerCount, int totalVisitorCount) {

        for (int i = 0; i < pages.size(); i++) {
            ManagerMenuPresenter.MenuTabItem item = (ManagerMenuPresenter.MenuTabItem) tabItems.get(i);
            int type = item.type;
            if (type == 3) {
                item.count = totalCpCount;
            } else if (type == 2) {
                item.count = totalFollowerCount;
            } else if (type == 0) {
                item.count = totalVisitorCount;
            }

        }
        tabLayout.notifyDataSetChanged();

    }

    /**
     * Must be called before the view is created; pages that already exist keep the old values.
     */
    public void setParams(int defaultPage, int roomId, boolean isAnchor) {
        initialTab = defaultPage;
        this.isAnchor = isAnchor;
        this.roomId = roomId;
    }

    /**
     * Only visible pages reload now; hidden ones reload when their tab is tapped.
     */
    public void refreshPages() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment item = pagerAdapter.getItem(i);
            if (item instanceof VisitorListFragment) {
                if (item.isVisible()) {
                    ((VisitorListFragment) item).loadVisitors();
                }
            } else if (item instanceof RoomVipFragment) {
                if (item.isVisible()) {
                    ((RoomVipFragment) item).loadVisitors();
                }
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        // The same style is applied again in onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_transparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.show_stage_audience_vip, container, false);

        Dialog dialog = getDialog();
        // Throws if the fragment is used without a dialog, for example when it is embedded in a
        // layout.
        Objects.requireNonNull(dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        tabLayout = contentView.findViewById(R.id.tl);
        viewPager = contentView.findViewById(R.id.pager);
        // Swiping is off, so pages change only through the tab listener and onResume.
        viewPager.setNoScroll(true);
        tabLayout.setTabData(tabItems);
        tabLayout.setIndicatorBounceEnable(false);
        tabLayout.setIndicatorAnimEnable(false);

        initPages();

        pagerAdapter = new VipPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                // Tab 0 gets a white indicator and every other tab the yellow one; onResume
                // applies the same rule to the initial tab.
                tabLayout.setIndicatorColor(getResources().getColor(position == 0 ? R.color.WhiteColor : R.color.color_FFCC00));

                StatisticsReporter.reportTabSelected(AppPrefs.loadLoginInfo(requireContext()).getUserId(),
                        roomId, initialTab, position);


                // getItem returns the stored page instance, so this reloads the page now shown.
                Fragment item = pagerAdapter.getItem(position);
                if (item instanceof VisitorListFragment) {
                    ((VisitorListFragment) item).loadVisitors();
                } else if (item instanceof RoomVipFragment) {
                    ((RoomVipFragment) item).loadVisitors();
                }
            }
        });

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            tabLayout.setIndicatorColor(getResources().getColor(initialTab == 0 ? R.color.WhiteColor : R.color.color_FFCC00));
            tabLayout.setCurrentTab(initialTab);
            viewPager.setCurrentItem(initialTab);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_transparent);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        Drawable background = new ColorDrawable(getResources().getColor(R.color.transparent));
        window.setBackgroundDrawable(background);
        window.setWindowAnimations(R.style.animationStyle);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (getActivity() == null) {
            return;
        }
        WindowManager wm = getActivity().getWindowManager();
        if (wm == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the screen height minus three quarters of the screen width and minus the
        // status bar. For example, 2340 px high, 1080 px wide and an 80 px status bar give 2340 −
        // 810 − 80 = 1450 px.
        lp.height = StatusBarHelper.getScreenHeight() - StatusBarHelper.getScreenWidth() * 3 / 4 - StatusBarHelper.getStatusBarHeight();
        // Zero dim leaves the content behind the dialog at full brightness.
        lp.dimAmount = 0;
        window.setAttributes(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private class VipPagerAdapter extends FragmentPagerAdapter {

        public VipPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows tabItems, which matches pages in size once initPages has run.
            return tabItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getTabTitle();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as changed, so a notifyDataSetChanged call on this adapter makes
            // the pager drop and re-add all pages.
            return POSITION_NONE;
        }
    }
}
