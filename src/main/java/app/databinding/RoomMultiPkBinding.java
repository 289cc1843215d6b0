/*
 * Declares the view fields of the multi-room PK layout so callers reach every view without
 * lookups. The class keeps no logic: RoomMultiPkLayoutBinding resolves slots 1 to 99 of its
 * binding array and hands them to the constructor in field order, and the constructor stores each
 * one unchanged in a public final field. The fields fall into a first group of five views, three
 * row containers, six numbered slot groups, a second group of five plus two start-animation views,
 * three column containers and six position-named cell groups.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

/**
 * Views of the multi-room PK panel (room_multi_pk_layout): the fields RoomMultiPkView uses, then those PkPanel uses.
 */
public abstract class RoomMultiPkBinding extends ViewDataBinding {
    /**
     * Slot 1 in RoomMultiPkLayoutBinding; this field and the four after it take slots 1 to 5.
     */
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    /**
     * Declared as GroupPkProgressBarView rather than View, so callers use that class's own methods
     * without a cast; pkProgressView is typed the same way.
     */
    @NonNull
    public final com.alsania.pk.view.GroupPkProgressBarView progressBar;
    @NonNull
    public final android.widget.LinearLayout timeLayout;
    /**
     * tvCountdown and tvPkType are both TextView and adjacent in the constructor, so swapping
     * their arguments would still compile; only their slots, 4 and 5, keep them apart.
     */
    @NonNull
    public final android.widget.TextView tvCountdown;
    @NonNull
    public final android.widget.TextView tvPkType;
    /**
     * row1 to row3 take slots 6 to 8; nothing in this class records which slot groups sit in which
     * row.
     */
    @NonNull
    public final android.widget.LinearLayout row1;
    @NonNull
    public final android.widget.LinearLayout row2;
    @NonNull
    public final android.widget.LinearLayout row3;
    /**
     * First numbered group, slots 9 to 13: it has five views and no rlRoom1 or tvNick1, while
     * groups 2 to 6 each have seven, so code that walks the groups by number has no room or nick
     * view to reach for the first one.
     */
    @NonNull
    public final android.widget.LinearLayout slot1;
    @NonNull
    public final android.widget.RelativeLayout rlRank1;
    @NonNull
    public final android.widget.ImageView ivRank1;
    @NonNull
    public final android.widget.TextView tvMoney1;
    /**
     * extraRow1 to extraRow6 are declared as plain View, so only View methods such as
     * setVisibility apply without a cast, whatever widget the layout puts there.
     */
    @NonNull
    public final android.view.View extraRow1;
    /**
     * Groups 2 to 6 share one shape of seven views in a fixed order, slot, rank container, rank
     * icon, money text, extra row, room container, nick text, which takes slots 14 to 20 here and
     * moves up by 7 per group, ending at 42 to 48 for group 6.
     */
    @NonNull
    public final android.widget.LinearLayout slot2;
    @NonNull
    public final android.widget.RelativeLayout rlRank2;
    @NonNull
    public final android.widget.ImageView ivRank2;
    @NonNull
    public final android.widget.TextView tvMoney2;
    @NonNull
    public final android.view.View extraRow2;
    /**
     * rlRoom2 and tvNick2 are the two views group 1 lacks; their slots, 19 and 20, sit at offsets
     * 5 and 6 from the group's first slot, 14, and the same offsets hold for groups 3 to 6, for
     * example rlRoom3 at 21 + 5 = 26.
     */
    @NonNull
    public final android.widget.RelativeLayout rlRoom2;
    @NonNull
    public final android.widget.TextView tvNick2;
    @NonNull
    public final android.widget.LinearLayout slot3;
    @NonNull
    public final android.widget.RelativeLayout rlRank3;
    @NonNull
    public final android.widget.ImageView ivRank3;
    @NonNull
    public final android.widget.TextView tvMoney3;
    @NonNull
    public final android.view.View extraRow3;
    @NonNull
    public final android.widget.RelativeLayout rlRoom3;
    @NonNull
    public final android.widget.TextView tvNick3;
    @NonNull
    public final android.widget.LinearLayout slot4;
    @NonNull
    public final android.widget.RelativeLayout rlRank4;
    @NonNull
    public final android.widget.ImageView ivRank4;
    @NonNull
    public final android.widget.TextView tvMoney4;
    @NonNull
    public final android.view.View extraRow4;
    @NonNull
    public final android.widget.RelativeLayout rlRoom4;
    @NonNull
    public final android.widget.TextView tvNick4;
    /**
     * Group 5 starts at slot 35, that is 14 + 3 × 7, which confirms the stride: group N, for N
     * from 2 to 6, starts at 14 + 7 × (N − 2).
     */
    @NonNull
    public final android.widget.LinearLayout slot5;
    @NonNull
    public final android.widget.RelativeLayout rlRank5;
    @NonNull
    public final android.widget.ImageView ivRank5;
    @NonNull
    public final android.widget.TextView tvMoney5;
    @NonNull
    public final android.view.View extraRow5;
    @NonNull
    public final android.widget.RelativeLayout rlRoom5;
    @NonNull
    public final android.widget.TextView tvNick5;
    @NonNull
    public final android.widget.LinearLayout slot6;
    @NonNull
    public final android.widget.RelativeLayout rlRank6;
    @NonNull
    public final android.widget.ImageView ivRank6;
    @NonNull
    public final android.widget.TextView tvMoney6;
    @NonNull
    public final android.view.View extraRow6;
    @NonNull
    public final android.widget.RelativeLayout rlRoom6;
    @NonNull
    public final android.widget.TextView tvNick6;
    /**
     * Second group, slots 49 to 53, with the same types in the same order as contentLayout to
     * tvPkType, LinearLayout, GroupPkProgressBarView, LinearLayout, TextView, TextView, so code
     * written against that sequence of types fits either set.
     */
    @NonNull
    public final android.widget.LinearLayout pkContentLayout;
    @NonNull
    public final com.alsania.pk.view.GroupPkProgressBarView pkProgressView;
    @NonNull
    public final android.widget.LinearLayout pkTimeLayout;
    @NonNull
    public final android.widget.TextView pkTimeText;
    @NonNull
    public final android.widget.TextView pkTypeText;
    /**
     * startAnimLayout and startAnimView take slots 54 and 55; startAnimView is the only
     * LottieAnimationView in the class, so it is driven through that library's own API, such as
     * playAnimation.
     */
    @NonNull
    public final android.widget.RelativeLayout startAnimLayout;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView startAnimView;
    /**
     * columnLeft, columnMiddle and columnRight take slots 56 to 58; as with the rows, no field
     * records which cells belong to which column.
     */
    @NonNull
    public final android.widget.LinearLayout columnLeft;
    @NonNull
    public final android.widget.LinearLayout columnMiddle;
    @NonNull
    public final android.widget.LinearLayout columnRight;
    /**
     * First position-named cell, slots 59 to 64: six views ending in groupMoneyLeftTop, with no
     * nickLeftTop, while the other five cells have seven views each, ending in a nick text.
     */
    @NonNull
    public final android.widget.LinearLayout cellLeftTop;
    @NonNull
    public final android.widget.RelativeLayout roomLeftTop;
    @NonNull
    public final android.widget.RelativeLayout rankBgLeftTop;
    @NonNull
    public final android.widget.ImageView rankIconLeftTop;
    @NonNull
    public final android.widget.TextView moneyLeftTop;
    /**
     * moneyLeftTop and groupMoneyLeftTop are neighbouring TextViews, and the same money and
     * group-money pair appears in every cell, so their constructor arguments can be swapped
     * without a compile error.
     */
    @NonNull
    public final android.widget.TextView groupMoneyLeftTop;
    /**
     * Cells from cellLeftBottom on use a seven-view order, cell, room container, rank background,
     * rank icon, money, group money, nick, starting at slot 65 and stepping by 7 through 72, 79,
     * 86 and 93.
     */
    @NonNull
    public final android.widget.LinearLayout cellLeftBottom;
    @NonNull
    public final android.widget.RelativeLayout roomLeftBottom;
    @NonNull
    public final android.widget.RelativeLayout rankBgLeftBottom;
    @NonNull
    public final android.widget.ImageView rankIconLeftBottom;
    @NonNull
    public final android.widget.TextView moneyLeftBottom;
    @NonNull
    public final android.widget.TextView groupMoneyLeftBottom;
    /**
     * nickLeftBottom is slot 71, offset 6 from its cell's first slot; the nick view sits at that
     * offset in each seven-view cell, for example nickRightTop at 86 + 6 = 92.
     */
    @NonNull
    public final android.widget.TextView nickLeftBottom;
    @NonNull
    public final android.widget.LinearLayout cellMiddleTop;
    @NonNull
    public final android.widget.RelativeLayout roomMiddleTop;
    @NonNull
    public final android.widget.RelativeLayout rankBgMiddleTop;
    @NonNull
    public final android.widget.ImageView rankIconMiddleTop;
    @NonNull
    public final android.widget.TextView moneyMiddleTop;
    @NonNull
    public final android.widget.TextView groupMoneyMiddleTop;
    @NonNull
    public final android.widget.TextView nickMiddleTop;
    @NonNull
    public final android.widget.LinearLayout cellMiddleBottom;
    @NonNull
    public final android.widget.RelativeLayout roomMiddleBottom;
    @NonNull
    public final android.widget.RelativeLayout rankBgMiddleBottom;
    @NonNull
    public final android.widget.ImageView rankIconMiddleBottom;
    @NonNull
    public final android.widget.TextView moneyMiddleBottom;
    @NonNull
    public final android.widget.TextView groupMoneyMiddleBottom;
    @NonNull
    public final android.widget.TextView nickMiddleBottom;
    @NonNull
    public final android.widget.LinearLayout cellRightTop;
    @NonNull
    public final android.widget.RelativeLayout roomRightTop;
    @NonNull
    public final android.widget.RelativeLayout rankBgRightTop;
    @NonNull
    public final android.widget.ImageView rankIconRightTop;
    @NonNull
    public final android.widget.TextView moneyRightTop;
    @NonNull
    public final android.widget.TextView groupMoneyRightTop;
    @NonNull
    public final android.widget.TextView nickRightTop;
    /**
     * cellRightBottom at slot 93 opens the last cell, whose nickRightBottom at 99 is the highest
     * slot in the class and fixes the 100-entry array in RoomMultiPkLayoutBinding.
     */
    @NonNull
    public final android.widget.LinearLayout cellRightBottom;
    @NonNull
    public final android.widget.RelativeLayout roomRightBottom;
    @NonNull
    public final android.widget.RelativeLayout rankBgRightBottom;
    @NonNull
    public final android.widget.ImageView rankIconRightBottom;
    @NonNull
    public final android.widget.TextView moneyRightBottom;
    @NonNull
    public final android.widget.TextView groupMoneyRightBottom;
    @NonNull
    public final android.widget.TextView nickRightBottom;

