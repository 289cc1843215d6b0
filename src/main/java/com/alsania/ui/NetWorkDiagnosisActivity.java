/*
 * Runs a network diagnosis and writes its output into the result view. When LDNetUtil reports a
 * connection, init first fetches a JSON config listing URLs to trace; otherwise it starts a trace
 * with no URL list at once. A config with status 0 and readable URLs starts a TraceTask over them.
 * In every other case a trace without URLs is started, either inside onConfigLoaded or by the
 * request callback. onDestroy releases any task that was started.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hilive.live.R;
import com.hilive.live.R;
import com.netease.LDNetDiagnoService.LDNetUtil;
import com.alsania.Task.TraceTask;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkDiagnosisActivity extends BaseActivity {
    private String title;
    /**
     * Null until a trace starts; the request callback checks it to decide whether a fallback trace
     * is still needed.
     */
    private TraceTask traceTask;
    private TextView titleView;
    private TextView copeInfoView;
    private TextView resultView;
    private TextView uploadInfoView;
    private TextView copyView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_diagnoseis);
        setLightMode();
        init();
    }

    private void requestTestConfig() {
        RequestParams params = new RequestParams();
        ResponseParser responseParser = new ResponseParser(1);
        // Fetched with GET from a fixed config URL; the callback runs whatever the outcome, with
        // the parsed result.
        BaseHttpRequest request = new BaseHttpRequest("https://pics.liveshow.example/test.json", params, responseParser, this);
        request.get(new OnRequestFinishListener() {
            
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                onConfigLoaded(result);
                // onConfigLoaded may already have started a trace, and this check keeps a second
                // one from starting.
                if (traceTask == null) {
                    startTraceWithoutUrls();
                }
            }
        });
    }
    
    /* 测试配置拿到后开始诊断*/
    protected void onConfigLoaded(Object result) {
        // A null result or a non-JSON-object result starts no trace here; the caller then falls back.
        if (result != null) {
            if (result instanceof JSONObject) {
                JSONObject configs = (JSONObject) result;
                // optInt yields 0 when statuscode is absent, so a config with a data object but no
                // status still counts as success.
                int statuscode = configs.optInt("statuscode");
                if (statuscode == 0 && configs.optJSONObject("data") != null) {
                    JSONObject data = configs.optJSONObject("data");
                    JSONArray urls = data.optJSONArray("urls");
                    ArrayList<String> domain = new ArrayList<String>();
                    // If "urls" is missing, empty, or every entry fails to read, no trace is
                    // started on this path; the caller then starts the fallback trace.
                    if (urls != null) {
                        for (int i = 0; i < urls.length(); i++) {
                            try {
                                String url = urls.getString(i);
                                domain.add(url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (domain.size() > 0) {
                            copeInfoView.setVisibility(View.VISIBLE);
                            traceTask = new TraceTask(this, domain, resultView, copeInfoView, uploadInfoView, copyView);
                            traceTask.doTask();
                        }
                    }
                } else {
                    //没有网络配置文件直接开始诊断
                    startTraceWithoutUrls();
                }
            }
        }              
    }
    
    /**
     * Shows the in-progress notice and starts TraceTask with a null URL list, which also sets
     * traceTask so the callback does not start it again.
     */
    private void startTraceWithoutUrls() {
        copeInfoView.setVisibility(View.VISIBLE);
        traceTask = new TraceTask(this, null, resultView, copeInfoView, uploadInfoView, copyView);
        traceTask.doTask();
    }

    @Override
    public void init() {
        // The title comes from the "title" extra and is null when the extra is absent.
        title = getIntent().getStringExtra("title");
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        copyView = (TextView) findViewById(R.id.tv_nav_right_more);
        copyView.setText(R.string.menu_copy);
        resultView = (TextView) findViewById(R.id.tv_result);
        uploadInfoView = (TextView) findViewById(R.id.tv_upload_newwork_info);
        copeInfoView = (TextView) findViewById(R.id.tv_cope_newwork_info);
        copeInfoView.setText(R.string.process_of_testing);
        copeInfoView.setTextColor(getResources().getColor(R.color.network_check_result_color));
        copeInfoView.setBackgroundResource(R.drawable.shape_cope_network_info_checking);
        titleView.setText(title);
        titleView.setSelected(true);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a connection the config request is skipped and the trace starts at once.
        if (LDNetUtil.isNetworkConnected(this)) {
            requestTestConfig();
        } else {
            startTraceWithoutUrls();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // traceTask stays null if the screen closes before any trace started, hence the check.
        if (traceTask != null) {
            traceTask.onDestory();
        }
    }

}
