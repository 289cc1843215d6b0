/*
 * Shows a paged list of interactions of type 1, fetched from v2/users/video/interactions, with
 * pull-to-refresh, load-more, swipe-to-delete, and taps that open a video or a user card.
 * initViews sets up the refresh layout, the list and the adapter, then starts an automatic
 * refresh. Its onRefresh sets offset to 0 and calls loadInteractions, whose callback rebuilds or
 * extends the shared items list and advances offset and hasMore for the next onLoadMore. A delete
 * from the swipe menu goes through a second HTTP client, and after a confirmed success removeItem
 * drops the row. refreshList, addItem and onStop use views from initViews, so it must have run
 * first.
 */
package app.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import app.army.BindingFragment;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.util2.AppLog;
import app.util2.DensityUtils;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.shortvideo.activity.MyVideoPlayActivity;
import com.alsania.shortvideo.adapter.MyReceiveLikeAdapter;
import com.alsania.shortvideo.bean.MyVideoLikeCommentBean;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.recyclerview.MenuItemBase;
import com.alsania.view.recyclerview.SwipeRecyclerView;
import swipemenu.MenuItemClickListener;
import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuCreator;
import swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceivedLikeFragment extends BindingFragment implements View.OnClickListener{
    /**
     * Sent as "count" in each page request.
     */
    private final int pageSize = 10;
    private Activity hostActivity;
    private  SmartRefreshLayout refreshLayout;
    private View emptyView;
    private MyReceiveLikeAdapter adapter;
    private SwipeRecyclerView recyclerView;
    /**
     * Start position of the next page request; a value of 0 also makes the load callback replace
     * the list instead of appending. onRefresh, refreshList and removeItem reset it.
     */
    private int offset = 0;
    /**
     * Written only from hasNext in loadInteractions and read by onLoadMore to decide whether to
     * send a request.
     */
    private boolean hasMore = false;
    /**
     * This exact list object is given to the adapter, so edits here followed by
     * notifyDataSetChanged are what appears on screen. loadInteractions, addItem and removeItem
     * all modify it.
     */
    public ArrayList<MyVideoLikeCommentBean> items = new ArrayList<>();
    // when 1, tapping an item shows a hint instead of opening the video
    private int type = 0;
    /**
     * Sets no arguments, so onCreate leaves type at 0.
     */
    public ReceivedLikeFragment() {
    }

    // The type travels in the arguments, so a fragment the system recreates keeps it.
    public ReceivedLikeFragment(int type){
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Loads one video by id. On code 0 it starts MyVideoPlayActivity with the "videos" list,
     * status 2 and the comment id; otherwise it shows the server message. Fragment state is
     * untouched.
     */
    private void openVideo(long videoId, int commentID){
        HashMap<String, Object> params = new HashMap<>();
        //获取短视频
        HttpClient.request(String.format("v2/users/video/%s", videoId), params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, ApiResponse resp) {
                if (code == 0){
                    ArrayList<WorkInfo> res = resp.getList(WorkInfo.class,"videos");
                    Intent intent = new Intent(hostActivity,MyVideoPlayActivity.class);
                    intent.putParcelableArrayListExtra("videoLists",res);
                    intent.putExtra("status",2);
                    intent.putExtra("commentId", commentID);
                    startActivity(intent);
                }else {
                    Utils.showToast(msg);
                }
            }
        });
    }
    /**
     * Asks for pageSize rows from offset. The callback checks offset again to choose between
     * replacing and appending.
     */
    private void loadInteractions(){
        Map<String, Object> params = new HashMap<>();
        params.put("count", pageSize);
        params.put("start", offset);
        params.put("type", 1);
        HttpClient.request("v2/users/video/interactions", params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, ApiResponse resp) {
                if (code == 0){
                    ArrayList<MyVideoLikeCommentBean> res = resp.getList(MyVideoLikeCommentBean.class,"interactionInfos");
                    int hasNext = resp.getInt("hasNext");
                    // Clearing waits for the response, so old rows remain on screen until new ones
                    // arrive, and a failed refresh keeps them.
                    if (offset == 0) {
                        items.clear();
                    }
                    items.addAll(res);
                    adapter.notifyDataSetChanged();
                    // Only the first page scrolls to the top; appended pages keep the user's
                    // position.
                    if (offset == 0) {
                        recyclerView.scrollToPosition(0);
                    }
                    // a non-zero hasNext is taken as the next start offset
                    if (hasNext != 0){
                        offset = hasNext;
                        refreshLayout.setEnableLoadMore(true);
                        hasMore = true;
                    }else {
                        // Example: offset 20 and a final page of 3 rows with hasNext 0 sets offset
                        // to 23 and hasMore to false, so the following onLoadMore ends with no
                        // more data and sends nothing.
                        offset += res.size();
                        hasMore = false;
                    }
                    // Re-evaluated after each successful load; on failure the empty view keeps its
                    // previous state.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                    }
                }else {
                    Utils.showToast(msg);
                }
                // Reached on both success and failure, ending whichever indicator started the
                // request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }
    /**
     * Runs only after the server has confirmed a delete; position was captured when the swipe menu
     * was clicked.
     */
    private void removeItem(int position){
        items.remove(position);
        adapter.notifyDataSetChanged();
        // The deleted rows no longer hold their places on the server, so the reload starts again
        // from the first page.
        if (items.size() == 0) {
            offset = 0;
            loadInteractions();
        }
    }

    @Override
    public void onReady() {
        // hostActivity comes from initViews; while it is null, instanceof is false and no badge
        // refresh happens, as with any other host type.
        if (hostActivity instanceof InteractiveMessageActivity) {
            ((InteractiveMessageActivity) hostActivity).refreshBadges();
        }
    }

    /**
     * Turns the id into a full URL and sends a DELETE. The response is treated as a JSONObject
     * whose status code must equal SUCCESS_CODE before the row is removed and a toast is shown;
     * any other status does nothing visible.
     */
    public void deleteInteraction(int position, long id){
        RequestParams params = new RequestParams();
        String url = ApiConfig.getInstance().buildUrl(String.format("v2/users/video/interactions/%s", id + ""));
        BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), ShowSelfApp.getContext());
        request.delete2(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                int statusCode = ((JSONObject) response).optInt(ApiUrls.STATUS_CODE_KEY);
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    removeItem(position);
                    Utils.showToast(getString(R.string.delete_success));
                }
            }
        });
    }

    /**
     * autoRefresh leads to onRefresh, which resets offset again and requests the first page.
     */
    public void refreshList(){
        offset = 0;
        refreshLayout.autoRefresh();
    }
    /**
     * Puts the row at the top without contacting the server and leaves offset as it is; the list
     * now has at least one row, so the empty view is hidden.
     */
    public void addItem(MyVideoLikeCommentBean item){
        items.add(0, item);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments, type stays 0, so item taps open the video.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * Closes an open swipe menu, so no row is left swiped when the fragment is shown again.
     */
    @Override
    public void onStop() {
        super.onStop();
        recyclerView.closeMenu();

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_layout_received_like, null);
    }

    /**
     * Everything the load callback touches (refreshLayout, recyclerView, adapter, emptyView) is
     * assigned before the autoRefresh call near the end.
     */
    @Override
    public void initViews() {
        hostActivity = getActivity();

        emptyView = findView(R.id.view_empty);

        refreshLayout = (SmartRefreshLayout) findView(R.id.rcRefreshLayout);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(hostActivity);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(hostActivity).setTextSizeTitle(20));
        refreshLayout.setPrimaryColorsId(R.color.transparent);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                offset = 0;
                loadInteractions();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Logs each load-more trigger at debug level before hasMore is checked.
                AppLog.debug("xxxxxxxxxxxxxxxxxxx", "onLoadMore");
                // If hasMore is false, the footer enters its no-more-data state and no request
                // goes out.
                if (hasMore) {
                    ReceivedLikeFragment.this.refreshLayout.finishLoadMore();
                    loadInteractions();
                } else {
                    ReceivedLikeFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        recyclerView = (SwipeRecyclerView) findView(R.id.public_like_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false));
        // Puts 20 dp of spacing, converted to pixels, between rows.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dip2px(20f)));
        adapter = new MyReceiveLikeAdapter(hostActivity, R.layout.my_receive_like_item, items);
        recyclerView.setNestedScrollingEnabled(false);

        // Builds one right-side delete button per row: 70 dp wide, full row height, with a white
        // title from menu_delete.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu leftMenu, SwipeMenu rightMenu, int ViewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(hostActivity);
                deleteItem.setIcon(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityUtils.dip2px(70f));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleRes(R.string.menu_delete);
                rightMenu.addItem(deleteItem);
            }
        });

        recyclerView.setOnItemMenuClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBase menuItemBase, int position) {
                menuItemBase.close();
                // The row is looked up 100 ms after the menu is told to close, using the
                // click-time position, so the list must not have shifted in between.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyVideoLikeCommentBean item = items.get(position);
                        deleteInteraction(position, item.id);
                    }
                }, 100);

            }
        });
        recyclerView.setAdapter(adapter);
        // Starts the initial load: after 100 ms the header animates, and because animation-only is
        // false, onRefresh runs and calls loadInteractions.
        refreshLayout.autoRefresh(100, 200, 1.2f, false);

        adapter.setActionListener(new MyReceiveLikeAdapter.LikeActionListener(){
            @Override
            public void onAvatarClick(int uid) {
                // An avatar tap opens CardActivity for that user id; an item tap goes through the
                // type check below.
                Intent intent = new Intent(requireActivity(), CardActivity.class);
                intent.putExtra("id", uid);
                startActivity(intent);
            }

            @Override
            public void onItemClick(long videoId, int commentID) {
                if (type == 1) {
                    Utils.showToast(getString(R.string.not_video_on_live));
                }else {
                    openVideo(videoId, commentID);
                }
            }
        });

    }
}
