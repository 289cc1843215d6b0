/*
 * Builds the home live tab: it requests a tag list from the server, then turns each tag into one
 * page of a ViewPager bound to a sliding tab strip. initViews wires the header buttons and calls
 * loadTags last, and its callback renderTags either fills tagAdapter, personAdapter and pagerTabs
 * or shows the retry view. EventBus events, received from onCreate to onDestroy, reload the tabs,
 * reapply the status bar, or switch the rank icon and search background by white-list state. Each
 * header click first calls LoginListDialogActivity.startActivity and goes on only when that
 * returns false.
 */
package app.army;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsTracker;
import app.chat.ChatLauncher;
import app.event.BottomIconEvent;
import app.event.MessageStateEvent;
import app.event.UserWhiteListEvent;
import app.fragment.CategoryRoomFragment;
import app.fragment.RoomTagFragment;
import app.fragment.WebViewFragment;
import app.list.adapter.BoardTagAdapter;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.GrayscaleUtils;
import app.util2.LoginPrefs;
import app.util2.PkConfig;
import app.util2.StatusBarHelper;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GetBoardTagParser;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.domain.eventbus.LiveShowFragmentItem;
import com.alsania.ui.HistoryRecordActivity;
import com.alsania.ui.RankListActivity;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.Utils;
import com.alsania.view.hall.PagerSlidTab;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页直播tab
 */
public class LiveShowFragment extends BindingFragment implements View.OnClickListener {

    /**
     * Retry text shown when the tag request fails; clicking it hides itself, shows loading and
     * calls loadTags again.
     */
    private TextView errorView;
    private ImageView rankIcon;
    /**
     * Rebuilt on every successful renderTags; its list is the same object as tags.
     */
    private TagPagerAdapter tagAdapter;
    /**
     * Receives boardTagPersons after it is padded to a multiple of three entries.
     */
    private BoardTagAdapter personAdapter;

    private int statusBarMode;
    private View statusBarView;
    private RelativeLayout searchLayout;
    private TextView csMsgTip;

    /**
     * refreshCategoryRoom reads its current item to decide whether to post a refresh.
     */
    public ViewPager viewPager;
    private PagerSlidTab pagerTabs;
    private PageChangeListener pageListener;
    private Activity hostActivity;

    /**
     * onDestroy clears all of its pending callbacks and messages.
     */
    private final Handler handler = new Handler();

    /**
     * Copy of the server tag list, padded with empty BoardTagPerson entries in renderTags.
     */
    ArrayList<BoardTagPerson> boardTagPersons = new ArrayList<BoardTagPerson>();
    /**
     * Separate copy that drives the pages and tab titles, so the padding entries never become
     * tabs.
     */
    private ArrayList<BoardTagPerson> tags = new ArrayList<BoardTagPerson>();
    /**
     * Holds the index of the last tag whose id is 1; stays -1 until such a tag is found.
     */
    private int selectedTagIndex = -1;
    /**
     * Updated by onPageSelected and reset to 0 on a LIVE_SHOW_FRAGMENT_TAB_REFRESH event.
     */
    private int currentPage = 0;
    boolean loaded = false;

