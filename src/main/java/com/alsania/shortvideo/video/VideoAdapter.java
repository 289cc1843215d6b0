/*
 * Keeps the works list and builds each page in code when the pager asks. instantiateItem calls
 * createPage, tags the page root with its holder, applies the measured player height and fills the
 * views through bindHolder. Several holder fields point at one view, so a change made through
 * either name shows on screen. getItemPosition decides by object identity whether a page survives
 * a data change, so setData, addData and removeWork rebuild only pages whose position now holds a
 * different work.
 */
package com.alsania.shortvideo.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.WorkInfo;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the short-video feed: per work a player container with its cover, the author's
 * avatar and follow button, praise (with its animation), comment, share and the live badge on
 * the right, the author and text below. The screen moves the one player into the page it plays
 * and sets the pages' click listeners; each page carries its VideoViewHolder as its tag.
 */
public class VideoAdapter extends PagerAdapter {

    /** The views of one page; some have a second name, as the two screens call them. */
    public static class VideoViewHolder {
        /**
         * The index the page was created at; getItemPosition compares it with the current list,
         * and nothing here updates it when works shift.
         */
        public int position;
        /** The work the page was made for. */
        public WorkInfo work;
        /**
         * Its parent is the page root; instantiateItem reaches the page to tag and return only
         * through this link.
         */
        public FrameLayout playerContainer;
        public TikTokView videoItemView;
        /**
         * The same TikTokView as videoItemView, set in createPage.
         */
        public TikTokView coverView;
        public ImageView avatarView;
        /**
         * Set to the same view as littleLivingIcon, so bindHolder's avatar load fills the small
         * icon in the live row, which shows only for live works.
         */
        public ImageView anchorAvatarView;
        public ImageView followButton;
        public ImageView followView;
        /**
         * A zero-size view that bindHolder hides on every bind.
         */
        public View followedView;
        public ImageView praiseIcon;
        public ImageView praiseView;
        /**
         * Stacked over praiseIcon and created hidden; bindHolder leaves it alone, so showing and
         * playing it is left to the screen.
         */
        public LottieAnimationView praiseLottie;
        public TextView praiseCountView;
        public TextView praiseCountText;
        public ImageView commentButton;
        public ImageView commentView;
        public TextView commentCountView;
        public ImageView shareButton;
        public ImageView shareView;
        public ImageView deleteView;
        public ImageView moreView;
        public TextView livingView;
        public TextView livingLayout;
        public ImageView littleLivingIcon;
        public ImageView littleLivingView;
        public TextView nameView;
        public TextView textView;
    }

    /**
     * Returned as is by getData and getWorks; a caller who changes it must call
     * notifyDataSetChanged itself.
     */
    private final ArrayList<WorkInfo> works = new ArrayList<>();
    private final boolean isOwnWork;
    private final boolean fromCard;
    /**
     * 0 means not measured, and pages then keep a MATCH_PARENT player.
     */
    private int itemHeight;

    public VideoAdapter() {
        this(false, false);
    }

    /** isOwnWork: the works are the user's own (they may be deleted); fromCard: opened from a card. */
    public VideoAdapter(boolean isOwnWork, boolean fromCard) {
        this.isOwnWork = isOwnWork;
        this.fromCard = fromCard;
    }

