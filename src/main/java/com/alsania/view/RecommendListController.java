/*
 * Shows a pull-to-refresh list of recommended rooms for one room id, loading twenty at a time. A
 * load runs when the view is built, on header refresh, and when the list is scrolled to its end.
 * Each reply updates the shared rooms list, startIndex and hasMore, then the adapter and footer
 * state. The loading flag keeps a second request from starting while one is pending, and each
 * batch's room ids are reported under the action that triggered it.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomListParser;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.report.FansReporter;
import app.net2.ApiUrls;
import org.json.JSONArray;
import app.adapter.RoomThemeAdapter;

public class RecommendListController implements PullToRefreshView.OnHeaderRefreshListener,
		AbsListView.OnScrollListener {
	private View contentView;

	private final Context context;
	private final BottomDialog hostDialog;

	private PullToRefreshView refreshView;

	private ListView listView;

	private RoomThemeAdapter roomAdapter;

	/**
	 * Latest scroll state from onScrollStateChanged; onScroll loads more only while it is not
	 * idle.
	 */
	private int scrollState;

	private boolean hasMore;

	private boolean loading;

	/**
	 * Offset of the next page; it is reset to 0 on refresh and grows by the number of rooms
	 * returned.
	 */
	private int startIndex;

	private final int pageSize = 20;

	private final ArrayList<ShowRoomInfo> rooms = new ArrayList<ShowRoomInfo>();

	private LoadMoreFooter footer;

	private final int roomId;

	public RecommendListController(Context context, BottomDialog hostDialog, int roomId) {
		super();
		this.context = context;
		this.hostDialog = hostDialog;
		this.roomId = roomId;
	}

	/**
	 * Builds a JSON array of room ids, for example "[101,202]", and sends it to the FansReporter
	 * call matching the action. An unknown action reports nothing.
	 */
	private void reportRooms(String act, ArrayList<ShowRoomInfo> rooms) {
		JSONArray roomids = new JSONArray();

		if (rooms != null && rooms.size() > 0) {
			for (int i = 0; i < rooms.size(); i++) {
				roomids.put(rooms.get(i).roomid);
			}
		}

		String ids = roomids.toString();

		if ("enter_refresh".equals(act)) {
			FansReporter.reportEnterRefresh(roomId, ids);
		} else if ("dropdown_refresh".equals(act)) {
			FansReporter.reportDropdownRefresh(roomId, ids);
		} else if ("pull_up_loading".equals(act)) {
			FansReporter.reportPullUpLoading(roomId, ids);
		}
	}

	/**
	 * Sends startIndex and pageSize with the room id; the callback passes the action through so
	 * the reply is reported under the same label.
	 */
	private void requestRooms(final String action) {
		RequestParams params = new RequestParams();
		params.putInt("startindex", startIndex);
		params.putInt("recordnum", pageSize);
		params.putInt("roomid", roomId);
		String url = BaseHttpRequest.convertUrl("serv_get_refrooms.php", 0);
		GetRoomListParser parser = new GetRoomListParser();
		BaseHttpRequest baseHttpRequest= new BaseHttpRequest(url, params, parser,context);
		baseHttpRequest.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> result = (HashMap<Object, Object>)response;
                onRoomsLoaded(result, action);
            }
        });
	}

	/**
	 * Sets loading before the first request, so scroll or pull events during the initial load do
	 * not start another one.
	 */
	public View createView() {
		contentView = View.inflate(context, R.layout.show_recommand_dialog, null);
		refreshView = (PullToRefreshView) contentView.findViewById(R.id.refresh_recommanded_view);
		listView = (ListView) contentView.findViewById(R.id.lv_recommanded);

		startIndex = 0;
		loading = false;

		footer = new LoadMoreFooter((Activity) context);
		listView.addFooterView(footer.getView());
		listView.setOnScrollListener(this);
		roomAdapter = new RoomThemeAdapter((Activity) context, roomId);
		listView.setAdapter(roomAdapter);

		refreshView.setOnHeaderRefreshListener(this);
		loading = true;
		startIndex = 0;
		requestRooms("enter_refresh");
		return contentView;
	}

	/**
	 * Clears loading and resets the header on every reply. A zero status code merges the batch
	 * into the list, a nonzero code shows the message and ends the footer, and a null reply keeps
	 * the footer matching the previous hasMore.
	 */
	protected void onRoomsLoaded(HashMap<Object, Object> data, String action) {
		loading = false;
		refreshView.resetHeader();

		// 底部状态: 0 还有更多, 2 没有更多
		if (data != null) {
			int code = ((Integer) data.get(ApiUrls.STATUS_CODE_KEY)).intValue();
			String message = (String) data.get(ApiUrls.MESSAGE_KEY);
			if (code == 0) {
				ArrayList<ShowRoomInfo> rooms = (ArrayList<ShowRoomInfo>) data.get("rooms");
				reportRooms(action, rooms);
				// A zero offset means a fresh load, so the old rooms are dropped before the new
				// batch is added.
				if (startIndex == 0) {
					this.rooms.clear();
				}
				if (rooms != null && !rooms.isEmpty()) {
					this.rooms.addAll(rooms);
					// A full batch suggests more may follow: 20 rooms give hasMore true and
					// startIndex 20; a later batch of 7 gives startIndex 27 and hasMore false.
					hasMore = rooms.size() >= pageSize;
					startIndex += rooms.size();
				} else {
					hasMore = false;
				}
				if (hasMore) {
					footer.setState(LoadMoreFooter.STATE_MORE);
				} else {
					footer.setState(LoadMoreFooter.STATE_END);
				}
				roomAdapter.setRooms(this.rooms);
				roomAdapter.notifyDataSetChanged();
			} else {
				Utils.showToast(context, message);
				footer.setState(LoadMoreFooter.STATE_END);
			}
		} else {
			if (hasMore) {
				footer.setState(LoadMoreFooter.STATE_MORE);
			} else {
				footer.setState(LoadMoreFooter.STATE_END);
			}
		}
	}

	/**
	 * Ignored while a load is pending; otherwise it restarts from offset 0.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!loading) {
			loading = true;
			startIndex = 0;
			requestRooms("dropdown_refresh");
		}
	}

	/**
	 * Loads the next page when the last visible position equals the last item, which includes the
	 * footer view. The list must not be idle, and a load runs only if more rooms are expected and
	 * none is pending.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
				if (hasMore && !loading) {
					loading = true;
					requestRooms("pull_up_loading");
				} else if (!hasMore) {
					footer.setState(LoadMoreFooter.STATE_END);
				}
			}
		}
	}

	/**
	 * Stores the state so onScroll ignores callbacks that arrive while the list is idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

}
