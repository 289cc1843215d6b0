/*
 * Shows the help page for a user who has forgotten the juvenile-mode password. onCreate sets the
 * layout and then calls init, which fills in the title, wires the back button and puts a styled
 * prompt into the text view. The prompt is built by buildPromptText, which inserts the user's show
 * id and makes a short stretch of the text into a link that opens customer-service chat.
 */
package com.alsania.ui.juvenile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import app.cylara.ui.SobotChatManager;
import app.chat.ChatLauncher;

import app.util2.AppPrefs;

/**
 * 忘记青少年模式的密码
 */
public class JuvenileForgetPasswordActivity extends BaseActivity {

    /**
     * Bound in init; promptView shows the text built by buildPromptText.
     */
    private TextView backButton, titleView, promptView;

    /**
     * 将文本中需跳转客服的文字变蓝
     */
    private SpannableStringBuilder buildPromptText() {
        // 将文本中的"{showid}"替换成用户的showid
        String content = getResources().getString(R.string.juvenile_forget_password_desc).replace(
                "{showid}", AppPrefs.loadLoginInfo(this).getShowid() + "");
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(content);

        // This span handles the tap on the highlighted words; LinkMovementMethod on the view is
        // what lets it receive clicks.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A fast repeated tap is ignored, so the chat manager is not set up twice and two
                // chat screens are not opened.
                if (Utils.isFastClick())
                    return;
                // The chat manager is initialised with this activity and the show id before the
                // chat screen is opened, and both calls pass the same id.
                SobotChatManager.getInstance().init(JuvenileForgetPasswordActivity.this, AppPrefs.getLoginInfo().getShowid());
                ChatLauncher.getInstance().openChat(
                        JuvenileForgetPasswordActivity.this, 1, AppPrefs.getLoginInfo().getShowid());
            }

            // 为了去除默认情况下文字的下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                // This turns off the underline ClickableSpan draws by default, so only the
                // underline span added below decides the look.
                ds.setUnderlineText(false);
            }
        };

        int start = content.indexOf(StringUtils.getString(R.string.juvenile_forget_password_activity_line_88_match_1));
        // The link covers the first match of the resource string plus the four characters that
        // start there, so that text is assumed to be four characters long.
        int end = start + 4;
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1476ff")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.juvenile_forget_password_title);
        backButton = (TextView) findViewById(R.id.btn_nav_left);
        backButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        promptView = (TextView) findViewById(R.id.tv_prompt);
        promptView.setMovementMethod(LinkMovementMethod.getInstance());
        promptView.setText(buildPromptText());
        // The highlight is made transparent so no coloured block flashes over the link when it is
        // pressed.
        promptView.setHighlightColor(Color.TRANSPARENT); // 设置点击后背景颜色
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_forget_password_activity_layout);
        // 这个屏幕需要更改状态栏图标色值
        setLightMode();
        init();
    }

    @Override
    public void refresh(Object... params) {

    }
}
