/*
 * Shows a user's works in a three-column grid with pull-to-refresh and paging, lets the user start
 * a new upload, and opens the detail and card screens. loadWorks requests one page from the works
 * endpoint starting at startIndex. Its response goes to addWorkItems, which rebuilds recyclerItems
 * and workList when startIndex is 0 and appends otherwise; startIndex then moves to the server's
 * hasNext value. The add tile runs through checkVideoCreate, the storage permission check and
 * openGallery, and the one picked file goes to NewUploadVideoActivity through resultLauncher. A
 * successful upload reloads from the first page, and EventBus events from the detail screen patch
 * the lists in place or trigger a refresh or scroll.
 */
package com.alsania.shortvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import event.WorkOperationEvent;

import com.hilive.live.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.alsania.shortvideo.adapter.WorksGridAdapter;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.bean.WorkRecyclerViewBean;
import com.alsania.shortvideo.video.PictureImageEngine;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.databinding.WorksLayoutBinding;

import app.util.AppConstants;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

import decoration.SpaceItemDecoration;

import app.network.HttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;

public class WorksActivity extends BaseActivity {
    /**
     * Built in setupRecyclerView over recyclerItems, so the list and the adapter must be changed
     * together and followed by a notify call.
     */
    private WorksGridAdapter adapter;
    /**
     * Passed to the adapter when it is built, so setupListeners has to run before
     * setupRecyclerView or the adapter receives null.
     */
    private WorksGridAdapter.WorksActionListener itemListener;

    /**
     * Offset of the next page to request. It is 0 for the first page and otherwise holds the
     * hasNext value from the last response; addWorkItems reads it to decide between replacing and
     * appending.
     */
    private int startIndex = 0;

    /**
     * Whose works are listed, read from the "uid" extra; a missing extra gives 0.
     */
    private int userId = 0;
    /**
     * Mirrors the refresh layout's no-more-data state and is also handed to the detail screen so
     * it knows whether more pages exist.
     */
    private boolean hasMore;
    /**
     * Sent as the "count" parameter for both the works list and the card candidate request, so
     * each request asks for up to 60 items.
     */
    private static final Object PAGE_SIZE = 60;

    /**
     * Grid rows in display order: a create tile of type 100 always comes first, followed by one
     * type-200 row per work.
     */
    ArrayList<WorkRecyclerViewBean> recyclerItems = new ArrayList<>();
    /**
     * The works alone, without the create tile, in the same order as the type-200 rows; this is
     * the list sent to the detail screen.
     */
    private final ArrayList<WorkInfo> workList = new ArrayList<>();

    /**
     * Taken from each works response; besides showing or hiding the card button, openGallery uses
     * it to decide whether videos can be picked.
     */
    private int videoEnable;//1：可创作视频

    /**
     * Created lazily in checkPermissionAndOpenGallery and reused afterwards; permission results
     * are forwarded to it from onRequestPermissionsResult.
     */
    private PermissionManager permissionHelper;

    /**
     * Written by checkVideoCreate and read by openGallery to limit the picker to images.
     */
    private boolean videoLimitReached = false;