    /**
     * loadTags is called last because renderTags uses viewPager, pagerTabs, personAdapter,
     * errorView and pageListener, so all of them must be assigned before the response is handled.
     */
    @Override
    @SuppressLint("NewApi")
    protected void initViews() {
        statusBarView = findView(com.hilive.live.R.id.status_bar);

        // The same transparent status bar setup is applied again on a
        // LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE event.
        StatusBarHelper.applyStatusBar(getActivity(), statusBarView, com.hilive.live.R.color.transparent, true);
        GrayscaleUtils.grayscaleIfStatus2(findView(com.hilive.live.R.id.rl_live_shows_root));
        hostActivity = getHostActivity();
        statusBarMode = AppConfig.themeColor;

        searchLayout = (RelativeLayout) findView(com.hilive.live.R.id.rl_search_layout);
        searchLayout.setOnClickListener(this);
        findView(com.hilive.live.R.id.iv_custom_service).setOnClickListener(this);
        findView(com.hilive.live.R.id.iv_history).setOnClickListener(this);
        rankIcon = (ImageView) findView(com.hilive.live.R.id.iv_rank);
        rankIcon.setOnClickListener(this);
        pagerTabs = (PagerSlidTab) findView(com.hilive.live.R.id.tabs);
        // Converts 10dp to pixels for the host activity's display density.
        pagerTabs.setDefaultTextPadding(DensityUtils.dp2px(hostActivity, 10f));
        viewPager = (ViewPager) findView(com.hilive.live.R.id.pager);
        personAdapter = new BoardTagAdapter(hostActivity);
        errorView = (TextView) findView(com.hilive.live.R.id.tv_retry);
        csMsgTip = (TextView) findView(com.hilive.live.R.id.tv_cs_msg_tip);
        errorView.setOnClickListener(this);

        pageListener = new PageChangeListener();
        loadTags();
    }

    /**
     * Hides the loading indicator before any check, so every caller that showed it gets it hidden
     * on success or failure; a null result or any status code other than ApiUrls.SUCCESS_CODE
     * shows errorView and hides the pager.
     */
    private void renderTags(HashMap<Object, Object> result) {
        Utils.hideLoading(getHostActivity());
        if (result != null) {
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            if (statusCode == ApiUrls.SUCCESS_CODE) {
                ArrayList<BoardTagPerson> tagList = (ArrayList<BoardTagPerson>) result.get("tag");
                if (tagList != null) {
                    // The ArrayList clones are shallow, so both lists share the same
                    // BoardTagPerson objects. When the response has no tag list, tags and
                    // boardTagPersons keep their previous contents and the pager is rebuilt from
                    // them, which is the empty initial list on a first load.
                    tags = (ArrayList<BoardTagPerson>) tagList.clone();
                    boardTagPersons = (ArrayList<BoardTagPerson>) tagList.clone();
                    HashMap<String, Object> hallGuideBeanMap = (HashMap<String, Object>) result.get("hallGuideBeanMap");
                    if (hallGuideBeanMap != null) {
                        // The hall guide map is forwarded only when a tag list was present in the
                        // same response.
                        EventBus.getDefault().post(new LiveShowFragmentItem("LIVE_SHOW_FRAGMENT_CHANGE_HOME_BOTTOM_LOTTIE", hallGuideBeanMap));
                    }
                }
                // With PkConfig enabled, only the first tag with id 6 is renamed to
                // interaction_str. Because the elements are shared, boardTagPersons sees the new
                // name too.
                if (tags != null && PkConfig.isEnabled()) {
                    for (int i = 0; i < tags.size(); i++) {
                        BoardTagPerson tag = tags.get(i);
                        if (tag.getTag_id() == 6) {
                            tag.setTag_name(getString(com.hilive.live.R.string.interaction_str));
                            break;
                        }
                    }
                }
                // A new adapter is built on each load; FragmentStatePagerAdapter creates page
                // fragments through getItem only as they are needed.
                tagAdapter = new TagPagerAdapter(getChildFragmentManager(), tags);

                if (viewPager.getVisibility() != View.VISIBLE)
                    viewPager.setVisibility(View.VISIBLE);
                viewPager.setAdapter(tagAdapter);
                int margin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                viewPager.setPageMargin(margin);
                // Removing before adding leaves exactly one registration of pageListener, however
                // many times the tags are reloaded.
                viewPager.removeOnPageChangeListener(pageListener);
                viewPager.addOnPageChangeListener(pageListener);
                // pad the tag list to a multiple of three
                int cnt = 0;
                if (boardTagPersons.size() % 3 != 0)
                    cnt = 3 - boardTagPersons.size() % 3;
                for (int i = 0; i < cnt; i++) {
                    BoardTagPerson person = new BoardTagPerson();
                    boardTagPersons.add(person);
                }
                personAdapter.setTags(boardTagPersons);
                personAdapter.notifyDataSetChanged();
                pagerTabs.bindViewPager(viewPager, tags);
                if (tags != null && tags.size() > 0) {
                    // There is no break, so a later tag with id 1 overrides an earlier one; if
                    // none has id 1 the index keeps its previous value.
                    for (int i = 0; i < tags.size(); i++) {
                        BoardTagPerson person = tags.get(i);
                        if (person.getTag_id() == 1)
                            selectedTagIndex = i;
                    }
                }
                // Styling is applied after bindViewPager: grey at size 16 for unselected tabs,
                // black at size 18 for the selected one.
                pagerTabs.setTextColor(getResources().getColor(com.hilive.live.R.color.color_999999));
                pagerTabs.setTextSize(16);
                pagerTabs.setSelectedTextStyle(getResources().getColor(com.hilive.live.R.color.color_000000), 18);
                pagerTabs.setBottomLineColor(1f);
            } else {
                errorView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), com.hilive.live.R.layout.frag_live_show_layout, null);
    }

