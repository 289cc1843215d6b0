/*
 * Shows two tabs in one list view: people who sent gifts to a user (tabType 1) and the gifts
 * themselves (tabType 2). Each tab keeps its own offset, hasMore and loading flags, and both fetch
 * with request 10017, using types 1 and 3. The segment listener swaps the adapter and tabType, and
 * the first switch to the gifts tab starts a refresh. Scroll paging and pull refresh act on
 * whichever tab is showing, and refresh sends each reply to a tab and advances that tab's offset
 * by the rows received. Tapping a sender row opens CardActivity for that sender's fuid.
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.GiftAdapter2;
import app.adapter.GiftAdapter;

import app.net2.ApiUrls;

import app.task.RequestTask;
import app.task.TaskHelper;

public class RelationGiftActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private ListView listView; //礼物列表
    private LoadMoreFooter footer;
    /**
     * Adapter for the sender rows in giftPersons, shown while tabType is 1.
     */
    private GiftAdapter2 giftPersonAdapter;
    /**
     * Adapter for the gifts rows, shown while tabType is 2.
     */
    private GiftAdapter giftAdapter;
    private final List<GiftPersonInfo> giftPersons = new ArrayList<GiftPersonInfo>();
    private final ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
    private int scrollState;
    private Bundle bundle;
    private View footerView;
    private int friendId;
    private int userId;
    /**
     * Each tab has its own offset, so paging one tab never moves the other; both reset to 0 only
     * by a pull refresh on that tab.
     */
    private int personStartIndex = 0;
    private int giftStartIndex = 0;
    private final int pageSize = 20;
    private PullToRefreshView refreshView;
    /**
     * Flags per tab let one tab load while the other's request is out; the footer, though, is one
     * view shared by both.
     */
    private boolean personHasMore = true;
    private boolean personLoading = false;
    private boolean giftHasMore = true;
    private boolean giftLoading = false;
    private final float offset = 0;
    /**
     * True until the gifts tab is first selected, so only that first switch starts a refresh.
     */
    private boolean firstGiftLoad = true;
    private int tabType = 1; //1为送礼人列表  2为礼物列表

    /**
     * Message 1 redraws the sender list and message 2 the gift list, each after stopping the
     * refresh animation with the current time.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshView.stopRefreshing(System.currentTimeMillis());
                    giftPersonAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    refreshView.stopRefreshing(System.currentTimeMillis());

                    giftAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * Asks for a page of senders (type 1), guarded only by the sender flags; a gifts request may
     * be out at the same time.
     */
    private void loadGiftPersons(int fuid, int startIndex, int recordnum) {
        if (personHasMore && !personLoading) {
            personLoading = true;
            if (startIndex == 0) {
                footer.setState(0);
            } else {
                footer.setState(1);
            }
            HashMap<Object, Object> values = new HashMap<Object, Object>();
            values.put("fuid", fuid);
            values.put("type", 1);
            values.put("startindex", startIndex);
            values.put("recordnum", recordnum);
            RequestTask task = new RequestTask(10017, values);
            addTask(task, this);
        }
    }

    /**
     * Asks for a page of gifts (type 3) with the same code 10017 as senders, so refresh tells the
     * replies apart by their contents.
     */
    private void loadGifts(int fuid, int startIndex, int recordnum) {
        if (giftHasMore && !giftLoading) {
            giftLoading = true;
            if (startIndex == 0) {
                footer.setState(0);
            } else {
                footer.setState(1);
            }
            HashMap<Object, Object> values = new HashMap<Object, Object>();
            values.put("fuid", fuid);
            values.put("type", 3);
            values.put("startindex", startIndex);
            values.put("recordnum", recordnum);
            RequestTask task = new RequestTask(10017, values);
            addTask(task, this);
        }
    }


    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_profile_value_leftButton);
        backButton.setOnClickListener(new BackClickListener());
        footer = new LoadMoreFooter(this);
        footerView = footer.getView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_gift);
        listView = (ListView) findViewById(R.id.lv_relation_gift_rank);
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);

        giftPersonAdapter = new GiftAdapter2(this, giftPersons);
        giftAdapter = new GiftAdapter(this, gifts);
        // Starts on the sender adapter, matching tabType 1 and segment index 0.
        listView.setAdapter(giftPersonAdapter);
        giftPersonAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RelationGiftActivity.this.scrollState = scrollState;

            }

            //当滑动到最后一个的时候  继续加载页面
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!(RelationGiftActivity.this.scrollState == SCROLL_STATE_IDLE)) {
                    if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                        // The tab showing when the end is reached picks which list pages, with
                        // that tab's own offset.
                        if (tabType == 1) {
                            loadGiftPersons(friendId, personStartIndex, pageSize);
                        } else {
                            loadGifts(friendId, giftStartIndex, pageSize);
                        }
                    }
                }
            }
        });

        // Index 0 of these labels maps to the sender tab and index 1 to the gifts tab in
        // segmentListener.
        String[] names = new String[]{getString(R.string.gift_ranking), StringUtils.getString(R.string.relation_gift_activity_line_185_match_1)};
        EnCustomSegmentView tabView = (EnCustomSegmentView) findViewById(R.id.cs_relation_gift_tab_segment);
        tabView.setItems(names, segmentListener, 0);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the visible tab is reset and reloaded; a tab whose request is out keeps its offset
        // and its load returns early.
        if (tabType == 1) {
            if (!personLoading) {
                personStartIndex = 0;
            }
            personHasMore = true;
            loadGiftPersons(friendId, personStartIndex, pageSize);
        } else {
            if (!giftLoading) {
                giftStartIndex = 0;
            }
            giftHasMore = true;
            loadGifts(friendId, giftStartIndex, pageSize);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_gift_tab);
        bundle = this.getIntent().getExtras();
        // Extras must be present; a missing "id" makes friendId 0.
        friendId = bundle.getInt("id");
        if (bundle.containsKey("userId")) {
            userId = bundle.getInt("userId");
        }
        init();
        // The first load goes to the sender tab, since tabType starts at 1.
        refreshView.startRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Both loads use request 10017, so the response is routed by the list it carries. A reply
     * without either list falls back to the tab showing now, and only that tab's loading flag is
     * cleared.
     */
    @Override
    public void refresh(Object... params) {
        int what = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        // Starts as the visible tab and is overridden by the list key in the reply; a reply
        // holding "gifts" counts as the gifts tab even if "giftpersons" is also present.
        int replyType = tabType;
        if (result != null) {
            if (result.containsKey("gifts")) {
                replyType = 2;
            } else if (result.containsKey("giftpersons")) {
                replyType = 1;
            }
        }
        // Only the flag of the tab that replied is cleared, leaving the other tab's request marked
        // as out.
        if (replyType == 1) {
            personLoading = false;
        } else {
            giftLoading = false;
        }
        if (result != null) {
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (what) {
                case 10017:
                    if (statusCode == ApiUrls.SUCCESS_CODE) {
                        if (replyType == 1) {
                            // A sender reply at offset 0 replaces the rows instead of extending
                            // them.
                            if (personStartIndex == 0) {
                                giftPersons.clear();
                            }
                            List<GiftPersonInfo> result_fans = (List<GiftPersonInfo>) result.get("giftpersons");
                            if (result_fans != null) {
                                giftPersons.addAll(result_fans);
                                // A short page ends paging: 20 then 12 leave personStartIndex at
                                // 32 and personHasMore false.
                                if (result_fans.size() < pageSize) {
                                    footer.setState(2);
                                    personHasMore = false;
                                } else {
                                    footer.setState(0);
                                    personHasMore = true;
                                }
                                // The footer states set here apply to the one shared footer,
                                // whichever tab is on screen.
                                personStartIndex += result_fans.size();
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                footer.setState(2);
                                personHasMore = false;
                            }
                        } else {
                            if (giftStartIndex == 0) {
                                gifts.clear();
                            }
                            ArrayList<GiftInfo> result_gifts = (ArrayList<GiftInfo>) result.get("gifts");
                            if (result_gifts != null) {
                                gifts.addAll(result_gifts);
                                // The gift adapter gets the whole list and redraws here, then
                                // again through message 2.
                                giftAdapter.setGifts(gifts);
                                giftAdapter.notifyDataSetChanged();
                                // Fewer than pageSize gifts marks the end: a single page of 8
                                // leaves giftStartIndex at 8 and giftHasMore false.
                                if (result_gifts.size() < pageSize) {
                                    footer.setState(2);
                                    giftHasMore = false;
                                } else {
                                    footer.setState(0);
                                    giftHasMore = true;
                                }
                                giftStartIndex += result_gifts.size();
                                // obtainMessage takes a Message from the shared pool instead of
                                // allocating one.
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else {
                                footer.setState(2);
                                giftHasMore = false;
                            }
                        }
                    } else {
                        Utils.showMessage(this, message);
                    }
                    break;
            }
        }
        // Refreshing is stopped for every response, including a null result; the task is released
        // once neither tab's request is out, so the other tab's reply still arrives.
        // The handler also stops refreshing when data arrives.
        refreshView.stopRefreshing(System.currentTimeMillis());
        if (!personLoading && !giftLoading) {
            TaskHelper.release(this);
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_profile_value_leftButton:
                    RelationGiftActivity.this.finish();
                    break;
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Only the sender tab reacts to taps, and only with rows loaded.
            if (tabType == 1 && giftPersons != null && giftPersons.size() > 0) {
                // Positions at or past the row count, such as the footer row, are ignored.
                if (i >= giftPersons.size())
                    return;
                GiftPersonInfo info = giftPersons.get(i);
                Intent intent = new Intent(RelationGiftActivity.this, CardActivity.class);
                // The sender's fuid is passed as "id", the same extra this screen reads for its
                // own target.
                intent.putExtra("id", info.getFuid());
                startActivity(intent);
            }
        }
    }

    private final EnCustomSegmentView.SegmentSelectListener segmentListener = new EnCustomSegmentView.SegmentSelectListener() {
        @Override
        public void onSegmentSelected(int index) {
            // Switching tabs keeps each tab's rows, offset and flags; no reload happens, except on
            // the first visit to the gifts tab.
            switch (index) {
                case 0:
                    tabType = 1;
                    listView.setAdapter(giftPersonAdapter);
                    break;
                case 1:
                    tabType = 2;
                    listView.setAdapter(giftAdapter);
                    // Only the first selection of the gifts tab refreshes; the flag is cleared
                    // even when the refresh was not needed.
                    if (firstGiftLoad) {
                        refreshView.startRefreshing();
                    }
                    firstGiftLoad = false;
                    break;
            }
        }
    };
}
