package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DensityUtils;
import app.util2.StatusBarHelper;

import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.shortvideo.adapter.MyVideoAdapter;
import com.alsania.shortvideo.bean.MyVideoBean;
import com.alsania.shortvideo.bean.TiktokBean;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONArray;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class MyVideoActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private VideoActionClickListener clickListener;
    private Button backButton,moreButton;
    public ArrayList<MyVideoBean> videoList = new ArrayList<>();
    private MyVideoAdapter adapter;
    private int editMode = 0;//0未编辑，1编辑状态，2编辑且全选状态
    private RelativeLayout deleteBar;
    private TextView cancelText,deleteText;
    private BottomDialog deleteDialog;
    private ImageView emptyView;
    private ArrayList<Integer> selectedIds = new ArrayList<>();//被选中的视频ID集合
    private int pageSize = 10;//一页多少个
    private int startIndex = 0;//分页的开始位置
    private boolean hasMore = false;//是否是下一页的数据

    private void deleteSelectedVideos(){
        if (selectedIds != null && selectedIds.size() > 0){
            JSONArray videoIds = new JSONArray();
            for (int i = 0; i < selectedIds.size(); i++) {
                videoIds.put(selectedIds.get(i));
            }
            Map<String, Object> map = new HashMap<>();
            map.put("operateCode", 4);
            map.put("videoIds",videoIds);
            String formatStr = String.format("v2/users/video/operate");
            HttpClient.post(formatStr, map)
                    .enqueue(new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String message, ApiResponse response) {
                            if(code == 0){
                                if(selectedIds != null && selectedIds.size() > 0 ){
                                    for (int i = 0; i < selectedIds.size(); i++) {
                                        removeVideoById(selectedIds.get(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                deleteDialog.dismissIfShowing();
                                exitEditMode();
                                if(videoList.size()==0){
                                    //数据都被删光了，需要重新加载第一页的数据并刷新下列表
                                    startIndex = 0;
                                    loadVideos();
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                }
                            }else{
                                Utils.showToast(message);
                            }
                        }
                    });
        }
    }

    private class VideoActionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right_more:
                    if(videoList.size()==0){
                        return;
                    }
                    if(editMode == 0 || editMode == 2){
                        if(editMode == 0){
                            refreshLayout.setEnableRefresh(false);
                            refreshLayout.setEnableLoadMore(false);
                        }
                        setEditMode(1);
                        selectedIds.clear();
                    } else if (editMode == 1){
                        setEditMode(2);
                        selectedIds.clear();
                        //选中全部视频
                        for (MyVideoBean bean:videoList){
                            selectedIds.add(bean.id);
                        }
                    }
                    break;
                case R.id.tv_cancle:
                    exitEditMode();
                    break;
                case R.id.tv_delete:
                    if(selectedIds.size()==0){
                        return;
                    }
                    showDeleteDialog();
                    break;
                case R.id.tv_delete_cancle:
                    deleteDialog.dismissIfShowing();
                    break;
                case R.id.tv_delete_confirm:
                    //确定删除
                    deleteSelectedVideos();
                    break;
                default:
                    break;
            }
        }
    }

    private void exitEditMode(){
        deleteBar.setVisibility(View.GONE);
        setEditMode(0);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    private void showDeleteDialog(){
        deleteDialog = new BottomDialog();

        deleteDialog.setCancelable2(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.my_video_dialog_layout, null);
        deleteDialog.createDialogWithSize(this, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.animationStyle);
        view.findViewById(R.id.tv_delete_confirm).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_delete_cancle).setOnClickListener(clickListener);
    }

    private void setEditMode(int status){
        if(status == 0){
            moreButton.setBackgroundResource(R.drawable.my_video_right_delete_btn);
            deleteBar.setVisibility(View.GONE);
        }else{
            if(editMode == 0 || editMode == 2){
                moreButton.setBackgroundResource(R.drawable.my_video_right_select_btn);
            }else if(editMode == 1){
                moreButton.setBackgroundResource(R.drawable.my_video_right_all_select_btn);
            }
            deleteBar.setVisibility(View.VISIBLE);
        }
        editMode = status;
        for (MyVideoBean bean : videoList){
            bean.selectStatus = status;
            adapter.notifyDataSetChanged();
        }
    }

    public void removeVideoById(Integer contactId) {
        Iterator<MyVideoBean> iterator = videoList.iterator();
        while (iterator.hasNext()) {
            MyVideoBean item = iterator.next();
            if (item.id == contactId) {
                iterator.remove();
            }
        }
    }

    public void initView(){
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.rcRefreshLayout);
        DefaultPullToRefreshHeader pullToRefreshHeader = new DefaultPullToRefreshHeader(this);
        refreshLayout.setRefreshHeader(pullToRefreshHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setTextSizeTitle(20);
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setPrimaryColorsId(R.color.transparent);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(hasMore){
                    MyVideoActivity.this.refreshLayout.finishLoadMore();
                    loadVideos();
                }else{
                    MyVideoActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                startIndex = 0;
                loadVideos();
            }
        });

        clickListener = new VideoActionClickListener();
        backButton = (Button) findViewById(R.id.btn_nav_left);
        moreButton = (Button) findViewById(R.id.btn_nav_right_more);
        deleteBar = (RelativeLayout) findViewById(R.id.rl_delete);
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        emptyView = (ImageView) findViewById(R.id.iv_my_video_empty);

        deleteBar.setVisibility(View.GONE);
        TextView titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        titleText.getPaint().setStrokeWidth(0.7f);
        RecyclerView videoRecycler = (RecyclerView) findViewById(R.id.public_video_recycler);
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MyVideoAdapter(this, R.layout.my_video_item, videoList);
        adapter.setSelectListener(new MyVideoAdapter.VideoSelectListener() {
            @Override
            public void onItemClick(int position, int status) {
                //点击视频
                openVideoPlayer(position,status);
            }

            @Override
            public void onItemSelect(int position) {
                //被选中
                selectedIds.add(position);
            }

            @Override
            public void onItemUnselect(int position) {
                //取消被选中
                removeSelectedId(selectedIds, position);
            }
        });

        int leftSpace = Utils.getScreenWidth()
                -DensityUtils.dp2px(165)*2
                -DensityUtils.dp2px(7);
        videoRecycler.setAdapter(adapter);
        videoRecycler.setPadding(leftSpace/2,0,0,0);
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
    }

    private void openVideoPlayer(long videoId, int status){
        Map<String, Object> map = new HashMap<>();
        String formatStr = String.format("v2/users/video/%s", videoId);
        HttpClient.get(formatStr, map)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String message, ApiResponse response) {
                        if(code == 0){
                            ArrayList<TiktokBean> videoList = response.parseList(TiktokBean.class, "videos");
                            Intent intent = new Intent(MyVideoActivity.this, MyVideoPlayActivity.class);
                            intent.putParcelableArrayListExtra("videoLists",videoList);
                            intent.putExtra("status",status);
                            startActivity(intent);
                        }else{
                            Utils.showToast(message);
                        }
                    }
                });
    }

    private void loadVideos(){
        Map<String, Object> map = new HashMap<>();
        map.put("count",pageSize);
        map.put("start",startIndex);

        HttpClient.get("v2/users/video/anchor/videos", map)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String message, ApiResponse response) {
                        if(code == 0){
                            ArrayList<MyVideoBean> listVideo = response.parseList(MyVideoBean.class, "videos");
                            int hasNext = response.getInt("hasNext");
                            if(startIndex == 0){
                                videoList.clear();
                            }
                            videoList.addAll(listVideo);
                            adapter.notifyDataSetChanged();
                            if(hasNext != 0){
                                startIndex = hasNext;
                                refreshLayout.setEnableLoadMore(true);
                                hasMore = true;
                            }else{
                                startIndex += listVideo.size();
                                hasMore = false;
                            }
                            if(videoList.size()==0){
                                emptyView.setVisibility(View.VISIBLE);
                            }else{
                                emptyView.setVisibility(View.GONE);
                            }
                        }else{
                            Utils.showToast(message);
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    public static void removeSelectedId(List<Integer> contactList, Integer contactId) {
        Iterator<Integer> iterator = contactList.iterator();
        while (iterator.hasNext()) {
            Integer item = iterator.next();
            if (Objects.equals(item, contactId)) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video);
        if(StatusBarHelper.isStatusBarColorSupported(MyVideoActivity.this)){
            StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.WhiteColor), 0);
        }
        initView();
        loadVideos();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }
}
