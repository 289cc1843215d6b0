package com.alsania.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsania.domain.RankInfo;
import com.hilive.live.R;

import java.util.List;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

/**
 * The top contributors of both sides under the PK bar: this room's on the left, the opponent's on
 * the right, at most three avatars each. A tap on a side hands the listener that side's view,
 * tagged with whether it is this room's side and (under its id) how many contributors it has.
 */
public class PkContributeView extends FrameLayout {
    private static final int MAX_SHOWN = 3;

    private final LinearLayout selfSide;
    private final LinearLayout otherSide;

    public PkContributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.room_pk_regals_layout, this, true);
        selfSide = findViewById(R.id.ll_pk_regals_self);
        otherSide = findViewById(R.id.ll_pk_regals_other);
        selfSide.setTag(Boolean.TRUE);
        otherSide.setTag(Boolean.FALSE);
        reset();
    }

    public void setOnItemClickListener(OnClickListener listener) {
        selfSide.setOnClickListener(listener);
        otherSide.setOnClickListener(listener);
    }

    /** A PK starts: both sides' contributors, shown. */
    public void setRanks(List<RankInfo> self, List<RankInfo> other) {
        updateRanks(self, other);
        setVisibility(VISIBLE);
    }

    /** New contributions during the PK. */
    public void updateRanks(List<RankInfo> self, List<RankInfo> other) {
        bindSide(selfSide, self);
        bindSide(otherSide, other);
    }

    /** A PK joined in its show time: the contributors of the decided PK, shown. */
    public void setShowTimeRanks(List<RankInfo> self, List<RankInfo> other) {
        setRanks(self, other);
    }

    /** The PK is decided and its show time begins: the final contributors. */
    public void switchToShowTimeRanks(List<RankInfo> self, List<RankInfo> other) {
        updateRanks(self, other);
    }

    /** No PK: no contributors, hidden. */
    public void reset() {
        bindSide(selfSide, null);
        bindSide(otherSide, null);
        setVisibility(GONE);
    }

    private void bindSide(LinearLayout side, List<RankInfo> ranks) {
        side.removeAllViews();
        int count = ranks == null ? 0 : ranks.size();
        side.setTag(side.getId(), count);
        int size = DensityUtils.dp2px(getContext(), 26);
        for (int i = 0; i < count && i < MAX_SHOWN; i++) {
            ImageView avatar = new ImageView(getContext());
            avatar.setBackgroundColor(Color.parseColor("#D8D8D8")); // while the avatar loads, or when there is none
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = DensityUtils.dp2px(getContext(), 2);
            side.addView(avatar, params);
            ImageLoader2.loadCircleImage(ranks.get(i).getImage(), avatar);
        }
    }
}
