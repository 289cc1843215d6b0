/*
 * Shows a paged, pull-to-refresh list of army entries under a header holding a poster carousel and
 * a segment bar, with a pinned copy of that bar and a dropdown dialog of army functions opened
 * from the title. initViews builds the views, asks for posters and selects segment 0, which sends
 * the first list request; resume, pull-down, segment changes and scrolling to the bottom all go
 * through requestArmyList. Requests are queued on the host activity, and their results come back
 * through responseHandler into handleResponse, which fills the list, updates the shared
 * notification counts and rebuilds the function dialog from the returned home info. The fields
 * loading, listStale, startIndex and hasMore together keep a single list request in flight and
 * track paging.
 */
package app.army;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmyCreateActivity;
import com.alsania.ui.ArmyMassListActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.SearchArmyActivity;
import com.alsania.ui.SendMassTeamActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.HostedDialog;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.MyViewPager;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.ArmyListAdapter;
import app.list.adapter.PosterPagerAdapter;
import app.net2.ApiUrls;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.StatusBarHelper;
import app.util2.UrlIntentUtil;

import app.report.ArmyReport;

import app.task.RequestTask;

/**
 * Acts as its own list scroll listener, pull-refresh listener and title click listener, so all
 * paging and dialog state lives in the fields below.
 */
