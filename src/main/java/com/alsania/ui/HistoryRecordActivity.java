/*
 * Shows the user's viewing history grouped by date in a pull-to-refresh list, with a confirm
 * dialog that clears it. It also applies follow and unfollow requests raised through FollowEvent.
 * loadHistory flattens each date group into a header row (historyType 1) followed by that date's
 * rooms, all in the recordList shared with the adapter. Each follow request is sent as task 10052
 * and queues its row and type. refresh pops them in order when the reply arrives and updates that
 * row's relation. The EventBus subscription lasts from onCreate to onDestroy.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import poster.PosterCleaner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.HistoryRecordBean;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.PullToRefreshView;

import app.event.FollowEvent;
import app.list.adapter.RecommendAnchorAdapter;
import app.mall.route.RecordRouter;
import app.net2.ApiUrls;
import app.util2.DensityUtils;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private ImageView backButton;
    private ImageView clearButton;
    private LinearLayout noDataLayout;
    private ListView historyList;
    private List<RecommendAnchorInfo> recordList;
    private RecommendAnchorAdapter adapter;
    private BottomDialog dialog;
    //关注的用户在集合当中的位置
    private int position;
    /**
     * Type of the latest follow request; refresh falls back to it only when no request is queued.
     */
    private int followType;
    // Rows and types of follow requests still awaiting a 10052 reply, in request order.
    private final LinkedList<RecommendAnchorInfo> pendingFollowItems = new LinkedList<>();
    private final LinkedList<Integer> pendingFollowTypes = new LinkedList<>();
    /**
     * Passes each task reply to refresh as (what, obj, arg1), so msg.what is the request id and
     * msg.obj the response map.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (HistoryRecordActivity.this.handler == null) {
                return;
            }
            HistoryRecordActivity.this.refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        // Lets onEvent receive FollowEvent on the main thread; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        setLightMode();
        // init must run before initData, since the loadHistory callback uses refreshView,
        // recordList and adapter.
        init();
        initData();
        RecordRouter.trackViewRecord(TrackAction.RoomList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecordRouter.trackViewRecord(TrackAction.Exit);
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * 清空观看记录
     */
    private void deleteHistory(){
        // Sends a JSON PUT to the delete endpoint. The callback stops the header refresh and
        // closes the confirm dialog, then reloads the list on statuscode 0 or toasts the server
        // message otherwise.
        RequestParams requestParams = new RequestParams();
        String url = BaseHttpRequest.convertUrl("v2/homepage/viewHistory/del", 1);
        ResponseParser responseParser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, responseParser, this);
        request.putJson(new OnRequestFinishListener() {
			@Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object obj) {
                refreshView.resetHeader();
				// dialog is set here because deleteHistory is reached only from the confirm button
				// inside the dialog built by showClearDialog.
				dialog.dismissIfShowing();
                if (obj instanceof JSONObject) {
                    JSONObject object = (JSONObject) obj;
                    int stateCode = object.optInt("statuscode");
                    String message = object.optString("message");
                    if (stateCode == 0) {
                        loadHistory();
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 获取当前用户的观看记录
     */
    private void loadHistory() {
        // Fetches history grouped by date; each response clears recordList and rebuilds it, and
        // every branch notifies the adapter and sets the visibility of the no-data layout.
        RequestParams requestParams = new RequestParams();
        String url = BaseHttpRequest.convertUrl("v2/homepage/viewHistorygroupbydate", 1);
        ResponseParser responseParser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, responseParser, this);
        request.get(new OnRequestFinishListener() {
			@Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object obj) {
                refreshView.resetHeader();
                if (obj instanceof JSONObject) {
                    JSONObject object = (JSONObject) obj;
                    int stateCode = object.optInt("statuscode");
                    String message = object.optString("message");
                    // Cleared before the status check, so a failed or empty response leaves an
                    // empty list behind the no-data layout.
                    recordList.clear();
					if(stateCode == 0){
                       JSONObject jsonObject = object.optJSONObject("data");
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.optJSONArray("entities");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                clearButton.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                // For example, two dates holding 2 and 3 rooms yield 7 rows: a
                                // header, 2 rooms, a header, then 3 rooms.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemObject = jsonArray.optJSONObject(i);
                                    RecommendAnchorInfo date = new RecommendAnchorInfo();
                                    date.historyDate = itemObject.optString("date");
                                    date.historyType = 1;
                                    recordList.add(date);
                                    ArrayList<RecommendAnchorInfo> histories = HistoryRecordBean.jsonToBean(itemObject.optJSONArray("rooms"));
                                    recordList.addAll(histories);
                                }
                            } else {
                                clearButton.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            adapter.notifyDataSetChanged();
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        adapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.VISIBLE);
                        Utils.showToast(message);
                    }

                }
            }
        });
    }

    /**
     * 提示是否清空历史记录
     */
    private void showClearDialog() {
        // A new dialog replaces the field on every call; its cancel and confirm views report to
        // this activity's onClick, and it is 255 by 128 dp, centred.
        dialog = new BottomDialog();
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_clear_record_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_clear_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tv_clear_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        dialog.createDialogWithThemeAndBackKey(this, view, 1.0f, Gravity.CENTER, DensityUtils.dpToPx(255.0f), DensityUtils.dpToPx(128.0f), R.style.anim_sclae_inout_style, R.style.full_dialog, false);
    }

    private void initData() {
        loadHistory();
    }

	/**
	 * Queues the row and type before sending, so refresh can pair each 10052 reply with its row;
	 * position must be a valid index into recordList.
	 */
	public void requestFollow(int type, int fuid, int position) {
		// refresh later updates the row taken from this index with the new relation.
		this.position = position;
		this.followType = type;
		// The row object itself is queued, so the later update reaches that object even if the
		// value held in position changes.
		pendingFollowItems.add(recordList.get(position));
		pendingFollowTypes.add(type);
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("fuid", fuid);
		param.put("type", type);
		addTask(new RequestTask(10052, param), this, this.handler);
		
	}
	@Override
    public void init() {
        //刷新历史观看
        refreshView = (PullToRefreshView) findViewById(R.id.refresh);
        //返回按钮
        backButton = (ImageView) findViewById(R.id.iv_history_back);
        // loadHistory shows this button only when the server returns at least one date entry.
        clearButton = (ImageView) findViewById(R.id.tv_clear_record);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        //历史观看列表
        historyList = (ListView) findViewById(R.id.history_list);
        // The adapter holds this same list, so it must be changed in place (clear, add, addAll)
        // rather than reassigned, or the adapter stops seeing updates.
        recordList = new ArrayList<>();
        adapter = new RecommendAnchorAdapter(this, recordList);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendAnchorInfo roomInfo = recordList.get(position);
                // A live status of 1 enters the room; any other status opens the user card, but
                // only when a uid is present.
                if (roomInfo.getLive_status() == 1) {
                    //跳转到房间,正在直播时
                    PosterCleaner.markSource(roomInfo.getRoomid(), PageType.RecordRoomList);
                    RoomEntryHelper.enterRoom(HistoryRecordActivity.this, roomInfo.getRoomid(), RoomEntryHelper.EntryType.HISTORY_RECORD_ITEM.getCode());
                } else {
                    Intent intent = new Intent(HistoryRecordActivity.this, CardActivity.class);
                    if (!TextUtils.isEmpty(roomInfo.getUid())) {
                        // The uid must be a decimal integer after trimming, or Integer.valueOf
                        // throws.
                        intent.putExtra("id", Integer.valueOf(roomInfo.getUid().trim()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history_back:
                finish();
                break;
            case R.id.tv_clear_record:
                showClearDialog();
                break;
            case R.id.tv_clear_cancel:
                dialog.dismissIfShowing();
                break;
            case R.id.tv_clear_confirm:
                deleteHistory();
                break;
        }
    }
    
	/**
	 * For FOLLOW, the args are the request type as an Integer, the anchor id as a decimal String
	 * and the row position; other event types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FollowEvent followEvent) {
		switch (followEvent.getType()) {
		case FOLLOW:
			int type = (int) followEvent.getArgs()[0];
			String anchorId = (String) followEvent.getArgs()[1];
			int position = (int) followEvent.getArgs()[2];
			requestFollow(type, Integer.parseInt(anchorId), position);
			break;
		}
	}
    public void refresh(Object... params) {
        refreshView.resetHeader();
        int requestId = ((Integer) params[0]).intValue();
        HashMap<Integer, Object> content = (HashMap<Integer, Object>) params[1];
        RecommendAnchorInfo pendingItem = null;
        // Without a queued request, pendingItem stays null and no row is updated, whatever
        // followType holds.
        int pendingType = followType;
        // One entry is popped from both queues for each 10052 reply, so the pairing relies on
        // replies arriving in request order.
        if (requestId == 10052 && !pendingFollowItems.isEmpty()) {
            pendingItem = pendingFollowItems.poll();
            pendingType = pendingFollowTypes.poll();
        }
        if (content != null) {
            // The status code is unboxed, so any non-null response map must contain it.
            int stateCode = (Integer) content.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) content.get(ApiUrls.MESSAGE_KEY);

            if (requestId == 10052){
				// Status -770 is applied the same way as SUCCESS_CODE.
				if (pendingItem != null && (stateCode == ApiUrls.SUCCESS_CODE || stateCode == -770)) {
					// update the local relation after a follow (1) or unfollow (2) request
					int relation = pendingItem.getRelation();
					// Type 1 (follow) maps 1 to 3 and 0 to 2; type 2 (unfollow) maps 3 to 1 and 2
					// to 0; other values are unchanged. For example, relation 0 with type 1
					// becomes 2 and is tracked as FollowRoom.
					switch (pendingType) {
					case 1:
						if (relation == 1) {
							relation = 3;
						} else if (relation == 0) {
							relation = 2;
						}
						break;
					case 2:
						if (relation == 3) {
							relation = 1;
						} else if (relation == 2) {
							relation = 0;
						} 
						break;
					}
					pendingItem.setRelation(relation);
					adapter.notifyDataSetChanged();
					// Relations 2 and 3 count as followed; any other value is tracked as an
					// unfollow.
					RecordRouter.trackRecordRoomClick((relation == 2 || relation == 3) ? TrackAction.FollowRoom : TrackAction.UnFollowRoom, pendingItem.getRoomid());
				}
				// The server message is shown for every 10052 reply that has content, whether it
				// succeeded or not.
				Utils.showMessage(HistoryRecordActivity.this, message);
			}

		}

    }
}
