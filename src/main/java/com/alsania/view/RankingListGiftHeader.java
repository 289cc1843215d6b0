/*
 * Combines three top-rank views, each with an optional arrow, and a two-row expandable panel that
 * lists the sub list of one selected rank entry. setData copies the entries, fills the rank views,
 * shows an arrow only where an entry has a non-empty sub list, and refills the panel rows. Tapping
 * a rank view forwards to its arrow. An arrow tap either toggles the panel for the selected entry,
 * or selects a new entry, moves the indicator under it, refills the rows and opens the panel.
 * selectedIndex, expanded and rankLists are shared between setData and the click listener.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hilive.live.R;
import com.alsania.domain.RankListInfos;

import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingListGiftHeader extends RelativeLayout {
    /**
     * Index 0 is the champion item, 1 the runner-up and 2 the third place, and the arrow ids
     * follow the same order, so index i names the same rank in each list.
     */
    private final int[] rankItemIds = {
            R.id.ll_ranking_list_champion,
            R.id.ll_ranking_list_runner_up,
            R.id.ll_ranking_list_third_winner
    };

    private final int[] expandItemIds = {
            R.id.ll_ranking_list_expand_0,
            R.id.ll_ranking_list_expand_1
    };

    private final int[] arrowIds = {
            R.id.view_ranking_list_gift_champion_arrow,
            R.id.view_ranking_list_gift_runner_up_arrow,
            R.id.view_ranking_list_gift_third_winner_arrow
    };

    /**
     * Filled in id order by initViews. rankLists is indexed in parallel with these lists, so it is
     * expected to hold at most three entries.
     */
    private final ArrayList<RankingListGiftBaseHeader> baseHeaders = new ArrayList<>();
    private final ArrayList<RankingListGiftExpandItem> expandItems = new ArrayList<>();
    private final ArrayList<View> arrowViews = new ArrayList<>();
    private final ArrayList<RankListInfos> rankLists = new ArrayList<>();

    private View expandContainer;
    private View indicator;

    private HeaderClickListener clickListener;

    /**
     * -1 means no rank is selected yet, so the first arrow tap always counts as a new selection.
     */
    private int selectedIndex = -1;

    private int showId;
    private int position;

    /**
     * Window x positions of the rank items, computed on the first indicator move and reused
     * afterwards.
     */
    private int[] itemCenterX;

    /**
     * Whether the panel is open for the selected rank.
     */
    private boolean expanded;

    public RankingListGiftHeader(Context context) {
        this(context, null);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initLayout();
        this.initViews();
    }

    private void initViews() {
        clickListener = new HeaderClickListener();

        for (int i = 0; i < rankItemIds.length; ++i) {
            RankingListGiftBaseHeader header = findViewById(rankItemIds[i]);
            // Only the first item keeps the champion style; the other two get the runner-up style.
            header.applyRankStyle(i == 0);
            // The tag is the rank index that the shared click listener reads back. The arrows get
            // matching tags below.
            header.setTag(i);
            header.setOnClickListener(clickListener);
            baseHeaders.add(header);
        }
        for (int i = 0; i < expandItemIds.length; ++i) {
            RankingListGiftExpandItem expandItem = findViewById(expandItemIds[i]);
            // Row 0 gets the second-place style and row 1 the third-place style.
            expandItem.setRankBackground(i);
            expandItems.add(expandItem);
        }

        for (int i = 0; i < arrowIds.length; ++i) {
            View arrowView = findViewById(arrowIds[i]);
            arrowView.setTag(i);
            // Arrows start hidden; setData shows those whose entry has a sub list.
            arrowView.setVisibility(GONE);
            arrowViews.add(arrowView);
            arrowViews.get(i).setOnClickListener(clickListener);
        }

        expandContainer = findViewById(R.id.ll_expand_items);
        expandContainer.setVisibility(GONE);

        indicator = findViewById(R.id.view_ranking_list_gift_indicator);
    }

    /**
     * Positions are measured on the first call, when the rank items have been laid out, and then
     * cached. Each value is the item's window x plus 11dp and becomes the indicator's left margin.
     * Selecting the current index again leaves the indicator where it is.
     */
    private void moveIndicator(int index) {
        if (itemCenterX == null) {
            itemCenterX = new int[baseHeaders.size()];
            int[] location = new int[2];
            for (int i = 0; i < baseHeaders.size(); ++i) {
                baseHeaders.get(i).getLocationInWindow(location);
                itemCenterX[i] = location[0] + DensityUtils.dp2px(11);
            }
        }

        if (index != selectedIndex) {
            RelativeLayout.LayoutParams params = (LayoutParams) indicator.getLayoutParams();
            params.leftMargin = itemCenterX[index];
            indicator.setLayoutParams(params);
        }
    }

    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_gift_layout, this);
    }

    public void setStatParams(int showId, int position) {
        this.showId = showId;
        this.position = position;
        // The same values go to every rank item and every panel row, and each one derives its own
        // log id from them.
        for (int id :
                rankItemIds) {
            ((RankingListGiftBaseHeader) findViewById(id)).setStatParams(showId, position);
        }

        for (RankingListGiftExpandItem item :
                expandItems) {
            item.setStatParams(showId, position);
        }
    }

    public void setData(List<RankListInfos> data) {
        // A null list keeps the previous entries and only redraws from them. A non-null list
        // replaces them, and an empty one leaves everything unchanged except that all arrows are
        // hidden.
        if (data != null) {
            rankLists.clear();
            rankLists.addAll(data);
        }
        for (View arrowView : arrowViews) {
            arrowView.setVisibility(GONE);
        }
        if (rankLists != null && !rankLists.isEmpty()) {
            for (int i = 0; i < rankLists.size(); i++) {
                // Entry i goes to rank view i, so this assumes no more than three entries.
                baseHeaders.get(i).setData(rankLists.get(i).getInfo());
                if (rankLists.get(i).getSubList() != null && rankLists.get(i).getSubList().size() > 0) {
                    arrowViews.get(i).setVisibility(VISIBLE);
                }
            }
            // Rows are filled from the selected entry's sub list, or the first entry's when none is
            // selected. A row beyond the sub list's size keeps its earlier data.
            int shown = selectedIndex >= 0 && selectedIndex < rankLists.size() ? selectedIndex : 0;
            if (rankLists.get(shown).getSubList() != null && rankLists.get(shown).getSubList().size() > 0) {
                for (int i = 0; i < expandItems.size(); i++) {
                    if (i < rankLists.get(shown).getSubList().size()) {
                        expandItems.get(i).setData(rankLists.get(shown).getSubList().get(i));
                    }
                }
                // A single sub entry shrinks the panel to 62dp, half of the 124dp used for two or
                // more, and hides the first row's highlight.
                if (rankLists.get(shown).getSubList().size() == 1) {
                    expandContainer.getLayoutParams().height = DensityUtils.dp2px(62);
                    expandItems.get(0).setHighlightVisible(false);
                } else {
                    expandContainer.getLayoutParams().height = DensityUtils.dp2px(124);
                    expandItems.get(0).setHighlightVisible(true);

                }

            }


        }
    }


    private class HeaderClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Both rank views and arrows carry their rank index as an Integer tag.
            int index = (int) view.getTag();
            // A click on a rank item is forwarded to its arrow when the arrow is shown
            if (view instanceof RankingListGiftBaseHeader) {
                // isShown also requires every ancestor to be visible, so while an arrow is hidden
                // a tap on its rank does nothing.
                if (arrowViews.get(index).isShown()) {
                    arrowViews.get(index).performClick();
                }
                return;
            }

            // Tapping the selected arrow again only toggles the panel and the arrow's up or down
            // image; the rows keep their data.
            if (index == selectedIndex) {
                if (expanded) {
                    expandContainer.setVisibility(GONE);
                    view.setBackgroundResource(R.drawable.ranking_list_gift_arrow_down);
                    expanded = false;
                } else {
                    expandContainer.setVisibility(VISIBLE);
                    view.setBackgroundResource(R.drawable.ranking_list_gift_arrow_up);
                    expanded = true;
                }
            } else {
                // Called before selectedIndex is updated, so moveIndicator still sees the index as
                // new and moves.
                moveIndicator(index);

                // Every arrow is reset to the down image, and the tapped one is turned up further
                // below.
                for (int i = 0; i < arrowViews.size(); i++) {
                    arrowViews.get(i).setBackgroundResource(R.drawable.ranking_list_gift_arrow_down);
                }
                // Without a sub list the rows are not refilled, yet the panel still opens below.
                if (rankLists.get(index) != null && rankLists.get(index).getSubList() != null && rankLists.get(index).getSubList().size() > 0) {
                    for (int i = 0; i < expandItems.size(); i++) {
                        if (i < rankLists.get(index).getSubList().size()) {
                            expandItems.get(i).setData(rankLists.get(index).getSubList().get(i));
                        }
                    }
                    if (rankLists.get(index).getSubList().size() == 1) {
                        expandContainer.getLayoutParams().height = DensityUtils.dp2px(62);
                        expandItems.get(0).setHighlightVisible(false);
                    } else {
                        expandContainer.getLayoutParams().height = DensityUtils.dp2px(124);
                        expandItems.get(0).setHighlightVisible(true);

                    }

                }
                expandContainer.setVisibility(VISIBLE);
                view.setBackgroundResource(R.drawable.ranking_list_gift_arrow_up);
                expanded = true;
                selectedIndex = index;
            }
        }
    }


}