public class ArmyFragment extends BindingFragment implements
        OnScrollListener, PullToRefreshView.OnHeaderRefreshListener, OnClickListener {

    /**
     * Replaced by a new adapter on every first-page response, so an outside reference to it can go
     * stale.
     */
    public ArmyListAdapter armyAdapter;
    private Context context;
    private PullToRefreshView refreshView;
    private ListView listView;
    /**
     * Rows accumulated across pages for the current segment; cleared on a segment change and again
     * on each first-page response.
     */
    private ArrayList<ArmyListBean> armyList;
    /**
     * Taken from the latest successful list response and passed to the send screen when present.
     */
    private ArrayList<MassHintListBean> massHintList;
    /**
     * The bar inside the list header; segmentBar2 is the pinned copy above the list, and each
     * one's listener selects the same index on the other.
     */
    private EnCustomSegmentView segmentBar;
    private EnCustomSegmentView segmentBar2;
    private RelativeLayout selectBarLayout;
    private RelativeLayout selectBar2Layout;
    private RelativeLayout titleLayout;
    /**
     * True when the last page came back full; set to false just before a load-more request so
     * repeated scroll events at the bottom don't send it again.
     */
    private boolean hasMore;
    private LoginResultInfo loginInfo;
    private boolean loading = false;
    /**
     * Set when a page-0 request arrives while another list request is in flight; handleResponse
     * consumes it.
     */
    private boolean listStale = false;
    /**
     * Offset of the next page, equal to rows received since the last reset; for example two full
     * pages leave it at 40.
     */
    private int startIndex = 0;
    /**
     * A page shorter than this ends paging.
     */
    private static int PAGE_SIZE = 20;
    private View footerView;
    private LoadMoreFooter footerLoadingView;
    /**
     * Last state reported by onScrollStateChanged; load-more runs only while it is not idle.
     */
    private int scrollState;
    /**
     * Index of the selected segment title, 0 to 3; the request type is this plus one.
     */
    private int segmentIndex;
    private View headView;
    /**
     * Null until a successful list response carries home info, and cleared at the start of each
     * list response; the title click checks it.
     */
    private ArmyHomeInfoBean homeInfo;

    /**
     * Puts back the closed-state title icon, open for userStatus 0 and down otherwise, but only
     * once the function dialog has been built.
     */
    public void refreshTitleImage() {
        if (armyDialog != null) {
            if (userStatus == 0) {
                titleRightImage.setImageResource(R.drawable.icon_army_title_open);
            } else {
                titleRightImage.setImageResource(R.drawable.icon_army_title_down);
            }
        }
    }

    /**
     * Copied from home info; 0 selects the visitor dialog layout and turns the member-only rows
     * into plain dismiss actions.
     */
    private int userStatus = 0;
    private RelativeLayout titleRightLayout;
    private HostedDialog armyDialog;
    /**
     * Created in initViews and shown or hidden only through showCoverDialog and
     * dismissCoverDialog.
     */
    private Dialog coverDialog;
    private ImageView titleRightImage;
    /**
     * Chooses which dialog rows are visible, and 0 also zeroes the shared approve count.
     */
    private int armyRole;
    private ImageView titleRightTag;
    private int armyGroupId;
    private String armyName;
    private RelativeLayout approveLayout;
    private RelativeLayout mineLayout;
    private RelativeLayout gatherLayout;
    private RelativeLayout stateLayout;
    private RelativeLayout contributionLayout;
    private LinearLayout functionMainLayout;
    private RelativeLayout dialogTitleRightLayout;
    private ImageView dialogTitleRightTag;
    private Button approveNumberButton;
    private Button stateNumberButton;
    /**
     * memberCount and massCount become badges on the dialog buttons and counts in the shared
     * NotificationNumber; both keep their last values when a response has no home info.
     */
    private int memberCount;
    private int massCount;
    private RelativeLayout searchLayout;
    private RelativeLayout searchLayout2;
    private RelativeLayout memberLayout;
    private RelativeLayout posterLayout;
    private MyViewPager posterPager;
    /**
     * Pages handed to the poster adapter; cleared and refilled each time posters arrive.
     */
    private ArrayList<View> posterViews = new ArrayList<View>();

    /**
     * Builds a JSON array of one id per item and reports it with the type. Types 1 and 2 take
     * getId, 3 and 4 take getRoomId; any other type or a null list reports an empty array. For
     * example type 3 with items whose room ids are 5 and 9 reports [5,9].
     */
    private void reportArmyIds(int type, ArrayList<ArmyListBean> items) {
        JSONArray a = new JSONArray();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (type == 1 || type == 2) {
                    a.put(items.get(i).getId());
                } else if (type == 3 || type == 4) {
                    a.put(items.get(i).getRoomId());
                }
            }
        }
        ArmyReport.report(type, a.toString());
    }

    /**
     * The type is segment index plus one, index is the row offset and count the page size.
     */
    private void requestArmyList(int type, int index, int count) {
        // Only one list request runs at a time. A call made while one is in flight resets the pull
        // header, and a page-0 call also marks the current request stale so page 0 is fetched after it.
        if (loading == false) {
            loading = true;
            // Login info is reloaded on each request so the uid sent is the one currently stored.
            loginInfo = AppPrefs.loadLoginInfo(getActivity());
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("type", type);
            params.put("startindex", index);
            params.put("uid", loginInfo.getUserId());
            params.put("recordnum", count);
            RequestTask requestTask = new RequestTask(20020, params);
            this.getHostActivity().addTask(requestTask,
                    this.getHostActivity(), responseHandler);
            // The title button stays unclickable until handleResponse re-enables it, which it does
            // on null, error and success list responses.
            titleRightLayout.setClickable(false);
        } else {
            if (index == 0) {
                listStale = true;
            }
            // No response will come for a dropped call, so the pull header is reset here instead.
            refreshView.resetHeader();
        }
    }

    /**
     * Sends the poster request with no parameters; its result arrives in handleResponse under task
     * 20024.
     */
    private void requestPosters() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        RequestTask requestTask = new RequestTask(20024, params);
        this.getHostActivity().addTask(requestTask, this.getHostActivity(), responseHandler);
    }

    /**
     * Rebuilds the carousel from scratch: the adapter, child views and page list are cleared, then
     * one page is inflated per poster with its image and with its actUrl stored as the click tag.
     */
    private void showPosters(JSONArray poster) {
        posterPager.setAdapter(null);
        posterPager.removeAllViews();
        posterViews.clear();

        for (int i = 0; i < poster.length(); i++) {
            JSONObject json = poster.optJSONObject(i);
            View itemView = View.inflate(getActivity(), R.layout.area_board_poster, null);
            ImageView bg = (ImageView) itemView.findViewById(R.id.iv_poster_bg);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImageWithPlaceholder(json.optString("image"), bg, R.drawable.viewpager_image);
            itemView.setOnClickListener(posterClickListener);
            itemView.setTag(json.optString("actUrl"));
            posterViews.add(itemView);
        }
        // Two or three posters are inflated a second time, so 2 posters become 4 pages and 3
        // become 6; one poster or four and more are left as they are.
        if (posterViews.size() == 2 || posterViews.size() == 3) {
            for (int i = 0; i < poster.length(); i++) {
                JSONObject json = poster.optJSONObject(i);
                View itemView = View.inflate(getActivity(), R.layout.area_board_poster, null);
                ImageView bg = (ImageView) itemView.findViewById(R.id.iv_poster_bg);
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader2.loadImageWithPlaceholder(json.optString("image"), bg, R.drawable.viewpager_image);
                itemView.setOnClickListener(posterClickListener);
                itemView.setTag(json.optString("actUrl"));
                posterViews.add(itemView);
            }
        }
        PosterPagerAdapter posterAdapter = new PosterPagerAdapter(posterViews);
        posterPager.setAdapter(posterAdapter);
        // The start position is the page count times 500, a multiple of the page count; for 4
        // pages it is 2000.
        posterPager.setStartPosition(posterViews.size() * 500, 1);
        posterPager.startAutoScroll();
    }

    /**
     * Finishes the host activity; the clicked view is not read.
     */
    private void closeFragment(View v) {
        requireActivity().finish();
    }

    /**
     * args hold the task id, the response map (possibly null) and an int; task 20020 is the list
     * request and 20024 the poster request. A status code of 0 means success, any other code shows
     * the returned message as a toast.
     */
    private void handleResponse(Object... args) {
        // The header and the loading flag are reset before the null check, so even an empty
        // response lets the next request go out. Only a list response clears the flag.
        refreshView.resetHeader();
        int taskId = (Integer) args[0];
        if (taskId == 20020) {
            loading = false;
            // The response just received is dropped unread and page 0 of the current segment is
            // requested instead. For example the first request from initViews is usually still in
            // flight when onResume calls reloadList, so that first response is discarded and page
            // 0 fetched again.
            if (listStale) {
                listStale = false;
                requestArmyList(segmentIndex + 1, 0, PAGE_SIZE);
                return;
            }
        }
        HashMap<String, Object> response = (HashMap<String, Object>) args[1];
        int type = 0;
        if (response == null) {
            if (taskId == 20020) {
                titleRightLayout.setClickable(true);
            }
            return;
        }
        // A map without a status code throws on unboxing here; responseHandler catches it.
        int statusCode = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
        String strResult = (String) response.get(ApiUrls.MESSAGE_KEY);
        switch (taskId) {
            case 20020:
                // Cleared first, so an error response leaves it null and the title click then
                // shows the no-data toast.
                homeInfo = null;
                if (statusCode != 0) {
                    Utils.showToast(context, strResult);
                    titleRightLayout.setClickable(true);
                    break;
                }
                homeInfo = (ArmyHomeInfoBean) response.get("armyhomeinfo");
                ArrayList<ArmyListBean> tempList = (ArrayList<ArmyListBean>) response.get("armylist");
                type = (Integer) response.get("type");

                // A zero offset marks a first page: its ids are reported, the accumulated rows are
                // cleared and a new adapter is built with the current segment; later pages only
                // append.
                if (startIndex == 0) {
                    reportArmyIds(type, tempList);
                    armyList.clear();
                    armyAdapter = new ArmyListAdapter(context, tempList, segmentIndex);
                    listView.setAdapter(armyAdapter);
                }
                if (tempList != null && !tempList.isEmpty()) {
                    armyList.addAll(tempList);
                    // For example 20 rows set hasMore and move startIndex to 20; a following page
                    // of 7 rows clears hasMore and leaves startIndex at 27.
                    if (tempList.size() < PAGE_SIZE) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    startIndex += tempList.size();
                } else {
                    hasMore = false;
                }
                // footer state: 0 = more to load, 2 = nothing more
                if (hasMore) {
                    footerLoadingView.setState(0);
                } else
                    footerLoadingView.setState(2);

                massHintList = (ArrayList<MassHintListBean>) response.get("massHint");
                // The adapter is given the whole accumulated list, not just this page.
                armyAdapter.setData(armyList, segmentIndex);
                // With home info the role, status, name and counts are copied and the icon follows
                // userStatus; without it those fields keep their previous values and the icon is
                // reset to open.
                if (homeInfo != null) {
                    armyGroupId = homeInfo.getArmyGroupId();
                    armyRole = homeInfo.getArmyRole();
                    userStatus = homeInfo.getUserStatus();
                    armyName = homeInfo.getArmyName();
                    memberCount = homeInfo.getMemberCount();
                    massCount = homeInfo.getMassCount();

                    if (userStatus == 0) {
                        titleRightImage.setImageResource(R.drawable.icon_army_title_open);
                    } else {
                        titleRightImage.setImageResource(R.drawable.icon_army_title_down);
                    }
                } else {
                    titleRightImage.setImageResource(R.drawable.icon_army_title_open);
                }
                // The status count is massCount for every role; the approve count is memberCount
                // only for a nonzero role, otherwise 0.
                NotificationNumber.getShareNotificationNum().setArmyStatusNum(massCount);
                if (armyRole == 0) {
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                } else {
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum(memberCount);
                }
                if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0) {
                    titleRightTag.setVisibility(View.VISIBLE);
                } else {
                    titleRightTag.setVisibility(View.INVISIBLE);
                }
                NotificationNumber.getShareNotificationNum().setArmyStatusNum(massCount);
                // The dialog is rebuilt after each successful list response so its layout, visible
                // rows and badges match the new status, role and counts.
                showFunctionDialog();
                titleRightLayout.setClickable(true);
                break;
            case 20024:
                if (statusCode != 0) {
                    Utils.showToast(getActivity(), strResult);
                    break;
                }
                JSONArray poster = (JSONArray) response.get("poster");
                if (poster != null && poster.length() > 0) {
                    // The poster area is sized from screen width at 100 to 750 before pages are
                    // built; a 1080 px wide screen gives 144 px. An empty or missing poster array
                    // leaves the area untouched.
                    posterLayout.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels * 100) / 750;
                    showPosters(poster);
                }
                break;
        }
    }

    /**
     * Routes msg.what as the task id, msg.obj as the response and msg.arg1 into handleResponse;
     * any exception it throws is printed and swallowed so one malformed response does not stop
     * later ones.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (responseHandler == null) {
                return;
            }
            try {
                handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Header bar listener: mirrors the choice to the pinned bar, clears rows, resets the offset
     * and asks for page 0; if a request is in flight that page-0 call goes through listStale.
     */
    private EnCustomSegmentView.SegmentSelectListener segmentListener = new EnCustomSegmentView.SegmentSelectListener() {

        @Override
        public void onSegmentSelected(int index) {
            if (armyList != null)
                armyList.clear();
            segmentIndex = index;
            segmentBar2.setTitleSelected(segmentIndex);
            startIndex = 0;
            requestArmyList(segmentIndex + 1, startIndex, PAGE_SIZE);
        }
    };
    /**
     * Pinned bar listener, doing the same as segmentListener but mirroring onto the header bar.
     */
    private EnCustomSegmentView.SegmentSelectListener segmentListener2 = new EnCustomSegmentView.SegmentSelectListener() {

        @Override
        public void onSegmentSelected(int index) {
            if (armyList != null)
                armyList.clear();
            segmentIndex = index;
            segmentBar.setTitleSelected(segmentIndex);
            startIndex = 0;
            requestArmyList(segmentIndex + 1, startIndex, PAGE_SIZE);
        }
    };

    /**
     * Opens the URL stored in the poster's tag; fast double taps are ignored, and if building the
     * intent throws or yields null nothing opens.
     */
    private OnClickListener posterClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            String actUrl = (String) v.getTag();
            Intent intent = null;
            try {
                intent = UrlIntentUtil.buildIntent(actUrl, getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                UrlIntentUtil.startActivity(getActivity(), intent);
            }
        }
    };

    public void dismissCoverDialog() {
        if (coverDialog != null) {
            coverDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on every call, replacing armyDialog and all row references; it is only
     * shown by the title click. userStatus 0 inflates the visitor layout without badge views, any
     * other status shows the badges. Member rows pass armyGroupId as jid to the screens they open,
     * and the window is finally sized to sit below the title bar.
     */
    public void showFunctionDialog() {
        armyDialog = new HostedDialog(context, this, R.style.armydialog);
        armyDialog.setCanceledOnTouchOutside(true);
        if (userStatus == 0) {
            armyDialog.setContentView(R.layout.dialog_army_function_visitor);
        } else {
            armyDialog.setContentView(R.layout.dialog_army_function);
            dialogTitleRightTag = (ImageView) armyDialog.findViewById(R.id.textView_army_title_right_tag_dialog);
            approveNumberButton = (Button) armyDialog.findViewById(R.id.button_dialog_army_frunction_approve_number);
            stateNumberButton = (Button) armyDialog.findViewById(R.id.button_dialog_army_frunction_state_number);
            // The title tag hides only when both counts are at most 0; each button shows its count
            // only when above 0. For example memberCount 3 and massCount 0 give a visible tag, an
            // approve button reading 3 and a gone state button.
            if (memberCount <= 0 && massCount <= 0) {
                dialogTitleRightTag.setVisibility(View.INVISIBLE);
            } else {
                dialogTitleRightTag.setVisibility(View.VISIBLE);
            }
            if (memberCount > 0) {
                approveNumberButton.setVisibility(View.VISIBLE);
                approveNumberButton.setText("" + memberCount);
            } else
                approveNumberButton.setVisibility(View.GONE);
            if (massCount > 0) {
                stateNumberButton.setVisibility(View.VISIBLE);
                stateNumberButton.setText("" + massCount);
            } else
                stateNumberButton.setVisibility(View.GONE);
        }
        // These lookups run for both layouts, so a layout lacking any of these ids makes the
        // setOnClickListener calls below throw.
        searchLayout2 = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_search2);
        searchLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_search);
        functionMainLayout = (LinearLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_main);
        memberLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_member);
        dialogTitleRightLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_title_right);
        approveLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_approve);
        mineLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_mine);
        gatherLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_gather);
        stateLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_state);
        contributionLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_contribution);

        functionMainLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                armyDialog.dismiss();
            }
        });

        dialogTitleRightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                armyDialog.dismiss();
            }
        });
        // Status 0 opens the create screen; any other status opens the person screen with the
        // group id and name.
        mineLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus == 0) {
                    Intent intent = new Intent(context, ArmyCreateActivity.class);
                    context.startActivity(intent);
                    armyDialog.dismiss();
                } else {
                    Intent intent = new Intent(context, TeamPersonActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("name", armyName);
                    context.startActivity(intent);
                }
                armyDialog.dismiss();
            }
        });
        // Approve, gather, state and contribution act only for a nonzero status, otherwise they
        // just dismiss; approve and state also zero their shared counts when opened.
        approveLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyApproveAdd.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                }
                armyDialog.dismiss();
            }
        });
        gatherLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, SendMassTeamActivity.class);
                    if (massHintList != null)
                        intent.putExtra("massHint", massHintList);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                }
                armyDialog.dismiss();
            }
        });
        stateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyMassListActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                    NotificationNumber.getShareNotificationNum().setArmyStatusNum(0);
                }
                armyDialog.dismiss();
            }
        });
        contributionLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(context, ArmyContributionActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("jname", armyName);
                    context.startActivity(intent);
                }
                armyDialog.dismiss();
            }
        });
        // Status 0 opens the join screen, any other status the manager screen for the group.
        memberLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userStatus == 0) {
                    Intent intent = new Intent(context, JoinTeamGroupActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TeamManagerActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    context.startActivity(intent);
                }
                armyDialog.dismiss();
            }
        });
        // Both search rows open the same search screen; which of the two is visible depends on the
        // role below.
        searchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchArmyActivity.class);
                context.startActivity(intent);
                armyDialog.dismiss();
            }
        });
        searchLayout2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchArmyActivity.class);
                context.startActivity(intent);
                armyDialog.dismiss();
            }
        });
        // Role 0 hides gather, approve and the first search row and shows the second; roles 1 and
        // 2 do the reverse. Other roles, and status 0, keep the layout's default visibility.
        if (userStatus != 0) {
            switch (armyRole) {
                case 0:
                    gatherLayout.setVisibility(View.GONE);
                    approveLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    searchLayout2.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    gatherLayout.setVisibility(View.VISIBLE);
                    approveLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchLayout2.setVisibility(View.GONE);
                    break;
                case 2:
                    gatherLayout.setVisibility(View.VISIBLE);
                    approveLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchLayout2.setVisibility(View.GONE);
                    break;
            }
        }

        // The window hangs from the top at y equal to the title bar dimension plus the top of the
        // visible frame, and fills the rest of the display. For example a 1920 px display, frame
        // top 72 and title bar 144 give y 216 and height 1704.
        int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Rect rect = new Rect();
        View view = getActivity().getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        int contentTop = rect.top;
        armyDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window window = armyDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        int statusBarHeight = (int) getResources().getDimension(R.dimen.titlebar_high);
        lp.y = statusBarHeight + contentTop;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = displayHeight - statusBarHeight - contentTop;
        window.setAttributes(lp);
    }

    /**
     * Colors the status bar view white through the helper.
     */
    public void setStatusBar() {
        StatusBarHelper.setStatusBarColor(getActivity(), findView(R.id.status_bar),
                R.color.WhiteColor, true);
    }

    /**
     * Resets the offset, then asks for page 0 of the current segment; a segmentIndex of -1 stops
     * after the reset.
     */
    public void reloadList() {
        startIndex = 0;
        if (segmentIndex == -1)
            return;
        requestArmyList(segmentIndex + 1, 0, PAGE_SIZE);
    }

    /**
     * Uses the same geometry as the function dialog with the cover animation, then shows it;
     * coverDialog must already exist, which initViews ensures.
     */
    public void showCoverDialog() {

        int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Rect rect = new Rect();
        View view = getActivity().getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        int contentTop = rect.top;
        coverDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimCover);
        Window window = coverDialog.getWindow();
        LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        int statusBarHeight = (int) getResources().getDimension(R.dimen.titlebar_high);
        lp.y = statusBarHeight + contentTop;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = displayHeight - statusBarHeight - contentTop;
        window.setAttributes(lp);
        coverDialog.show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        reloadList();
    }

    /**
     * Only the title button is handled: the icon switches to its opened variant and the last built
     * dialog is shown; without home info a no-data toast is shown instead.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_army_title_right) {
            if (homeInfo != null) {
                if (userStatus == 0) {
                    titleRightImage.setImageResource(R.drawable.icon_army_title_close);
                } else {
                    titleRightImage.setImageResource(R.drawable.icon_army_title_up);
                }
                armyDialog.show();
            } else {
                Utils.showToast(getActivity(),
                        getResources().getString(R.string.army_dialog_nodata));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (armyDialog != null) {
            armyDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches page 0. If a request is still in flight, page 0 is requested once
        // that request's response arrives.
        reloadList();
    }

    /**
     * First toggles the pinned segment bar, then, while scrolling, triggers load-more at the
     * bottom.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // At density 3 the offset is 144 px; with the header bar at y 600 and the title at 300 the
        // gap of 300 is at least 146, so the pinned bar is hidden; once the gap falls below 146 it
        // shows.
        int offset = DensityUtils.dipToPx(context, 48.0f);
        int[] l = new int[2];
        selectBarLayout.getLocationInWindow(l);
        int x = l[1];
        titleLayout.getLocationInWindow(l);
        if (x - l[1] >= offset + 2) {
            selectBar2Layout.setVisibility(View.GONE);
        } else {
            selectBar2Layout.setVisibility(View.VISIBLE);
        }
        // Idle callbacks, such as those from layout changes, never load more.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        // True when the last visible position is the last adapter position, which counts header
        // and footer; for example first 10, visible 6 and total 16 give 15 equal to 15.
        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore) {
                hasMore = false;
                requestArmyList(this.segmentIndex + 1, startIndex, PAGE_SIZE);
            } else if (!hasMore) {
                footerLoadingView.setState(2);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for onScroll, which skips paging while idle.
        this.scrollState = scrollState;
    }

    /**
     * Builds everything in order: cover dialog, header with posters, pinned bar, list with footer
     * and header, refresh view, title controls, first dialog, segment bars, then the first
     * request.
     */
    @Override
    protected void initViews() {
        context = getActivity();
        // Created here so showCoverDialog has a dialog to size and show.
        coverDialog = new Dialog(context, R.style.armydialog);
        coverDialog.setContentView(R.layout.dialog_army_cover);
        segmentIndex = 0;

        headView = View.inflate(getActivity(), R.layout.army_fragment_pager_and_tab_list_head, null);
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        posterLayout = (RelativeLayout) headView.findViewById(R.id.layout_army_image);
        posterPager = (MyViewPager) headView.findViewById(R.id.viewpager_army);
        requestPosters();
        selectBarLayout = (RelativeLayout) headView.findViewById(R.id.layout_army_select_bar);
        headView.findViewById(R.id.imageButton_army_image_close).setVisibility(View.GONE);
        selectBar2Layout = (RelativeLayout) findView(R.id.layout_army_select_bar2);
        // Brought to front so the pinned bar draws over the list.
        selectBar2Layout.bringToFront();
        titleLayout = (RelativeLayout) findView(R.id.layout_army_title);
        listView = (ListView) findView(R.id.viewPager_army_list);
        footerLoadingView = new LoadMoreFooter(getActivity());
        footerView = footerLoadingView.getView();
        // Footer and header are added before setAdapter, as older platform releases require.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        listView.addHeaderView(headView);
        armyList = new ArrayList<ArmyListBean>();
        // Starts with an empty list; the first page response replaces this adapter.
        armyAdapter = new ArmyListAdapter(getActivity(), armyList, segmentIndex);
        listView.setAdapter(armyAdapter);
        refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow_army);
        refreshView.setOnHeaderRefreshListener(this);
        titleRightLayout = (RelativeLayout) findView(R.id.layout_army_title_right);
        titleRightImage = (ImageView) findView(R.id.imageView_army_title_right);
        titleRightTag = (ImageView) findView(R.id.textView_army_title_right_tag);
        titleRightLayout.setOnClickListener(this);
        // Built once here so armyDialog exists before any response; with status still 0 it uses
        // the visitor layout.
        showFunctionDialog();

        // Title order fixes the segment index, so these four map to request types 1 to 4.
        String[] titles = {getString(R.string.army_girl_shouhu_list),
                getString(R.string.army_girl_week_list),
                getString(R.string.army_army_week_list),
                getString(R.string.army_army_all_list)};
        segmentBar = (EnCustomSegmentView) findView(R.id.cs_army_select_bar_segment);
        segmentBar2 = (EnCustomSegmentView) findView(R.id.cs_army_select_bar_segment2);
        segmentBar2.setup(titles, segmentListener2,
                segmentIndex);
        segmentBar.setup(titles, segmentListener,
                segmentIndex);
        // Calling the listener directly sends the first list request; the onResume that follows
        // finds it in flight and sets listStale.
        segmentListener.onSegmentSelected(segmentIndex);
        refreshView.startRefreshing();
        setStatusBar();
        findView(R.id.iv_close).setOnClickListener(v -> closeFragment(v));
    }

    @Override
    protected View createContentView() {
        // Root layout in which initViews finds every view through findView.
        return View.inflate(getActivity(), R.layout.fragment_army_main, null);
    }

    @Override
    public void onReady() {

    }
}
