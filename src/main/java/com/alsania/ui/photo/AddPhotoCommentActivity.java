/*
 * Lets the user write a short comment on a photo and post it in one request. onCreate copies the
 * photo id, user ids, comment type and target nickname from the intent extras, then init wires the
 * title bar, the remaining-characters counter and the length limiter. Tapping the right navigation
 * button runs submitComment, which checks the trimmed text and queues request 10051 through
 * addTask. The base class later hands the reply to refresh with the request id and result map. The
 * submitting flag is set before sending and cleared in refresh, so repeated taps while a request
 * is pending queue nothing more.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class AddPhotoCommentActivity extends BaseActivity {
    private Button navLeftButton;
    private TextView titleView;
    private Button navRightButton;
    private EditText contentEdit;
    private TextView countView;
    private ImageView clearImage;
    /**
     * The 50-character cap is enforced twice: the text watcher cuts typing beyond it, and
     * submitComment rejects trimmed text longer than it.
     */
    private final int maxLength = 50;
    private int photoId;
    private int fromUid;
    private int toUid;
    private String toNickname;
    /**
     * Stays 0 when the intent has no "type" extra, and is sent unchanged as the request's "type".
     */
    private int commentType = 0;
    /**
     * Resolved from the application instance when the activity object is built, and reused both as
     * the screen title and as the prefix of the success toast.
     */
    private final String titleText = ShowSelfApp.getInstance().getString(R.string.notification_discuss);
    /**
     * True from the moment a request is queued until refresh runs.
     */
    private boolean submitting = false;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            } else if (id == R.id.btn_nav_right) {
                submitComment();
            }
        }
    };

    /**
     * Both checks run on the trimmed text, so outer spaces never count toward the limit: "  hi  "
     * becomes "hi" (length 2) and is sent, while input of only spaces becomes "" and shows the
     * empty-content toast.
     */
    private void submitComment() {
        String content = contentEdit.getText().toString().trim();
        if (content.length() <= 0) {
            Utils.showToastRes(this, R.string.content_cannot_benull);
            return;
        }

        if (content.length() > maxLength) {
            Utils.showToastRes(this, R.string.content_toomuch);
            return;
        }

        if (!submitting) {
            submitting = true;
            // pid, type, fuid, buid and bnickname come from the launching extras, auid and
            // anickname from the stored login info, and note is the trimmed text.
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("pid", photoId);
            map.put("type", commentType);
            map.put("fuid", fromUid);
            map.put("buid", toUid);
            map.put("bnickname", toNickname);
            map.put("auid", AppPrefs.loadLoginInfo(this).getUserId());
            map.put("anickname", AppPrefs.loadLoginInfo(this).getUserName());
            map.put("note", content);

            // refresh matches its switch case against this id.
            RequestTask task = new RequestTask(10051, map);
            addTask(task, this);
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;
        private CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining count shown under the field; for example 12 typed characters show 38.
            int number = maxLength - s.length();
            countView.setText("" + number);
            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            // Removes the last typed character once the limit is exceeded
            if (lastText.length() > maxLength) {
                // For a plain caret (start equal to end) this removes the one character just
                // before it; with 51 characters and the caret at 51, delete(50, 51) leaves 50.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                // setText fires this watcher again, which recomputes the counter from the
                // shortened text. It also resets the caret, so the saved selection end is applied
                // afterwards.
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void init() {
        // Needs the layout already set, so onCreate calls init only after setContentView.
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        navRightButton = (Button) findViewById(R.id.btn_nav_right);

        titleView.setText(titleText);
        navRightButton.setText(R.string.publish_talent);
        navRightButton.setVisibility(View.VISIBLE);

        navLeftButton.setOnClickListener(clickListener);
        navRightButton.setOnClickListener(clickListener);

        contentEdit = (EditText) findViewById(R.id.et_share_photo_content);
        countView = (TextView) findViewById(R.id.tv_share_photo_textnum);
        clearImage = (ImageView) findViewById(R.id.iv_share_photo_clear);

        contentEdit.addTextChangedListener(textWatcher);

        // Starts the counter at the full 50 before anything is typed.
        countView.setText(String.valueOf(maxLength));
        clearImage.setVisibility(View.GONE);
        contentEdit.setFocusable(true);
        // The keyboard is toggled 200 ms later on a one-shot background scheduler. shutdown right
        // after schedule still lets this delayed task run, because a scheduled pool by default
        // keeps delayed tasks that were queued before shutdown.
        ScheduledExecutorService scheduler = Executors
                .newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo_act);
        // Each extra is read only when present; absent ones leave ints at 0 and the nickname null.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("pid")) {
            photoId = extras.getInt("pid");
        }

        if (extras.containsKey("fuid")) {
            fromUid = extras.getInt("fuid");
        }

        if (extras.containsKey("type")) {
            commentType = extras.getInt("type");
        }

        if (extras.containsKey("buid")) {
            toUid = extras.getInt("buid");
        }

        if (extras.containsKey("bnickname")) {
            toNickname = extras.getString("bnickname");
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
        // Cleared first, so a new submission is possible even when the result is null.
        submitting = false;
        int id = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];

        if (result != null) {
            switch (id) {
                case 10051:
                    // Status 0 means success: toast, setResult(888) and finish. Any other status
                    // shows the server message and keeps the screen open so the user can send
                    // again.
                    if (((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue() == 0) {
                        // The title is substituted for the leading %s, giving the title followed
                        // by the success text.
                        Utils.showToast(this, String.format("%s" + getString(R.string.success), titleText));
                        setResult(888);
                        finish();
                    } else {
                        Utils.showToast(this, (String) result.get(ApiUrls.MESSAGE_KEY));
                    }
                    break;
            }
        }
        // Runs for every reply, whatever the id or result.
        TaskHelper.removeTask(this);
    }
}
