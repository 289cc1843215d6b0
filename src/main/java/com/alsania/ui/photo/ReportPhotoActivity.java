/*
 * Lets the user type a reason and send a report about a photo in one request. onCreate reads the
 * photo id, an optional report type string and currentType from the extras, then init binds the
 * title bar buttons and the text field. The send button runs submitReport, which checks the
 * trimmed text and queues request 10021 through the overridden addTask, which also shows a
 * progress dialog. refresh dismisses the dialog, clears the submitting guard, and either finishes
 * the screen or shows the server message.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;

public class ReportPhotoActivity extends BaseActivity {
    private Button navLeftButton;
    private TextView titleView;
    private Button navRightButton;
    private EditText contentEdit;
    /**
     * Set while a report is queued and cleared in refresh; blocks duplicate sends from repeated
     * taps.
     */
    private boolean submitting = false;


    private int photoId;
    private String extraType = null;
    /**
     * Sent as the report "type" unless the intent supplies a "type" string, which then replaces it
     * at each submit.
     */
    private String reportType = "reportimage";
    private int currentType;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            } else if (id == R.id.btn_nav_right) {
                submitReport();
            }
        }
    };

    private void submitReport() {
        String content = contentEdit.getText().toString().trim();
        // Trimmed text is never null, so only the empty check can fire; any non-blank text is
        // accepted, with no length limit on this screen.
        if (content == null || content.equals("")) {
            Utils.showToastRes(this, R.string.content_cannot_benull);
            return;
        }

        if (!submitting) {
            submitting = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("pid", photoId);
            map.put("note", content);
            if (extraType != null) {
                reportType = extraType;
            }
            map.put("type", reportType);

            RequestTask task = new RequestTask(10021, map);
            addTask(task, this);
        }
    }

    /**
     * The progress dialog opens after the task is queued and stays until refresh dismisses it.
     */
    @Override
    public void addTask(RequestTask task, Context context) {
        super.addTask(task, context);
        Utils.showProgressDialog(this);
    }

    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        navRightButton = (Button) findViewById(R.id.btn_nav_right);

        titleView.setText(R.string.report_reason);
        navRightButton.setText(R.string.chat_send_button);
        navRightButton.setVisibility(View.VISIBLE);

        navLeftButton.setOnClickListener(clickListener);
        navRightButton.setOnClickListener(clickListener);

        contentEdit = (EditText) findViewById(R.id.et_report_photo_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_photo_act);
        setLightMode();
        // Extras are null-checked; "type" is read here as a string, and a missing key leaves
        // extraType null so the default report type is used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("pid"))
                photoId = extras.getInt("pid");
            if (extras.containsKey("type")){
                extraType = extras.getString("type");
            }
            if (extras.containsKey("currentType"))
                currentType = extras.getInt("currentType");
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // Cleared and the dialog dismissed before the result is inspected, so the user can resend
        // even when the result is null.
        submitting = false;
        Utils.dismissProgressDialog(this);
        int id = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];

        if (result != null) {
            switch (id) {
                case 10021:
                    // Status 0 shows the success toast and closes the screen; any other status
                    // shows the server message and keeps the typed reason for another try.
                    if (((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue() == 0) {
                        Utils.showToastRes(this, R.string.report_send_success);
                        finish();
                    } else {
                        Utils.showToast(this, (String) result.get(ApiUrls.MESSAGE_KEY));
                    }
                    break;
            }
        }
        TaskHelper.removeTask(this);
    }
}
