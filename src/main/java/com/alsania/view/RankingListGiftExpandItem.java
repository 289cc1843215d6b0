/*
 * Shows one row of a ranking entry's sub list: a name, rank value, level icon, an image and an
 * optional animated avatar frame, filled by setData from a RankListInfo. After inflating the
 * layout, the constructor looks up the children and forces a style of white text with no root
 * background. setRankBackground picks the rank badge and sets the highlight bar for the row's
 * slot, and setHighlightVisible can change the bar later. setStatParams supplies the values that
 * the tap handler reports and uses to enter a room.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;
import com.alsania.domain.RankListInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntryHelper;

import app.util.ImageLoader2;
import app.stats.ClickStatistics;
import app.util2.LottieLoader;

public class RankingListGiftExpandItem extends RelativeLayout {
    private RelativeLayout root;
    private ImageView rankImage;
    private LottieAnimationView avatarFrame;
    private TextView rankText;
    private TextView nameText;
    private ImageView levelIcon;
    private TextView valueText;
    private ImageView highlightBar;

    private int anchorId;
    private int position;
    private int logId;

    public RankingListGiftExpandItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftExpandItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initViews();
    }

    private void initViews() {
        root = findViewById(R.id.rl_root);
        rankImage = findViewById(R.id.iv_anchor_rank_img);
        avatarFrame = findViewById(R.id.lav_avatar_frame);
        rankText = findViewById(R.id.iv_anchor_rank_ranking);
        nameText = findViewById(R.id.iv_anchor_rank_name);
        levelIcon = findViewById(R.id.iv_anchor_rank_lev);
        valueText = findViewById(R.id.iv_anchor_rank_value);
        highlightBar = findViewById(R.id.imageView1);
        // These are set after lookup, so they override whatever the inflated layout declares for
        // these views.
        root.setBackground(null);
        nameText.setTextColor(Color.WHITE);
        valueText.setTextColor(Color.WHITE);
        highlightBar.setBackgroundColor(Color.parseColor("#c59aff"));
    }

    private void loadAvatarFrame(LottieAnimationView img, String url) {
        // The view may be refilled with new data, so any animation still running from earlier data
        // is stopped first.
        if(img.isAnimating()) img.cancelAnimation();
        // A null and an empty string both count as no frame and hide the view. Any other value is
        // handed to LottieLoader.
        if(TextUtils.isEmpty(url)) {
            img.setVisibility(View.GONE);
        } else {
            LottieLoader.load(img, url);
        }
    }

    /**
     * The inflated layout must contain every id that initViews looks up.
     */
    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.starrank_second_layout, this);
    }

    public void setStatParams(int anchorId, int position) {
        this.anchorId = anchorId;
        this.position = position;
        // The derived log id is passed along when the row's tap enters a room.
        this.logId = RoomEntryHelper.EntryType.buildCode(anchorId, position);
    }

    /**
     * Slot 0 gets the second-place badge and a visible highlight bar. Every other value gets the
     * third-place badge and hides the bar. The parent passes the row index, so its first row is
     * styled as second place.
     */
    public void setRankBackground(int rank) {
        if(rank == 0) {
            rankText.setBackgroundResource(R.drawable.star_sub_rank_second);
            highlightBar.setVisibility(View.VISIBLE);
        } else {
            rankText.setBackgroundResource(R.drawable.star_sub_rank_third);
            highlightBar.setVisibility(View.GONE);
        }
    }

    /**
     * The parent hides the bar when only one sub entry is shown and shows it when there are two or
     * more.
     */
    public void setHighlightVisible(boolean visible) {
        if(visible) {
            highlightBar.setVisibility(View.VISIBLE);
        } else {
            highlightBar.setVisibility(View.GONE);
        }
    }

    public void setData(final RankListInfo info) {
        ImageLoader2.loadImage(info.getGift_image(), rankImage);
        valueText.setText(info.getRank_value());
        nameText.setText(info.getUsername());
        ImageLoader2.loadCircleImage(info.getAvatar(), rankImage);
        ImageLoader2.loadImage(info.getCredit_url(), levelIcon);
        loadAvatarFrame(avatarFrame, info.getAvatarFrame());

        // The listener captures info, so each setData call installs a new listener bound to the
        // latest entry.
        rankImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same dispatch as in the top-rank view: role type 2 opens the user
                // card unless startActivity returns true, role type 1 enters the room with logId,
                // and other values do nothing.
                if (info.getRole_type() == 2) {
                    if (LoginListDialogActivity.startActivity((Activity) getContext()))
                        return;
                    ClickStatistics.onUserClick(anchorId, position, info.getUid());
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else if (info.getRole_type() == 1) {
                    ClickStatistics.onRoomClick(anchorId, position, info.getRoomid());
                    RoomEntryHelper.enterRoomWithContext(getContext(), info.getRoomid(), info.getContextMap(), logId);
                }
            }
        });
    }

}
