/*
 * Shows a pull-to-refresh list of GloryInfo entries and opens a detail screen for the one tapped.
 * initViews wires the views and, 200 ms later, starts the refresh header. onHeaderRefresh then
 * queues a RequestTask of type 10062 through the host BaseActivity with this fragment's handler.
 * The handler passes the reply to handleGloryResult, which swaps the new list into the field and
 * the adapter and updates the footer. The requesting flag blocks a new request while one is
 * pending, and onDestroy nulls the handler so late replies are dropped.
 */
package app.army;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GloryInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.GloryActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.RedPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.StarsAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util2.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AvenueOfStarsFragment extends BindingFragment<androidx.databinding.ViewDataBinding> implements PullToRefreshView.OnHeaderRefreshListener {
    private Context context;
    private BaseActivity activity;
    Button backButton;
    private PullToRefreshView refreshView;
    private List<GloryInfo> gloryList = new ArrayList<GloryInfo>();
    private ListView listView;
    private StarsAdapter adapter;
    private View footerView;
    private LoadMoreFooter footerHelper;
    private boolean hasMore = false;
    /**
     * Set when a request is queued and cleared as soon as any reply reaches handleGloryResult;
     * while it is set, further pull refreshes are ignored.
     */
    private boolean requesting = false;
    private TextView badgeView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so a message delivered after destruction stops here
            // instead of touching views that are gone.
            if (handler == null)
                return;
            int type = msg.what;
            // msg.what becomes args[0] and msg.obj becomes args[1]; msg.arg1 is passed as a third
            // argument that handleGloryResult does not read.
            handleGloryResult(type, msg.obj, msg.arg1);
        }
    };

    /**
     * Picks footer state 0 when hasMore is true and 2 otherwise, then redraws the list so the
     * footer row changes together with the data.
     */
    private void updateFooterState() {
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReady() {
        // Shows the shared total notification count on the badge, or hides the badge when no count
        // is set.
        String fansNum = NotificationNumber.getShareNotificationNum().getTotalNum();//获取通知数量
        if (fansNum == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(fansNum);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects args[0] to be the Integer task type and args[1] the result map or null. requesting and
     * the header are reset first, so even a null or failed response lets the next pull start a new
     * request.
     */
    public void handleGloryResult(Object... args) {
        requesting = false;
        refreshView.resetHeader();
        int taskType = (Integer) args[0];
        HashMap map = (HashMap) args[1];
        if (map != null) {
            Integer status = 0;
            String message = null;
            status = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            message = (String) map.get(ApiUrls.MESSAGE_KEY);
            if (taskType == 10062) {
                if (status == 0) {
                    ArrayList<GloryInfo> list = (ArrayList<GloryInfo>) map.get("funcs");
                    // The field is replaced as well as the adapter data because the item click
                    // handler indexes gloryList; both must hold the same list for tapped positions
                    // to match the rows shown.
                    gloryList = list;
                    adapter.setGloryList(list);
                    updateFooterState();
                } else {
                    // On a non-zero status the previous list stays on screen and the server's
                    // message is shown instead.
                    Utils.showToast(context, message);
                }
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!requesting) {
            // Set before queuing, so a second pull during the request is ignored until
            // handleGloryResult clears the flag.
            requesting = true;

            HashMap<Object, Object> param = new HashMap<Object, Object>();
            param.put("type", 10);
            param.put("subtype", 0);
            param.put("startindex", 0);
            // Each refresh asks from start index 0, and handleGloryResult replaces the whole list
            // rather than appending to it.
            param.put("recordnum", 0);
            RequestTask task = new RequestTask(10062, param);
            // The task runs through the host activity and reports back by posting to this
            // fragment's handler.
            activity.addTask(task, context, handler);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host is cast to BaseActivity because requests are queued through its addTask;
        // attaching this fragment to any other activity type throws ClassCastException here.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handler = null;
        ResourceUtils.clearList(gloryList);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        badgeView = findView(R.id.tv_notification_num);
        backButton = findView(R.id.btn_nav_left);
        TextView title = findView(R.id.tv_nav_title);
        title.setText(R.string.left_menu_stars);
        refreshView = findView(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = findView(R.id.lv_activity_rank);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        footerHelper = new LoadMoreFooter(activity);
        footerView = footerHelper.createView();
        listView.addFooterView(footerView);

        adapter = new StarsAdapter(context, gloryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view sits after the last item, so its position equals
                // gloryList.size(); with 5 entries, a tap on position 5 hits the footer and is
                // ignored.
                if (position < gloryList.size()) {
                    Intent intent = new Intent();
                    GloryInfo info = gloryList.get(position);
                    // Template 4 is checked before subtype, so an entry with template 4 and
                    // subtype 1 opens RedPersonActivity, not PKActivity. Only the GloryActivity
                    // path passes type, subtype and template.
                    if (info.getTemplate() == 4) {
                        intent.setClass(context, RedPersonActivity.class);
                        intent.putExtra("title", info.getTitle());
                    } else if (info.getSubtype() == 1) {
                        intent.setClass(context, PKActivity.class);
                    } else {
                        intent.setClass(context, GloryActivity.class);
                        intent.putExtra("title", info.getTitle());
                        intent.putExtra("type", info.getType());
                        intent.putExtra("subtype", info.getSubtype());
                        intent.putExtra("template", info.getTemplate());
                    }
                    startActivity(intent);
                }
            }
        });

        // Defers starting the refresh header by 200 ms. The header listener registered above is
        // this fragment, so the refresh is expected to reach onHeaderRefresh and send the first
        // request.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.avenue_of_stars, null);
    }
}
