/*
 * Shows the signed-in user's conversation list. It pages rows from a local store through
 * chatCounter on a worker thread, and adds one synthetic interaction entry, systemMessageInfo.
 * loadMessagesAsync starts loadMessagesFromDb, which posts LoadMessagesTask to the UI thread; that
 * task merges rows into loadedMessages, and sortAndShow rebuilds messageList from it. sortAndShow
 * then sends two requests: one fills in each user's level and live data (fetchUserInfo), and one
 * drops blocked users (checkBlockedUsers). The flags loading, reloadPending, hasMore and
 * pageOffset coordinate these steps. loading stays set until the user-info reply arrives.
 * Broadcasts and EventBus recall events restart loading from the first page.
 */
package app.army;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatOfficialMsgActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.notificationbox.PariseNotificationActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.swipeview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.MessageListAdapter;
import app.event.MessageStateEvent;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.StatusBarHelper;
import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import com.alsania.view.swipeview.SwipeMenu;
import com.alsania.view.swipeview.SwipeMenuCreator;
import com.alsania.view.swipeview.SwipeMenuItem;
import app.text.MessageUtils;
import app.listener.ChatCounter;
import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;
import app.chat.ChatLauncher;
import app.task.RequestTask;

/**
 * Pulling the header calls onHeaderRefresh, which only queues a server task whose answer goes to
 * onLoadResult; the local list is not reloaded by that path.
 */