    /**
     * data must not be null, since ArrayList.addAll throws on null; afterwards, a page survives
     * only where the same object sits at its old index.
     */
    public void setData(List<WorkInfo> data) {
        works.clear();
        works.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Existing positions keep their works, so their pages, the playing one included, report
     * POSITION_UNCHANGED and are not rebuilt.
     */
    public void addData(List<WorkInfo> data) {
        works.addAll(data);
        notifyDataSetChanged();
    }

    public List<WorkInfo> getData() {
        return works;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public WorkInfo getItem(int position) {
        return works.get(position);
    }

    /**
     * setWorks, appendWorks, getWorks and getWork forward to the other names, so both sets behave
     * the same.
     */
    public void setWorks(List<WorkInfo> data) {
        setData(data);
    }

    public void appendWorks(List<WorkInfo> data) {
        addData(data);
    }

    public List<WorkInfo> getWorks() {
        return works;
    }

    public WorkInfo getWork(int position) {
        return getItem(position);
    }

    /**
     * Out-of-range positions are ignored. Pages from the removed index onward are rebuilt. With
     * works A, B, C and index 0 removed, B's page (position 1) now finds C there, and C's page
     * (position 2) is past the new size 2, so both return POSITION_NONE.
     */
    public void removeWork(int position) {
        if (position >= 0 && position < works.size()) {
            works.remove(position);
            notifyDataSetChanged();
        }
    }

    /** The height of each page's player, once the screen has measured one. */
    public void setItemHeight(int height) {
        // Read only in instantiateItem, so pages already built keep their height until they are
        // rebuilt.
        itemHeight = height;
    }

    @Override
    public int getCount() {
        return works.size();
    }

    /**
     * A page stays while its position still holds the work it shows, so the playing page keeps its
     * player and click listeners when more works are appended; a page whose work changed (a
     * refresh) is made again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        VideoViewHolder holder = (VideoViewHolder) ((View) object).getTag();
        // Compares by reference, not equals, so a refreshed list of new but equal objects rebuilds
        // every page; the size check comes first, so a shrunk list cannot throw here.
        return holder.position < works.size() && works.get(holder.position) == holder.work ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page root itself is the key object that instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VideoViewHolder holder = createPage(container.getContext());
        holder.position = position;
        holder.work = works.get(position);
        // The root is not stored in the holder; it is reached as the player container's parent.
        View page = (View) holder.playerContainer.getParent();
        page.setTag(holder);
        // Changes the height on the container's existing FrameLayout params before the page is
        // attached, so the first layout already uses it.
        if (itemHeight > 0) {
            holder.playerContainer.getLayoutParams().height = itemHeight;
        }
        bindHolder(holder, works.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the page from the pager.
        container.removeView((View) object);
    }

    /** Shows work's state on holder's views (after a praise or follow too). */
    public void bindHolder(VideoViewHolder holder, WorkInfo work) {
        // Loads into the TikTokView thumbnail that createPage made; TikTokView hides it once the
        // video plays.
        ImageLoader2.loadImage(work.getThumbUrl(), holder.videoItemView.getThumb());
        ImageLoader2.loadCircleImage(work.getAvatar(), holder.avatarView);
        ImageLoader2.loadCircleImage(work.getAvatar(), holder.anchorAvatarView);
        // A null nickname shows as "@null" through string concatenation.
        holder.nameView.setText("@" + work.getNickName());
        holder.textView.setText(work.getText());
        boolean followed = work.getFollowStatus() != 0;
        // Hidden for followed authors (any nonzero followStatus) and for the user's own works.
        holder.followButton.setVisibility(followed || isOwnWork ? View.GONE : View.VISIBLE);
        holder.followedView.setVisibility(View.GONE);
        // Only hasPraised 1 counts as praised; the drawable is set as the view's background, not
        // its image source.
        holder.praiseIcon.setBackgroundResource(work.getHasPraised() == 1 ? R.drawable.icon_video_praised : R.drawable.icon_video_praise);
        // String.valueOf is needed: setText with a bare int would look it up as a string resource
        // id.
        holder.praiseCountView.setText(String.valueOf(work.getPraiseCount()));
        holder.commentCountView.setText(String.valueOf(work.getCommentCount()));
        // Only liveStatus 1 counts as live.
        boolean live = work.getLiveStatus() == 1;
        holder.livingView.setVisibility(live ? View.VISIBLE : View.GONE);
        holder.littleLivingIcon.setVisibility(live ? View.VISIBLE : View.GONE);
        holder.deleteView.setVisibility(isOwnWork ? View.VISIBLE : View.GONE);
        // Hidden for works opened from a card and for own works; own works get the delete button
        // above instead.
        holder.moreView.setVisibility(fromCard || isOwnWork ? View.GONE : View.VISIBLE);
    }

    public void bindWork(VideoViewHolder holder, WorkInfo work) {
        bindHolder(holder, work);
    }

    /**
     * Builds the page in code. A black root holds the player container, a right-hand column and a
     * bottom block. The column has author, praise, comment, share, delete and more; the bottom
     * block has the live row, name and text. Alias fields are filled here, so both names of a view
     * point at one object.
     */
    private VideoViewHolder createPage(Context context) {
        VideoViewHolder h = new VideoViewHolder();
        FrameLayout page = new FrameLayout(context);
        page.setBackgroundColor(Color.BLACK);
        h.playerContainer = new FrameLayout(context);
        page.addView(h.playerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        h.videoItemView = new TikTokView(context);
        // Called for its side effect: a fresh TikTokView has no iv_thumb, so this creates and adds
        // the thumbnail now, before bindHolder loads into it.
        h.videoItemView.getThumb();
        h.coverView = h.videoItemView;
        h.playerContainer.addView(h.videoItemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 14dp is the column's end margin, the gap between column items and the bottom block's
        // start margin.
        int gap = DensityUtils.dp2px(context, 14);
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams sideParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        // The column and the bottom block share the same 60dp bottom margin.
        sideParams.setMargins(0, 0, gap, DensityUtils.dp2px(context, 60));
        page.addView(side, sideParams);

        FrameLayout avatarBox = new FrameLayout(context);
        h.avatarView = icon(context, 48);
        h.avatarView.setId(R.id.iv_avatar);
        // Added without params, so the FrameLayout converts the generic 48dp params set by icon.
        avatarBox.addView(h.avatarView);
        h.followButton = icon(context, 20);
        h.followButton.setImageResource(android.R.drawable.ic_input_add);
        h.followButton.setId(R.id.v_follow); // the screens' click listeners tell a page's buttons by their ids
        h.followView = h.followButton;
        // Added after the avatar in the same FrameLayout, so it is drawn over the avatar's lower
        // edge, centred.
        avatarBox.addView(h.followButton, new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 20),
                DensityUtils.dp2px(context, 20), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        h.followedView = new View(context);
        h.followedView.setVisibility(View.GONE);
        // With 0 by 0 params the view takes no space, whatever its visibility.
        avatarBox.addView(h.followedView, new FrameLayout.LayoutParams(0, 0));
        side.addView(avatarBox);

        FrameLayout praiseBox = new FrameLayout(context);
        h.praiseIcon = icon(context, 40);
        h.praiseIcon.setId(R.id.v_zan_no);
        h.praiseView = h.praiseIcon;
        praiseBox.addView(h.praiseIcon);
        h.praiseLottie = new LottieAnimationView(context);
        h.praiseLottie.setVisibility(View.GONE);
        // Same 40dp box as the praise icon and added after it, so the animation draws on top of
        // the icon.
        praiseBox.addView(h.praiseLottie, new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 40), DensityUtils.dp2px(context, 40)));
        addSpaced(side, praiseBox, gap);
        h.praiseCountView = label(context);
        h.praiseCountText = h.praiseCountView;
        // Plain addView: count labels get no top margin and sit right under their icon.
        side.addView(h.praiseCountView);

        h.commentButton = icon(context, 40);
        h.commentButton.setId(R.id.v_comment);
        h.commentButton.setImageResource(android.R.drawable.sym_action_chat);
        h.commentView = h.commentButton;
        addSpaced(side, h.commentButton, gap);
        h.commentCountView = label(context);
        h.commentCountView.setId(R.id.tv_comment_no);
        side.addView(h.commentCountView);

        h.shareButton = icon(context, 40);
        h.shareButton.setId(R.id.v_share);
        h.shareButton.setImageResource(android.R.drawable.ic_menu_share);
        h.shareView = h.shareButton;
        // Share has no count label.
        addSpaced(side, h.shareButton, gap);

        h.deleteView = icon(context, 36);
        h.deleteView.setId(R.id.v_delete);
        h.deleteView.setImageResource(android.R.drawable.ic_menu_delete);
        addSpaced(side, h.deleteView, gap);
        h.moreView = icon(context, 36);
        h.moreView.setId(R.id.v_setting_more);
        h.moreView.setImageResource(android.R.drawable.ic_menu_more);
        addSpaced(side, h.moreView, gap);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The column reaches 62dp in from the end (48dp avatar plus 14dp margin), so the 80dp end
        // margin keeps the name and text beside it.
        bottomParams.setMargins(gap, 0, DensityUtils.dp2px(context, 80), DensityUtils.dp2px(context, 60));
        page.addView(bottom, bottomParams);
        LinearLayout liveRow = new LinearLayout(context);
        liveRow.setGravity(Gravity.CENTER_VERTICAL);
        h.littleLivingIcon = icon(context, 24);
        h.littleLivingIcon.setId(R.id.iv_anchor_little_living);
        h.littleLivingView = h.littleLivingIcon;
        h.anchorAvatarView = h.littleLivingIcon;
        liveRow.addView(h.littleLivingIcon);
        h.livingView = label(context);
        h.livingView.setId(R.id.rl_anchor_living);
        h.livingView.setText("LIVE");
        // Opaque ARGB colour; the text stays fixed, and only the visibility changes per work.
        h.livingView.setBackgroundColor(0xFFFA5251);
        h.livingLayout = h.livingView;
        liveRow.addView(h.livingView);
        bottom.addView(liveRow);
        h.nameView = label(context);
        // setTextSize(float) is in sp, so the name is 16sp against the other labels' 13sp.
        h.nameView.setTextSize(16);
        bottom.addView(h.nameView);
        h.textView = label(context);
        bottom.addView(h.textView);
        return h;
    }

    /**
     * Square view of the given dp size with generic ViewGroup params; parents convert them, and
     * addSpaced copies only width and height.
     */
    private static ImageView icon(Context context, int dp) {
        ImageView view = new ImageView(context);
        int size = DensityUtils.dp2px(context, dp);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    private static TextView label(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(13);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /**
     * Copies only width and height from the child's params into new LinearLayout params with the
     * given top margin; a child without params gets wrap content.
     */
    private static void addSpaced(LinearLayout parent, View child, int topMargin) {
        ViewGroup.LayoutParams given = child.getLayoutParams();
        LinearLayout.LayoutParams params = given != null
                ? new LinearLayout.LayoutParams(given.width, given.height)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        parent.addView(child, params);
    }
}
