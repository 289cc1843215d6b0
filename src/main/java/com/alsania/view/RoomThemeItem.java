/*
 * Binds up to two room cards in one home-list row. setData gives each card a square just under
 * half the screen width and fills in the avatar, level badge, member count and nickname. Where the
 * layout has them, it also fills labels, corner mark, live status, recommend and family text, and
 * SVGA frame overlays; cards with no data are hidden. setVideoTag then scans the bound rooms in
 * order and sets this view's tag to a ShowRoomVideoFrame for the first live room with a type-4
 * frame, or to null. mType is set by setData before binding, and the click listeners read it to
 * choose the report and the entry code.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewKt;

import app.util.ImageLoader2;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomFrame;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.vest.checkVersion.view.RCRelativeLayout;
import kotlin.Unit;
import app.util2.DensityUtils;
import homestat.RoomIdCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页房间列表主题Item行
 */
public class RoomThemeItem  extends RelativeLayout {
    /**
     * Card container ids. Index i shows room i of the list passed to setData, so at most two rooms
     * are shown.
     */
    private final int[] layoutIds = new int[]{R.id.room_theme_rl1, R.id.room_theme_rl2};
    private int mType;
    private final RCRelativeLayout[] cardViews = new RCRelativeLayout[layoutIds.length];
    private final Context context;
    /**
     * Maps a frame type from the room's frame list to the SVGA view that shows it. Types not
     * listed, such as 4 and 20, get no overlay here and are read only by setVideoTag.
     */
    private final HashMap<Integer, Integer> svgaViewIds = new HashMap<>();

