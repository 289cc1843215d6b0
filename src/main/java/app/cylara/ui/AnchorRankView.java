/*
 * Shows an anchor's progress through the current level as a bar whose width follows the bricks
 * earned, plus the number of bricks still needed. setProgress turns absolute brick counts into
 * counts within the level. addBrick adds gifts; when the level fills, advanceRank rolls over to
 * the next level that is not yet complete, and both paths end in refreshProgress. createView must
 * run first, because refreshProgress uses the layout and text views bound there. index holds the
 * level, totalBrick the bricks earned inside it and needBrick the level's span.
 */
package app.cylara.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;

/**
 * 主播等级处理类
 */
public class AnchorRankView {

    private final AudioShowActivity activity;
    public ImageView levelIcon;
    /**
     * Cached size of the bar's container; zero means it is not yet measured, so refreshProgress
     * measures once.
     */
    private int measuredWidth;
    private TextView brickText;
    private TextView countText;

    private double totalBrick;
    private double needBrick;
    private View rootView;
    private RelativeLayout layout;
    private int measuredHeight;
    private int index;

    public AnchorRankView(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects totalBrick to be absolute again. Say level 3 spans 1000 to 2000 with 900 earned:
     * adding 300 gives 1200, so addBrick adds back 1000 to reach 2200. If level 4 runs from 2000
     * to 3500, this leaves 200 of 1500. If level 4 ended at or below 2200, the call would recurse
     * to level 5.
     */
    private void advanceRank() {
        index++;
        int levelEnd = Utils.getAnchorLevelEndBrick(index);
        if (levelEnd > totalBrick) {
            int levelStart = Utils.getAnchorLevelStartBrick(index);
            totalBrick -= levelStart;
            needBrick = levelEnd - levelStart;
            refreshProgress();
        } else {
            advanceRank();
        }
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void bindViews(ViewGroup container) {
        layout = (RelativeLayout) container;
        brickText = (TextView) findView(R.id.tv_show_anchor_present_brick);
        countText = (TextView) findView(R.id.tv_show_anchor_number);
        levelIcon = (ImageView) findView(R.id.iv_anchor_level);
    }

    private void refreshProgress() {
        // Unspecified specs let the layout take its natural size, so the bar's full width is known
        // even before layout.
        if (measuredWidth == 0 || measuredHeight == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            layout.measure(widthSpec, heightSpec);
            measuredWidth = layout.getMeasuredWidth();
            measuredHeight = layout.getMeasuredHeight();
        }

        int distance = (int) (needBrick - totalBrick);
        countText.setText(StringUtils.getString(R.string.need_str) + Utils.formatNumber(distance + ""));

        if (totalBrick == 0) {
            brickText.setVisibility(View.GONE);
        } else {
            brickText.setVisibility(View.VISIBLE);
            // The level fraction times the full width: 400 of 1000 on 300 px gives 120 px. A width
            // under the layout height is raised to that height, so 10 of 1000 (3 px) with height
            // 20 draws 20 px.
            int curWidth = (int) (totalBrick / needBrick * measuredWidth);
            if (curWidth < measuredHeight) {
                curWidth = measuredHeight;
            }
            brickText.setWidth(curWidth);
        }
    }

    public View createView(ViewGroup parent) {
        rootView = View.inflate(activity, R.layout.room_anchor_rank_layout, parent);
        bindViews(parent);
        return rootView;
    }

    public void setLevel(int level) {
        ImageLoader2.loadImage(Utils.getAnchorLevelIcon(level), levelIcon);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addBrick(double brickCount) {
        totalBrick += brickCount;
        if (needBrick - totalBrick > 0) {
            refreshProgress();
        } else {
            // Restores the absolute count before advanceRank looks up level ends. This relies on
            // Utils's start for index matching the levelStartBrick given to setProgress.
            totalBrick += Utils.getAnchorLevelStartBrick(index);
            advanceRank();
        }
    }

    /**
     * 设置信息
     */
    public void setProgress(int levelStartBrick, int needBrick, int completedBrick, int anchorLevel) {
        // Converts absolute counts to level-relative ones. levelStartBrick 1000, needBrick 2000 and
        // completedBrick 1400 give 400 of 1000.
        index = anchorLevel;
        this.needBrick = needBrick - levelStartBrick;
        this.totalBrick = completedBrick - levelStartBrick;
        refreshProgress();
    }
}
