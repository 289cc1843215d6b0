package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.net2.ApiUrls;
import app.util.ImageLoader2;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomManageListParser;
import com.alsania.domain.RoomManageInfo;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

public class RoomManageView implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private final Context context;
    private final BottomDialog hostDialog;
    private PullToRefreshView refreshView;
    private ListView listView;
    private RoomManageAdapter adapter;
    /**
     * A response holding at least this many rooms is taken as a sign that more rooms may exist.
     */
    private final int pageSize = 20;
    /**
     * The adapter holds this same list by reference, so changes only show after setRooms refreshes
     * its cached count.
     */
    private final ArrayList<RoomManageInfo> rooms = new ArrayList<>();
    private LoadMoreFooter loadMoreFooter;
    private int totalCount;
    /**
     * This one-shot flag is set by requestDelete and consumed by the next onHeaderRefresh, which
     * then deletes instead of reloading.
     */
    private boolean deleting;
    private int targetRoomId;
    /**
     * The flag is set while a request is in flight and cleared by either response handler.
     * onHeaderRefresh does nothing while it is set.
     */
    private boolean loading;
    private boolean hasMore;
    /**
     * The offset is reset to 0 on each reload and advanced by the size of each loaded page.
     */
    private int offset;
    private int scrollState;
    private View rootView;
    /**
     * This id fills the managers URL and is compared with each row's room when the user enters a
     * room.
     */
    private final int currentRoomId;

    public RoomManageView(Context context, BottomDialog hostDialog, int currentRoomId) {
        this.context = context;
        this.hostDialog = hostDialog;
        this.currentRoomId = currentRoomId;
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh that arrives during a request is dropped. A pending delete keeps its flag and
        // runs on the next refresh instead.
        if (loading) {
            return;
        }
        loading = true;
        // The flag is cleared before sending, so the following refresh reloads the list instead of
        // deleting again.
        if (deleting) {
            deleting = false;
            sendDeleteRequest();
        } else {
            offset = 0;
            loadManagers();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.show_room_manage_dialog, null);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_room_manage_view);
        listView = (ListView) rootView.findViewById(R.id.lv_room_manage);
        totalCount = 0;
        deleting = false;
        offset = 0;
        loading = false;
        // The cast requires the context to be an Activity.
        loadMoreFooter = new LoadMoreFooter((Activity) context);
        listView.addFooterView(loadMoreFooter.getView());
        listView.setOnScrollListener(this);
        adapter = new RoomManageAdapter(context);
        listView.setAdapter(adapter);
        // The listener is registered before startRefreshing, so a refresh started here is handled
        // by onHeaderRefresh. requestDelete relies on the same route.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startRefreshing();
        return rootView;
    }

    /**
     * On status 0, the total comes from manage_room_num and the room is removed locally, without
     * reloading the list. A non-zero status shows the server message. A null result only updates
     * the footer.
     */
    protected void onDeleteResponse(HashMap<Object, Object> result) {
        loading = false;
        refreshView.resetHeader();
        if (result != null) {
            // The unboxing casts need the status key to be present in the result map.
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (statusCode == 0) {
                totalCount = (Integer) result.get("manage_room_num");
                removeRoom(targetRoomId);
                adapter.setRooms(rooms);
                adapter.notifyDataSetChanged();
            } else {
                Utils.showToast(context, message);
            }
        } else {
            if (hasMore) {
                loadMoreFooter.setState(LoadMoreFooter.STATE_MORE);
            } else {
                loadMoreFooter.setState(LoadMoreFooter.STATE_END);
            }
        }
    }

    private void loadManagers() {
        // %s formats the int id, so a room id of 123 gives "v2/yrooms/123/managers". No offset is
        // sent, so every call fetches from the start.
        HttpClient.getWithParams(String.format("v2/yrooms/%s/managers" ,currentRoomId), new HashMap<>())
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int status, String message, ApiResponse response) {
                        loading = false;
                        refreshView.resetHeader();
                        if (status == 0) {
                            totalCount = response.getInt("totalNum");
                            // Each successful load replaces the whole list rather than appending
                            // to it.
                            rooms.clear();
                            final ArrayList<RoomManageInfo> managedRooms = response.getList(RoomManageInfo.class, "roomManagerList");
                            if (managedRooms == null || managedRooms.isEmpty()) {
                                hasMore = false;
                            } else {
                                rooms.addAll(managedRooms);
                                // With pageSize 20, a response of 20 rooms sets hasMore and a
                                // response of 7 clears it.
                                if (managedRooms.size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                offset += managedRooms.size();
                            }
                            if (hasMore) {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_MORE);
                            } else {
                                loadMoreFooter.setState(LoadMoreFooter.STATE_END);
                            }
                            adapter.setRooms(rooms);
                            adapter.notifyDataSetChanged();
                        } else {
                            Utils.showToast(context, message);
                            loadMoreFooter.setState(LoadMoreFooter.STATE_END);
                        }
                    }
                });
    }

    /**
     * The delete is not sent here. The flag and target are stored and a refresh is started, so the
     * loading guard in onHeaderRefresh also applies to deletes.
     */
    private void requestDelete(int roomId) {
        deleting = true;
        targetRoomId = roomId;
        refreshView.startRefreshing();
    }

    /**
     * Only the first row whose id matches is removed. An empty list or an id that is not found
     * leaves the list unchanged.
     */
    private void removeRoom(int roomId) {
        if (rooms == null || rooms.size() <= 0) {
            return;
        }
        for (int i = 0; i < rooms.size(); i++) {
            if (roomId == rooms.get(i).getRoomId()) {
                rooms.remove(i);
                return;
            }
        }
    }

    private void sendDeleteRequest() {
        RequestParams requestParams = new RequestParams();
        // The id is sent with a trailing comma. For example, 42 becomes "42,".
        requestParams.putString("roomid_arr", targetRoomId + ",");
        requestParams.putInt("roomid", targetRoomId);
        requestParams.putInt("action", 45);
        String url = BaseHttpRequest.convertUrl("serv_interact_shall.php", 0);
        GetRoomManageListParser parser = new GetRoomManageListParser();
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, requestParams, parser, context);
        httpRequest.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                // The cast relies on GetRoomManageListParser producing a map, or null when there
                // is no result.
                onDeleteResponse((HashMap<Object, Object>) result);
            }
        });
    }

    /**
     * Rows are read straight from the rooms list. The row count is a snapshot taken in setRooms,
     * so setRooms must be called after every change to the list.
     */
    private class RoomManageAdapter extends BaseAdapter {

        private final Context context;
        private int count = 0;
        private final RoomManageClickListener clickListener;
        private ArrayList<RoomManageInfo> rooms;

        public RoomManageAdapter(Context context) {
            this.context = context;
            this.clickListener = new RoomManageClickListener();
        }

        public void setRooms(ArrayList<RoomManageInfo> rooms) {
            this.rooms = rooms;
            count = rooms.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, because getView reads rooms.get(position) directly instead of
            // going through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder from the tag, so findViewById runs only when
            // the row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.show_room_manage_dialog_item, parent, false);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar_img);

                holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_level);
                holder.roomIdText = (TextView) convertView.findViewById(R.id.tv_room_id);
                holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
                holder.enterButton = (Button) convertView.findViewById(R.id.btn_enter);
                holder.statusText = (TextView) convertView.findViewById(R.id.iv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RoomManageInfo room = rooms.get(position);
            ImageLoader2.loadCircleImage(room.getAvatarUrl(), holder.avatar);
            holder.nickname.setText(room.getNickName());
            holder.roomIdText.setText(String.format("(%s)", room.getRoomId()));

            holder.levelIcon.setVisibility(View.GONE);
            // The level icon is shown only when the level URL is non-empty, and it is hidden again
            // on recycled rows that have no URL.
            if (!TextUtils.isEmpty(room.getLvlUrl())) {
                holder.levelIcon.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(room.getLvlUrl(), holder.levelIcon);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }

            // Status 1 shows the live badge. Every other value shows the resting badge.
            if (room.getStatus() == 1) {
                holder.statusText.setBackgroundResource(R.drawable.room_manage_item_status_live);
                holder.statusText.setText(R.string.living_str);
            } else {
                holder.statusText.setBackgroundResource(R.drawable.room_manage_item_status_rest);
                holder.statusText.setText(R.string.sleeping_str);
            }

            // The row's room is stored on both buttons, so the one shared listener can find out
            // which room was tapped.
            holder.deleteButton.setTag(room);
            holder.deleteButton.setOnClickListener(clickListener);
            holder.enterButton.setTag(room);
            holder.enterButton.setOnClickListener(clickListener);
            return convertView;
        }

        public class ViewHolder {
            ImageView avatar;
            /**
             * 昵称
             */
            TextView nickname;
            ImageView levelIcon;
            TextView roomIdText;
            Button deleteButton;
            Button enterButton;
            TextView statusText;
        }
    }

    /**
     * One instance serves every row and chooses the action from the id of the clicked button.
     */
    private class RoomManageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            RoomManageInfo room = (RoomManageInfo) view.getTag();
            int id = view.getId();
            if (id == R.id.btn_delete) {
                requestDelete(room.getRoomId());
            } else if (id == R.id.btn_enter) {
                // Entering the room that is already open shows a notice instead of navigating.
                if (currentRoomId == room.getRoomId()) {
                    Utils.showToast(context, R.string.notice_already_in_room);
                } else {
                    RoomEntryHelper.enterRoomWithContext(context, room.getRoomId(), room.getContextMap(), RoomEntryHelper.EntryType.ROOM_CHEST_PAGE_ROOM_MANAGER.getCode());
                }
            }
        }
    }
}