    public RoomThemeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.room_theme_item, this, true);
        this.context = context;
        for (int i = 0; i < layoutIds.length; i++) {
            cardViews[i] = findViewById(layoutIds[i]);
            cardViews[i].setRadius(DensityUtils.dpToPxWithContext(getContext(), 4));
        }
        svgaViewIds.put(2, R.id.iv_svga_avatar);
        svgaViewIds.put(3, R.id.iv_svga_label);
        svgaViewIds.put(5, R.id.iv_svga_tag);
        svgaViewIds.put(6, R.id.iv_svga_red_packet);
        svgaViewIds.put(21, R.id.iv_anchor_video_svga);
    }



    private static Unit resizeImageParams(Bitmap resource, ViewGroup.LayoutParams params) {
        final int dip13 = DensityUtils.dpToPx(13);
        // Scales the badge to a 13 dp height while keeping the bitmap's aspect ratio, multiplying
        // before dividing to keep integer precision. For example, a 60 x 20 bitmap with 13 dp = 39
        // px becomes 117 x 39.
        params.width = resource.getWidth() * dip13 / resource.getHeight();
        params.height = dip13;
        // The block must return Unit to fit the Kotlin function type; the value is ignored.
        return null;
    }

    private static void applyScaledBitmap(ImageView gradeImage, String url, Bitmap resource) {
        // updateLayoutParams runs the block on the view's current params and sets them back, so
        // the new size applies on the next layout.
        ViewKt.updateLayoutParams(gradeImage, params -> resizeImageParams(resource, params));
        gradeImage.setImageBitmap(resource);
    }

    /**
     * @param layoutId 内部布局的ID
     * @param bean 房间数据实体
     * @param width 房间宽度
     * @param height 房间高度
     * @param left 房间左侧间距
     * @param right 房间右侧间距
     * @param space 间距基数，上下间距取其四分之一
     * @param size 房间尺寸
     * @param position 房间位置
     */
    private void bindItem(int layoutId, ShowRoomBean bean, int width, int height, int left, int right, int space, int size, int position, boolean animator) {
        RelativeLayout rlContainer = findViewById(layoutId);
        rlContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Top and bottom padding are a quarter of space, using integer division; for example,
        // space 30 gives 7 px each.
        rlContainer.setPadding(left, space / 4, right, space / 4);
        //头像
        ImageView ivAvatar = rlContainer.findViewById(R.id.iv_room_list_anchor_avatar);
        //等级
        ImageView ivGrade = rlContainer.findViewById(R.id.iv_room_list_anchor_grade);
        //人气
        TextView ivMember = rlContainer.findViewById(R.id.iv_room_list_anchor_member_num);
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/OSWALDREGULAR.TTF");
        ivMember.setTypeface(fontFace);
        //昵称
        TextView ivNickname = rlContainer.findViewById(R.id.iv_room_list_anchor_nickname);
        //底部标签
        ImageView bottomLabel = rlContainer.findViewById(R.id.iv_space_course_bg);
        //课程标签
        ImageView courseLabel = rlContainer.findViewById(R.id.iv_space_course_tag);
        //角标
        ImageView cornerMark = rlContainer.findViewById(R.id.iv_room_list_corner_mark);
        //正在直播
        RelativeLayout rlDancerAndStatus = rlContainer.findViewById(R.id.rl_dancer_and_status);
        //直播状态文案
        TextView tvAnchorStatus = rlContainer.findViewById(R.id.tv_anchor_status);

        ImageLoader2.loadImageSized(context, bean.getAvatar(), R.drawable.default_room_avatar, R.drawable.default_room_avatar, ivAvatar);
        // The level badge arrives asynchronously and is resized to a 13 dp height before it is
        // shown.
        ImageLoader2.loadBitmap(context, Utils.getLevelUrl(bean.getLevel()), (url, bitmap) -> applyScaledBitmap(ivGrade, url, bitmap));
        ivNickname.setText(bean.getNickname());
        // Appending an empty string turns the count into text, so setText cannot take a numeric
        // count as a resource id.
        ivMember.setText(bean.getMemberNum()+"");
        //只有课程布局才设置底部标签，课程标签
        if(bottomLabel == null)return;
        // A null or empty URL hides the view instead of leaving an earlier image visible.
        if(!TextUtils.isEmpty(bean.getSpaceFrame())){
            bottomLabel.setVisibility(VISIBLE);
            ImageLoader2.loadImage(context, bean.getSpaceFrame(), bottomLabel);
        }else {
            bottomLabel.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(bean.getSpaceTag())){
            courseLabel.setVisibility(VISIBLE);
            ImageLoader2.loadImage(context, bean.getSpaceTag(), courseLabel);
        }else {
            courseLabel.setVisibility(GONE);
        }

        //角标
        if(!TextUtils.isEmpty(Utils.getCornerMarkUrl(bean.getCornerMark()))){
            DisplayMetrics metric = getResources().getDisplayMetrics();
            // The corner mark is a square 180/750 of the screen width; for example, 1080 px gives
            // 194400 / 750 = 259 px.
            int cornerMarkSize = metric.widthPixels * 180 / 750;
            cornerMark.getLayoutParams().width = cornerMarkSize;
            cornerMark.getLayoutParams().height = cornerMarkSize;
            cornerMark.setVisibility(VISIBLE);
            ImageLoader2.loadImage(context, Utils.getCornerMarkUrl(bean.getCornerMark()), cornerMark);
        }else {
            cornerMark.setVisibility(GONE);
        }

        rlContainer.setOnClickListener(new RoomOnclickListener(bean));
        // The card's tag holds the bean, while this row's own tag holds the video frame set by
        // setVideoTag.
        rlContainer.setTag(bean);
        //设置房间状态
        bindLiveStatus(bean, tvAnchorStatus, rlDancerAndStatus);
        bindRecommendTags(rlContainer, bean);
        bindFrames(rlContainer, bean);
    }

    /**
     * 设置房间推荐标签
     * @param rlContainer
     * @param showRoomBean
     */
    private void bindRecommendTags(RelativeLayout rlContainer, ShowRoomBean showRoomBean){
        TextView tvRecommendType = rlContainer.findViewById(R.id.tv_recommende_type); //横排标签
        TextView tvCourseLabel = rlContainer.findViewById(R.id.tv_tag);//课程标签文案
        TextView tvFamily = rlContainer.findViewById(R.id.tv_room_family);
        StringBuilder stringBuilder = new StringBuilder();
        //推荐
        if(showRoomBean.getRecommend() == 1){
            stringBuilder.append(StringUtils.getString(R.string.recommend_type1));
        }
        //高推荐
        if(showRoomBean.getHighRecommend() == 1){
            stringBuilder.append(StringUtils.getString(R.string.recommend_type2));
        }
        // With no flag set the text is empty; with both set, the two strings are joined with no
        // separator.
        tvRecommendType.setText(stringBuilder.toString());
        tvCourseLabel.setText(showRoomBean.getTag());
        // String concatenation prints a null field as the text null.
        tvFamily.setText(showRoomBean.getInterRoomid() + " " + showRoomBean.getFamilyName() + " " + showRoomBean.getFamilyAgentName());

    }

    /**
     * 设置房间直播状态
     *
     * @param bean                    数据实体
     * @param tvAnchorStatus          直播状态文案
     * @param rlDancerAndStatus       直播状态布局
     */
    private void bindLiveStatus( ShowRoomBean bean, TextView tvAnchorStatus, RelativeLayout rlDancerAndStatus ) {

            // Any status other than 1 hides the block, and the status text is set only when the
            // block is shown.
            if (bean.getLiveStatus() == 1) {
                rlDancerAndStatus.setVisibility(View.VISIBLE);
                tvAnchorStatus.setText(R.string.online_str);
            } else {
                rlDancerAndStatus.setVisibility(View.GONE);
            }

    }

    /**
     * 设置房间边框
     * @param rlContainer
     * @param bean
     */
    private void bindFrames(RelativeLayout rlContainer, ShowRoomBean bean) {

        // Each overlay view is handled on its own, so HashMap iteration order does not matter, and
        // the first frame of a matching type wins. For example, frame types [3, 5, 3] show the
        // first type-3 URL as the label and the type-5 URL as the tag, and hide the avatar,
        // red-packet and video overlays.
        for (Map.Entry<Integer, Integer> entry : svgaViewIds.entrySet()) {
            SVGAImageView imageView = rlContainer.findViewById(entry.getValue());
            if (bean.getFramePicList() != null && bean.getFramePicList().size() > 0) {
                boolean hasSpecialFrame = false;
                for (int ii = 0; ii < bean.getFramePicList().size(); ii++) {
                    if (bean.getFramePicList().get(ii).getType() == entry.getKey()) {
                        hasSpecialFrame = true;
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadSvgaAsDrawable(context, bean.getFramePicList().get(ii).getUrl(), imageView);
                        break;
                    }
                }
                // Stopping playback keeps an animation loaded by an earlier bind from running
                // while its view is hidden.
                if (!hasSpecialFrame) {
                    imageView.setVisibility(View.GONE);
                    ImageLoader2.stopSvgaIfPlaying(imageView);
                }
            } else {
                imageView.setVisibility(View.GONE);
                ImageLoader2.stopSvgaIfPlaying(imageView);
            }

        }

    }

    /**
     * 设置房间封面视频帧
     *
     * @param roomList 房间数据集合
     */
    private void setVideoTag(List<ShowRoomBean> roomList) {
        // Cleared first, so a list with no match leaves the tag null rather than holding an
        // earlier room's frame.
        setTag(null);
        if (roomList != null && roomList.size() > 0) {
            for (int i = 0; i < roomList.size(); i++) {
                // Rooms beyond the two cards are ignored.
                if (i >= cardViews.length) break;
                ViewGroup videoViewPlace = cardViews[i].findViewById(R.id.fl_video_container);
                if (videoViewPlace != null) {
                    // Only cards up to the first match get their video container hidden, since the
                    // method returns at the match.
                    videoViewPlace.setVisibility(View.GONE);
                }
                if (roomList.get(i).getLiveStatus() == 1) {
                    ArrayList<ShowRoomFrame> framePicList = roomList.get(i).getFramePicList();
                    if (framePicList != null) {
                        for (int ii = 0; ii < framePicList.size(); ii++) {
                            // The first live room with a type-4 frame is recorded. That frame's
                            // URL goes into ShowRoomVideoFrame, together with the type-20 URL if
                            // there is one.
                            if (framePicList.get(ii).getType() == 4) {
                                String specialEffectUrl = null;
                                for (int iii = 0; iii < framePicList.size(); iii++) {
                                    // There is no break, so the last type-20 entry wins; for
                                    // example, [20:a, 4:v, 20:b] pairs v with b.
                                    if (framePicList.get(iii).getType() == 20)
                                        specialEffectUrl = framePicList.get(iii).getUrl();
                                }
                                setTag(new ShowRoomVideoFrame(mType, roomList.get(i).getRoomid(), framePicList.get(ii).getUrl(), specialEffectUrl, roomList.get(i), cardViews[i]));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 绑定房间列表数据
     *
     * @param roomList
     */
    public void setData(List<ShowRoomBean> roomList, boolean animator, int type) {
        // Stored first, because setVideoTag and the click listeners read mType.
        mType = type;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int dp = DensityUtils.dpToPxWithContext(context, 10);
        // Half of the screen less 25 dp, plus 5 dp. For example, 1080 px at density 3 gives (1080
        // - 75) / 2 + 15 = 517 px square, with 15 px left padding and 7 px top and bottom.
        int width_height = (screenWidth - DensityUtils.dpToPxWithContext(context, 10 * 2 + 5)) / 2 + DensityUtils.dpToPxWithContext(context, 5);
        for (int i = 0; i < layoutIds.length; i++) {
            if (i < roomList.size()) {
                cardViews[i].setVisibility(VISIBLE);
                ShowRoomBean itemData = roomList.get(i);
                bindItem(layoutIds[i], itemData, width_height, width_height, dp / 2, 0, dp, width_height, i, animator);
            }else {
                // Cards without data are hidden but keep their previous content and listener.
                cardViews[i].setVisibility(GONE);
            }
        }
        setVideoTag(roomList);
    }

    private class RoomOnclickListener implements OnClickListener {
        private ShowRoomBean bean;

        public RoomOnclickListener(ShowRoomBean bean) {
            this.bean = bean;
        }
        @Override
        public void onClick( View v ) {
            // Types 0 and 1 have their own reports, and type 1 also sends whether video is
            // playing; every other type uses the generic report.
            if (mType == 0) {
                RoomIdCache.reportThemeRoomClick(bean.getThemeId(), mType, bean.getPosition(), bean.getRoomid());
            } else if (mType == 1) {
                RoomIdCache.reportVideoRoomClick(bean.getThemeId(), mType, bean.getPosition(), bean.isVideoPlaying(), bean.getRoomid());
            } else {
                RoomIdCache.reportRoomClick(mType, bean.getPosition(), bean.getRoomid());
            }

            // The entry code is the home-tab base code plus mType; for example, base + 2 for type
            // 2.
            RoomEntryHelper.enterRoomWithContext(context, bean.getRoomid(), bean.getContextMap(), RoomEntryHelper.EntryType.HOME_TAB_BASE.getCode() + mType);
        }
    }

}
