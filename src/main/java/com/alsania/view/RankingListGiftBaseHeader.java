/*
 * Shows one top-rank entry of a gift ranking: a gift picture, rank value, user name, round avatar
 * and level icon, all filled by setData from a RankListInfo. The constructor inflates the layout
 * into the view itself and only then looks up the children. setStatParams stores the values that
 * the avatar's tap handler later reports to click statistics and passes on when entering a room,
 * so it should be called before a user can tap.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.RankListInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntryHelper;

import app.util.ImageLoader2;
import app.stats.ClickStatistics;
import app.util2.DensityUtils;
import app.util2.ImageLayoutCallback;

public class RankingListGiftBaseHeader extends RelativeLayout {
    private ImageView giftImage;
    private TextView rankValue;
    private RelativeLayout avatarLayout;

    private View avatarForeground;
    private ImageView avatar;
    private TextView nameText;
    private ImageView levelIcon;

    private Context context;

    private int anchorId;
    private int position;
    private int logId;

    public RankingListGiftBaseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftBaseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: findViewById in initViews finds the children only after the layout has
        // been inflated into this view.
        initLayout();
        initViews();
    }

    private void initViews() {
        // Kept in a field so the tap handler can start activities from it.
        context = getContext();

        avatarForeground = findViewById(R.id.view_avatar_fg);

        giftImage = findViewById(R.id.iv_gift_pic);

        avatarLayout = findViewById(R.id.rl_avatar);

        avatar = findViewById(R.id.iv_avatar);
        rankValue = findViewById(R.id.tv_gift_num);
        nameText = findViewById(R.id.iv_gift_name);
        levelIcon = findViewById(R.id.iv_level);
    }

    /**
     * Protected so a subclass can inflate a different layout, which must contain every id that
     * initViews looks up.
     */
    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(com.hilive.live.R.layout.ranking_list_gift_base_layout, this);
    }

    public void setStatParams(int showId, int position) {
        this.anchorId = showId;
        this.position = position;
        // buildCode combines the show id and position into a log id, which is passed along when
        // entering a room.
        this.logId = RoomEntryHelper.EntryType.buildCode(showId, position);
    }

    /**
     * Only false changes anything: the avatar area narrows to 70dp and gets the runner-up
     * background. With true the layout's own sizes stay.
     */
    public void applyRankStyle(boolean isResolve) {
        if (!isResolve) {
            avatarLayout.getLayoutParams().width = DensityUtils.dp2px(70);
            avatarForeground.setBackgroundResource(R.drawable.ranking_list_gift_runner_up_bg);
        }
    }

    public void setData(final RankListInfo info) {
        ImageLoader2.loadImage(info.getGift_image(), giftImage);
        rankValue.setText(info.getRank_value());
        nameText.setText(info.getUsername());
        ImageLoader2.loadCircleImage(info.getAvatar(), avatar);

        // The level icon is loaded through a callback that sizes the icon view, with a factor of 1.
        ImageLoader2.loadBitmap(info.getCredit_url(), levelIcon,new ImageLayoutCallback(levelIcon,1,context));

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role type 2 opens the user's card and role type 1 enters the user's room. Any
                // other value makes the tap do nothing.
                if (info.getRole_type() == 2) {
                    // If this returns true the tap stops here, before statistics are logged and
                    // before the card opens.
                    if (LoginListDialogActivity.startActivity((Activity) getContext()))
                        return;
                    ClickStatistics.onUserClick(anchorId, position, info.getUid());
                    Intent intent = new Intent();
                    intent.setClass(context, CardActivity.class);
                    Bundle bundle = new Bundle();
                    // The card activity receives the user id under the key "id".
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (info.getRole_type() == 1) {
                    ClickStatistics.onRoomClick(anchorId, position, info.getRoomid());
                    RoomEntryHelper.enterRoomWithContext(context, info.getRoomid(), info.getContextMap(), logId);
                }
            }
        });
    }
}
