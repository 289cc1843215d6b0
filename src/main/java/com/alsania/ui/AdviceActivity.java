/*
 * Runs one text-entry screen in modes chosen by the "type" extra. Type 1 sends feedback as request
 * 10031. Type 2 hands the edited declaration back to the caller with result code 500. Type 3 sends
 * the declaration for "aid" as request 10060 and returns it with code 900 once the request
 * succeeds. Type 4 only changes the title and button label. The click listener captures the
 * trimmed input before it dispatches. refresh receives each task result as an id and a result map,
 * reports the outcome and calls TaskHelper.onTaskFinished.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;

public class AdviceActivity extends BaseActivity {

    /**
     * Starts as the "declaration" extra and is overwritten with the trimmed input on every click.
     * Types 2 and 3 put it into the result intent.
     */
    private String declaration;
    private EditText adviceInput;
    /**
     * Comes from the "type" extra and defaults to 0. Submitting does nothing for any value other
     * than 1, 2 or 3.
     */
    private int adviceType;
    /**
     * Comes from the "aid" extra and defaults to 0. It is only sent in the type 3 request.
     */
    private int adviceId;

    private class AdviceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Read before the button id is checked, so every submit branch works on the current
            // trimmed text.
            declaration = adviceInput.getText().toString().trim();
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            } else if (id == R.id.btn_nav_right) {   //提交
                switch (adviceType) {
                    case 1:
                        // submitAdvice reads the input field again on its own rather than using
                        // declaration.
                        submitAdvice();
                        break;
                    case 2:
                        Intent intent = new Intent();
                        intent.putExtra("declaration", declaration);
                        // Type 2 sends no request. The text goes straight back to the caller under
                        // result code 500.
                        setResult(500, intent);
                        finish();
                        break;
                    case 3:
                        // Empty text sends nothing and shows no message, so the screen stays open.
                        // The progress shown here is hidden in refresh.
                        if(!TextUtils.isEmpty(declaration)){
                            Utils.showProgress(AdviceActivity.this);
                            HashMap<Object, Object> params= new HashMap<>();
                            params.put("aid", adviceId);
                            params.put("declaration", declaration);
                            RequestTask task = new RequestTask(10060, params);
                            addTask(task,AdviceActivity.this);
                        }
                        default:
                            break;
                }
            }
        }
    }

    @Override
    public void init() {
        TextView nav_title = (TextView) findViewById(R.id.tv_nav_title);
        Button nav_left_btn = (Button) findViewById(R.id.btn_nav_left);
        Button nav_right_btn = (Button) findViewById(R.id.btn_nav_right);
        nav_right_btn.setVisibility(View.VISIBLE);
        adviceInput = (EditText) findViewById(R.id.et_setting_advice);
        // 获取editText焦点
        adviceInput.setFocusable(true);
        adviceInput.setFocusableInTouchMode(true);
        adviceInput.requestFocus();
        Intent intent = getIntent();
        adviceType = intent.getIntExtra("type", 0);
        adviceId = intent.getIntExtra("aid", 0);
        declaration = intent.getStringExtra("declaration");
        adviceInput.setText(declaration);
        switch (adviceType) {
            case 1:// 反馈意见
                nav_title.setText(R.string.opinion_retroaction);
                nav_right_btn.setText(R.string.replay);
                break;
            // Type 2 falls through to type 3, so both show the manifesto title and the save label.
            case 2:
            case 3:// 绑定宣言
                nav_title.setText(R.string.manifesto);
                nav_right_btn.setText(R.string.save);
                break;
            case 4:// 举报
                nav_title.setText(R.string.report);
                nav_right_btn.setText(R.string.replay);
                break;
            default:
                break;
        }
        // The keyboard is toggled 200 ms later on a single-thread scheduler, not on the UI thread
        // at this point.
        ScheduledExecutorService scheduledThreadPool = Executors
                .newSingleThreadScheduledExecutor();
        scheduledThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        // shutdown stops new tasks from being accepted. The toggle scheduled above still runs,
        // because delayed tasks survive shutdown by default.
        scheduledThreadPool.shutdown();
        AdviceClickListener clickListener = new AdviceClickListener();
        nav_left_btn.setOnClickListener(clickListener);
        nav_right_btn.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_advice);
        setLightMode();
        init();
    }

    /**
     * Empty text only shows a prompt toast. Otherwise the note is sent with a fixed type of 1 as
     * request 10031. No progress is shown here, but refresh hides it anyway.
     */
    private void submitAdvice() {
        String text = adviceInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Utils.toastResource(R.string.input_your_suggest);
        } else {
            HashMap<Object, Object> param = new HashMap<Object, Object>();
            param.put("note", text);
            param.put("type", 1);
            RequestTask task = new RequestTask(10031, param);
            addTask(task, this); // 意见反馈
        }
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
     * params[0] is the request id and params[1] is the result map, which may be null. A null map
     * skips every message but still reaches onTaskFinished.
     */
    @Override
    public void refresh(Object... params) {
        Utils.hideProgress(this);
        int id = (Integer) params[0];
        HashMap<String, Object> result = null;
        result = (HashMap<String, Object>) params[1];
        if (result != null) {
            String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
            Integer status = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            switch (id) {
                case 10031:
                    // Status 0 is treated as success. On failure the server message is appended to
                    // the local failure text.
                    if (status == 0) {
                        Utils.toastResource(R.string.feedback_uploaded_success);
                        finish();
                    } else {
                        String faild = getString(R.string.feedback_uploaded_faild) + msg;
                        Utils.toastMessage(faild);
                    }
                    break;
                case 10060:
                    if (status == 0) {
                        Utils.showToastResource(this,R.string.change_success);
                        Intent intent = new Intent();
                        intent.putExtra("declaration", declaration);
                        // Code 900 marks a saved type 3 declaration, apart from the 500 used by
                        // type 2.
                        setResult(900, intent);
                        finish();
                    } else {
                        Utils.showToastMessage(this, msg);
                    }
                    break;
            }
        }
        TaskHelper.onTaskFinished(this);
    }

}