public class NotificationBoxFragment extends BindingFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private NotificationReceiver receiver;
    private Button leftNavButton;
    private SwipeMenuListView listView;
    private MessageUserInfo systemMessageInfo;
    private ChatCounter chatCounter;
    /**
     * Rows asked of the store per page; LoadMessagesTask compares the returned row count with it
     * to decide whether another page exists.
     */
    private int pageSize = 20;
    /**
     * Store rows already paged past. LoadMessagesTask advances it only by full pages,
     * reloadFromFirstPage resets it to 0, and removeUsers sets it to the list size.
     */
    private int pageOffset;
    private boolean hasMore = true;//是否有下一页
    /**
     * Set by loadMessagesAsync and cleared only once fetchUserInfo finishes, so it covers both the
     * store read and the user-info request.
     */
    private boolean loading = false;//是否正在加载
    /**
     * Set when a reload is asked for while loading is true; fetchUserInfo runs the deferred reload
     * once loading clears.
     */
    private boolean reloadPending = false;
    private BaseActivity hostActivity;
    private MessageListAdapter adapter;
    //用来缓存已加载的消息
    private CopyOnWriteArrayList<MessageUserInfo> loadedMessages = new CopyOnWriteArrayList<>();
    private Context context;
    /**
     * Read once when the fragment object is built; removeUsers uses this value, while other paths
     * use loginInfo reloaded from preferences.
     */
    private int userId = AppPrefs.getLoginInfo().getUserId();
    private PullToRefreshView refreshView;
    private LoadMoreFooter footerHelper;
    /**
     * Latest state from onScrollStateChanged; onScroll ignores events while it is 0, the idle
     * state, so paging starts only from a scroll gesture.
     */
    private int scrollState;
    /**
     * Loader thread; loadMessagesAsync starts a new one only when this is null or finished.
     */
    Thread loadThread;
    /**
     * Backing list handed to the adapter; sortAndShow rebuilds it in place, and fetchUserInfo and
     * removeUsers edit this same object.
     */
    private ArrayList<MessageUserInfo> messageList = new ArrayList<MessageUserInfo>();

    private LoginResultInfo loginInfo;

    /**
     * Shared unread-count holder; clicks and markAllRead adjust its chat, discuss and praise
     * counts.
     */
    private NotificationNumber notificationNumber = NotificationNumber.getShareNotificationNum();
    /**
     * Set by checkBlockedUsers; onDestroy nulls it so onBlockedUsersResponse drops replies that
     * arrive afterwards.
     */
    private OnRequestFinishListener requestCallback;
    private View footerView;
    /**
     * True from initViews until the first fetchUserInfo completion, which then replaces the
     * adapter contents and reattaches the adapter instead of calling setMessages.
     */
    private boolean refreshing = false;

    /**
     * Receives results of tasks queued through hostActivity.addTask, such as fetchRemoteMessages,
     * and passes what, obj and arg1 on to onLoadResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            int type = msg.what;
            onLoadResult(type, msg.obj, msg.arg1);
        }
    };

    /**
     * args[0] is msg.what and args[1] is the response map, which may be null.
     */
    public void onLoadResult(Object... args) {
        // The header is reset first, so the refresh spinner stops whether or not a response map
        // arrived.
        refreshView.resetHeader();
        int type = (Integer) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map != null) {
            int statuscode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String toastMessage = (String) map.get(ApiUrls.MESSAGE_KEY);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //network request
        fetchRemoteMessages();
    }

    /**
     * 从列表中移除服务器返回的被封禁用户的会话
     */
    private synchronized void removeUsers(JSONArray data) {
        // Each blocked uid removes at most one conversation, the first with that fuid, and deletes
        // its chat from chatCounter. The break also stops the index loop from reading past the now
        // shorter list.
        for (int i = 0; i < data.length(); i++) {
            int uid = data.optInt(i);
            int nums = messageList.size();
            for (int j = 0; j < nums; j++) {
                if (uid == messageList.get(j).getFuid()) {
                    chatCounter.deleteChat(userId, uid);
                    messageList.remove(j);
                    break;
                }
            }
        }

        // The next page then starts at the number of remaining entries rather than the count of
        // store rows already read.
        pageOffset = messageList.size();
        NotificationNumber.getShareNotificationNum().setChatNum(chatCounter.getChatNum(userId));
        // Other screens' badges refresh from this broadcast. It also reaches this fragment's own
        // NotificationReceiver, which reloads the list from the first page.
        hostActivity.sendBroadcast(new Intent(AppConfig.notificationNumAction));
        adapter.notifyDataSetChanged();

    }

    /**
     * Sends the fuid of every entry as a JSON array under "uids". Each returned entity is copied
     * onto the list entries with the same uid, and the list is then handed to the adapter whether
     * or not the request succeeded.
     */
    private synchronized void fetchUserInfo(final ArrayList<MessageUserInfo> entityList) {
        if (entityList != null && entityList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < entityList.size(); i++) {
                jsonArray.put(entityList.get(i).getFuid());
            }
            RequestParams params = new RequestParams();
            ResponseParser parser = new ResponseParser(1);
            params.putObject("uids", jsonArray);

            String configUrl = ApiConfig.getInstance().buildUrl("v2/users/baseInfo");
            BaseHttpRequest request = new BaseHttpRequest(configUrl, params, parser, context);
            request.putJson(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    // loading is cleared here rather than in LoadMessagesTask. That way no next
                    // page can start until this user-info request has answered, whatever the
                    // response. A reload asked for meanwhile runs now.
                    loading = false;
                    // The reload is started before this reply is applied, so it restarts from
                    // offset 0 while the adapter still receives this list below.
                    if (reloadPending)
                        reloadFromFirstPage();
                    if (response instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) response;
                        int statusCode = jsonObject.optInt("statuscode");
                        String message = jsonObject.optString(ApiUrls.MESSAGE_KEY);
                        // Success needs statuscode 0 and a data object; any other JSON reply shows
                        // its message as a toast. A reply that is not a JSONObject skips both and
                        // goes straight to the adapter update.
                        if (statusCode == 0 && jsonObject.optJSONObject("data") != null) {
                            JSONArray data = jsonObject.optJSONObject("data").optJSONArray("entities");
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    try {
                                        JSONObject item = data.getJSONObject(i);
                                        // Every list entry whose fuid matches gets the data, so
                                        // duplicate fuids are all updated; entries missing from
                                        // the reply keep their previous values.
                                        for (int j = 0; j < entityList.size(); j++) {
                                            if (entityList.get(j).getFuid() == item.optInt("uid")) {
                                                entityList.get(j).setAnchorLevelUrl(item.optString("anchorLevelUrl"));
                                                entityList.get(j).setUserLevelUrl(item.optString("userLevelUrl"));
                                                entityList.get(j).setAnchor(item.optBoolean("anchor"));
                                                entityList.get(j).setLiveStatus(item.optInt("liveStatus"));
                                            }
                                        }

                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    }
                    // The first completion after initViews uses replaceMessages and setAdapter;
                    // every later one only calls setMessages on the existing adapter.
                    if (refreshing) {
                        adapter.replaceMessages(entityList);
                        listView.setAdapter(adapter);
                        refreshing = false;

                    } else {

                        adapter.setMessages(entityList);
                    }
                }
            });
        } else {
            // With nothing to look up, the same finishing steps run at once: loading clears, a
            // pending reload starts, and the adapter receives the list.
            loading = false;
            if (reloadPending)
                reloadFromFirstPage();

            if (refreshing) {
                adapter.replaceMessages(entityList);
                listView.setAdapter(adapter);
                refreshing = false;
            } else {

                adapter.setMessages(entityList);
            }

        }
    }

    /**
     * Joins non-zero fuids with commas into the "uids" query value. For fuids 5, 0 and 9 the loop
     * appends "5,", skips the 0, then appends "9" with no comma after the last index, giving
     * "5,9".
     */
    private String buildBlockedUidsQuery() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getFuid() != 0) {
                builder.append(messageList.get(i).getFuid());
                if (i != messageList.size() - 1)
                    builder.append(",");
            }
        }
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uids", builder.toString());
        return ApiConfig.getInstance().buildUrl("v2/users/getLoginBlockedUsers", map);
    }

    /**
     * initViews reads the "hideBack" flag; when it is true, the left nav button is hidden and the
     * status bar view is shown.
     */
    public static NotificationBoxFragment newInstance(boolean hideLeft) {
        NotificationBoxFragment fragment = new NotificationBoxFragment();
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideLeft);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 从本地分页加载数据
     */
    private void loadMessagesAsync() {
        // Only one loader thread runs at a time. The loading flag set here stays true until
        // fetchUserInfo finishes, which blocks further paging until then; a reload asked for in
        // that time waits in reloadPending (see reloadFromFirstPage).
        if (loadThread == null || !loadThread.isAlive()) {
            if (hasMore && !loading) {
                loading = true;
                // The worker only reads the store; its results return to the UI thread through
                // runOnUiThread in loadMessagesFromDb.
                loadThread = new Thread(() -> loadMessagesFromDb());
                loadThread.start();
            }
        }
    }

    /**
     * 标记所有未读会话为已读：
     * 会话中的通知红点通知数字清零
     */
    private void markAllRead() {
        // An empty list leaves counts, tracking and the toast untouched.
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        reportClearAllNoRead();
        List<MessageUserInfo> unreadInfos = new ArrayList<>();//未读会话列表
        // 遍历列表中的未读通知和会话，把未读消息清零，并保存标记至数据库中
        for (MessageUserInfo arrayValue : messageList) {
            int noReadNum = arrayValue.getNotReadNum();
            // Only entries with a positive unread count are marked read in chatCounter under the
            // stored login user id, and then zeroed in memory.
            if (noReadNum > 0) {
                unreadInfos.add(arrayValue);
                chatCounter.markRead(1, arrayValue.getFuid(), AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getUserId());
                arrayValue.setNotReadNum(0);
            }
        }
        unreadInfos.clear();

        // The interaction entry's count is zeroed directly, because it comes from preferences
        // rather than the chat store.
        systemMessageInfo.setNotReadNum(0);
        adapter.notifyDataSetChanged();
        notificationNumber.clearChatNum(0);
        Utils.showToast(R.string.all_message_read);

        //更新红点数字通知
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshMessageBadges();
        }
    }

    /**
     * Runs on the loader thread. It reads one page from the store at pageOffset and skips official
     * users and any row already in loadedMessages with the same fuid and to pair. For example, a
     * page of 20 rows with 2 official and 3 already-loaded rows yields 15 new entries, and each
     * new entry's message goes through MessageUtils.saveMessage.
     */
    private void loadMessagesFromDb() {
        List<MessageUserInfo> newMessages = new ArrayList<>();
        List<MessageUserInfo> messages = chatCounter.queryMessages(loginInfo.getUserId(), pageOffset, pageSize);
        for (MessageUserInfo message : messages) {
            if (ChatLauncher.isOfficialUser(message.getFuid())) {
                continue;
            }
            boolean exists = false;
            for (MessageUserInfo eteMsg : loadedMessages) {
                if (eteMsg != null && eteMsg.getFuid() == message.getFuid() && eteMsg.getTo() == message.getTo()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                newMessages.add(message);
            }
        }
        for (MessageUserInfo messageBean : newMessages) {
            MessageUtils.saveMessage(messageBean.getMessage());
        }
        // The unfiltered row count goes along with the results, so paging follows the store and
        // not the filtered list.
        hostActivity.runOnUiThread(new LoadMessagesTask(newMessages, messages.size()));
    }

    private void onBlockedUsersResponse(BaseHttpRequest request, Object response) {
        // A null callback means onDestroy has run, so the reply is ignored.
        if (requestCallback == null) {
            return;
        }

        if (response != null && response instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) response;
            // A missing statuscode defaults to -1 and is treated as failure; only a non-empty
            // entities array reaches removeUsers.
            int statusCode = jsonObject.optInt("statuscode", -1);
            if (statusCode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray entities = data.optJSONArray("entities");
                    if (entities != null && entities.length() > 0) {
                        removeUsers(entities);
                    }
                }
            }
        }
    }

    /**
     * Issued right after fetchUserInfo's request, so the two replies may arrive in either order;
     * both change the same messageList.
     */
    private void checkBlockedUsers() {
        if (messageList != null && messageList.size() > 0) {
            RequestParams params = new RequestParams();
            ResponseParser parser = new ResponseParser(1);
            BaseHttpRequest request = new BaseHttpRequest(buildBlockedUidsQuery(), params, parser, context);
            requestCallback = (request1, response) -> onBlockedUsersResponse(request1, response);
            request.get(requestCallback);
        }
    }

    /**
     * 下拉刷新时发起服务器请求
     */
    private void fetchRemoteMessages() {
        // Queues the server task with empty params; the result comes back through handler to
        // onLoadResult, which resets the refresh header.
        HashMap<Object, Object> params = new HashMap<>();
        hostActivity.addTask(new RequestTask(200035, params), context, handler);
    }

    /**
     * Records a click event for clearing all unread items on the news page.
     */
    private void reportClearAllNoRead() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.News)
                .withPage(PageType.NewsPage)
                .withAction(TrackAction.ClearAllNoRead)
                .withType(TrackType.Click)
                .getEvent());
    }

    /**
     * Records a click event when the interaction messages screen is opened.
     */
    private void reportInterActionEnter() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.InterActionNews)
                .withPage(PageType.NewsPage)
                .withAction(TrackAction.InterActionNewsEnter)
                .withType(TrackType.Click)
                .getEvent());
    }

    /**
     * 接收会话状态变化的通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent event) {
        // Delivered on the main thread by EventBus. Only a recalled message acts: the shared chat
        // count is refreshed before the list reloads from the first page.
        switch (event.getType()) {
            case RECALLED_MESSAGE:
                NotificationNumber.getShareNotificationNum().updateChatNum();
                reloadFromFirstPage();
                break;
            default:
                break;
        }
    }

    /**
     * While a page is loading, loadMessagesAsync would skip the reload, so it is only marked and
     * fetchUserInfo runs it once that page's user-info request has answered.
     */
    private void reloadFromFirstPage() {
        if (loading) {
            reloadPending = true;
            return;
        }
        reloadPending = false;
        // Clearing the cache and zeroing the offset makes the next LoadMessagesTask treat its page
        // as the first, replacing the list rather than appending to it.
        loadedMessages.clear();
        pageOffset = 0;
        hasMore = true;
        loadMessagesAsync();
    }

    /**
     * Registered in initViews for the unread-count action and three message broadcast actions. It
     * recomputes the interaction count as likes plus comments, refreshes the chat count, and
     * reloads from the first page.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginInfo = AppPrefs.loadLoginInfo(NotificationBoxFragment.this.context);
            systemMessageInfo.setNotReadNum(AppPrefs.getInterActionLikeShowId(loginInfo.getShowid()) +
                    AppPrefs.getInterActionCommentShowId(loginInfo.getShowid()));
            //更新聊天未读数目
            NotificationNumber.getShareNotificationNum().setChatNum(chatCounter.getChatNum(loginInfo.getUserId()));
            reloadFromFirstPage();
        }

    }

    /**
     * Official entries come first, ordered by ascending officialType. Other entries are ordered by
     * higher msgType first, then newest dateline first. For msgType 1 against 0 the method returns
     * 0 - 1 = -1, so type 1 leads. For datelines 100 and 200, Long.compare(200, 100) = 1, so 200
     * comes first.
     */
    public class MessageComparator implements Comparator<MessageUserInfo> {
        @Override
        public int compare(MessageUserInfo old, MessageUserInfo recode) {
            if (old.isOfficial()) {
                if (recode.isOfficial()) {
                    return old.getOfficialType() - recode.getOfficialType();
                } else {
                    return -1;
                }

            } else {
                if (recode.isOfficial()) {
                    return 1;
                }
            }

            if (old.getMsgType() != recode.getMsgType()) {//不同的消息类型，比较时我系统消息放在前面
                return recode.getMsgType() - old.getMsgType();
            } else {
                return Long.compare(recode.getDateline(), old.getDateline());
            }
        }
    }

    /**
     * Runs on the UI thread with one page of filtered results and the unfiltered row count.
     */
    private class LoadMessagesTask implements Runnable {
        private List<MessageUserInfo> messages;
        private int queried;

        public LoadMessagesTask(List<MessageUserInfo> results, int queriedCount) {
            messages = results;
            queried = queriedCount;
        }

        @Override
        public void run() {
            if (messages == null || loadedMessages == null)
                return;

            // pageOffset is checked before it is advanced below, so 0 here means this is the first
            // page and the cache is rebuilt from scratch.
            if (pageOffset == 0) {
                loadedMessages.clear();
            }

            // A short page ends paging, and only a full page advances the offset. With pageSize
            // 20, a page of 20 moves the offset from 0 to 20. A page of 7 sets hasMore false and
            // leaves the offset unchanged. The count is of the rows read from the store, before
            // official and already-loaded rows were filtered out.
            if (queried < pageSize) {
                hasMore = false;
            } else {
                hasMore = true;
                pageOffset += queried;
            }

            // The page is moved into the cache and the task's list emptied; sortAndShow then
            // rebuilds the visible list from the whole cache.
            loadedMessages.addAll(messages);
            messages.clear();
            sortAndShow();
        }
    }

    @Override
    protected View createContentView() {
        // Inflated with the activity context stored in onCreate and no parent.
        return View.inflate(context, R.layout.notification_content, null);
    }

    @Override
    public void onReady() {
    }

    public void loadLoginInfo() {
        loginInfo = AppPrefs.loadLoginInfo(context);
    }

    public void setupStatusBar() {
        StatusBarHelper.setStatusBar(getActivity(), findView(R.id.status_bar), R.color.WhiteColor, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration here pairs with the unregister in onDestroy; context and
        // hostActivity are set before initViews uses them.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        hostActivity = getHostActivity();
        chatCounter = new ChatCounter();
        context = getActivity();
    }


    @Override
    public void onDestroy() {
        // The receiver was registered in initViews; requestCallback is nulled so late blocked-user
        // replies are dropped.
        if (receiver != null)
            hostActivity.unregisterReceiver(receiver);
        if (messageList != null)
            messageList.clear();
        requestCallback = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on loginInfo already loaded, which initViews does. The broadcast below also
        // reaches this fragment's receiver, so each resume reloads the list from the first page.
        NotificationNumber.getShareNotificationNum().setChatNum(chatCounter.getChatNum(loginInfo.getUserId()));
        //更新未读消息数
        hostActivity.sendBroadcast(new Intent(AppConfig.notificationNumAction));
        onReady();
    }

    /**
     * Rebuilds messageList from the cache plus the interaction entry, sorts it with
     * MessageComparator, then sends the user-info and blocked-user requests for it.
     */
    protected void sortAndShow() {
        if (messageList != null) {
            messageList.clear();
            messageList.addAll(loadedMessages);
            messageList.add(systemMessageInfo);
            Collections.sort(messageList, new MessageComparator());
            fetchUserInfo(messageList);
            checkBlockedUsers();
        }
    }

    @Override
    protected void initViews() {
        // The first list delivery after the views are built then goes through replaceMessages and
        // setAdapter in fetchUserInfo.
        refreshing = true;
        loginInfo = AppPrefs.loadLoginInfo(context);
        systemMessageInfo = new MessageUserInfo();
        // msgType 1 marks this synthetic entry; item clicks route msgType 1 to the interaction
        // screen, and its unread count is the sum of the like and comment counts kept in
        // preferences.
        systemMessageInfo.setMsgType(1);
        systemMessageInfo.setNotReadNum(AppPrefs.getInterActionLikeShowId(loginInfo.getShowid())
                + AppPrefs.getInterActionCommentShowId(loginInfo.getShowid()));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("hideBack", false)) {
            hideLeftNavButton();
            findView(R.id.status_bar).setVisibility(View.VISIBLE);
        }

        //动态注册广播,更新消息列表
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.notificationNumAction);
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.addAction("com.valsatia.send_openfiremsg_success");
        filter.addAction("com.valsatia.action_openfire_msg_sendfail");
        receiver = new NotificationReceiver();
        // Registered as exported so these actions are received whoever sends them; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        leftNavButton = (Button) findView(R.id.btn_nav_left);
        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Button markReadButton = (Button) findView(R.id.btn_nav_right_more);
        markReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });
        TextView titleView = (TextView) findView(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.notification_box));

        loginInfo = AppPrefs.loadLoginInfo(context);

        refreshView = (PullToRefreshView) findView(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setIsSwipeSlide(true);
        listView = (SwipeMenuListView) findView(R.id.lv_system_notification);

        // The adapter shares messageList and chatCounter with this fragment, so edits to the list
        // show after notifyDataSetChanged or setMessages.
        adapter = new MessageListAdapter(0, context, messageList, chatCounter);

        footerHelper = new LoadMoreFooter(hostActivity);
        footerView = footerHelper.getView();
        listView.addFooterView(footerView);

        // One delete item, 90 dp wide; the menu click handler treats index 0 as delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(context);
                delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                delItem.setWidth(DensityUtils.dp2px(hostActivity, 90.0F));
                delItem.setTitleSize(18);
                delItem.setTitleColor(Color.WHITE);
                delItem.setTitle(R.string.menu_delete);
                menu.addMenuItem(delItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                MessageUserInfo messageUserInfo = messageList.get(position);
                int fuid = messageUserInfo.getFuid();
                switch (index) {
                    case 0:
                        // These three fuids are the ones routed to dedicated screens on click; for
                        // them no chat is deleted from the store, and the entry is only removed
                        // from the displayed list.
                        if (!(fuid == 1000038 || fuid == 1000042 || fuid == 1000048)) {
                            loadedMessages.remove(messageUserInfo);
                            if (loadedMessages != null && loadedMessages.contains(messageUserInfo)) {
                                loadedMessages.remove(messageUserInfo);
                            }
                            chatCounter.deleteChat(loginInfo.getUserId(), fuid);
                            NotificationNumber.getShareNotificationNum().setChatNum(chatCounter.getChatNum(loginInfo.getUserId()));
                        }

                        messageList.remove(position);
                        adapter.setMessages(messageList);
                        // This broadcast also reaches the fragment's own receiver, which reloads
                        // the list from the first page.
                        hostActivity.sendBroadcast(new Intent(AppConfig.notificationNumAction));
                        break;
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (scrollState == 0)
                    return;
                // True when the last visible row is the last row, the footer included. For
                // example, first 10, visible 11 and total 21 give 20 == 20.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    if (hasMore && !loading) {
                        loadMessagesAsync();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState_) {
                scrollState = scrollState_;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer sits at index messageList.size(), so this check ignores taps on it.
                if (position < messageList.size()) {
                    int msgType = messageList.get(position).getMsgType();
                    if (msgType == 1) {
                        Intent intent = new Intent(hostActivity, InteractiveMessageActivity.class);
                        startActivity(intent);
                        reportInterActionEnter();
                    } else if (position < messageList.size()) {
                        String strClassName = "";
                        Intent intent = new Intent();
                        int messageFuid = messageList.get(position).getFuid();
                        // Fixed fuids open dedicated screens; the discuss and praise paths zero
                        // their shared counts before opening.
                        if (messageFuid == 1000038) {
                            notificationNumber.setDiscussNum(0);
                            intent.setClass(hostActivity, DiscussNotificationAcitvity.class);
                            startActivity(intent);
                        } else if (messageFuid == 1000042) {
                            notificationNumber.setPraiseNum(0);
                            intent.setClass(hostActivity, PariseNotificationActivity.class);
                            intent.putExtra("id", loginInfo.getUserId());
                            startActivity(intent);
                        } else if (messageFuid == 1000048) {
                            intent.setClass(hostActivity, FindActivity.class);
                            strClassName = NotificationFollowFragment.class.getName();
                            intent.putExtra("className", strClassName);
                            intent.putExtra("title", getString(R.string.friend_news_str));
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        } else if (position < messageList.size()) {
                            // Official chats clear their unread count in chatCounter, subtract
                            // that count from the shared chat total, and open through
                            // ChatLauncher.
                            if (ChatLauncher.isOfficialUser(messageFuid)) {
                                int noRead = chatCounter.clearChat(AppPrefs.loadLoginInfo(view.getContext()).getUserId(),
                                        adapter.getItem(position).getFuid()
                                );
                                notificationNumber.setChatNum(notificationNumber.getChatNum() - noRead);
                                ChatLauncher.getInstance().launch(hostActivity, "");
                            } else if (messageFuid == 3000092) {
                                intent.setClass(hostActivity, ChatOfficialMsgActivity.class);
                                intent.putExtra("fuid", messageFuid);
                                intent.putExtra("fnickname", messageList.get(position).getNickname());
                                startActivity(intent);
                            } else {
                                intent.setClass(hostActivity, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                // Regular chats clear their unread count first, then pass the
                                // partner's profile fields to ChatActivity in a bundle.
                                int noRead = chatCounter.clearChat(AppPrefs.loadLoginInfo(view.getContext()).getUserId(),
                                        adapter.getItem(position).getFuid()
                                );
                                notificationNumber.setChatNum(notificationNumber.getChatNum() - noRead);
                                bundle.putInt("fuid", messageFuid);
                                bundle.putString("favatar", messageList.get(position).getAvatar());
                                bundle.putInt("relation", messageList.get(position).getRelation());
                                bundle.putString("fnickname", messageList.get(position).getNickname());
                                bundle.putInt("f_gender", messageList.get(position).getGender());
                                bundle.putString("isOfficial", messageList.get(position).getIsOfficial());
                                intent.putExtras(bundle);

                                startActivity(intent);
                            }
                        }
                        // Sent after every tap except the interaction entry; badges update, and
                        // this fragment reloads from the first page through its receiver.
                        hostActivity.sendBroadcast(new Intent(AppConfig.notificationNumAction));
                    }
                }
            }
        });

        // The first page load starts here, after loginInfo, the adapter and the list are ready;
        // loadMessagesFromDb reads loginInfo on the worker thread.
        loadMessagesAsync();
        loginInfo = AppPrefs.loadLoginInfo(context);
    }
}
