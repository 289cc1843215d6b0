/*
 * Reuses the anchor ranking header: the inflateLayout hook is overridden to inflate a user header
 * layout into this view and then hide the inherited room-id views. All constructors delegate
 * unchanged.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.hilive.live.R;

public class RankingListUserHeader extends RankingListAnchorHeader {

    public RankingListUserHeader(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_user_header, this);
        hideRoomIdViews();
    }

    public RankingListUserHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListUserHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
