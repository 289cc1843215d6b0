/*
 * Shows the prop store list and the user's money, fetched through the host BaseActivity's
 * handler-based addTask. A header refresh sends request 10083, and the reply comes back through
 * the Handler into handleMessageResult, which fills the adapter and the money text. A successful
 * 10084 reply starts another refresh. The requesting flag stops a second request while one is
 * pending.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hilive.live.R;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.PropStoreAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;

import java.util.HashMap;
import java.util.List;

public class PropFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private ListView propListView;
    private TextView moneyText;
    private PropStoreAdapter propAdapter;

    private LoadMoreFooter footerView;

    private Context context;
    private BaseActivity activity;
    private boolean requesting = false;

    private int currentPid;
    private List<PropInfo> propList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or this cast throws; its application context is kept for
        // task submission.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_layout, null, false);
        moneyText = (TextView) view.findViewById(R.id.tv_my_money);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        propListView = (ListView) view.findViewById(R.id.lv_store_content);
        View moneyLayout = view.findViewById(R.id.ll_my_money);
        moneyLayout.setVisibility(View.VISIBLE);
        refreshView.setOnHeaderRefreshListener(this);
        // propList is still null here; real data reaches the adapter later through updateProps.
        propAdapter = new PropStoreAdapter(getActivity(), propList, handler);
        footerView = new LoadMoreFooter(getActivity());
        propListView.addFooterView(footerView.getView());
        propListView.setAdapter(propAdapter);
        // Puts the view into its refreshing state as soon as it is built; the request itself is
        // sent from onHeaderRefresh.
        refreshView.startRefreshing();
        return view;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ignored while a request is pending; handleMessageResult clears the flag on any reply,
        // even one with a null map.
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> message = new HashMap<Object, Object>();
            // Type 2 matches the value later passed to updateProps when this reply is shown.
            message.put("type", 2);
            RequestTask task = new RequestTask(10083, message);
            activity.addTask(task, context, handler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * msg.what carries the action and msg.obj the result map; msg.arg1 is passed along but not
     * read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleMessageResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * The flag is cleared and the header reset before anything else, so a reply with a null map
     * still ends the refresh. params[0] must be an Integer action and params[1] a map keyed by the
     * ApiUrls constants.
     */
    public void handleMessageResult(Object... params) {
        requesting = false;
        refreshView.resetHeader();
        int action = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map == null) {
            return;
        }
        Integer statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
        String tip = (String) map.get(ApiUrls.MESSAGE_KEY);
        switch (action) {
            // prop list loaded
            case 10083:
                // Only statusCode 0 updates the screen; e.g. money 150 sets the text to the
                // my_money string followed by " 150". Any other code shows the server tip.
                if (statusCode == 0) {
                    currentPid = (Integer) map.get("current_pid");
                    propList = (List<PropInfo>) map.get("props");
                    int money = (Integer) map.get("money");
                    moneyText.setText(getResources().getString(R.string.my_money) + " " + money);
                    propAdapter.updateProps(propList, currentPid, 2);
                } else {
                    Utils.showTip(getActivity(), tip);
                }

                break;
            // prop bought
            case 10084:
                Utils.dismissProgress(getActivity());
                // A successful purchase refreshes the list again; the tip is shown whether or not
                // it succeeded.
                if (statusCode == 0) {
                    refreshView.startRefreshing();
                }
                Utils.showTip(getActivity(), tip);
                break;

        }
    }

}