    /**
     * Takes the root, a localFieldCount for ViewDataBinding, then one argument per field, 99 in
     * all, in declaration order; nothing is checked, so each field ends up as exactly the
     * reference the subclass passed.
     */
    protected RoomMultiPkBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout contentLayout,
            com.alsania.pk.view.GroupPkProgressBarView progressBar,
            android.widget.LinearLayout timeLayout,
            android.widget.TextView tvCountdown,
            android.widget.TextView tvPkType,
            android.widget.LinearLayout row1,
            android.widget.LinearLayout row2,
            android.widget.LinearLayout row3,
            android.widget.LinearLayout slot1,
            android.widget.RelativeLayout rlRank1,
            android.widget.ImageView ivRank1,
            android.widget.TextView tvMoney1,
            android.view.View extraRow1,
            android.widget.LinearLayout slot2,
            android.widget.RelativeLayout rlRank2,
            android.widget.ImageView ivRank2,
            android.widget.TextView tvMoney2,
            android.view.View extraRow2,
            android.widget.RelativeLayout rlRoom2,
            android.widget.TextView tvNick2,
            android.widget.LinearLayout slot3,
            android.widget.RelativeLayout rlRank3,
            android.widget.ImageView ivRank3,
            android.widget.TextView tvMoney3,
            android.view.View extraRow3,
            android.widget.RelativeLayout rlRoom3,
            android.widget.TextView tvNick3,
            android.widget.LinearLayout slot4,
            android.widget.RelativeLayout rlRank4,
            android.widget.ImageView ivRank4,
            android.widget.TextView tvMoney4,
            android.view.View extraRow4,
            android.widget.RelativeLayout rlRoom4,
            android.widget.TextView tvNick4,
            android.widget.LinearLayout slot5,
            android.widget.RelativeLayout rlRank5,
            android.widget.ImageView ivRank5,
            android.widget.TextView tvMoney5,
            android.view.View extraRow5,
            android.widget.RelativeLayout rlRoom5,
            android.widget.TextView tvNick5,
            android.widget.LinearLayout slot6,
            android.widget.RelativeLayout rlRank6,
            android.widget.ImageView ivRank6,
            android.widget.TextView tvMoney6,
            android.view.View extraRow6,
            android.widget.RelativeLayout rlRoom6,
            android.widget.TextView tvNick6,
            android.widget.LinearLayout pkContentLayout,
            com.alsania.pk.view.GroupPkProgressBarView pkProgressView,
            android.widget.LinearLayout pkTimeLayout,
            android.widget.TextView pkTimeText,
            android.widget.TextView pkTypeText,
            android.widget.RelativeLayout startAnimLayout,
            com.airbnb.lottie.LottieAnimationView startAnimView,
            android.widget.LinearLayout columnLeft,
            android.widget.LinearLayout columnMiddle,
            android.widget.LinearLayout columnRight,
            android.widget.LinearLayout cellLeftTop,
            android.widget.RelativeLayout roomLeftTop,
            android.widget.RelativeLayout rankBgLeftTop,
            android.widget.ImageView rankIconLeftTop,
            android.widget.TextView moneyLeftTop,
            android.widget.TextView groupMoneyLeftTop,
            android.widget.LinearLayout cellLeftBottom,
            android.widget.RelativeLayout roomLeftBottom,
            android.widget.RelativeLayout rankBgLeftBottom,
            android.widget.ImageView rankIconLeftBottom,
            android.widget.TextView moneyLeftBottom,
            android.widget.TextView groupMoneyLeftBottom,
            android.widget.TextView nickLeftBottom,
            android.widget.LinearLayout cellMiddleTop,
            android.widget.RelativeLayout roomMiddleTop,
            android.widget.RelativeLayout rankBgMiddleTop,
            android.widget.ImageView rankIconMiddleTop,
            android.widget.TextView moneyMiddleTop,
            android.widget.TextView groupMoneyMiddleTop,
            android.widget.TextView nickMiddleTop,
            android.widget.LinearLayout cellMiddleBottom,
            android.widget.RelativeLayout roomMiddleBottom,
            android.widget.RelativeLayout rankBgMiddleBottom,
            android.widget.ImageView rankIconMiddleBottom,
            android.widget.TextView moneyMiddleBottom,
            android.widget.TextView groupMoneyMiddleBottom,
            android.widget.TextView nickMiddleBottom,
            android.widget.LinearLayout cellRightTop,
            android.widget.RelativeLayout roomRightTop,
            android.widget.RelativeLayout rankBgRightTop,
            android.widget.ImageView rankIconRightTop,
            android.widget.TextView moneyRightTop,
            android.widget.TextView groupMoneyRightTop,
            android.widget.TextView nickRightTop,
            android.widget.LinearLayout cellRightBottom,
            android.widget.RelativeLayout roomRightBottom,
            android.widget.RelativeLayout rankBgRightBottom,
            android.widget.ImageView rankIconRightBottom,
            android.widget.TextView moneyRightBottom,
            android.widget.TextView groupMoneyRightBottom,
            android.widget.TextView nickRightBottom) {
        // Runs first, as Java requires, so the base class is set up with the root before any field
        // is assigned.
        super(bindingComponent, root, localFieldCount);
        // Each final field must be assigned exactly once here or the class does not compile, so
        // adding a view means adding a field, a parameter and an assignment, plus its slot entry
        // and cast in RoomMultiPkLayoutBinding.
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.timeLayout = timeLayout;
        this.tvCountdown = tvCountdown;
        this.tvPkType = tvPkType;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.slot1 = slot1;
        this.rlRank1 = rlRank1;
        this.ivRank1 = ivRank1;
        this.tvMoney1 = tvMoney1;
        this.extraRow1 = extraRow1;
        this.slot2 = slot2;
        this.rlRank2 = rlRank2;
        this.ivRank2 = ivRank2;
        this.tvMoney2 = tvMoney2;
        this.extraRow2 = extraRow2;
        this.rlRoom2 = rlRoom2;
        this.tvNick2 = tvNick2;
        this.slot3 = slot3;
        this.rlRank3 = rlRank3;
        this.ivRank3 = ivRank3;
        this.tvMoney3 = tvMoney3;
        this.extraRow3 = extraRow3;
        this.rlRoom3 = rlRoom3;
        this.tvNick3 = tvNick3;
        this.slot4 = slot4;
        this.rlRank4 = rlRank4;
        this.ivRank4 = ivRank4;
        this.tvMoney4 = tvMoney4;
        this.extraRow4 = extraRow4;
        this.rlRoom4 = rlRoom4;
        this.tvNick4 = tvNick4;
        this.slot5 = slot5;
        this.rlRank5 = rlRank5;
        this.ivRank5 = ivRank5;
        this.tvMoney5 = tvMoney5;
        this.extraRow5 = extraRow5;
        this.rlRoom5 = rlRoom5;
        this.tvNick5 = tvNick5;
        this.slot6 = slot6;
        this.rlRank6 = rlRank6;
        this.ivRank6 = ivRank6;
        this.tvMoney6 = tvMoney6;
        this.extraRow6 = extraRow6;
        this.rlRoom6 = rlRoom6;
        this.tvNick6 = tvNick6;
        this.pkContentLayout = pkContentLayout;
        this.pkProgressView = pkProgressView;
        this.pkTimeLayout = pkTimeLayout;
        this.pkTimeText = pkTimeText;
        this.pkTypeText = pkTypeText;
        this.startAnimLayout = startAnimLayout;
        this.startAnimView = startAnimView;
        this.columnLeft = columnLeft;
        this.columnMiddle = columnMiddle;
        this.columnRight = columnRight;
        this.cellLeftTop = cellLeftTop;
        this.roomLeftTop = roomLeftTop;
        this.rankBgLeftTop = rankBgLeftTop;
        this.rankIconLeftTop = rankIconLeftTop;
        this.moneyLeftTop = moneyLeftTop;
        this.groupMoneyLeftTop = groupMoneyLeftTop;
        this.cellLeftBottom = cellLeftBottom;
        this.roomLeftBottom = roomLeftBottom;
        this.rankBgLeftBottom = rankBgLeftBottom;
        this.rankIconLeftBottom = rankIconLeftBottom;
        this.moneyLeftBottom = moneyLeftBottom;
        this.groupMoneyLeftBottom = groupMoneyLeftBottom;
        this.nickLeftBottom = nickLeftBottom;
        this.cellMiddleTop = cellMiddleTop;
        this.roomMiddleTop = roomMiddleTop;
        this.rankBgMiddleTop = rankBgMiddleTop;
        this.rankIconMiddleTop = rankIconMiddleTop;
        this.moneyMiddleTop = moneyMiddleTop;
        this.groupMoneyMiddleTop = groupMoneyMiddleTop;
        this.nickMiddleTop = nickMiddleTop;
        this.cellMiddleBottom = cellMiddleBottom;
        this.roomMiddleBottom = roomMiddleBottom;
        this.rankBgMiddleBottom = rankBgMiddleBottom;
        this.rankIconMiddleBottom = rankIconMiddleBottom;
        this.moneyMiddleBottom = moneyMiddleBottom;
        this.groupMoneyMiddleBottom = groupMoneyMiddleBottom;
        this.nickMiddleBottom = nickMiddleBottom;
        this.cellRightTop = cellRightTop;
        this.roomRightTop = roomRightTop;
        this.rankBgRightTop = rankBgRightTop;
        this.rankIconRightTop = rankIconRightTop;
        this.moneyRightTop = moneyRightTop;
        this.groupMoneyRightTop = groupMoneyRightTop;
        this.nickRightTop = nickRightTop;
        this.cellRightBottom = cellRightBottom;
        this.roomRightBottom = roomRightBottom;
        this.rankBgRightBottom = rankBgRightBottom;
        this.rankIconRightBottom = rankIconRightBottom;
        this.moneyRightBottom = moneyRightBottom;
        this.groupMoneyRightBottom = groupMoneyRightBottom;
        this.nickRightBottom = nickRightBottom;
    }
}
