/*
 * Lets the user edit one text value; its title, current text, hint and maximum length arrive as
 * intent extras. onCreate builds everything. The save button checks the length for two particular
 * titles, then returns the trimmed text with RESULT_OK. A counter under the box shows how many
 * characters remain. A Timer toggles the soft keyboard 100 ms after creation and is cancelled
 * again in onDestroy.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import app.util2.TextFormatter;

/**
 * <p>
 * 编辑信息
 * </p>
 * <p>
 * 主要功能： 编辑一段文本（如昵称），点击“保存”后把结果以 "edit" 返回给调用方
 * </p>
 *
 */
public class EditActivity extends BaseActivity {
    private TextView titleText;
    private EditText editText;
    private TextView countText;
    private Button backButton;
    private Button saveButton;
    // This timer toggles the soft keyboard shortly after EditActivity is created
    private Timer hideKeyboardTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_tab);
		setLightMode();
        final Bundle extras = getIntent().getExtras();
        final String title = extras.getString("title");
		String context = extras.getString("context");
		String hint  = extras.getString("hint");
        // editnum falls back to 0 when absent, which makes the length filter below accept no
        // characters at all.
        final int editNum = extras.getInt("editnum");
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveButton = (Button) findViewById(R.id.btn_nav_right);
		saveButton.setBackgroundDrawable(null);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(R.string.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.getString(R.string.edit_activity_line_61_match_1).equals(title)) {
					// For the first matched title, lengths 5 to 30 inclusive pass; for the second,
					// 5 to 50. A 4-character entry is rejected and the screen stays open. The
					// length is measured before trimming, while the returned text is trimmed.
					if (editText.getText().length() < 5 || editText.getText().length() > 30) {
						Utils.showMessage(StringUtils.getString(R.string.edit_activity_line_63_match_1));
						return;
					}
				}
				if (StringUtils.getString(R.string.edit_activity_line_67_match_1).equals(title)) {
					if (editText.getText().length() < 5 || editText.getText().length() > 50) {
						Utils.showMessage(StringUtils.getString(R.string.edit_activity_line_69_match_1));
						return;
					}
				}
				Intent editArea = new Intent();
				editArea.setClass(EditActivity.this, ProfileActivity.class);
				Bundle b1 = new Bundle();
				b1.putString("edit", editText.getText().toString().trim());
				editArea.putExtras(b1);

				EditActivity.this.setResult(RESULT_OK, editArea);
				EditActivity.this.finish();
			}
		});

		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(title);
		editText = (EditText) findViewById(R.id.et_edit_contxt);

		hideKeyboardTimer = new Timer();
		// The TimerTask runs once, on the Timer's own background thread, 100 ms after scheduling.
		hideKeyboardTimer.schedule(new TimerTask() {
			@Override
			public void run() {
			    InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
			    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		},100);
		// Existing text wins over the hint. With neither, the box is set to empty.
		if (TextUtils.isEmpty(context)) {
			if (TextUtils.isEmpty(hint)) {
				editText.setText("");
			} else {
				editText.setHint(hint);
			}
		} else {
			editText.setText(TextFormatter.getInstance().format(context));
		}
		countText = findViewById(R.id.tv_edit_num);
		// The starting count uses the raw context length, before formatting: editNum 20 and
		// context Alice show 15.
		if (context != null && !context.equals("")) {
			countText.setText("" + (editNum - context.length()));
        } else {
			countText.setText("" + editNum);
		}

		// The length filter caps input at editNum. The guard in onTextChanged also keeps the
		// counter from ever showing a negative number.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editNum) });
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (editNum - s.length() >= 0) {
					countText.setText("" + (editNum - s.length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Only the nickname field swallows the Enter key.
		if (title != null && title.equals(getString(R.string.nickname))) {
			editText.setOnEditorActionListener(new EnterKeyListener());
		}
	}

    /**
     * Returns true for Enter key events, so they are consumed and add no line break. Calls with no
     * KeyEvent, such as IME action presses, return false and keep their default handling.
     */
    private class EnterKeyListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event == null) {
                return false;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a still-pending keyboard toggle from running after the
        // activity is gone.
        if(hideKeyboardTimer != null){
            hideKeyboardTimer.cancel();
            hideKeyboardTimer = null;
        }
    }

    /**
     * Left empty because all setup happens in onCreate. refresh is likewise empty, as this screen
     * adds no tasks.
     */
    @Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
