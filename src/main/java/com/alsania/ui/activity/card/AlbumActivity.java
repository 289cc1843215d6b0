/*
 * Shows the photo album of the user whose id arrives in the "id" extra. It loads the album in
 * pages of 20 through request 1011 and renders it in a list with pull-to-refresh and a load-more
 * footer. Every load goes through loadAlbum, which queues a task whose result comes back on the
 * main-thread handler and into refresh. The shared loading flag keeps a single request in flight,
 * and isRefresh tells refresh whether to replace or append. Reloads come from pull-down, from
 * scrolling to the bottom and from an update broadcast; tapping a photo opens a full-screen
 * viewer, and the camera button opens a capture screen after a permission check.
 */
package com.alsania.ui.activity.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import l9.AlbumClickListener;
import app.net2.ApiUrls;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.util2.AppPrefs;
import album.AlbumAdapter;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener,
        AbsListView.OnScrollListener, AlbumClickListener {
    private Button navLeftButton;
    private TextView titleText;
    private ImageView navRightImage;
    private ListView listView;
    private AlbumAdapter albumAdapter;

    /**
     * Single backing list for the adapter: it is cleared on refresh and appended for each further
     * page, so its size doubles as the next start index.
     */
    private final List<PhotoInfo> photos = new ArrayList<>();
    private Handler handler;
    private int userId;
    /**
     * Set by loadAlbum and cleared in refresh, so a second load requested before the reply arrives
     * is ignored.
     */
    private boolean loading;
    private PullToRefreshView refreshView;
    /**
     * True when the last page came back with at least 20 items; scroll-triggered loading only runs
     * while it holds.
     */
    private boolean hasMore;
    private LoadMoreFooter footerHelper;
    private View footerView;
    /**
     * Last scroll state reported by the list, kept so onScroll can ignore calls made while the
     * list is idle.
     */
    private int scrollState;
    /**
     * Set per request by loadAlbum and read in refresh to decide whether photos is cleared before
     * the new page is appended; refresh then resets it.
     */
    private boolean isRefresh;
    private LoginResultInfo loginInfo;

    private LinearLayout empty_album_likelayout;

    /**
     * 接受更新照片的广播.
     */
    private ValsatiaUpdateReceiver receiver;


    /**
     * Of the four actions registered in init, only the update action does anything: a full reload
     * one second later, which is skipped once onDestroy has nulled the handler.
     */
    private class ValsatiaUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.valsatia.updata".equals(action) && handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAlbum(true);
                    }
                }, 1000L);
            }
        }
    }

    private PermissionManager permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_own);

        // Task results arrive here with the request id in what and the result map in obj; the null
        // check drops any message delivered after onDestroy has cleared the handler.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (handler != null) {
                    refresh(msg.what, msg.obj, msg.arg1);
                }
            }

        };

        setLightMode();

        // getData must run before init, because the first loadAlbum in init sends userId as fuid.
        getData();
        init();
    }

    private void getData() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("id", 0);
        loginInfo = AppPrefs.loadLoginInfo(this);
    }

    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);
        navRightImage = (ImageView) findViewById(R.id.iv_nav_right);
        navRightImage.setImageResource(R.drawable.album_camera);
        navRightImage.setVisibility(View.VISIBLE);
        navRightImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.setText(getResources().getString(R.string.album));
        refreshView = (PullToRefreshView) findViewById(R.id.album_refresh);
        listView = (ListView) findViewById(R.id.album_listView);
        empty_album_likelayout=(LinearLayout)findViewById(R.id.no_album_layout);
        footerHelper = new LoadMoreFooter(this);
        footerView = footerHelper.getView();
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnScrollListener(this);
        albumAdapter = new AlbumAdapter(this, this);
        listView.setAdapter(albumAdapter);

        // 保存照片列表地址
        PhotoCache.setPhotoList(photos);

        // 注册照片更新相关的广播
        receiver = new ValsatiaUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.updata");
        intentFilter.addAction("com.valsatia.action_finish");
        intentFilter.addAction("com.valsatia.action_exception");
        intentFilter.addAction("com.valsatia.action_status");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);

        // Initial load, from index 0.
        loadAlbum(true);
    }

    @Override
    public void refresh(Object... params) {
        // UI state is reset before the result is inspected, so even a null result map ends the
        // spinner and unlocks loading.
        refreshView.resetHeader();
        loading = false;
        Utils.dismissProgress();
        int id = (Integer) params[0];
        HashMap<String, Object> results = (HashMap<String, Object>) params[1];
        if (results == null) {
            return;
        }
        int code = (Integer) results.get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) results.get(ApiUrls.MESSAGE_KEY);

        switch (id) {
            case 1011:
                if (code == 0) {
                    if (isRefresh) {
                        isRefresh = false;
                        photos.clear();
                    }
                    List<PhotoInfo> result = (List<PhotoInfo>) results.get("album");
                    int totalNumber = (Integer) results.get("number");
                    if (result != null && !result.isEmpty()) {
                        // A page counts as full at 20 items, matching recordnum in loadAlbum. For
                        // example, with 45 photos the replies hold 20, 20 and 5, the start indexes
                        // run 0, 20 and 40, and hasMore stays true until the third reply.
                        hasMore = result.size() >= 20;
                        photos.addAll(result);
                    } else {
                        hasMore = false;
                    }
                    // The footer goes to state 0 while more pages remain and to 2 otherwise;
                    // loadAlbum sets it to 1 while a request is out.
                    footerHelper.setState(hasMore ? 0 : 2);
                    albumAdapter.setPhotos(photos);

                    if(photos.size()==0) {
                        empty_album_likelayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        empty_album_likelayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    // The title uses the server's total count, not photos.size(), in full-width
                    // parentheses. A total of 45 gives the album string followed by （45）, and a
                    // total of zero shows the bare string.
                    String title = getResources().getString(R.string.album)
                            + (totalNumber > 0 ? "（" + totalNumber + "）" : "");
                    titleText.setText(title);
                } else {
                    Utils.showToast(message);
                }
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadAlbum(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.iv_nav_right) {
            openCamera();

        }
    }

    private void openCamera() {
        // Created on first use and reused for later camera taps.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }

        // The tip is shown only when the camera permissions are missing, but the request below
        // runs in both cases.
        if (!PermissionUtil.hasPermissions(
                this,
                PermissionManager.getCameraPermissions()
        )) {
            permissionHelper.showPermissionTip(this,  getString(R.string.carmer_permission_title),
                    getString(R.string.carmer_permission_text));
        }
        permissionHelper.requestPermissions(
                PermissionManager.getCameraPermissions(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(AlbumActivity.this, TakePictureActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(AlbumActivity.this);
                        navigator.showDeniedDialog(
                                permission
                        );
                    }
                }
        );
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑动中到达列表底部时加载更多
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Compares the last visible index with the last item index. totalItemCount includes
            // the footer view, so first 15, visible 6 and total 21 give 20 == 20, and the next
            // page is requested as the footer comes into view. Repeated calls during the scroll
            // are absorbed by the loading flag.
            int lastIndex = firstVisibleItem + visibleItemCount - 1;
            if (lastIndex == totalItemCount - 1 && hasMore) {
                loadAlbum(false);
            }
        }
    }

    @Override
    public void onPhotoClick(int position, PhotoInfo photo) {
        // If the shared cache holds an empty list, it is pointed back at photos before the viewer
        // opens; a null cache is left as it is.
        if (PhotoCache.getPhotoList() != null && PhotoCache.getPhotoList().size() == 0) {
            PhotoCache.setPhotoList(photos);
        }
        Intent intent = new Intent();
        intent.setClass(AlbumActivity.this, PhotoScrollActivity.class);
        // The viewer gets the tapped position, the album owner's id, and the logged-in user's
        // name, avatar and gender; it is started for a result with request code 11.
        intent.putExtra("index", position);
        intent.putExtra("phototype", 1);
        intent.putExtra("relation", 0);
        intent.putExtra("fnickname", loginInfo.getUserName());
        intent.putExtra("fuid", userId);
        intent.putExtra("favatar", loginInfo.getAvatar());
        intent.putExtra("gender", loginInfo.getGender());
        intent.putExtra("currentType", 1);
        startActivityForResult(intent, 11);
    }

    /**
     * 获取相册
     *
     * @param isRefresh 是否刷新
     */
    private void loadAlbum(boolean isRefresh) {
        // A load already in flight wins; this call is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        this.isRefresh = isRefresh;
        footerHelper.setState(1);
        Utils.showProgress(this);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        // A refresh restarts at index 0; otherwise the next page starts right after the photos
        // already held.
        params.put("startindex", isRefresh ? 0 : photos.size());
        params.put("recordnum", 20);
        params.put("type", 0);
        params.put("gender", 0);
        RequestTask task = new RequestTask(1011, params);
        // The reply returns through handler into refresh, under id 1011.
        addTask(task, this, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (handler != null) {
            // 清空所有消息和回调
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
