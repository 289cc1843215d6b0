/*
 * A PK ranking header that reuses RankingListAnchorHeader and replaces only the layout it
 * inflates.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.hilive.live.R;

public class RankingListPKHeader extends RankingListAnchorHeader {
    public RankingListPKHeader(Context context) {
        super(context);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingListPKHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * PK mode is switched on right after the PK layout has been inflated, within the same hook.
     */
    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_pk_header, this);
        setPK(true);
    }
}
