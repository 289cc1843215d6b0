/*
 * Binds room members to list rows for an AdapterView, reusing inflated rows through a view holder
 * stored as the row's tag. getView fills one row from a ShowMember: the avatar and online mask, up
 * to five medals, a nickname, and a set of optional badges. Most badges are shown only when their
 * field is set and are hidden otherwise, so a recycled row does not keep the previous member's
 * badges. Remote badge images go through BadgeImageCallback, which resizes the target to a fixed
 * height once the bitmap arrives. The mode passed in only decides whether the daily spend line can
 * appear.
 */
package app.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.ShowMember;
import com.alsania.view.ArmyBadgeView;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.LottieLoader;
import app.util2.NumberFormatter;

public class ShowMemberAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0. The list is held by reference, so the
     * caller's changes appear at the next binding.
     */
    private List<ShowMember> members = new ArrayList<>();
    /**
     * Only 0 enables the daily contribution text in getView; any other value hides it.
     */
    private final int mode;
    private final Context context;

    public ShowMemberAdapter(Context context, List<ShowMember> showMembers, int mode) {
        this.mode = mode;
        this.context = context;
        this.members = showMembers;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the member, so callers receive an Integer, not a
        // ShowMember.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder memberViewHolder;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.room_audience_dialog_common_layout, null);
            memberViewHolder = new MemberViewHolder();
            memberViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            memberViewHolder.avatarMask = (ImageView) convertView.findViewById(R.id.iv_head_mask);
            memberViewHolder.role = (ImageView) convertView.findViewById(R.id.iv_role);
            memberViewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            memberViewHolder.spendMoney = (TextView) convertView.findViewById(R.id.tv_spend_money);
            memberViewHolder.rank = (ImageView) convertView.findViewById(R.id.iv_rank);
            memberViewHolder.noble = (ImageView) convertView.findViewById(R.id.iv_noble);
            memberViewHolder.level = (ImageView) convertView.findViewById(R.id.iv_level);
            memberViewHolder.vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            memberViewHolder.weekStar = (ImageView) convertView.findViewById(R.id.iv_week_star);
            memberViewHolder.luckNumber = (TextView) convertView.findViewById(R.id.iv_luck_number);
            memberViewHolder.rankMask = (ImageView) convertView.findViewById(R.id.iv_rank_mask);
            memberViewHolder.dayContribute = (ImageView) convertView.findViewById(R.id.iv_day_contribute);
            memberViewHolder.stamp = (ImageView) convertView.findViewById(R.id.iv_stamp);
            memberViewHolder.medal1 = (ImageView) convertView.findViewById(R.id.iv_medals1);
            memberViewHolder.medal2 = (ImageView) convertView.findViewById(R.id.iv_medals2);
            memberViewHolder.medal3 = (ImageView) convertView.findViewById(R.id.iv_medals3);
            memberViewHolder.medal4 = (ImageView) convertView.findViewById(R.id.iv_medals4);
            memberViewHolder.medal5 = (ImageView) convertView.findViewById(R.id.iv_medals5);
            memberViewHolder.armyBadge = (ArmyBadgeView) convertView.findViewById(R.id.bv_army_badge);
            memberViewHolder.avatarFrame = (LottieAnimationView) convertView.findViewById(R.id.lav_avatar_frame);
            convertView.setTag(memberViewHolder);
        } else {
            memberViewHolder = (MemberViewHolder) convertView.getTag();
        }
        // position must lie within members, since it is read without a bounds check.
        ShowMember showMember = members.get(position);
        // All five medal slots are hidden first, so a recycled row drops the previous member's
        // medals before this member's are shown.
        memberViewHolder.medal1.setVisibility(View.GONE);
        memberViewHolder.medal2.setVisibility(View.GONE);
        memberViewHolder.medal3.setVisibility(View.GONE);
        memberViewHolder.medal4.setVisibility(View.GONE);
        memberViewHolder.medal5.setVisibility(View.GONE);
        // A null or empty medal list leaves every slot hidden.
        if (showMember.medal_urls != null && showMember.medal_urls.size() > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberViewHolder.medal1.getLayoutParams();
            memberViewHolder.medal1.setLayoutParams(layoutParams);
            // Only sizes 1 to 5 match a case, and each fills that many slots in order. A list of
            // six or more matches none, so every slot stays hidden.
            switch (showMember.medal_urls.size()) {
                case 1:
                    ImageLoader2.loadImage(showMember.medal_urls.get(0), memberViewHolder.medal1);
                    memberViewHolder.medal1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ImageLoader2.loadImage(showMember.medal_urls.get(0), memberViewHolder.medal1);
                    ImageLoader2.loadImage(showMember.medal_urls.get(1), memberViewHolder.medal2);
                    memberViewHolder.medal1.setVisibility(View.VISIBLE);
                    memberViewHolder.medal2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ImageLoader2.loadImage(showMember.medal_urls.get(0), memberViewHolder.medal1);
                    ImageLoader2.loadImage(showMember.medal_urls.get(1), memberViewHolder.medal2);
                    ImageLoader2.loadImage(showMember.medal_urls.get(2), memberViewHolder.medal3);
                    memberViewHolder.medal1.setVisibility(View.VISIBLE);
                    memberViewHolder.medal2.setVisibility(View.VISIBLE);
                    memberViewHolder.medal3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ImageLoader2.loadImage(showMember.medal_urls.get(0), memberViewHolder.medal1);
                    ImageLoader2.loadImage(showMember.medal_urls.get(1), memberViewHolder.medal2);
                    ImageLoader2.loadImage(showMember.medal_urls.get(2), memberViewHolder.medal3);
                    ImageLoader2.loadImage(showMember.medal_urls.get(3), memberViewHolder.medal4);
                    memberViewHolder.medal1.setVisibility(View.VISIBLE);
                    memberViewHolder.medal2.setVisibility(View.VISIBLE);
                    memberViewHolder.medal3.setVisibility(View.VISIBLE);
                    memberViewHolder.medal4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    ImageLoader2.loadImage(showMember.medal_urls.get(0), memberViewHolder.medal1);
                    ImageLoader2.loadImage(showMember.medal_urls.get(1), memberViewHolder.medal2);
                    ImageLoader2.loadImage(showMember.medal_urls.get(2), memberViewHolder.medal3);
                    ImageLoader2.loadImage(showMember.medal_urls.get(3), memberViewHolder.medal4);
                    ImageLoader2.loadImage(showMember.medal_urls.get(4), memberViewHolder.medal5);
                    memberViewHolder.medal1.setVisibility(View.VISIBLE);
                    memberViewHolder.medal2.setVisibility(View.VISIBLE);
                    memberViewHolder.medal3.setVisibility(View.VISIBLE);
                    memberViewHolder.medal4.setVisibility(View.VISIBLE);
                    memberViewHolder.medal5.setVisibility(View.VISIBLE);
                    break;
            }
        }
        ImageLoader2.loadImageWithPlaceholder(showMember.getAvatar(), memberViewHolder.avatar, R.drawable.rank_item_head_icon_default);
        // Only online value 2 clears the mask; any other value draws the status background over
        // the avatar.
        if (showMember.online == 2) {
            memberViewHolder.avatarMask.setBackgroundColor(Color.TRANSPARENT);
        } else {
            memberViewHolder.avatarMask.setBackgroundResource(R.drawable.show_status_bg);
        }

        // The role, daily contribution, rank, level and VIP badges follow one pattern: each is
        // shown and loaded through BadgeImageCallback when its URL is non-empty, and hidden
        // otherwise.
        if (!TextUtils.isEmpty(showMember.role_icon)) {
            memberViewHolder.role.setVisibility(View.VISIBLE);
            ImageLoader2.loadBitmap(showMember.role_icon, memberViewHolder.role, new BadgeImageCallback(memberViewHolder.role));
        } else {
            memberViewHolder.role.setVisibility(View.GONE);
        }
        // Truncated with a limit of 8. The lucky-number branch further down can replace this text
        // with a shorter cut.
        memberViewHolder.nickname.setText(NumberFormatter.truncate(showMember.getNickname(), 8));

        if (!TextUtils.isEmpty(showMember.contribute_url)) {
            memberViewHolder.dayContribute.setVisibility(View.VISIBLE);
            ImageLoader2.loadBitmap(showMember.contribute_url, memberViewHolder.dayContribute, new BadgeImageCallback(memberViewHolder.dayContribute));
        } else {
            memberViewHolder.dayContribute.setVisibility(View.GONE);
        }

        // For example, mode 0 with day_contribute 120 shows 120 followed by the string resource,
        // while mode 1 or a contribution of 0 hides the line.
        if (mode == 0 && showMember.day_contribute > 0) {
            memberViewHolder.spendMoney.setVisibility(View.VISIBLE);
            memberViewHolder.spendMoney.setText(showMember.day_contribute + StringUtils.getString(R.string.pk_regals_adapter_line_93_match_1));
        } else {
            memberViewHolder.spendMoney.setVisibility(View.GONE);
        }

        // The rank mask depends on the rank icon: it can show only when credit_url is set, and it
        // is hidden together with the rank otherwise.
        if (!TextUtils.isEmpty(showMember.credit_url)) {
            memberViewHolder.rank.setVisibility(View.VISIBLE);
            ImageLoader2.loadBitmap(showMember.credit_url, memberViewHolder.rank, new BadgeImageCallback(memberViewHolder.rank));
            if (!TextUtils.isEmpty(showMember.rank_mask)) {
                memberViewHolder.rankMask.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(showMember.rank_mask, memberViewHolder.rankMask, new BadgeImageCallback(memberViewHolder.rankMask));
            } else {
                memberViewHolder.rankMask.setVisibility(View.GONE);
            }
        } else {
            memberViewHolder.rankMask.setVisibility(View.GONE);
            memberViewHolder.rank.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(showMember.wand_icon)) {
            memberViewHolder.level.setVisibility(View.VISIBLE);
            ImageLoader2.loadBitmap(showMember.wand_icon, memberViewHolder.level, new BadgeImageCallback(memberViewHolder.level));
        } else {
            memberViewHolder.level.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(showMember.vip_icon)) {
            memberViewHolder.vip.setVisibility(View.VISIBLE);
            ImageLoader2.loadBitmap(showMember.vip_icon, memberViewHolder.vip, new BadgeImageCallback(memberViewHolder.vip));
        } else {
            memberViewHolder.vip.setVisibility(View.GONE);
        }

        // has_medal 1 shows the week-star icon, using the anchor version for role 2 and the
        // audience version for any other role.
        if (showMember.has_medal == 1) {
            memberViewHolder.weekStar.setVisibility(View.VISIBLE);
            if (showMember.getRole() == 2) {
                memberViewHolder.weekStar.setImageResource(R.drawable.live_show_weekstar_anchor);
            } else {
                memberViewHolder.weekStar.setImageResource(R.drawable.live_show_weekstar_audience);
            }
        } else {
            memberViewHolder.weekStar.setVisibility(View.GONE);
        }

        // The army badge gets its level, name and image whenever badge_url is set. The title is
        // set when present and cleared with null otherwise, so a recycled row does not keep an old
        // title.
        if (!TextUtils.isEmpty(showMember.badge_url)) {
            memberViewHolder.armyBadge.setVisibility(View.VISIBLE);
            memberViewHolder.armyBadge.setArmyBadge(showMember.army_level, showMember.army_name, showMember.badge_url);
            if (!TextUtils.isEmpty(showMember.army_title)) {
                memberViewHolder.armyBadge.setArmyTitle(showMember.army_title);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberViewHolder.armyBadge.getLayoutParams();
                memberViewHolder.armyBadge.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) memberViewHolder.armyBadge.getLayoutParams();
                memberViewHolder.armyBadge.setLayoutParams(layoutParams);
                memberViewHolder.armyBadge.setArmyTitle(null);
            }
        } else {
            memberViewHolder.armyBadge.setVisibility(View.GONE);
        }

        // The noble icon is always hidden in this adapter.
        memberViewHolder.noble.setVisibility(View.GONE);

        // The stamp is loaded with loadImage rather than BadgeImageCallback, so it is not resized
        // to the 15 dp badge height.
        if (!TextUtils.isEmpty(showMember.stamp_url)) {
            memberViewHolder.stamp.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(showMember.stamp_url, memberViewHolder.stamp);
        } else {
            memberViewHolder.stamp.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(showMember.stamp_url)) {
            memberViewHolder.stamp.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(showMember.stamp_url, memberViewHolder.stamp);
        } else {
            memberViewHolder.stamp.setVisibility(View.GONE);
        }

        // An empty lucky number, or the text 0, hides the field.
        if (TextUtils.isEmpty(showMember.luck_num) || showMember.luck_num.equals("0")) {
            memberViewHolder.luckNumber.setVisibility(View.GONE);
        } else {
            memberViewHolder.luckNumber.setVisibility(View.VISIBLE);
            // When a lucky number is shown and roomid is above zero, a nickname longer than six
            // characters is cut to its first six, replacing the earlier truncation: abcdefghij
            // becomes abcdef.
            if (showMember.roomid > 0) {
                if (!TextUtils.isEmpty(showMember.getNickname()) && showMember.getNickname().length() > 6) {
                    memberViewHolder.nickname.setText(showMember.getNickname().substring(0, 6));
                }
            }
            memberViewHolder.luckNumber.setText(showMember.luck_num);
        }

        loadAvatarFrame(memberViewHolder.avatarFrame, showMember.avatarFrame);

        return convertView;
    }

    private void loadAvatarFrame(LottieAnimationView avatarFrame, String avatarFrame1) {
        // A recycled row may still be playing the previous member's frame animation, so it is
        // stopped before the new frame is loaded or the view is hidden.
        if (avatarFrame.isAnimating()) {
            avatarFrame.cancelAnimation();
        }
        // An empty or null frame name hides the view; any other value is passed to LottieLoader.
        if (TextUtils.isEmpty(avatarFrame1)) {
            avatarFrame.setVisibility(View.GONE);
        } else {
            LottieLoader.load(avatarFrame, avatarFrame1);
        }
    }

    /**
     * Holds the row's child views, so findViewById runs only when a row is first inflated.
     */
    private class MemberViewHolder {
        ImageView avatar, avatarMask, role, noble, rank, level, vip, weekStar, stamp,
                medal1, medal2, medal3, medal4, medal5, rankMask, dayContribute;
        TextView nickname, spendMoney, luckNumber;
        ArmyBadgeView armyBadge;
        LottieAnimationView avatarFrame;
    }

    /**
     * Sizes a badge ImageView from the loaded bitmap: a fixed 15 dp height, a width that keeps the
     * bitmap's aspect ratio, and a 4 dp right margin.
     */
    private class BadgeImageCallback implements ImageLoader2.BitmapLoadCallback {

        private final ImageView target;
        private final ViewGroup.LayoutParams layoutParams;

        public BadgeImageCallback(ImageView target) {
            this.target = target;
            // The new params match the class of the target's current params, FrameLayout or
            // LinearLayout, so the right margin can later be set through the matching cast.
            if (target.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                // Both values are overwritten once a bitmap arrives.
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void onBitmapLoaded(String src, Bitmap bitmap) {
            // A null bitmap leaves the view's size and image unchanged.
            if (bitmap != null) {
                layoutParams.height = DensityUtils.dip2px(context, 15);

                // The ratio is computed in integer arithmetic before the dp conversion: a 60×20
                // bitmap gives 15 * 60 / 20 = 45 dp, and a 50×30 bitmap gives 750 / 30 = 25 dp,
                // with any remainder dropped.
                layoutParams.width = DensityUtils.dip2px(context, 15 * bitmap.getWidth() / bitmap.getHeight());
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dip2px(context, 4);

                } else {
                    ((LinearLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dip2px(context, 4);

                }
                target.setLayoutParams(layoutParams);
                target.setImageBitmap(bitmap);

            }
        }
    }
}