    /**
     * Shows the customer-service unread tip only when AppPrefs returns a positive value for the
     * stored login's show id and the login is not a visitor login; otherwise the tip is hidden.
     */
    @Override
    public void onReady() {
        if (AppPrefs.getSobotShowId(AppPrefs.loadLoginInfo(requireContext()).getShowid()) > 0 && !LoginPrefs.isVisitorLogin()) {
            //客服消息未读
            csMsgTip.setVisibility(View.VISIBLE);
        } else {
            csMsgTip.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a GET to v2/homepage/tags, with the app's version name passed to buildUrl under "ver";
     * GetBoardTagParser turns the response into the map that renderTags reads.
     */
    public void loadTags() {
        RequestParams params = new RequestParams();
        HashMap<Object, Object> headers = new HashMap<>();
        headers.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        String url = ApiConfig.getInstance().buildUrl("v2/homepage/tags", headers);
        GetBoardTagParser parser = new GetBoardTagParser();
        BaseHttpRequest request = new BaseHttpRequest(
                url, params, parser, getHostActivity());
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request,
                                        Object result) {
                // A null result passes through the cast and reaches the error branch of
                // renderTags.
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                renderTags(data);
            }
        });
    }

    /**
     * Records the selected page; selecting any page other than the first posts UPDATE_BOTTOM_ICON
     * with false. The scroll callbacks do nothing.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int initialValue = 0;

        {
            // The instance initializer runs before the empty constructor body, so initialValue
            // holds the screen width from construction on.
            initialValue = Utils.getScreenWidth();
        }

        PageChangeListener() {

        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            if (position != 0) {
                EventBus.getDefault().post(new BottomIconEvent(BottomIconEvent.BottomIconEventType.UPDATE_BOTTOM_ICON, false));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Posts CATEGORY_ROOM_FRAGMENT_REFRESH only while page 0 is current; on any other page the
     * call does nothing.
     */
    public void refreshCategoryRoom() {
        if (viewPager.getCurrentItem() == 0) {
            EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_REFRESH"));
        }
    }

    /**
     * items is the same list as the fragment's tags field, so a rename made to a tag shows up in
     * getPageTitle.
     */
    public class TagPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<BoardTagPerson> items;

        public TagPagerAdapter(FragmentManager fm,
                               ArrayList<BoardTagPerson> list) {
            super(fm);
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            BoardTagPerson boardTagPerson = items.get(position);
            // Content type is checked before tag id. Example: a tag with type 2 and id 1 gets a
            // WebViewFragment; type 1 and id 1 gets CategoryRoomFragment; any other id gets
            // RoomTagFragment with that id.
            if (boardTagPerson.getTagContentType() == 2) {
                return WebViewFragment.newInstance(boardTagPerson.getTagContentH5Url());
            } else {
                if (boardTagPerson.getTag_id() == 1) {
                    return CategoryRoomFragment.newInstance(items.get(position).getTag_id());
                } else {
                    return RoomTagFragment.newInstance(items.get(position).getTag_id());
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getTag_name();
        }
    }

    /**
     * TAB_REFRESH shows a toast and loading, resets currentPage and reloads, and moves the tab
     * strip to tab 0 right away, before the new response arrives. CHANGE_TEXT_COLOR and
     * CHANGE_TOP_IMG_BG are accepted and ignored, and unlisted keys do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(LiveShowFragmentItem item) {
        switch (item.getKey()) {
            case "LIVE_SHOW_FRAGMENT_TAB_REFRESH":
                Utils.showToast(getString(com.hilive.live.R.string.tab_refresh_timeout));
                Utils.showLoading(getHostActivity());
                currentPage = 0;
                loadTags();
                pagerTabs.setCurrentTab(0);
                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE":
                StatusBarHelper.applyStatusBar(getActivity(), statusBarView, com.hilive.live.R.color.transparent, true);
                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR":
            case "LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG":
                break;
        }
    }

    /**
     * Only ADD_ACCOUNT and CHANGE_ACCOUNT events change the header: a white-listed user gets no
     * rank icon and the bg_home_search background; anyone else gets the icon and
     * bg_home_search_little.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent event) {
        if (event == null) return;
        if (event.type == MessageStateEvent.MessageStateEventType.ADD_ACCOUNT || event.type == MessageStateEvent.MessageStateEventType.CHANGE_ACCOUNT) {
            if (Utils.isWhiteListUser()) {
                rankIcon.setVisibility(View.GONE);
                searchLayout.setBackgroundResource(com.hilive.live.R.drawable.bg_home_search);
            } else {
                rankIcon.setVisibility(View.VISIBLE);
                searchLayout.setBackgroundResource(com.hilive.live.R.drawable.bg_home_search_little);
            }
        }
    }

    /**
     * Retry hides errorView and shows loading, which renderTags hides again when the request
     * finishes.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case com.hilive.live.R.id.iv_custom_service:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }
                // 启动客服系统
                ChatLauncher.getInstance().launch(requireActivity(), 1, AppPrefs.getLoginInfo().getShowid());
                break;
            case com.hilive.live.R.id.iv_rank:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }
                intent = new Intent(getActivity(), RankListActivity.class);
                startActivity(intent);
                break;
            case com.hilive.live.R.id.iv_history:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }
                intent = new Intent(getActivity(), HistoryRecordActivity.class);
                startActivity(intent);
                break;
            case com.hilive.live.R.id.rl_search_layout:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }
                // The search click is tracked before the search screen opens.
                AnalyticsTracker.trackSearchClick();
                intent = new Intent(getActivity(), SearchRoomActivity.class);
                getActivity().startActivity(intent);
                break;
            case com.hilive.live.R.id.tv_retry:
                errorView.setVisibility(View.GONE);
                Utils.showLoading(getHostActivity());
                loadTags();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same white-list rule as the account events, but applied on every UserWhiteListEvent
     * regardless of its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(UserWhiteListEvent userWhiteListEvent) {
        if (Utils.isWhiteListUser()) {
            rankIcon.setVisibility(View.GONE);
            searchLayout.setBackgroundResource(com.hilive.live.R.drawable.bg_home_search);
        } else {
            rankIcon.setVisibility(View.VISIBLE);
            searchLayout.setBackgroundResource(com.hilive.live.R.drawable.bg_home_search_little);
        }
    }

    /**
     * Unlike the event handlers, the rank icon is hidden only when the rank switch is open and the
     * user is white-listed; with the switch closed the icon always shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isHiliveRankSwitchOpen() && Utils.isWhiteListUser()) {
            rankIcon.setVisibility(View.GONE);
            searchLayout.setBackgroundResource(com.hilive.live.R.drawable.bg_home_search);
        } else {
            rankIcon.setVisibility(View.VISIBLE);
            searchLayout.setBackgroundResource(com.hilive.live.R.drawable.bg_home_search_little);
        }
    }
}