    private WorksLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.works_layout);
        setLightMode();
        userId = getIntent().getIntExtra("uid", 0);
        // Paired with the unregister in onDestroy; without it handleWorksDetailOperationMessage
        // never receives events.
        EventBus.getDefault().register(this);
        // The response handler touches adapter and binding.refreshLayout, which the calls below
        // set up.
        loadWorks();
        setupListeners();
        setupRefresh();
        setupRecyclerView();
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the PermissionCallback given in checkPermissionAndOpenGallery
        // gets onGranted or onDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setupListeners() {
        binding.cardButton.setOnClickListener(v -> onCardButtonClick(v));
        binding.backButton.setOnClickListener(v -> onBackClick(v));
        itemListener = new WorksGridAdapter.WorksActionListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen gets the whole workList plus paging state, so it can show the
                // tapped work and decide whether to ask for more.
                Intent intent = new Intent(WorksActivity.this, WorksDetailActivity.class);
                intent.putParcelableArrayListExtra("workList", workList);
                intent.putExtra("initialPosition", position);
                intent.putExtra("uid", userId);
                intent.putExtra("hasMore", hasMore);
                startActivity(intent);
            }

            @Override
            public void onAddClick() {
                checkVideoCreate();
            }

            @Override
            public void onClick(View view) {

            }
        };
    }

    private void checkVideoCreate() {
        // Asks the server whether a new work may be created. Code 0 opens the gallery normally,
        // -851011 still opens it but limited to images, and any other code only shows the server
        // message.
        HttpClient.post("v2/users/video/check/create", new HashMap<>()).request(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, ApiResponse result) {
                // Reset on each response so a limit reported earlier does not keep videos blocked
                // once the server allows them again.
                videoLimitReached = false;
                if (code == 0) {
                    checkPermissionAndOpenGallery();
                } else if (code == -851011) {//-851011:拥有视频数量达上限不可创作视频
                    Utils.showToast(getString(R.string.video_limit));
                    videoLimitReached = true;
                    checkPermissionAndOpenGallery();
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    private void loadWorks() {
        Map<String, Object> params = new HashMap<>();
        params.put("start", startIndex);
        params.put("count", PAGE_SIZE);

        // The user id goes into the path, formatted with Locale.US so the digits stay ASCII
        // whatever the device locale is.
        HttpClient.get(String.format(Locale.US, "v2/users/video/users/%d/works", userId), params).request(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, ApiResponse result) {
                if (code == 0) {
                    WorkData workData = result.getData(WorkData.class);
                    // Must run before startIndex is updated below: addWorkItems checks startIndex
                    // == 0 to tell a first page, which replaces the lists, from a later page,
                    // which is appended.
                    addWorkItems(workData);
                    if (workData.getHasNext() > 0) {
                        // The server's hasNext doubles as the next offset. For example, a first
                        // page answering hasNext = 60 makes the next load-more request ask for
                        // start = 60, count = 60; a value of 0 or less ends paging.
                        startIndex = workData.getHasNext();
                        binding.refreshLayout.setNoMoreData(false);
                        hasMore = true;
                    } else {
                        binding.refreshLayout.setNoMoreData(true);
                        hasMore = false;
                    }
                    videoEnable = workData.getVideoEnable();
                    if (videoEnable == 1) {
                        binding.cardButton.setVisibility(View.VISIBLE);
                        // The intro dialog appears once: the stored flag is cleared right after
                        // the first time it is shown.
                        if (AppPrefs.isWorkCardNote()) {
                            showCardIntroDialog();
                            AppPrefs.setWorkCardNote(false);
                        }
                    } else {
                        binding.cardButton.setVisibility(View.GONE);
                    }
                }
                // Runs whatever the result code is, so both the refresh and the load-more
                // indicators stop even when the request fails.
                binding.refreshLayout.finishLoadMore();
                binding.refreshLayout.finishRefresh();

            }
        });
    }

    private void setupRefresh() {
        DefaultPullToRefreshHeader refreshHeader = new DefaultPullToRefreshHeader(this);
        binding.refreshLayout.setRefreshHeader(refreshHeader);
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this).setTextSizeTitle(20));
        binding.refreshLayout.setPrimaryColorsId(R.color.transparent);
        binding.refreshLayout.setEnableLoadMore(true);
        // Pull-down restarts from offset 0, which makes addWorkItems replace the lists; pull-up
        // requests the next page only while hasMore is true.
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMore) {
                    binding.refreshLayout.finishLoadMore();
                    loadWorks();
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                startIndex = 0;
                loadWorks();
            }
        });
    }

    private void setupRecyclerView() {
        // Create tile of type 100 placed at position 0; addWorkItems recreates it whenever the
        // first page is reloaded.
        WorkRecyclerViewBean worksCreateBean = new WorkRecyclerViewBean();
        worksCreateBean.setWorkType(100);
        recyclerItems.add(worksCreateBean);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new WorksGridAdapter(this, recyclerItems, itemListener, true);
        binding.recyclerView.setAdapter(adapter);
        // Spacing of 5 dp between grid cells, converted to pixels.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(5));
        binding.recyclerView.addItemDecoration(spaceItemDecoration);
    }

    //卡片
    private void onCardButtonClick(View view) {
        openWorkCard();
    }

    /**
     * 卡片
     */
    private void openWorkCard() {
        fetchCardStatus(0);
    }

    /**
     * Asks for card candidates starting at offset i. A card status of 0 opens the card editor; any
     * other status opens the final card screen with the returned works and card text.
     */
    private void fetchCardStatus(int i) {
        Map<String, Object> params = new HashMap<>();
        params.put("start", i);
        params.put("count", PAGE_SIZE);
        params.put("edit", 0);

        HttpClient.get("v2/users/video/talktoyou/candidate", params).request(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, ApiResponse result) {
                if (code == 0) {
                    WorkData workData = result.getData(WorkData.class);
                    if (workData.getCardStatus() == 0) {
                        startActivity(new Intent(WorksActivity.this, WorkCardActivity.class));
                    } else {
                        Intent intent = new Intent(WorksActivity.this, WorkCardFinalActivity.class);
                        // Raw cast so the works list can be passed as a parcelable extra.
                        intent.putParcelableArrayListExtra("workList", (ArrayList) workData.getWorks());
                        intent.putExtra("workCardContent", workData.getCardText());
                        startActivity(intent);
                    }
                } else {
                    Utils.showToast(msg);
                }

            }
        });
    }
    //卡片

    private void onBackClick(View view) {
        finish();
    }

    public void launchUpload(ArrayList<LocalMedia> photoList) {
        resultLauncher.launch(photoList);
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * Activity Result API requires. The contract turns the picked media into an intent for
     * NewUploadVideoActivity and reads back its boolean "uploadResult".
     */
    private final ActivityResultLauncher<ArrayList<LocalMedia>> resultLauncher = registerForActivityResult(
                new ActivityResultContract<ArrayList<LocalMedia>, Boolean>() {

                    @Override
                    public Intent createIntent(Context context, ArrayList<LocalMedia> photoList) {
                        Intent intent = new Intent(WorksActivity.this, NewUploadVideoActivity.class);
                        intent.putParcelableArrayListExtra("photoList", photoList);
                        return intent;
                    }

                    @Override
                    public Boolean parseResult(int resultCode, Intent intent) {
                        // A missing result intent counts as a failed upload, just like a missing
                        // extra, so the grid is left as it is.
                        if (intent != null) {
                            return intent.getBooleanExtra("uploadResult", false);
                        }
                        return false;
                    }
                }, new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean result) {
                        if (result) {
                            // Restarts from offset 0 so the new work appears in a freshly rebuilt
                            // grid.
                            reloadWorks();
                        }
                    }
                });

    /**
     * Opens the media picker styled to match the app and limited to one item; a picked item goes
     * straight to launchUpload.
     */
    private void openGallery() {
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setSelectNumberStyle(true);
        mainStyle.setPreviewSelectNumberStyle(false);
        mainStyle.setPreviewDisplaySelectGallery(true);
        mainStyle.setPreviewSelectRelativeBottom(true);
        mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        mainStyle.setPreviewSelectText(getString(R.string.select_str));
        mainStyle.setPreviewSelectTextSize(14);
        mainStyle.setPreviewSelectTextColor(ContextCompat.getColor(this, R.color.gray_33));
        mainStyle.setPreviewSelectMarginRight(DensityUtils.dip2px(this, 6));
        mainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        mainStyle.setAdapterPreviewGalleryItemSize(DensityUtils.dip2px(this, 52));
        mainStyle.setSelectBackground(R.drawable.selector_card_image_choose_round);
        mainStyle.setSelectNormalText(getString(R.string.next));
        mainStyle.setSelectText(getString(R.string.next));
        mainStyle.setSelectNormalBackgroundResources(R.drawable.shape_short_video_transparent);
        mainStyle.setSelectBackgroundResources(R.drawable.shape_short_video_transparent);
        mainStyle.setSelectNormalTextColor(ContextCompat.getColor(this, R.color.black));
        mainStyle.setSelectTextColor(ContextCompat.getColor(this, R.color.black));
        mainStyle.setMainListBackgroundColor(ContextCompat.getColor(this, R.color.ps_color_black));
        mainStyle.setCompleteSelectRelativeTop(true);
        mainStyle.setAdapterItemIncludeEdge(false);
        mainStyle.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        mainStyle.setDarkStatusBarBlack(true);

        // 头部
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(this, R.color.white));
        titleBarStyle.setTitleTextSize(14);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(this, R.color.gray_33));
        titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.shape_card_title_select_bg);
        titleBarStyle.setTitleDrawableRightResource(R.drawable.card_select_image_arrow);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleCancelBackgroundResource(R.drawable.shape_short_video_transparent);
        //底部
        BottomNavBarStyle bottomBarStyle = new BottomNavBarStyle();
        bottomBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(this, R.color.white));
        bottomBarStyle.setBottomPreviewNormalText(getString(R.string.ps_preview));
        bottomBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(this, R.color.gray_33));
        bottomBarStyle.setBottomPreviewNormalTextSize(16);
        bottomBarStyle.setCompleteCountTips(false);
        bottomBarStyle.setBottomPreviewSelectText(getString(R.string.ps_preview_num));
        bottomBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(this, R.color.gray_33));
        bottomBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(this, R.color.white));

        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomBarStyle);
        selectorStyle.setSelectMainStyle(mainStyle);

        int chooseMode = SelectMimeType.ofAll();
        // For example, videoEnable = 1 with videoLimitReached false keeps images and videos, while
        // videoEnable = 0 or a limit reported by checkVideoCreate allows images only.
        if (videoEnable != 1 || videoLimitReached) {//1：可创作视频，-851011:拥有视频数量达上限不可创作视频
            chooseMode = SelectMimeType.ofImage();
        }
        PictureSelector.create(this)
                .openGallery(chooseMode)
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .setSelectMaxDurationSecond(AppConstants.getShortVideoMaxDuration())
                .setSelectMinDurationSecond(AppConstants.getShortVideoMinDuration())
                .isOriginalSkipCompress(false)
                .setMaxVideoSelectNum(1)
                .setImageSpanCount(3)
                .setSelectedData(new ArrayList<>())
                .setSelectorUIStyle(selectorStyle)
                .isWithSelectVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .setImageEngine(PictureImageEngine.createEngine())
                .setDefaultAlbumName(getString(R.string.all_photos))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null) {
                            launchUpload(result);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void checkPermissionAndOpenGallery() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        // The explanatory tip is shown only while storage access is missing; the request below
        // always runs, and onGranted opens the gallery.
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onDenied(String shouldShowRequestPermissionRationalePermissions) {
                // On denial a dialog pointing to the system settings is shown, with the
                // permissions passed back by the manager.
                String message = getString(R.string.permission_use_photo_avatar_note);
                PermissionSettingsNavigator permissionSettingsNavigator = new PermissionSettingsNavigator(WorksActivity.this);
                permissionSettingsNavigator.showSettingsDialog(message, shouldShowRequestPermissionRationalePermissions);
            }
        });
    }

    private void showCardIntroDialog() {
        BottomDialog dialogHelper = new BottomDialog();
        dialogHelper.setCanceledOnTouchOutside(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.work_card_note_introduce_dialog, null);
        // Bottom sheet that fills the full width and is 432 dp tall, dismissed by touching outside
        // it.
        dialogHelper.createDialogWithSize(this, rootView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(432), R.style.animation_down_in_out);
    }

    /**
     * Resetting startIndex first makes the next response rebuild both lists instead of appending
     * to them.
     */
    private void reloadWorks() {
        startIndex = 0;
        loadWorks();
    }

    /**
     * Runs on the main thread because it changes views. Type 1 removes a work, 2 and 3 add or
     * cancel a praise, 4 starts a pull refresh, 5 scrolls, and 6 (a top changed in the detail)
     * starts a pull refresh too. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWorksDetailOperationMessage(WorkOperationEvent operationEvent) {
        if (operationEvent != null) {
            if (operationEvent.getType() == 1) {
                removeWork(operationEvent.getRid(), operationEvent.getResourceType());
            } else if (operationEvent.getType() == 2) {
                praiseWork(operationEvent.getRid(), operationEvent.getResourceType());
            } else if (operationEvent.getType() == 3) {
                cancelPraise(operationEvent.getRid(), operationEvent.getResourceType());
            } else if (operationEvent.getType() == 4) {
                autoRefresh();
            } else if (operationEvent.getType() == 5) {
                scrollToPosition(operationEvent.getPosition());
            } else if (operationEvent.getType() == 6) {
                finishRefreshing();
            }
        }
    }

    private void autoRefresh() {
        binding.refreshLayout.autoRefresh();
    }

    private void finishRefreshing() {
        binding.refreshLayout.autoRefresh();
    }

    private void scrollToPosition(int position) {
        binding.recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Turns the page's works into type-200 rows. On a first page it clears both lists, puts back
     * the create tile and notifies a full change; on later pages it hands only the new rows to the
     * adapter. workList grows by the same works either way, so its order keeps matching the
     * type-200 rows. A null works list leaves everything unchanged.
     */
    private void addWorkItems(WorkData workData) {
        if (workData.getWorks() != null) {
            ArrayList<WorkRecyclerViewBean> worksBeans = new ArrayList<>();
            if (workData.getWorks() != null && workData.getWorks().size() > 0) {
                for (WorkInfo workInfo : workData.getWorks()) {
                    WorkRecyclerViewBean worksBean = new WorkRecyclerViewBean();
                    worksBean.setWorkType(200);
                    worksBean.setWorkData(workInfo);
                    worksBeans.add(worksBean);
                }
            }
            if (startIndex == 0) {
                recyclerItems.clear();
                workList.clear();
                WorkRecyclerViewBean createBean = new WorkRecyclerViewBean();
                createBean.setWorkType(100);
                recyclerItems.add(createBean);
                recyclerItems.addAll(worksBeans);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addData(worksBeans);
            }
            workList.addAll(workData.getWorks());
        }
    }

    private void removeWork(int rid, int resourceType) {
        // Stops at the first row whose rid and resourceType both match. The break right after the
        // removal is also needed because removing while the for-each keeps going would throw
        // ConcurrentModificationException.
        for (WorkRecyclerViewBean worksBean : recyclerItems) {
            if (worksBean.getWorkType() == 200) {
                if (worksBean.getWorkData().getRid() == rid && worksBean.getWorkData().getResourceType() == resourceType) {
                    recyclerItems.remove(worksBean);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();

        // The same work is removed from workList so the list sent to the detail screen stays in
        // step with the grid.
        for (WorkInfo work : workList) {
            if (work.getRid() == rid && work.getResourceType() == resourceType) {
                workList.remove(work);
                break;
            }
        }
    }

    /**
     * Marks the first matching work as praised and adds 1 to its count, then redraws the whole
     * grid.
     */
    private void praiseWork(int rid, int resourceType) {
        for (WorkRecyclerViewBean worksBean : recyclerItems) {
            if (worksBean.getWorkType() == 200) {
                if (worksBean.getWorkData().getRid() == rid && worksBean.getWorkData().getResourceType() == resourceType) {
                    worksBean.getWorkData().setHasPraised(1);
                    worksBean.getWorkData().setPraiseCount(worksBean.getWorkData().getPraiseCount() + 1);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the praised flag on the first matching work and subtracts 1 from its count, with no
     * lower bound applied here.
     */
    private void cancelPraise(int rid, int resourceType) {
        for (WorkRecyclerViewBean worksBean : recyclerItems) {
            if (worksBean.getWorkType() == 200) {
                if (worksBean.getWorkData().getRid() == rid && worksBean.getWorkData().getResourceType() == resourceType) {
                    worksBean.getWorkData().setHasPraised(0);
                    worksBean.getWorkData().setPraiseCount(worksBean.getWorkData().getPraiseCount() - 1);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
