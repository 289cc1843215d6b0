/*
 * Shows a paged, pull-to-refresh list of photo or video entries filtered by a category picked in a
 * horizontal gallery and a gender picked in a bottom dialog. Every load goes through
 * requestPhotos, which sends request 10114 with category, gender, offset and page size, and routes
 * the reply through a per-request handler into onTaskResult. That method appends the page,
 * rebuilds the category list on the first page, then calls updateCategoryGallery and
 * refreshPhotoList to position the gallery and attach or update the matching adapter. Paths that
 * want a fresh first page call refreshView.startRefreshing, and onHeaderRefresh resets the offset
 * to 0 before requesting. Scrolling to the bottom fetches the next page while hasMore holds.
 */
package app.army;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alsania.domain.Hotshowmain;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.utils.Utils;
import com.alsania.view.HotShowGallery;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.sobot.chat.R;

import app.adapter.HotShowTitleAdapter;
import app.adapter.PhotoAdapter;
import app.adapter.ShowMediaAdapter;

import app.util2.AppPrefs;
import app.util2.ResourceUtils;

import app.net2.ApiUrls;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotPhotoFragment extends BindingFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private Button navLeftButton;
    private TextView titleView;
    private Button genderButton;
    private TextView notificationNumView;
    private HotShowGallery categoryGallery;
    private HotShowTitleAdapter galleryAdapter;
    private ListView photoListView;
    private PhotoAdapter photoAdapter;
    private ShowMediaAdapter photoGridAdapter;
    private List<PhotoInfo> photos;
    private ArrayList<Hotshowmain> categories = new ArrayList<>();
    private BaseActivity hostActivity;
    private Context appContext;
    private PullToRefreshView refreshView;
    private LoadMoreFooter loader;
    private View footerView;
    /**
     * Last state reported by onScrollStateChanged; onScroll only asks for another page when this
     * is not idle.
     */
    private int scrollState;
    /**
     * Offset sent as "startindex"; reset to 0 on header refresh and advanced by each received
     * page's size, so it equals the number of photos loaded since the last reset.
     */
    private int startIndex = 0;
    private int pageSize = 24;
    private Dialog filterDialog;
    /**
     * Sent as "gender"; the gender buttons set 2, 1 or 3, and the initial 2 matches the label set
     * in initViews.
     */
    private int gender = 2;//默认女
    /**
     * Sent as "type"; holds 999 until a successful reply carries a default_category other than -1
     * while firstLoad is set, then follows gallery selections.
     */
    private int categoryId = 999;
    private int adapterType;//1-照片列表，2-视频列表
    /**
     * Cleared when a page returns fewer than pageSize items or no album; the scroll listener
     * requests more only while it is set, and it picks the footer state.
     */
    private boolean hasMore = true;
    /**
     * Set while a request is outstanding so requestPhotos sends one at a time; cleared by any
     * reply and by onHeaderRefresh.
     */
    private boolean isLoading = false;
    float dragOffset = 0;
    /**
     * Gallery position to restore after reloads; -1 means the gallery has not been positioned yet.
     */
    private int selectedPosition = -1;
    /**
     * 是否加载第一次：显示服务器后台默认的fragment
     */
    private boolean firstLoad = true;
    /**
     * 点点数
     */
    private boolean showDisplayNum = true;
    /**
     * 图文1/视频2类型
     */
    private int categoryType = 1;

    /**
     * Handler of the latest request; replies reaching any other handler are dropped.
     */
    private Handler pendingHandler;

    /**
     * No-argument Handler, so it is tied to the looper of the thread that creates the fragment;
     * onDestroy nulls the field, and the check below then drops late messages. msg.what is the
     * request tag, msg.obj the result map.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (uiHandler == null) {
                return;
            }
            int tag = msg.what;
            onTaskResult(tag, msg.obj, msg.arg1);
        }
    };

    /**
     * Any "com.valsatia.updata_show" broadcast triggers a full refresh while this receiver is
     * registered.
     */
    ShowUpdateReceiver updateReceiver;


    /**
     * Shared by the two navigation buttons and the filter dialog buttons. Each gender choice
     * scrolls to the top and starts a refresh so the list restarts from offset 0 with the new
     * gender.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.hilive.live.R.id.btn_nav_right:// 右上角（选择性别）
                    showFilterDialog();
                    break;

                case com.hilive.live.R.id.btn_nav_left:// 左返回。退出
                    hostActivity.finish();
                    break;
                case com.hilive.live.R.id.btn_one:// 筛选女
                    gender = 2;
                    genderButton.setText(com.hilive.live.R.string.select_gender_girl);
                    filterDialog.dismiss();
                    photoListView.scrollTo(0, 0);
                    refreshView.startRefreshing();
                    break;
                case com.hilive.live.R.id.btn_two:// 筛选男
                    gender = 1;
                    genderButton.setText(com.hilive.live.R.string.select_gender_boy);
                    filterDialog.dismiss();
                    photoListView.scrollTo(0, 0);
                    refreshView.startRefreshing();
                    break;
                case com.hilive.live.R.id.btn_three:// 筛选全部
                    gender = 3;
                    genderButton.setText(com.hilive.live.R.string.select_gender_all);
                    filterDialog.dismiss();
                    photoListView.scrollTo(0, 0);
                    refreshView.startRefreshing();
                    break;
                case R.id.btn_cancel:// 筛选取消
                    filterDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 筛选对话框
     */
    private void showFilterDialog() {
        // A new dialog is built on every call and kept in filterDialog so clickListener can
        // dismiss it; it is full width, anchored to the bottom, and closes on an outside touch.
        filterDialog = new Dialog(hostActivity, com.hilive.live.R.style.dialog);

        View view = LayoutInflater.from(appContext).inflate(com.hilive.live.R.layout.nearbyusers_dialog, null);
        Button btn1 = (Button) view.findViewById(com.hilive.live.R.id.btn_one);
        Button btn2 = (Button) view.findViewById(com.hilive.live.R.id.btn_two);
        Button btn3 = (Button) view.findViewById(com.hilive.live.R.id.btn_three);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        filterDialog.setContentView(view);
        filterDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        filterDialog.getWindow().setGravity(Gravity.BOTTOM);
        filterDialog.getWindow().setWindowAnimations(com.hilive.live.R.style.animationStyle);
        filterDialog.setCanceledOnTouchOutside(true);
        filterDialog.show();

        btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        btn3.setOnClickListener(clickListener);
    }

    /**
     * Does nothing while a request is pending. The footer gets state 0 for a first page and 1 for
     * later pages.
     */
    private void requestPhotos() {
        if (isLoading == false) {
            isLoading = true;
            if (startIndex == 0) {
                loader.setState(0);
            } else {
                loader.setState(1);
            }
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("fuid", AppPrefs.loadLoginInfo(appContext).getUserId());
            map.put("type", categoryId);
            map.put("gender", gender);
            map.put("startindex", startIndex);
            map.put("recordnum", pageSize);
            RequestTask task = new RequestTask(10114, map);
            // Each request gets its own handler, and only the one currently stored in
            // pendingHandler forwards its reply, calling uiHandler.handleMessage directly on the
            // same thread. A reply to an earlier request that was replaced by a refresh is
            // therefore discarded.
            pendingHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (uiHandler != null && this == pendingHandler) {
                        uiHandler.handleMessage(msg);
                    }
                }
            };
            hostActivity.addTask(task, appContext, pendingHandler);
        }
    }

    /**
     * Finds the index of categoryId in categories (the last match wins), creates the gallery
     * adapter once over the shared categories list, and selects a position. Because the adapter
     * holds that same list, the clear and addAll in onTaskResult change what the gallery shows.
     */
    private void updateCategoryGallery() {
        if (categories == null || categories.isEmpty()) {

            return;
        }
        int selectedId = categoryId;
        int size = categories.size();
        int selectedIndex = -1;
        for (int i = 0; i < size; i++) {
            if (selectedId == categories.get(i).getCategory_id()) {
                selectedIndex = i;

            }
        }
        if (galleryAdapter == null) {
            galleryAdapter = new HotShowTitleAdapter(categories, appContext);
            categoryGallery.setAdapter(galleryAdapter);
        }
        // The first positioning offsets the index by size * 100 and waits while the id is absent.
        // Example: with 5 categories, index 0 selects 500 and index 3 selects 503. Later calls
        // reuse selectedPosition, and after a user pick that is the adapter position.
        if (selectedPosition == -1) {
            if (selectedIndex == -1) {
                return;
            }
            selectedPosition = size * 100 + selectedIndex;
            // Here selectedPosition already equals size * 100, so both branches select size * 100
            // + selectedIndex.
            if (selectedIndex == 0) {
                categoryGallery.setSelection(size * 100);
                return;
            }
            categoryGallery.setSelection(selectedPosition);
        } else {
            categoryGallery.setSelection(selectedPosition);

        }
    }

    /**
     * Hides the unread badge when there is no total, otherwise shows the total.
     */
    @Override
    public void onReady() {
        String unreadCount = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (unreadCount == null) {
            notificationNumView.setVisibility(View.GONE);
        } else {
            notificationNumView.setVisibility(View.VISIBLE);
            notificationNumView.setText(unreadCount);
        }
    }

    /**
     * msgs holds the tag, the result map and arg1, and arg1 is unused here. isLoading is cleared
     * first, so any reply, failed or not, lets the next request go out.
     */
    public void onTaskResult(Object... msgs) {
        isLoading = false;
        int tag = (Integer) msgs[0];
        HashMap<String, Object> map = (HashMap<String, Object>) msgs[1];
        if (map != null) {
            if (tag == 10114) {
                int status_code = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
                String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
                if (ApiUrls.SUCCESS_CODE == status_code) {
                    int defaultCategory = (Integer) map.get("default_category");
                    // Adopts the server's default category once. A reply with -1 leaves firstLoad
                    // set and categoryId unchanged, so unless categoryId is -1 the next check
                    // drops it.
                    if (firstLoad && defaultCategory != -1) {
                        categoryId = defaultCategory;
                        firstLoad = false;
                    }
                    // Returns before refreshPhotoList when the reply's default_category differs
                    // from the current categoryId, so neither the list nor the header is updated
                    // for it.
                    if (defaultCategory != categoryId) {
                        return;
                    }
                    // A first page replaces both lists, so the category strip is rebuilt from this
                    // reply.
                    if (startIndex == 0) {
                        photos.clear();
                        categories.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<Hotshowmain> list = (List<Hotshowmain>) map.get("category_lists");
                    if (list != null) {
                        categories.addAll(list);
                        // Takes the layout type and the display-count flag from the entry matching
                        // the current categoryId. These decide which adapter refreshPhotoList
                        // uses.
                        for (int i = 0; i < list.size(); i++) {
                            if (categoryId == categories.get(i).getCategory_id()) {
                                categoryType = categories.get(i).getCategory_type();
                                //若有点点数，显示点点数
                                if (categories.get(i).getCategory_displaynum() == 1) {
                                    showDisplayNum = true;
                                } else {
                                    showDisplayNum = false;
                                }
                            }
                        }

                    }
                    @SuppressWarnings("unchecked")
                    List<PhotoInfo> subList = (List<PhotoInfo>) map.get("album");
                    if (subList != null) {
                        photos.addAll(subList);
                        PhotoCache.setPhotoList(photos);
                        // With pageSize 24, a page of 24 keeps hasMore true and moves startIndex
                        // from 0 to 24; a page of 10 clears hasMore and moves it to 10.
                        if (subList.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += subList.size();

                    } else {
                        hasMore = false;

                    }
                    updateCategoryGallery();
                } else {
                    Utils.showToast(appContext, msg);

                }

            }

        }
        // Runs for failed and non-10114 replies too, so the pull header is reset whenever a reply
        // is not dropped above.
        refreshPhotoList();
    }

    /**
     * Republishes photos to PhotoCache, resets the header and sets footer state 0 or 2 from
     * hasMore. Type 1 uses PhotoAdapter; any other type uses ShowMediaAdapter. Both adapters
     * receive the same photos list. adapterType records which one the list view shows, so
     * switching types re-attaches the other adapter before updating it.
     */
    public void refreshPhotoList() {
        PhotoCache.setPhotoList(photos);
        refreshView.resetHeader();
        if (hasMore) {
            loader.setState(0);
        } else {
            loader.setState(2);
        }
        if (categoryType == 1) {
            if (photoAdapter != null && adapterType == 1) {
                photoAdapter.updateData(showDisplayNum, photos, categoryId);
            } else {
                if (photoAdapter == null) {
                    photoAdapter = new PhotoAdapter(hostActivity, photos, categoryId, showDisplayNum);
                    photoListView.setAdapter(photoAdapter);
                } else {
                    photoListView.setAdapter(photoAdapter);
                    photoAdapter.updateData(showDisplayNum, photos, categoryId);
                }
            }
            adapterType = 1;
        } else {
            if (photoGridAdapter != null && adapterType == 2) {
                photoGridAdapter.setData(photos, categoryId);
            } else {
                if (photoGridAdapter == null) {
                    photoGridAdapter = new ShowMediaAdapter(hostActivity, photos, categoryId);
                    photoListView.setAdapter(photoGridAdapter);
                } else {
                    photoListView.setAdapter(photoGridAdapter);
                    photoGridAdapter.setData(photos, categoryId);
                }
            }
            adapterType = 2;
        }


    }

    /**
     * Clearing isLoading lets a refresh go out even while a page load is pending; the new
     * pendingHandler makes the older reply get ignored.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        isLoading = false;
        requestPhotos();
    }

    /**
     * Holds no data of its own; each broadcast starts a refresh of the current category and
     * gender.
     */
    class ShowUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView.startRefreshing();
        }

    }

    /**
     * Caches the host, which must be a BaseActivity or the cast fails, and its application
     * context, before the base onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        hostActivity = (BaseActivity) getActivity();
        appContext = hostActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Nulling uiHandler makes both the main handler and any pending per-request handler drop
     * replies. The receiver is unregistered once and photos is cleared through ResourceUtils.
     */
    @Override
    public void onDestroy() {
        uiHandler = null;

        if (updateReceiver != null) {
            hostActivity.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        ResourceUtils.clearList(photos);
        super.onDestroy();
    }

    /**
     * Redraws from the current in-memory list without sending a request.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPhotoList();
    }

    /**
     * Stores the adapter position in selectedPosition so updateCategoryGallery restores it after
     * the reload. It then switches categoryId, layout type and display flag, and starts a refresh.
     */
    private class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long
                id) {
            Hotshowmain item = galleryAdapter.getItem(position);
            selectedPosition = position;

            categoryId = item.getCategory_id();
            categoryType = item.getCategory_type();
            if (item.getCategory_displaynum() == 1) {
                showDisplayNum = true;
            } else {
                showDisplayNum = false;
            }
            refreshView.startRefreshing();


        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Loads the next page when the last item comes into view during a scroll.
     */
    public class PhotoScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Equivalent to firstVisibleItem + visibleItemCount == totalItemCount; the footer
                // counts as an item. Example: first 20, visible 5, total 25 gives 24 == 24, so a
                // page is requested if hasMore holds and nothing is loading.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) { // 到达底部
                    if (hasMore && isLoading == false) {
                        requestPhotos();
                    }
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            HotPhotoFragment.this.scrollState = scrollState;

        }
    }

    /**
     * Binds the navigation views and the gallery, attaches the footer, creates the photo list,
     * registers the update receiver, and schedules the first load.
     */
    @Override
    protected void initViews() {
        loader = new LoadMoreFooter(hostActivity);
        footerView = loader.getView();
        navLeftButton = (Button) findView(com.hilive.live.R.id.btn_nav_left);
        titleView = (TextView) findView(com.hilive.live.R.id.tv_nav_title);
        genderButton = (Button) findView(com.hilive.live.R.id.btn_nav_right);
        notificationNumView = (TextView) findView(com.hilive.live.R.id.tv_notification_num);
        titleView.setText(com.hilive.live.R.string.hot_show);
        genderButton.setText(com.hilive.live.R.string.select_gender_girl);
        genderButton.setVisibility(View.VISIBLE);

        navLeftButton.setOnClickListener(clickListener);
        genderButton.setOnClickListener(clickListener);


        updateReceiver = new ShowUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.updata_show");
        ContextCompat.registerReceiver(activity, updateReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        categoryGallery = (HotShowGallery) findView(com.hilive.live.R.id.gl_title);
        categoryGallery.setOnItemSelectedListener(new CategorySelectedListener());
        categoryGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                v.setSelected(true);
            }
        });

        photoListView = (ListView) findView(com.hilive.live.R.id.lv_hotphoto_album);
        photoListView.addFooterView(footerView);
        photos = new ArrayList<PhotoInfo>();
        photoListView.setOnScrollListener(new PhotoScrollListener());
        refreshView = (PullToRefreshView) findView(com.hilive.live.R.id.refresh_hotphoto);

        refreshView.setOnHeaderRefreshListener(this);

        // With fling callbacks off, the gallery reports a selection only when it settles, so a
        // fling does not start a refresh for every category it passes.
        categoryGallery.setCallbackDuringFling(false);
        // The first load is posted 200 ms later through uiHandler rather than started at once.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
    }

    /**
     * Inflates without a parent, so the root's layout parameters from the XML are not applied
     * here.
     */
    @Override
    protected View createContentView() {
        return LayoutInflater.from(appContext).inflate(com.hilive.live.R.layout.hot_photo_content, null);
    }
}
