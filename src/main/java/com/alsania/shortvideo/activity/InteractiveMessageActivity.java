package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.army.BindingFragment;
import app.shortvideo.ReceivedCommentFragment;
import app.shortvideo.ReceivedLikeFragment;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.shortvideo.bean.MyVideoLikeCommentBean;
import com.alsania.ui.BaseActivity;

import org.json.JSONObject;

import app.listener.ChatCounter;

/**
 * 互动消息
 *
 */
public class InteractiveMessageActivity extends BaseActivity {

    private int messageType = 0;
    private ReceivedLikeFragment likeFragment;
    private ReceivedCommentFragment commentFragment;
    private FragmentManager fragmentManager;
    private boolean isLikeTabSelected = true;

    private LoginResultInfo loginInfo;
    private TextView likeNumText, commentNumText;

    private int showId;

    private void initViews() {
        isLikeTabSelected = true;
        RelativeLayout favoriteLayout = (RelativeLayout) findViewById(R.id.rl_receive_like);
        RelativeLayout receivedComment = (RelativeLayout) findViewById(R.id.rl_receive_comment);
        final TextView favorite = (TextView) findViewById(R.id.tv_receive_like);
        likeNumText = (TextView) findViewById(R.id.tv_interactive_msg_like_num);
        commentNumText = (TextView) findViewById(R.id.tv_interactive_msg_comment_num);
        final ImageView favoriteLine = (ImageView) findViewById(R.id.iv_receive_like_indicator);
        final TextView receivedCommentText = (TextView) findViewById(R.id.tv_receive_comment);
        final ImageView receivedCommentLine = (ImageView) findViewById(R.id.iv_receive_comment_indicator);

        updateTabStyle(favorite, receivedCommentText, favoriteLine, receivedCommentLine);

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeFragment.isAdded()) {
                    return;
                }
                // 切换到点赞
                isLikeTabSelected = true;

                AppPrefs.saveInterActionLikeShowId(showId, 0);
                refreshBadges();

                updateTabStyle(favorite, receivedCommentText, favoriteLine, receivedCommentLine);

                // 切换页面
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, likeFragment, "like")
                        .addToBackStack("like")
                        .commitAllowingStateLoss();
                // 刷新
                BindingFragment f = ((BindingFragment) fragmentManager.findFragmentByTag("like"));
                if (f != null) {
                    ((ReceivedLikeFragment) f).refreshList();
                }


            }
        });

        receivedComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentFragment.isAdded()) {
                    return;
                }
                isLikeTabSelected = false;

                AppPrefs.saveInterActionCommentShowId(showId, 0);
                refreshBadges();

                updateTabStyle(receivedCommentText, favorite, receivedCommentLine, favoriteLine);
                // 切换页面
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, commentFragment, "comment")
                        .addToBackStack("comment")
                        .commitAllowingStateLoss();

                // 刷新
                BindingFragment f = ((BindingFragment) fragmentManager.findFragmentByTag("comment"));
                if (f != null) {
                    ((ReceivedCommentFragment) f).refreshList();
                }
            }
        });
        // 默认在点赞页，清除点赞未读数
        AppPrefs.saveInterActionLikeShowId(showId, 0);
        refreshBadges();
    }

    private void updateTabStyle(TextView selectedTab, TextView unselectedTab, ImageView selectedIndicator, ImageView unselectedIndicator) {
        // 选中状态
        selectedTab.setTextColor(Color.parseColor("#FF333333"));
        unselectedTab.setTextColor(Color.parseColor("#FF999999"));

        selectedTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        unselectedTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        // 指示器
        selectedIndicator.setVisibility(View.VISIBLE);
        unselectedIndicator.setVisibility(View.INVISIBLE);
    }

    private void addMessageToFragment(JSONObject jsonObject, int type) {
        MyVideoLikeCommentBean bean = new MyVideoLikeCommentBean();
        bean.id = jsonObject.optLong("id");
        bean.isAuthor = jsonObject.optInt("isAuthor");
        bean.uid = jsonObject.optInt("uid");
        bean.videoId = jsonObject.optLong("videoId");
        bean.dateline = jsonObject.optLong("dateline");
        bean.nickName = jsonObject.optString("nickName");
        bean.creditLevelUrl = jsonObject.optString("creditLevelUrl");
        bean.anchorLevelUrl = jsonObject.optString("anchorLevelUrl");
        bean.avatar = jsonObject.optString("avatar");
        bean.thumbUrl = jsonObject.optString("thumbUrl");
        bean.text = jsonObject.optString("text");


        if (type == 1) {
            likeFragment.addItem(bean);
        } else {
            commentFragment.addItem(bean);
        }
    }

    public void handleNewMessage(int type, JSONObject jsonObject) {
        if (type == 1) {
            // 点赞
            if (isLikeTabSelected) {
                addMessageToFragment(jsonObject, type);
            } else {
                int num = AppPrefs.getInterActionLikeShowId(loginInfo.getShowid());
                num++;
                AppPrefs.saveInterActionLikeShowId(loginInfo.getShowid(), num);
                refreshBadges();
            }

        } else {
            //评论
            if (isLikeTabSelected) {
                int num = AppPrefs.getInterActionCommentShowId(loginInfo.getShowid());
                num++;
                AppPrefs.saveInterActionCommentShowId(loginInfo.getShowid(), num);
                refreshBadges();
            } else {
                addMessageToFragment(jsonObject, type);
            }
        }
    }

    public void refreshBadges() {
        //赞
        int likeNum = AppPrefs.getInterActionLikeShowId(showId);
        if (likeNum > 0) {
            likeNumText.setText(likeNum + "");
            likeNumText.setVisibility(View.VISIBLE);
        } else {
            likeNumText.setVisibility(View.GONE);
        }
        //评论
        int commentNum = AppPrefs.getInterActionCommentShowId(showId);
        if (commentNum > 0) {
            commentNumText.setText(commentNum + "");
            commentNumText.setVisibility(View.VISIBLE);
        } else {
            commentNumText.setVisibility(View.GONE);
        }
        NotificationNumber.getShareNotificationNum().setChatNum(!LoginPrefs.isVisitorLogin() ? new ChatCounter().getUnreadCount(loginInfo.getUserId()) : 0);
        Intent intent = new Intent(AppConfig.notificationNumAction);
        sendBroadcast(intent);
        Intent refreshIntent = new Intent("com.alsania.action_openfire_msg_refresh");
        sendOrderedBroadcast(refreshIntent, null);
    }

    @Override
    public void init() {
        messageType = getIntent().getIntExtra("type",0);

        loginInfo = AppPrefs.loadLoginInfo(this);
        showId = loginInfo.getShowid();
        TextView title = (TextView) this.findViewById(R.id.tv_nav_title);
        title.setText(R.string.chatmain_lv_item_text_1);
        title.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        title.getPaint().setStrokeWidth(1);
        Button backButton = (Button) this.findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        likeFragment =  new ReceivedLikeFragment(messageType);
        commentFragment =  new ReceivedCommentFragment(messageType);
        fragmentManager = getSupportFragmentManager();

        initViews();

        // 默认显示第一个页面（点赞）
        fragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, likeFragment, "like")
                .addToBackStack("like")
                .commitAllowingStateLoss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive_messge_layout);
        setLightMode();

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... args) {

    }

}
