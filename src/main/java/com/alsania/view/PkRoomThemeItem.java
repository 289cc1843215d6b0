/*
 * Fills a two-cell PK room row. setRoomList sizes the cells, picks the row badge from the first
 * room's PK type and binds up to two rooms through bindRoomItem. bindRoomItem loads images,
 * counters, tags and SVGA frames into each cell and wires its click to room entry. After binding,
 * setVideoTag tags this view with a ShowRoomVideoFrame for the first live room that carries a
 * type-4 frame, or leaves the tag null when none does. The constructor inflates the layout and
 * fills roomLayouts and the frame-type map, which all later binding reads. listType is set on each
 * setRoomList call and read again by the click listeners when a cell is tapped.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomFrame;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.vest.checkVersion.view.RCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.RoomIdCache;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageScaleCallback;

public class PkRoomThemeItem extends RelativeLayout {
    private final Context context;
    /**
     * Set by setRoomList and read later by RoomClickListener and setVideoTag, so a click uses the
     * value from the most recent setRoomList call, not the one in force when the cell was bound.
     */
    private int listType;
    /**
     * These point at the PK level and win-times image views of whichever cell bindRoomItem handled
     * last, because each call overwrites them.
     */
    private ImageView pkLevelView;
    private ImageView winTimesView;

    private final int[] roomLayoutIds = {
            R.id.pkroom_theme_rl1,
            R.id.pkroom_theme_rl2
    };
    /**
     * Filled by the constructor in the same order as roomLayoutIds. setVideoTag indexes it by the
     * room's list index, so index i is the cell for bean i.
     */
    private final RCRelativeLayout[] roomLayouts = new RCRelativeLayout[roomLayoutIds.length];
    /**
     * Maps a frame type from ShowRoomFrame.getType() to the SVGA view that shows it.
     * bindSvgaFrames walks every entry for each cell.
     */
    private final HashMap<Integer, Integer> svgaViewIds = new HashMap<Integer, Integer>();

    /**
     * Used for XML inflation; it delegates with a default style of 0.
     */
    public PkRoomThemeItem(Context context, AttributeSet set) {
        this(context, set, 0);
    }


    /**
     * Holds the bean captured at bind time but reads listType from the outer view at click time.
     * It records the room in RoomIdCache under that list type and position, then enters the room
     * with an entry code of HOME_TAB_BASE's code plus listType.
     */
    private class RoomClickListener implements OnClickListener {
        private final ShowRoomBean bean;

        public RoomClickListener(ShowRoomBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            RoomIdCache.save(listType, bean.getPosition(), bean.getRoomid());
            RoomEntryHelper.enterRoomWithContext(context, bean.getRoomid(), bean.getContextMap(), RoomEntryHelper.EntryType.HOME_TAB_BASE.getCode() + listType);
        }
    }

    /**
     * Binds one room into the cell with id layoutId. Each conditional view is set either to shown
     * or to hidden, so a cell reused for another room keeps nothing of the previous bean.
     */
    private void bindRoomItem(int layoutId, ShowRoomBean bean, int width, int height, int marginOffset, int marginStart, int baseSize, boolean isChunhuangPk) {

        RCRelativeLayout layout = findViewById(layoutId);
        layout.setRadius(DensityUtils.dp2px(4));
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Top and bottom padding are a quarter of 10dp in pixels, truncated, so 30px gives 7px.
        // Left padding is the per-cell offset passed in from setRoomList.
        layout.setPadding(marginOffset, DensityUtils.dip2px(context, 10) / 4, 0, DensityUtils.dip2px(context, 10) / 4);

        ImageView backgroundImageView = layout.findViewById(R.id.iv_room_list_anchor_avatar);
        ImageView iconImageView = layout.findViewById(R.id.iv_room_list_anchor_grade);
        TextView memberNumView = layout.findViewById(R.id.iv_room_list_anchor_member_num);
        TextView nicknameView = layout.findViewById(R.id.iv_room_list_anchor_nickname);
        LinearLayout pkPanelLayout = layout.findViewById(R.id.ll_chunhuang_pk);
        RelativeLayout pkLableLayout = layout.findViewById(R.id.rl_pk_label);
        pkLevelView = layout.findViewById(R.id.iv_chunhuang_pk_level);
        winTimesView = layout.findViewById(R.id.iv_chunhuang_pk_win_times);
        ImageView spaceFrameView = (ImageView) layout.findViewById(R.id.iv_space_course_bg);
        ImageView spaceTagView = (ImageView) layout.findViewById(R.id.iv_space_course_tag);
        // The space frame and tag images are shown only for a non-empty URL; a null or empty value
        // hides them.
        if (!TextUtils.isEmpty(bean.getSpaceFrame())) {
            spaceFrameView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, bean.getSpaceFrame(), spaceFrameView);
        } else {
            spaceFrameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getSpaceTag())) {
            spaceTagView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, bean.getSpaceTag(), spaceTagView);
        } else {
            spaceTagView.setVisibility(View.GONE);
        }

        ImageLoader2.loadRoundedImage(getContext(), bean.getAvatar(), DensityUtils.dp2px(4), R.drawable.default_room_avatar, 0, backgroundImageView);
        // The level icon is loaded as a bitmap, and the callback scales it to a 13dp target.
        ImageLoader2.loadBitmap(Utils.getLevelUrl(bean.getLevel()), iconImageView, new ImageScaleCallback(iconImageView, DensityUtils.dp2px(13)));

        nicknameView.setText(bean.getNickname());
        // Concatenating with an empty string yields a String, because passing the int to setText
        // would look it up as a string resource id.
        memberNumView.setText("" + bean.getMemberNum());

        // The war value, grade icon and win-count views are looked up inside this cell and passed
        // in, so bindPkInfo works only on this cell's views.
        bindPkInfo(bean,
                layout.findViewById(R.id.tv_value_of_war),
                layout.findViewById(R.id.iv_pk_level),
                layout.findViewById(R.id.iv_pk_lian_sheng));

        // Exactly one of the two PK panels is visible, chosen by the row-wide flag that
        // setRoomList derived from the first room.
        if (isChunhuangPk) {
            pkPanelLayout.setVisibility(View.VISIBLE);
            pkLableLayout.setVisibility(View.GONE);
        } else {
            pkPanelLayout.setVisibility(View.GONE);
            pkLableLayout.setVisibility(View.VISIBLE);
        }

        layout.setOnClickListener(new RoomClickListener(bean));
        // The bean is stored as the tag of the cell itself; setVideoTag sets a separate tag on
        // this outer view.
        layout.setTag(bean);
        pkLevelView.setVisibility(View.VISIBLE);
        // The win-times image appears only for a positive count, with its URL taken from
        // AppConstants for that count.
        if (bean.getVideoPKWinTimes() > 0) {
            winTimesView.setVisibility(VISIBLE);
            ImageLoader2.loadImage(context, AppConstants.getVideoPkWinTimesUrl(bean.getVideoPKWinTimes()), winTimesView);
        } else {
            winTimesView.setVisibility(GONE);
        }
        ImageLoader2.loadImage(context, bean.getPkGradeImage(), pkLevelView);
        bindRecommendTags(layout, bean);
        bindSvgaFrames(layout, bean);
    }


    /**
     * The recommendation text joins both labels when both flags equal 1 and is empty when neither
     * does. The family line joins room id, family name and agent name with single spaces.
     */
    private void bindRecommendTags(RelativeLayout layout, ShowRoomBean bean) {
        TextView recommendTag = layout.findViewById(R.id.tv_recommende_type);
        TextView tagTextView = layout.findViewById(R.id.tv_tag);
        TextView familyTextView = layout.findViewById(R.id.tv_room_family);

        StringBuilder sb = new StringBuilder();
        if (bean.getRecommend() == 1) {
            sb.append(StringUtils.getString(R.string.recommend_type1));
        }
        if (bean.getHighRecommend() == 1) {
            sb.append(StringUtils.getString(R.string.recommend_type2));
        }
        recommendTag.setText(sb.toString());
        tagTextView.setText(bean.getTag());
        familyTextView.setText(bean.getInterRoomid() + " " + bean.getFamilyName() + " " + bean.getFamilyAgentName());
    }


    private void bindPkInfo(ShowRoomBean bean, TextView gradeView, ImageView gradeIcon, TextView winTimesView) {

        // The background comes from the grade and the text from the power value; setPkGradeView
        // shows which grades map to a drawable.
        setPkGradeView(gradeView, bean.getPkGrade(), bean.getPkPower());
        ImageLoader2.loadImage(Utils.getPkGradeUrl(bean.getPkGrade()), gradeIcon);
        setWinTimes(winTimesView, bean.getWinTimes());
    }

    /**
     * For each mapped frame type, plays the first frame of that type in the bean's list and
     * ignores later ones of the same type. A type with no frame, or a null or empty list, hides
     * its view and stops any animation left over from a previous bind.
     */
    private void bindSvgaFrames(ViewGroup itemView, ShowRoomBean bean) {
        for (Map.Entry<Integer, Integer> entry : svgaViewIds.entrySet()) {
            SVGAImageView svgaImageView = itemView.findViewById(entry.getValue());
            boolean found = false;
            if (bean.getFramePicList() != null && bean.getFramePicList().size() > 0) {
                for (int i = 0; i < bean.getFramePicList().size(); i++) {
                    if (bean.getFramePicList().get(i).getType() == entry.getKey()) {
                        found = true;
                        svgaImageView.setVisibility(View.VISIBLE);
                        ImageLoader2.playSvgaFromUrl(this.context, bean.getFramePicList().get(i).getUrl(), svgaImageView);
                        break;
                    }
                }
            }
            if (!found) {
                svgaImageView.setVisibility(View.GONE);
                ImageLoader2.stopSvgaIfPlaying(svgaImageView);
            }
        }
    }


    /**
     * Clears the outer tag first, so it stays null unless a match is found. Walks the rooms in
     * order, at most roomLayouts.length of them, hiding each visited cell's video container. The
     * first room with live status 1 and a type-4 frame becomes the tag with its frame URL, the
     * bean and its cell, and the walk stops there.
     */
    private void setVideoTag(List<ShowRoomBean> beans) {
        setTag(null);

        if (beans != null && beans.size() > 0) {
            for (int idx = 0; idx < beans.size(); ++idx) {
                // Rooms beyond the number of cells have no layout to attach video to.
                if (idx >= roomLayouts.length) {
                    return;
                }
                ViewGroup container = roomLayouts[idx].findViewById(R.id.fl_video_container);
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                if (beans.get(idx).getLiveStatus() == 1 && beans.get(idx).getFramePicList() != null) {
                    boolean found = false;
                    ArrayList<ShowRoomFrame> frames = beans.get(idx).getFramePicList();
                    for (int i = 0; frames != null && i < frames.size(); ++i) {
                        if (frames.get(i).getType() == 4) {//找到视频流地址
                            String vip = null;
                            // Scans the whole list, so a later type-20 frame overrides an earlier
                            // one, and vip stays null when there is none.
                            for (int j = 0; j < frames.size(); ++j) {
                                if (frames.get(j).getType() == 20) {
                                    vip = frames.get(j).getUrl();
                                }
                            }
                            setTag(new ShowRoomVideoFrame(listType, beans.get(idx).getRoomid(), frames.get(i).getUrl(), vip, beans.get(idx), roomLayouts[idx]));
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                }
            }
        }
    }

    /**
     * Entry point for each bind. A null list is treated as empty, which binds no cells but still
     * shows the PK type badge in its default form.
     */
    public void setRoomList(List<ShowRoomBean> showRoomBeans, int listType) {
        this.listType = listType;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int gap = DensityUtils.dip2px(context, 5);
        // Each item is half the screen width minus five 5dp gaps. At 1080px wide and 15px per 5dp:
        // itemWidth = (1080 - 75) / 2 = 502 and itemHeight = 517.
        int itemWidth = (screenWidth - 5 * gap) / 2;
        int itemHeight = itemWidth + gap;
        boolean isChunhuangPk = false;
        findViewById(R.id.iv_pk_type).setVisibility(View.VISIBLE);
        if (showRoomBeans == null) {
            showRoomBeans = new ArrayList<>();
        }
        // Only the first room decides the badge and the isChunhuangPk flag for both cells. pkType
        // 4 picks the 108x36dp badge, and anything else picks the 127x70dp one.
        if (showRoomBeans.size() > 0 && showRoomBeans.get(0).getPkType() == 4) {
            isChunhuangPk = true;
            // The existing layout params object is changed in place rather than replaced.
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.iv_pk_type).getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(108);
            layoutParams.height = DensityUtils.dp2px(36);
            ((ImageView) findViewById(R.id.iv_pk_type)).setImageResource(R.drawable.iv_pk_chun_huang_lable);
        } else {
            isChunhuangPk = false;
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.iv_pk_type).getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(127);
            layoutParams.height = DensityUtils.dp2px(70);
            ((ImageView) findViewById(R.id.iv_pk_type)).setImageResource(R.drawable.room_category_pk_bg);
        }
        // Binds as many cells as there are rooms, up to two, so a one-room list leaves the second
        // cell showing whatever it held before.
        for (int i = 0; i < roomLayoutIds.length && i < showRoomBeans.size(); ++i) {
            // Item i gets width itemWidth + i*gap and left padding i*gap, so both items keep a 502px
            // content width in the example. The second is 517px wide with 15px padding. Both are
            // itemHeight tall.
            bindRoomItem(roomLayoutIds[i], showRoomBeans.get(i), itemWidth + gap * i, itemHeight, gap * i, gap, itemWidth, isChunhuangPk);
        }
        // Runs after binding, so the video tag refers to cells that already show the current
        // rooms.
        setVideoTag(showRoomBeans);
    }

    /**
     * Grades 0 to 4 pick a matching background. Any other grade leaves resId at 0, and
     * setBackgroundResource(0) removes the background. The power is turned into a String for the
     * same resource-id reason as the member count.
     */
    public void setPkGradeView(TextView gradeView, int pkGrade, int pkPower) {
        int resId = 0;
        if (pkGrade == 0) {
            resId = R.drawable.room_pk_power_value_bg_0;
        } else if (pkGrade == 1) {
            resId = R.drawable.room_pk_power_value_bg_1;
        } else if (pkGrade == 2) {
            resId = R.drawable.room_pk_power_value_bg_2;
        } else if (pkGrade == 3) {
            resId = R.drawable.room_pk_power_value_bg_3;
        } else if (pkGrade == 4) {
            resId = R.drawable.room_pk_power_value_bg_4;
        }
        gradeView.setBackgroundResource(resId);
        gradeView.setText("" + pkPower);
    }

    /**
     * The parameter shadows the winTimesView field. A count of 1 uses its own string, 2 to 999
     * fill the count into pk_win_times, 1000 or more show "999+", and zero or less hides the view.
     */
    public void setWinTimes(TextView winTimesView, int winTimes) {
        if (winTimes > 0) {
            if (winTimes == 1) {
                winTimesView.setText(R.string.pk_win_1);
            } else if (winTimes <= 999) {
                winTimesView.setText(StringUtils.getString(R.string.pk_win_times, "" + winTimes));
            } else {
                winTimesView.setText(StringUtils.getString(R.string.pk_win_times, "999+"));
            }
            winTimesView.setVisibility(View.VISIBLE);
        } else {
            winTimesView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates pkroom_theme_item into this view before any lookup, because roomLayouts and every
     * later findViewById depend on the inflated children. Frame types 2, 3, 5 and 6 are the only
     * ones bindSvgaFrames handles.
     */
    public PkRoomThemeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.pkroom_theme_item, this, true);
        this.context = context;

        for (int i = 0; i < roomLayoutIds.length; ++i) {
            roomLayouts[i] = (RCRelativeLayout) findViewById(roomLayoutIds[i]);
            roomLayouts[i].setRadius(DensityUtils.dip2px(getContext(), 4));
        }

        svgaViewIds.put(2, R.id.iv_svga_avatar);
        svgaViewIds.put(3, R.id.iv_svga_label);
        svgaViewIds.put(5, R.id.iv_svga_tag);
        svgaViewIds.put(6, R.id.iv_svga_red_packet);
    }


}
