/*
 * Drives the PK panel inside an audio room: it inflates the PK layout into a host container, turns
 * a RoomInvitePkBean into per-room cells, and keeps the header timer, team progress bar and
 * surrounding layout in step. Callers set the mode, room and owner flag with setPkInfo first, then
 * call showMultiPk or showNormalPk, which rebuild binding and run setPkData; later data arrives
 * through setPkData and setOnlineRoomIds, and stopPk, hide or release end it. setPkData orders
 * rooms, assigns teams, totals money and ranks rooms, and refreshRoomViews maps the resulting
 * displayRooms list onto a grid of up to six cells by index. Two timers share the header text: a
 * java.util.Timer counting up in matching mode and a CountDownTimer counting down during the PK,
 * and showMatching and showPkTypeAndTimer each stop the other one before starting their own.
 * Layout changes elsewhere in the room are requested by posting RoomEvent and StreamControlEvent
 * through EventBus.
 */
package app.pk;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewKt;
import androidx.databinding.DataBindingUtil;

import app.databinding.RoomMultiPkBinding;
import app.pk.dialog.PkRegalDialogView;
import app.event.PkStatusEvent;
import app.event.RoomEvent;
import app.event.StreamControlEvent;
import app.util2.DensityUtils;
import app.util2.NumberFormatter;
import app.util2.PkConfig;

import app.statistics.PkStatistics;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PkPanel {
    private final RelativeLayout container;
    /**
     * Height of the team progress bar, read once from dimension resources when the class loads; it
     * is public and static so other code can size against it without a panel instance.
     */
    public static final int progressBarHeight = (int) Utils.getResources().getDimension(R.dimen.room_pk_progress_bar_height);
    /**
     * Space the PK panel takes at its tallest, the base PK layout plus the progress bar;
     * showPkDialog subtracts it from the usable screen height so the bottom dialog ends below the
     * panel.
     */
    private static final int extraHeight = Utils.getPkLayoutHeight() + progressBarHeight;
    /**
     * Rooms from the latest setPkData call. That method sorts it twice, first by room id and then
     * by money descending, so once setPkData returns it is in money order, highest first.
     */
    public ArrayList<InvitePkRoomBean> pkRooms;
    /**
     * Ids of rooms that are currently live. When non-empty, refreshRoomViews shows only those
     * rooms; when empty it shows all of otherRooms. setOnlineRoomIds stores the caller's list
     * object itself, so the clear in setPkData empties that same list.
     */
    private List<Integer> onlineRoomIds = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the panel. Delayed RTC starts go through it, and stopPk and release drop them with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    /**
     * Every PK room, with this panel's own room entry at index 0 and the rest after it in
     * ascending id order; refreshRoomViews filters it into displayRooms.
     */
    private final ArrayList<InvitePkRoomBean> otherRooms = new ArrayList<>();
    /**
     * What the grid currently shows: for each room count, index n is bound to a fixed cell, and
     * the dialog click handlers look rooms up here by that index at tap time, so they always see
     * the latest list.
     */
    private final ArrayList<InvitePkRoomBean> displayRooms = new ArrayList<>();
    /**
     * Count-up timer used in matching mode; cancelTimer sets it back to null because a cancelled
     * java.util.Timer accepts no new tasks, and startCountdown then builds a new one.
     */
    private Timer timer;  // 定义成员变量
    /**
     * Non-null only while a room detail dialog is open; showPkDialog opens no second dialog until
     * the dismiss listener clears this field.
     */
    private BottomDialog pkDialog;
    /**
     * PK mode from setPkInfo. The code branches on 3, the ranked mode with rank icons and
     * backgrounds, and 5, the team mode with a progress bar and team money labels; any other value
     * takes the plain branches.
     */
    private int pkType;
    /**
     * Holds the roomId passed to setPkInfo; it is handed to the dialog view and to the show and
     * dismiss statistics calls.
     */
    private int groupId;
    /**
     * Set by setPkInfo. Owners get the PK icon events and stay in their own room when another
     * room's cell is tapped.
     */
    private boolean isOwner;
    /**
     * Count-down timer for the PK phase; cancelCountdown stops it but leaves the reference in
     * place.
     */
    private RoomCountdownTimer countDownTimer;

    /**
     * Bound views of room_multi_pk_layout. It is null until showMultiPk or showNormalPk inflates
     * it, and most methods here dereference it directly, so they need one of those calls first.
     */
    public RoomMultiPkBinding binding;
    final AudioShowActivity activity;

    // 构造函数，初始化容器
    public PkPanel(AudioShowActivity activity, RelativeLayout container) {
        // The container is hidden and sized by initContainer straight away, so nothing shows until
        // a show method makes it visible.
        this.activity = activity;
        this.container = container;
        initContainer();
    }


    /**
     * Opens the detail dialog for the room at this cell's index. The index is checked against
     * displayRooms at tap time because the list may have shrunk since the listener was set; the
     * contribute-rank count passed on is 0 when that list is null.
     */
    private void bindRoomClick(final View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (position < displayRooms.size()) {
                    int size = displayRooms.get(position).contributeRank != null ? displayRooms.get(position).contributeRank.size() : 0;
                    showPkDialog(displayRooms.get(position).roomId, size);
                }
            }
        });
    }

    // 根据排名显示背景
    private void setRankBackground(RelativeLayout relativeLayout, int rank) {
        // Rank 1 gets the highlighted background; every other rank, including 0 or any value with
        // no icon, gets the plain one.
        if (rank == 1) {
            relativeLayout.setBackgroundResource(R.drawable.room_multi_pk_no1_bg);
        } else {
            relativeLayout.setBackgroundResource(R.drawable.room_multi_pk_bg);
        }


    }


    // 根据排名显示头像边框图标
    private void setRankIcon(ImageView imageView, int rank) {
        // Ranks 1 to 6 each have their own frame drawable; any other rank leaves whatever image
        // the view already had.
        switch (rank) {
            case 1:
                imageView.setImageResource(R.drawable.ic_multi_pk_rank_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.room_multi_pk_rank_bg2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.room_multi_pk_rank_bg3);

                break;
            case 4:
                imageView.setImageResource(R.drawable.room_multi_pk_rank_bg4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.room_multi_pk_rank_bg5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.room_multi_pk_rank_bg6);
                break;
            default:
                break;
        }
    }
    /**
     * Builds a bottom dialog about the tapped room, reporting a show event at once and a dismiss
     * event when it closes. Height example: a 2000 px screen with a 100 px navigation bar, an 80
     * px status bar and an extraHeight of 300 px gives a 1520 px dialog, filling the space under
     * the PK panel.
     */
    private void showPkDialog(int clickRoomId, int pkContributeCount) {
        if (pkDialog == null) {
            pkDialog = new BottomDialog();
            // isOwnRoom is true when the clicked room is the room this panel belongs to.
            boolean isOwnRoom = activity.getRoomId() == clickRoomId;
            PkRegalDialogView pkRegalDialogView = new PkRegalDialogView(this.activity, pkDialog, groupId, pkType,
                    clickRoomId, isOwnRoom, pkContributeCount);

            PkStatistics.reportShow(activity.getRoomId(), groupId, pkType, clickRoomId);

            int dialogHeight = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - Utils.getStatusBarHeight() - extraHeight;
            // Clearing pkDialog here is what lets the next tap open a new dialog; without it every
            // later tap would be ignored.
            pkDialog.setOnDismissListener(dialog -> {
                pkDialog = null;
                PkStatistics.reportDismiss(activity.getRoomId(), groupId, pkType, clickRoomId);
            });

            pkDialog.createDialogWithTheme(
                    this.activity,
                    pkRegalDialogView,
                    1.0f,
                    Gravity.BOTTOM,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dialogHeight,
                    0,
                    R.style.dialog_transparent
            );

        }
    }

    /**
     * Team PK (5) makes room for the progress bar: the container becomes the base PK height plus
     * 20 dp, the bar is shown and the room cells move down 20 dp. Any other mode uses the base
     * height with no bar. The EventBus posts tell the room and stream views to shift their own top
     * margin to match; resetPkLayout repeats the non-team branch.
     */
    private void refreshLayout() {
        if (pkType == 5) {
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT));
            // 集团pk
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MARGIN_TOP, Boolean.TRUE));
            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.UPDATE_MARGIN_TOP, Boolean.TRUE));

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = Utils.getPkLayoutHeight() + DensityUtils.dp2px(20f);
            binding.pkProgressView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams contentParams = binding.pkContentLayout.getLayoutParams();
            ((ConstraintLayout.LayoutParams) contentParams).topMargin = DensityUtils.dp2px(20f);
        } else {
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MARGIN_TOP, Boolean.FALSE));

            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.UPDATE_MARGIN_TOP, Boolean.FALSE));

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = Utils.getPkLayoutHeight();
            binding.pkProgressView.setVisibility(View.GONE);
            ViewGroup.LayoutParams contentParams = binding.pkContentLayout.getLayoutParams();
            ((ConstraintLayout.LayoutParams) contentParams).topMargin = 0;
        }
    }

    /**
     * 获取除当前房间外的房间id列表
     */
    private ArrayList<String> getRoomIdList(ArrayList<InvitePkRoomBean> rooms) {
        // Converts each room id to a String, then removes the first entry equal to the current
        // room id. A null or empty list gives an empty result, and if the current room is absent
        // nothing is removed.
        ArrayList<String> roomIds = new ArrayList<>();
        if (rooms != null && rooms.size() > 0) {
            for (int k = 0; k < rooms.size(); k++) {
                roomIds.add(rooms.get(k).roomId + "");
            }
        }
        roomIds.remove(activity.getRoomId() + "");   //不需要传递当前房间号
        return roomIds;
    }

    /**
     * 根据在线房间列表筛选要显示的房间，并刷新各房间的view
     */
    private void refreshRoomViews() {
        // Starts from an empty list on every call, so repeated refreshes never accumulate rooms.
        displayRooms.clear();

        // Because displayRooms was just cleared, the size test holds whenever onlineRoomIds is
        // non-empty. The outer loop walks otherRooms, so the filtered list keeps that order and
        // the own room stays first when it is live; an online id with no matching room adds
        // nothing.
        if (onlineRoomIds != null && onlineRoomIds.size() > 0 && onlineRoomIds.size() != displayRooms.size()) {
            for (InvitePkRoomBean otherRoom : otherRooms) {
                for (Integer onlineRoomId : onlineRoomIds) {
                    if (onlineRoomId == otherRoom.roomId) {
                        displayRooms.add(otherRoom);
                    }
                }
            }
        } else {
            // With no online list every room is shown, own room first.
            displayRooms.addAll(0, otherRooms);
        }


        // The room count picks one of six hand-written layouts below. A count of 0 or above 6
        // matches none, so the cells keep whatever the previous call set, apart from the hidden
        // team labels and the reset column weights.
        int size = displayRooms.size();
        // Every team money label is hidden first, so only those the branch for this count turns
        // back on are visible.
        binding.groupMoneyLeftTop.setVisibility(View.GONE);
        binding.groupMoneyMiddleTop.setVisibility(View.GONE);
        binding.groupMoneyMiddleBottom.setVisibility(View.GONE);
        binding.groupMoneyLeftBottom.setVisibility(View.GONE);
        binding.groupMoneyRightTop.setVisibility(View.GONE);
        binding.groupMoneyRightBottom.setVisibility(View.GONE);
        //重新计算每列的weight，5个房间时第一列占2份
        ViewKt.updateLayoutParams(binding.columnLeft, (param) -> {
            ((LinearLayout.LayoutParams) param).weight = (size == 5) ? 2 : 1;
            return null;
        });
        // The middle and right columns go back to weight 1 on every call so a previous five-room
        // layout leaves no other weights behind.
        ViewKt.updateLayoutParams(binding.columnMiddle, (param) -> {
            ((LinearLayout.LayoutParams) param).weight = 1;
            return null;
        });
        ViewKt.updateLayoutParams(binding.columnRight, (param) -> {
            ((LinearLayout.LayoutParams) param).weight = 1;
            return null;
        });
        // One room: only the left-top cell is shown, with the middle and right columns gone.
        if (size == 1) {
            // 显示 viewOne
            binding.columnLeft.setVisibility(View.VISIBLE);
            binding.cellLeftTop.setVisibility(View.VISIBLE);
            binding.cellLeftBottom.setVisibility(View.GONE);
            binding.columnMiddle.setVisibility(View.GONE);
            binding.columnRight.setVisibility(View.GONE);
            if (pkType == 3) {
                binding.rankBgLeftTop.setVisibility(View.VISIBLE);
                //显示排名
                setRankIcon(binding.rankIconLeftTop, displayRooms.get(0).rank);
                setRankBackground(binding.rankBgLeftTop, displayRooms.get(0).rank);
                binding.moneyLeftBottom.setText("" + displayRooms.get(0).money);
                bindRoomClick(binding.rankBgLeftBottom, 0);   //布局中的位置 与 接口返回数据中位置一一对应
            } else if (pkType == 5) { //战队pk

                binding.rankBgLeftTop.setVisibility(View.GONE);
                binding.groupMoneyLeftTop.setVisibility(View.VISIBLE);
                bindRoomClick(binding.groupMoneyLeftTop, 0);//布局中的位置 与 接口返回数据中位置一一对应
                binding.groupMoneyLeftTop.setText("" + displayRooms.get(0).money);
                // Team colors follow the isBlueTeam flag set in setPkData: blue background for
                // rooms on the blue side, red otherwise.
                binding.groupMoneyLeftTop.setBackgroundResource(displayRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);

            } else {
                binding.rankBgLeftTop.setVisibility(View.GONE);
            }
        } else if (size == 2) {
            // 显示 viewOne 和 viewTwo
            binding.columnLeft.setVisibility(View.VISIBLE);
            // Two rooms: own room at left-top, the other at middle-top; both bottom cells stay
            // gone.
            binding.cellLeftTop.setVisibility(View.VISIBLE);
            binding.cellLeftBottom.setVisibility(View.GONE);

            binding.columnMiddle.setVisibility(View.VISIBLE);
            binding.cellMiddleTop.setVisibility(View.VISIBLE);
            binding.cellMiddleBottom.setVisibility(View.GONE);

            binding.columnRight.setVisibility(View.GONE);

            if (pkType == 3) {   //多人pk
                binding.rankBgLeftTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleTop.setVisibility(View.VISIBLE);
                //显示排名
                setRankIcon(binding.rankIconLeftTop, displayRooms.get(0).rank);
                setRankBackground(binding.rankBgLeftTop, displayRooms.get(0).rank);
                setRankIcon(binding.rankIconMiddleTop, displayRooms.get(1).rank);
                setRankBackground(binding.rankBgMiddleTop, displayRooms.get(1).rank);
                bindRoomClick(binding.rankBgLeftTop, 0);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleTop, 1);//布局中的位置 与 接口返回数据中位置一一对应

            } else if (pkType == 5) { //战队pk

                binding.rankBgLeftTop.setVisibility(View.GONE);//多人pk
                binding.rankBgMiddleTop.setVisibility(View.GONE);//多人pk

                binding.groupMoneyLeftTop.setVisibility(View.VISIBLE);
                binding.groupMoneyMiddleTop.setVisibility(View.VISIBLE);
                bindRoomClick(binding.groupMoneyLeftTop, 0);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.groupMoneyMiddleTop, 1);//布局中的位置 与 接口返回数据中位置一一对应
                binding.groupMoneyLeftTop.setText("" + displayRooms.get(0).money);
                binding.groupMoneyLeftTop.setBackgroundResource(displayRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);

                binding.groupMoneyMiddleTop.setText("" + displayRooms.get(1).money);
                binding.groupMoneyMiddleTop.setBackgroundResource(displayRooms.get(1).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);


            } else {
                binding.rankBgLeftTop.setVisibility(View.GONE);
                binding.rankBgMiddleTop.setVisibility(View.GONE);
            }
            // The own room's cell only gets its money text; the other cells get nickname and money
            // through bindRoomText.
            binding.moneyLeftTop.setText("" + displayRooms.get(0).money);//房间收益
            bindRoomText(
                    displayRooms.get(1).nickName,
                    displayRooms.get(1).money,
                    binding.nickMiddleTop,
                    binding.moneyMiddleTop
            );
            setRoomClick(binding.roomMiddleBottom, displayRooms.get(1).roomId);
        } else if (size == 3) {
            // 显示 viewOne、viewTwo 和 viewThree
            binding.columnLeft.setVisibility(View.VISIBLE);
            // Three rooms: own room fills left-top, and rooms 1 and 2 stack in the middle column.
            binding.cellLeftTop.setVisibility(View.VISIBLE);
            binding.cellLeftBottom.setVisibility(View.GONE);

            binding.columnMiddle.setVisibility(View.VISIBLE);
            binding.cellMiddleTop.setVisibility(View.VISIBLE);
            binding.cellMiddleBottom.setVisibility(View.VISIBLE);

            binding.columnRight.setVisibility(View.GONE);

            if (pkType == 3) {   //多人pk
                binding.rankBgLeftTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleBottom.setVisibility(View.VISIBLE);
                //显示排名
                setRankIcon(binding.rankIconLeftTop, displayRooms.get(0).rank);
                setRankBackground(binding.rankBgLeftTop, displayRooms.get(0).rank);
                setRankIcon(binding.rankIconMiddleTop, displayRooms.get(1).rank);
                setRankBackground(binding.rankBgMiddleTop, displayRooms.get(1).rank);
                setRankIcon(binding.rankIconMiddleBottom, displayRooms.get(2).rank);
                setRankBackground(binding.rankBgMiddleBottom, displayRooms.get(2).rank);
                bindRoomClick(binding.rankBgLeftTop, 0);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleTop, 1);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleBottom, 2);//布局中的位置 与 接口返回数据中位置一一对应
            } else if (pkType == 5) { //战队pk

                binding.rankBgLeftTop.setVisibility(View.GONE);//多人pk
                binding.rankBgMiddleTop.setVisibility(View.GONE);//多人pk
                binding.rankBgMiddleBottom.setVisibility(View.GONE);//多人pk

                binding.groupMoneyLeftTop.setVisibility(View.VISIBLE);
                binding.groupMoneyMiddleTop.setVisibility(View.VISIBLE);
                binding.groupMoneyMiddleBottom.setVisibility(View.VISIBLE);

                binding.groupMoneyLeftTop.setText("" + displayRooms.get(0).money);
                binding.groupMoneyLeftTop.setBackgroundResource(displayRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);

                binding.groupMoneyMiddleTop.setText("" + displayRooms.get(1).money);
                binding.groupMoneyMiddleTop.setBackgroundResource(displayRooms.get(1).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.groupMoneyMiddleBottom.setText("" + displayRooms.get(2).money);
                binding.groupMoneyMiddleBottom.setBackgroundResource(displayRooms.get(2).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                bindRoomClick(binding.groupMoneyLeftTop, 0);
                bindRoomClick(binding.groupMoneyMiddleTop, 1);
                bindRoomClick(binding.groupMoneyMiddleBottom, 2);

            } else {
                binding.rankBgLeftTop.setVisibility(View.GONE);
                binding.rankBgMiddleTop.setVisibility(View.GONE);
                binding.rankBgMiddleBottom.setVisibility(View.GONE);
            }
            binding.moneyLeftTop.setText("" + displayRooms.get(0).money);
            bindRoomText(
                    displayRooms.get(1).nickName,
                    displayRooms.get(1).money,
                    binding.nickMiddleTop,
                    binding.moneyMiddleTop
            );
            bindRoomText(
                    displayRooms.get(2).nickName,
                    displayRooms.get(2).money,
                    binding.nickMiddleBottom,
                    binding.moneyMiddleBottom
            );
            // Tapping a non-own room's view enters that room for non-owners, while taps on rank
            // backgrounds and team labels open the detail dialog instead.
            setRoomClick(binding.roomMiddleTop, displayRooms.get(1).roomId);
            setRoomClick(binding.roomMiddleBottom, displayRooms.get(2).roomId);
        } else if (size == 4) {
            // 显示 viewOne、viewTwo、viewThree 和 viewFour
            binding.columnLeft.setVisibility(View.VISIBLE);
            // Four rooms in a 2×2 grid: indices 0 and 2 in the left column, 1 and 3 in the middle,
            // so reading order is left-top, middle-top, left-bottom, middle-bottom.
            binding.cellLeftTop.setVisibility(View.VISIBLE);
            binding.cellLeftBottom.setVisibility(View.VISIBLE);

            binding.columnMiddle.setVisibility(View.VISIBLE);
            binding.cellMiddleTop.setVisibility(View.VISIBLE);
            binding.cellMiddleBottom.setVisibility(View.VISIBLE);

            binding.columnRight.setVisibility(View.GONE);

            if (pkType == 3) {   //多人pk
                binding.rankBgLeftTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleTop.setVisibility(View.VISIBLE);
                binding.rankBgLeftBottom.setVisibility(View.VISIBLE);
                binding.rankBgMiddleBottom.setVisibility(View.VISIBLE);
                //显示排名
                setRankIcon(binding.rankIconLeftTop, displayRooms.get(0).rank);
                setRankBackground(binding.rankBgLeftTop, displayRooms.get(0).rank);
                setRankIcon(binding.rankIconMiddleTop, displayRooms.get(1).rank);
                setRankBackground(binding.rankBgMiddleTop, displayRooms.get(1).rank);
                setRankIcon(binding.rankIconLeftBottom, displayRooms.get(2).rank);
                setRankBackground(binding.rankBgLeftBottom, displayRooms.get(2).rank);
                setRankIcon(binding.rankIconMiddleBottom, displayRooms.get(3).rank);
                setRankBackground(binding.rankBgMiddleBottom, displayRooms.get(3).rank);
                bindRoomClick(binding.rankBgLeftTop, 0);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleTop, 1);//布局中的位置 与 接口返回数据中位置一一对应
                // The bindings are listed out of order, but each view still maps to the index it
                // displays: middle-bottom is 3 and left-bottom is 2.
                bindRoomClick(binding.rankBgMiddleBottom, 3);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgLeftBottom, 2);//布局中的位置 与 接口返回数据中位置一一对应
            } else if (pkType == 5) { //战队pk

                binding.rankBgLeftTop.setVisibility(View.GONE);//多人pk
                binding.rankBgMiddleTop.setVisibility(View.GONE);//多人pk
                binding.rankBgLeftBottom.setVisibility(View.GONE);//多人pk
                binding.rankBgMiddleBottom.setVisibility(View.GONE);//多人pk

                binding.groupMoneyLeftTop.setVisibility(View.VISIBLE);
                binding.groupMoneyMiddleTop.setVisibility(View.VISIBLE);
                binding.groupMoneyMiddleBottom.setVisibility(View.VISIBLE);
                binding.groupMoneyLeftBottom.setVisibility(View.VISIBLE);
                binding.groupMoneyLeftTop.setText("" + displayRooms.get(0).money);
                binding.groupMoneyLeftTop.setBackgroundResource(displayRooms.get(0).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);

                binding.groupMoneyMiddleTop.setText("" + displayRooms.get(1).money);
                binding.groupMoneyMiddleTop.setBackgroundResource(displayRooms.get(1).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.groupMoneyLeftBottom.setText("" + displayRooms.get(2).money);
                binding.groupMoneyLeftBottom.setBackgroundResource(displayRooms.get(2).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);
                binding.groupMoneyMiddleBottom.setText("" + displayRooms.get(3).money);
                binding.groupMoneyMiddleBottom.setBackgroundResource(displayRooms.get(3).isBlueTeam ? R.drawable.shape_group_money_blue_bg : R.drawable.shape_group_money_red_bg);

                bindRoomClick(binding.groupMoneyLeftTop, 0);
                bindRoomClick(binding.groupMoneyMiddleTop, 1);
                bindRoomClick(binding.groupMoneyMiddleBottom, 3);
                bindRoomClick(binding.groupMoneyLeftBottom, 2);

            } else {
                binding.rankBgLeftTop.setVisibility(View.GONE);
                binding.rankBgMiddleTop.setVisibility(View.GONE);
                binding.rankBgMiddleBottom.setVisibility(View.GONE);
                binding.rankBgLeftBottom.setVisibility(View.GONE);
            }
            binding.moneyLeftTop.setText("" + displayRooms.get(0).money);
            bindRoomText(
                    displayRooms.get(1).nickName,
                    displayRooms.get(1).money,
                    binding.nickMiddleTop,
                    binding.moneyMiddleTop
            );
            bindRoomText(
                    displayRooms.get(2).nickName,
                    displayRooms.get(2).money,
                    binding.nickLeftBottom,
                    binding.moneyLeftBottom
            );
            bindRoomText(
                    displayRooms.get(3).nickName,
                    displayRooms.get(3).money,
                    binding.nickMiddleBottom,
                    binding.moneyMiddleBottom
            );
            setRoomClick(binding.roomMiddleTop, displayRooms.get(1).roomId);
            setRoomClick(binding.roomLeftBottom, displayRooms.get(2).roomId);
            setRoomClick(binding.roomMiddleBottom, displayRooms.get(3).roomId);
        } else if (size == 5) {
            // 显示 viewOne、viewTwo、viewThree、viewFour 和 viewFive
            binding.columnLeft.setVisibility(View.VISIBLE);
            // Five rooms: the own room takes the whole left column, weighted 2 above, and the
            // other four fill a 2×2 block in the middle and right columns. There is no team branch
            // for five or six rooms, so the team money labels stay hidden in team PK.
            binding.cellLeftTop.setVisibility(View.VISIBLE);
            binding.cellLeftBottom.setVisibility(View.GONE);

            binding.columnMiddle.setVisibility(View.VISIBLE);
            binding.cellMiddleTop.setVisibility(View.VISIBLE);
            binding.cellMiddleBottom.setVisibility(View.VISIBLE);

            binding.columnRight.setVisibility(View.VISIBLE);
            binding.cellRightTop.setVisibility(View.VISIBLE);
            binding.cellRightBottom.setVisibility(View.VISIBLE);
            if (pkType == 3) {   //多人pk

                binding.rankBgLeftTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleBottom.setVisibility(View.VISIBLE);
                binding.rankBgRightTop.setVisibility(View.VISIBLE);
                binding.rankBgRightBottom.setVisibility(View.VISIBLE);
                //显示排名
                setRankIcon(binding.rankIconLeftTop, displayRooms.get(0).rank);
                setRankBackground(binding.rankBgLeftTop, displayRooms.get(0).rank);
                // In the five- and six-room layouts the own room's money is written only inside
                // the ranked branch, so other modes leave moneyLeftTop as it was.
                binding.moneyLeftTop.setText("" + displayRooms.get(0).money);
                setRankIcon(binding.rankIconMiddleTop, displayRooms.get(1).rank);
                setRankBackground(binding.rankBgMiddleTop, displayRooms.get(1).rank);
                setRankIcon(binding.rankIconRightTop, displayRooms.get(2).rank);
                setRankBackground(binding.rankBgRightTop, displayRooms.get(2).rank);
                setRankIcon(binding.rankIconMiddleBottom, displayRooms.get(3).rank);
                setRankBackground(binding.rankBgMiddleBottom, displayRooms.get(3).rank);
                setRankIcon(binding.rankIconRightBottom, displayRooms.get(4).rank);
                setRankBackground(binding.rankBgRightBottom, displayRooms.get(4).rank);
                bindRoomClick(binding.rankBgLeftTop, 0);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleTop, 1);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgRightTop, 2);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleBottom, 3);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgRightBottom, 4);//布局中的位置 与 接口返回数据中位置一一对应

            } else {
                binding.rankBgLeftTop.setVisibility(View.GONE);
                binding.rankBgMiddleTop.setVisibility(View.GONE);
                binding.rankBgRightTop.setVisibility(View.GONE);
                binding.rankBgLeftBottom.setVisibility(View.GONE);
                binding.rankBgMiddleBottom.setVisibility(View.GONE);
                binding.rankBgRightBottom.setVisibility(View.GONE);
            }
            bindRoomText(
                    displayRooms.get(1).nickName,
                    displayRooms.get(1).money,
                    binding.nickMiddleTop,
                    binding.moneyMiddleTop
            );
            bindRoomText(
                    displayRooms.get(2).nickName,
                    displayRooms.get(2).money,
                    binding.nickRightTop,
                    binding.moneyRightTop
            );
            bindRoomText(
                    displayRooms.get(3).nickName,
                    displayRooms.get(3).money,
                    binding.nickMiddleBottom,
                    binding.moneyMiddleBottom
            );
            bindRoomText(
                    displayRooms.get(4).nickName,
                    displayRooms.get(4).money,
                    binding.nickRightBottom,
                    binding.moneyRightBottom
            );
            setRoomClick(binding.roomMiddleTop, displayRooms.get(1).roomId);
            setRoomClick(binding.roomRightTop, displayRooms.get(2).roomId);
            setRoomClick(binding.roomMiddleBottom, displayRooms.get(3).roomId);
            setRoomClick(binding.roomRightBottom, displayRooms.get(4).roomId);
        } else if (size == 6) {
            // 显示所有 view
            binding.columnLeft.setVisibility(View.VISIBLE);
            // Six rooms fill the full 3×2 grid in row order: 0, 1, 2 on top and 3, 4, 5 below.
            binding.cellLeftTop.setVisibility(View.VISIBLE);
            binding.cellLeftBottom.setVisibility(View.VISIBLE);

            binding.columnMiddle.setVisibility(View.VISIBLE);
            binding.cellMiddleTop.setVisibility(View.VISIBLE);
            binding.cellMiddleBottom.setVisibility(View.VISIBLE);

            binding.columnRight.setVisibility(View.VISIBLE);
            binding.cellRightTop.setVisibility(View.VISIBLE);
            binding.cellRightBottom.setVisibility(View.VISIBLE);
            if (pkType == 3) {   //多人pk
                binding.rankBgLeftTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleTop.setVisibility(View.VISIBLE);
                binding.rankBgMiddleBottom.setVisibility(View.VISIBLE);
                binding.rankBgLeftBottom.setVisibility(View.VISIBLE);
                binding.rankBgRightTop.setVisibility(View.VISIBLE);
                binding.rankBgRightBottom.setVisibility(View.VISIBLE);
                //显示排名
                setRankIcon(binding.rankIconLeftTop, displayRooms.get(0).rank);
                setRankBackground(binding.rankBgLeftTop, displayRooms.get(0).rank);
                binding.moneyLeftTop.setText("" + displayRooms.get(0).money);

                setRankIcon(binding.rankIconMiddleTop, displayRooms.get(1).rank);
                setRankBackground(binding.rankBgMiddleTop, displayRooms.get(1).rank);
                setRankIcon(binding.rankIconRightTop, displayRooms.get(2).rank);
                setRankBackground(binding.rankBgRightTop, displayRooms.get(2).rank);
                setRankIcon(binding.rankIconLeftBottom, displayRooms.get(3).rank);
                setRankBackground(binding.rankBgLeftBottom, displayRooms.get(3).rank);
                setRankIcon(binding.rankIconMiddleBottom, displayRooms.get(4).rank);
                setRankBackground(binding.rankBgMiddleBottom, displayRooms.get(4).rank);
                setRankIcon(binding.rankIconRightBottom, displayRooms.get(5).rank);
                setRankBackground(binding.rankBgRightBottom, displayRooms.get(5).rank);
                bindRoomClick(binding.rankBgLeftTop, 0);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleTop, 1);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgRightTop, 2);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgLeftBottom, 3);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgMiddleBottom, 4);//布局中的位置 与 接口返回数据中位置一一对应
                bindRoomClick(binding.rankBgRightBottom, 5);//布局中的位置 与 接口返回数据中位置一一对应

            } else {
                binding.rankBgLeftTop.setVisibility(View.GONE);
                binding.rankBgMiddleTop.setVisibility(View.GONE);
                binding.rankBgRightTop.setVisibility(View.GONE);
                binding.rankBgLeftBottom.setVisibility(View.GONE);
                binding.rankBgMiddleBottom.setVisibility(View.GONE);
                binding.rankBgRightBottom.setVisibility(View.GONE);
            }
            bindRoomText(
                    displayRooms.get(1).nickName,
                    displayRooms.get(1).money,
                    binding.nickMiddleTop,
                    binding.moneyMiddleTop
            );
            bindRoomText(
                    displayRooms.get(2).nickName,
                    displayRooms.get(2).money,
                    binding.nickRightTop,
                    binding.moneyRightTop
            );
            bindRoomText(
                    displayRooms.get(3).nickName,
                    displayRooms.get(3).money,
                    binding.nickLeftBottom,
                    binding.moneyLeftBottom
            );
            bindRoomText(
                    displayRooms.get(4).nickName,
                    displayRooms.get(4).money,
                    binding.nickMiddleBottom,
                    binding.moneyMiddleBottom
            );
            bindRoomText(
                    displayRooms.get(5).nickName,
                    displayRooms.get(5).money,
                    binding.nickRightBottom,
                    binding.moneyRightBottom
            );
            setRoomClick(binding.roomMiddleTop, displayRooms.get(1).roomId);
            setRoomClick(binding.roomRightTop, displayRooms.get(2).roomId);
            setRoomClick(binding.roomLeftBottom, displayRooms.get(3).roomId);
            setRoomClick(binding.roomMiddleBottom, displayRooms.get(4).roomId);
            setRoomClick(binding.roomRightBottom, displayRooms.get(5).roomId);
        }
    }


    /**
     * 点击房间
     *
     * @param roomId 房间ID
     */
    private void onRoomClicked(int roomId, View v) {
        // 非房主才进入房间
        if (!isOwner) {
            // Switches the viewer into the tapped room as a normal PK entry; an owner tapping a
            // cell stays in the current room.
            RoomEntryHelper.enterRoomWithContext(
                    activity,
                    roomId,
                    null,
                    RoomEntryHelper.EntryType.PK_NORMAL.getCode()
            );
        }
    }

    /**
     * Applies a new PK snapshot: ids sorted ascending, rooms split into own and other, a team flag
     * per room, team totals into the progress bar, money ranks onto each room in otherRooms, then
     * the live filter, ending with refreshRoomViews. It needs binding from a show method and reads
     * pkType, so setPkInfo must have run first.
     */
    public void setPkData(RoomInvitePkBean roomInvitePkBean) {
        refreshLayout();
        pkRooms = roomInvitePkBean.pkRooms;
        container.setVisibility(View.VISIBLE);
        if (isOwner) {
            //更新pk icon
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, Boolean.TRUE));
        }
        //把数据按id排序
        if (pkRooms.size() > 0) {
            // Ascending id order is the order otherRooms keeps for the non-own rooms.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(final InvitePkRoomBean object1, final InvitePkRoomBean object2) {
                    return object1.roomId - (object2.roomId);
                }
            });
        }

        otherRooms.clear();
        InvitePkRoomBean myRoom = null;

        //房间id列表（根据接口返回）
        String roomIds = roomInvitePkBean.fromRoomIds.toString();
        // A room is on the blue team when its id occurs in the text form of fromRoomIds. When the
        // current room is among them the bar gets setProgressColor(true); otherwise false is
        // passed, but only while the bar is visible.
        boolean isBlueTeam = false;   //当前房间是否蓝队

        if (!TextUtils.isEmpty(roomIds) && roomIds.contains("" + activity.getRoomId())) {
            binding.pkProgressView.setProgressColor(true);
            isBlueTeam = true;
        } else {
            if (binding.pkProgressView.getVisibility() == View.VISIBLE) {
                binding.pkProgressView.setProgressColor(false);
            }
        }

        //计算双方收益
        long myTeamAmount = 0;
        long hisTeamAmount = 0;
        for (int i = 0; i < pkRooms.size(); i++) {
            InvitePkRoomBean room = pkRooms.get(i);
            //判断是否蓝队
            room.isBlueTeam = (!TextUtils.isEmpty(roomIds) && roomIds.contains("" + room.roomId));
            // The own room is kept out of otherRooms here and reinserted at index 0 after the
            // loop.
            if (room.roomId != activity.getRoomId()) {
                otherRooms.add(room);  //只添加其他房间数据
            } else {
                myRoom = room;
            }
            //计算当前队的收益
            if (isBlueTeam == room.isBlueTeam) {
                myTeamAmount += room.money;
            } else {
                hisTeamAmount += room.money;
            }
        }

        // The bar is visible only in team PK, so other modes skip the update.
        if (binding.pkProgressView.getVisibility() == View.VISIBLE) {
            binding.pkProgressView.updateProgress(myTeamAmount, hisTeamAmount);
        }
        // The current room's entry goes to index 0 of otherRooms, ahead of the other rooms in
        // ascending id order. This is why the left-top cell always shows this panel's own room.
        // myRoom stays null when no entry carries the current room id, and that null is what gets
        // inserted.
        otherRooms.add(0, myRoom);
        //排序
        if (pkRooms.size() > 0) {
            // Second sort, by money descending; rooms with equal money keep their id order because
            // Collections.sort is stable.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(final InvitePkRoomBean object1, final InvitePkRoomBean object2) {
                    return (int) (object2.money - object1.money);
                }
            });
        }

        //收益相同排名也相同
        HashMap<Long, Integer> hashMap = new HashMap<Long, Integer>();

        // Builds a money-to-rank map with shared ranks for ties and gaps after them: money 500,
        // 300, 300, 100 gives ranks 1, 2, 2, 4. Each money value keeps the first, best position at
        // which it appears.
        for (int i = 0; i < pkRooms.size(); i++) {
            if (i == 0) {            // 第一名
                hashMap.put(pkRooms.get(0).money, 1);
            }
            if (!hashMap.containsKey(pkRooms.get(i).money)) {
                hashMap.put(pkRooms.get(i).money, i + 1);
            }
        }
        // Ranks are written only to rooms in otherRooms, which also holds the own room entry at
        // index 0.
        for (InvitePkRoomBean room : otherRooms) {
            room.rank = hashMap.get(room.money);
        }

        // The own-room check means the live filter is used only when this room itself is in the
        // online list; otherwise onlineRoomIds stays empty and every room is shown. pendingCode on
        // the activity is set to the live count either way.
        onlineRoomIds.clear();
        if (roomInvitePkBean.onlineRoomidList != null && roomInvitePkBean.onlineRoomidList.size() > 0) {
            activity.pendingCode = roomInvitePkBean.onlineRoomidList.size();  //目前还有几个房间在直播


            boolean isLiving = false;
            for (Integer integer : roomInvitePkBean.onlineRoomidList) {
                if (integer == activity.getRoomId()) {
                    isLiving = true;
                    break;
                }
            }
            if (isLiving) {
                onlineRoomIds.addAll(0, roomInvitePkBean.onlineRoomidList);
            }
        }
        refreshRoomViews();
    }

    /**
     * Fresh start for a ranked or team PK: the previous layout is removed and re-inflated, the bar
     * is reset, the team start animation plays, data is bound, and the header switches to the type
     * badge with a count-down.
     */
    public void showMultiPk(RoomInvitePkBean roomInvitePkBean) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // Inflating with attach set to true places the new layout in the container; refreshLayout
        // and setPkData depend on this binding, so it must come first.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        refreshLayout();
        resetProgress();
        playStartAnimation();
        setPkData(roomInvitePkBean);
        showPkTypeAndTimer(roomInvitePkBean);
    }

    /**
     * The same rebuild as showMultiPk without the start animation, ending in matching mode with a
     * count-up timer instead of a count-down.
     */
    public void showNormalPk(RoomInvitePkBean roomInvitePkBean) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        refreshLayout();
        resetProgress();
        setPkData(roomInvitePkBean);
        showMatching(roomInvitePkBean);
    }

    /**
     * Only team PK plays the start animation, and its overlay is hidden again when the animation
     * ends.
     */
    public void playStartAnimation() {
        if (pkType == 5) {
            // 开始pk
            binding.startAnimLayout.setVisibility(View.VISIBLE);
            binding.startAnimView.setAnimation("lottie/zdpkks.json");
            binding.startAnimView.playAnimation();
            binding.startAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    RelativeLayout startAnimLayout = binding.startAnimLayout;
                    if (startAnimLayout != null) {
                        startAnimLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }


    /**
     * Ranked and team PK replace the header text with a type badge and start a count-down; every
     * other mode falls back to showMatching. Under the interactive PK config both modes use the
     * same 23×13 dp badge; otherwise ranked uses 23×13 dp and team 30×8 dp.
     */
    public void showPkTypeAndTimer(RoomInvitePkBean roomInvitePkBean) {
        LinearLayout.LayoutParams typeParams = (LinearLayout.LayoutParams) binding.pkTypeText.getLayoutParams();
        if (pkType == 3 || pkType == 5) {   //多人PK

            if (PkConfig.isInteractivePk()) {
                typeParams.width = DensityUtils.dp2px(23f);
                typeParams.height = DensityUtils.dp2px(13f);
                binding.pkTypeText.setBackgroundResource(R.drawable.room_invite_hudong_pk_type_icon);
                binding.pkTypeText.setText("");
            } else {
                typeParams.width = pkType == 3 ? DensityUtils.dp2px(23f) : DensityUtils.dp2px(30f);
                typeParams.height = pkType == 3 ? DensityUtils.dp2px(13f) : DensityUtils.dp2px(8f);


                binding.pkTypeText.setBackgroundResource(pkType == 3 ? R.drawable.room_invite_pk_type_icon : R.drawable.room_group_pk_type_icon);
                binding.pkTypeText.setText("");
            }
            // Stopping the count-up first keeps the two timers from writing pkTimeText at the same
            // time.
            cancelTimer();
            // pkSeconds is the remaining PK time here; multiplying by 1000 gives the milliseconds
            // CountDownTimer expects.
            startCountdownTimer(roomInvitePkBean.pkSeconds * 1000);

        } else {
            showMatching(roomInvitePkBean);
        }
    }

    // 每秒累加已进行时间的计时任务
    private class PkCountdownTask extends TimerTask {
        /**
         * Seconds elapsed, incremented on the Timer thread and read on the UI thread through
         * CountdownUiUpdater.
         */
        int time;

        PkCountdownTask(int time) {
            this.time = time;  // 初始化走动时间
        }

        /**
         * 确定时间显示的方式
         *
         * @param time
         * @return
         */
        public String countdown(String time) {
            // Formats seconds as mm:ss under an hour and hh:mm:ss from an hour on, padding each
            // part to two digits. Examples: 7 gives 00:07, 75 gives 01:15, 3725 gives 01:02:05.
            // Unlike formatTime it touches no view.
            Integer num = Integer.valueOf(time);

            if (num < 60) {
                String resultNum = "00:";
                if (num >= 10) {
                    resultNum = resultNum + time;
                } else {
                    resultNum = resultNum + "0" + time;
                }
                return resultNum;

            } else if (60 <= num && num < 3600) {
                Integer min = num / 60;
                String strMin = min.toString();
                if (min >= 0 && min < 10) {
                    strMin = 0 + strMin;
                }
                Integer sec = num % 60;
                String strSec = sec.toString();
                if (sec >= 0 && sec < 10) {
                    strSec = "0" + strSec;
                }
                return strMin + ":" + strSec;
            } else if (num >= 3600) {
                Integer hour = num / 3600;
                String strHour = hour.toString();
                if (hour >= 0 && hour < 10) {
                    strHour = "0" + strHour;
                }
                Integer min = num % 3600 / 60;
                String strMin = min.toString();
                if (min >= 0 && min < 10) {
                    strMin = "0" + strMin;
                }
                Integer sec = num % 3600 % 60;
                String strSec = sec.toString();
                if (sec >= 0 && sec < 10) {
                    strSec = "0" + strSec;
                }
                return strHour + ":" + strMin + ":" + strSec;
            }
            return null;
        }

        /**
         * Runs on the Timer's background thread, so it only bumps the count and hands the display
         * work to the UI thread.
         */
        @Override
        public void run() {
            time++;   //运行一次timer+1
            //UI线程
            activity.runOnUiThread(new CountdownUiUpdater(this));
        }
    }

    /**
     * 开始正计时
     *
     * @param timeAlreadyRolled 当前房间PK已进行的时间
     */
    public void startCountdown(int timeAlreadyRolled) {
        // 创建定时器并设置定时任务
        cancelTimer();
        // The first tick fires after one second and the count rises before it is shown, so
        // startCountdown(30) first displays 00:31.
        timer = new Timer();
        timer.schedule(new PkCountdownTask(timeAlreadyRolled), 1000, 1000);
    }

    /**
     * 启动房间PK连麦
     *
     * @param serverRoomId 后台获取的pk房间
     * @param roomId       用户所在房间
     */
    public void startMultiRtc(final int serverRoomId, final int roomId, int pkType) {
        // Room ids are taken from displayRooms now, before any delay, and exclude the current
        // room. The event targets serverRoomId, or roomId when the server gave 0. For pkType 2 the
        // start is posted 500 ms later through handler, which stopPk and release clear; the pkType
        // tested here is the argument, not the field.
        ArrayList<String> roomIds = getRoomIdList(displayRooms);

        EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, Boolean.TRUE));

        if (pkType == 2) {
            // 延迟 500ms 再 post
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_MULTI_RTC, (serverRoomId == 0 ? roomId : serverRoomId) + "", roomIds));
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_MULTI_RTC, (serverRoomId == 0 ? roomId : serverRoomId) + "", roomIds));
        }
    }

    /**
     * 更新匹配状态
     */

    public void showMatching(RoomInvitePkBean roomInvitePkBean) {
        // 更新pk类型的view
        LinearLayout.LayoutParams typeParams = (LinearLayout.LayoutParams) binding.pkTypeText.getLayoutParams();
        // Matching mode: the badge is cleared and sized to its text, the count-down is stopped and
        // the header counts up from pkSeconds, which here is the number of seconds already
        // elapsed.
        typeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        typeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cancelCountdown();
        binding.pkTypeText.setBackgroundDrawable(null);

        if (pkType == 3 || pkType == 5) {  //多人PK
            binding.pkTypeText.setText(StringUtils.getString(R.string.pk_launching_manager_line_1629_match_1));
        } else {
            binding.pkTypeText.setText(StringUtils.getString(R.string.multi_pk_normal_manager_line_519_match_1));
        }
        startCountdown(roomInvitePkBean.pkSeconds);

    }

    // 启动倒计时器
    public void startCountdownTimer(int time) {
        // A time of 0 or less starts nothing and leaves pkTimeText as it was.
        cancelCountdown();
        if (time > 0) {
            countDownTimer = new RoomCountdownTimer(time, 1000);
            countDownTimer.start();
        }
    }

    /**
     * Counts down on the main thread and writes the remaining time into the header through
     * formatTime, which also swaps the time background.
     */
    private class RoomCountdownTimer extends CountDownTimer {

        public RoomCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            binding.pkTimeText.setText("00:00");
        }

        /**
         * Remaining milliseconds are floored to whole seconds: 89500 ms shows as 89 s, formatted
         * as 01:29.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            int seconds = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            binding.pkTimeText.setText(formatTime("" + seconds));
        }
    }


    /**
     * Stops the count-down but keeps the reference, so a later startCountdownTimer simply replaces
     * it.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        // 取消定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces the live list and redraws only when its size differs from the number of rooms
     * shown, so a same-size list with other ids does not redraw. Passing null stores null without
     * redrawing.
     */
    public void setOnlineRoomIds(List<Integer> onlineRoomIds) {
        this.onlineRoomIds = onlineRoomIds;
        if (onlineRoomIds != null && onlineRoomIds.size() != displayRooms.size()) {
            refreshRoomViews();
        }
    }

    /**
     * Posted once per Timer tick; it reads the task's current count, so a run that lands late
     * still shows the latest value.
     */
    private class CountdownUiUpdater implements Runnable {
        PkPanel.PkCountdownTask PkCountdownTask;

        CountdownUiUpdater(PkPanel.PkCountdownTask PkCountdownTask) {
            this.PkCountdownTask = PkCountdownTask;
        }

        @Override
        public void run() {
            //超过1小时切换背景

            if (PkCountdownTask.time >= 3600) {

                // From one hour on, the wider time background makes room for the hh:mm:ss text.
                binding.pkTimeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_big_bg);
            } else {
                binding.pkTimeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
            }

            String timeStr = PkCountdownTask.countdown("" + PkCountdownTask.time);   //总的走动时间

            binding.pkTimeText.setText(timeStr);

        }

    }

    //倒计时时间显示，并根据时长切换背景
    public String formatTime(String time) {
        // Same formatting as PkCountdownTask.countdown, but it also sets the time background: the
        // normal one below 3600 seconds and the wide one from 3600 on.
        Integer num = Integer.valueOf(time);
        if (num < 60) {
            String resultNum = "00:";
            if (num >= 10) {
                resultNum = resultNum + time;
            } else {
                resultNum = resultNum + "0" + time;
            }
            binding.pkTimeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
            return resultNum;
        } else if (60 <= num && num < 3600) {
            Integer min = num / 60;
            String strMin = min.toString();
            if (min >= 0 && min < 10) {
                strMin = 0 + strMin;
            }
            Integer sec = num % 60;
            String strSec = sec.toString();
            if (sec >= 0 && sec < 10) {
                strSec = "0" + strSec;
            }
            binding.pkTimeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
            return strMin + ":" + strSec;
        } else if (num >= 3600) {
            binding.pkTimeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_big_bg);
            Integer hour = num / 3600;
            String strHour = hour.toString();
            if (hour >= 0 && hour < 10) {
                strHour = "0" + strHour;
            }
            Integer min = (num % 3600) / 60;
            String strMin = min.toString();
            if (min >= 0 && min < 10) {
                strMin = "0" + strMin;
            }
            Integer sec = (num % 3600) % 60;
            String strSec = sec.toString();
            if (sec >= 0 && sec < 10) {
                strSec = "0" + strSec;
            }
            return strHour + ":" + strMin + ":" + strSec;
        }
        return null;
    }

    /**
     * 通知游戏房间变化
     */
    public void notifyGameRoomChanged(int inviteRoomId, boolean isRemove) {
        // Forwards the change to the room's game handler when one exists; otherwise nothing
        // happens.
        if (activity.getGameHandler() != null) {
            activity.getGameHandler().onInviteRoomChanged(inviteRoomId, isRemove);
        }
    }

    /**
     * 结束PK
     */
    public void stopPk() {
        // 1. 重置PK布局
        resetPkLayout();

        // 2. 重置素材布局
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", Boolean.FALSE));
        // Runs after resetPkLayout, which dereferences binding, so stopPk assumes a show method
        // has inflated the layout.
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MULTI_STOP_PK_RELATING_LAYOUT));

        // 3. 隐藏PK容器
        container.setVisibility(View.GONE);
        // Removing the views detaches the layout, but binding still refers to it, so later calls
        // that use binding work on views no longer on screen until a show method inflates again.
        container.removeAllViews();

        // 4. 取消相关定时器和任务
        cancelTimer();
        cancelCountdown();
        // Drops any delayed RTC start still waiting from startMultiRtc.
        handler.removeCallbacksAndMessages(null);

        // 5. 房主更新pk icon
        if (isOwner) {
            // PK结束 移除pk icon
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, Boolean.FALSE));
        }
    }

    /**
     * 通知PK房间状态
     */
    public void notifyPkRoom(int pkStageRoomId, boolean isAccept) {
        // Like notifyGameRoomChanged, nothing happens when the activity has no game handler.
        if (activity.getGameHandler() != null) {
            activity.getGameHandler().onPkRoomChanged(pkStageRoomId, isAccept);
        }
    }

    /**
     * 释放定时器和延迟任务
     */
    public void release() {
        // Stops both timers and pending handler work without touching any view, for when the panel
        // is torn down.
        cancelTimer();
        cancelCountdown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置PK信息
     */
    public void setPkInfo(int roomId, int pkType, boolean isOwner) {
        // Must run before the show methods, which branch on pkType and isOwner; the roomId
        // argument is kept as groupId.
        this.pkType = pkType;
        this.groupId = roomId;
        this.isOwner = isOwner;
    }

    /**
     * Lays the shown panel out for pkType: a team PK (5) with both teams complete gets the team
     * bar above the rooms, anything else the base height. A hidden panel stays as it is.
     */
    public void updateLayout(int pkType, boolean teamsComplete) {
        // Returns early before the first inflation and while the panel is hidden, so a hidden
        // panel keeps its last layout.
        if (binding == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (pkType == 5 && teamsComplete) {
            refreshLayout();
        } else {
            resetPkLayout();
        }
    }

    /** The room's game hears the PK type and whether its treasure shows beside the PK. */
    public void setTreasureVisible(int pkType, boolean visible) {
        // Nothing is sent when the activity has no game handler.
        if (activity.getGameHandler() != null) {
            activity.getGameHandler().setPkFlag(pkType, visible);
        }
    }

    //重置双方pk值
    public void resetProgress() {
        // Needs binding, so it only works after a show method has inflated the layout.
        binding.pkProgressView.reset();
    }

    /**
     * Hides the panel and stops both timers but, unlike stopPk, keeps the inflated views, posts no
     * layout events and leaves delayed handler work queued.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        cancelTimer();
        cancelCountdown();
    }

    /**
     * Same as the non-team branch of refreshLayout: base height, no progress bar, no top offset,
     * and the room and stream views told to drop their extra margin.
     */
    private void resetPkLayout() {
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MARGIN_TOP, Boolean.FALSE));

        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.UPDATE_MARGIN_TOP, Boolean.FALSE));

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = Utils.getPkLayoutHeight();
        binding.pkProgressView.setVisibility(View.GONE);
        ViewGroup.LayoutParams contentParams = binding.pkContentLayout.getLayoutParams();
        ((ConstraintLayout.LayoutParams) contentParams).topMargin = 0;
    }

    /**
     * Only ranked PK (3) writes money into the cell; other modes set the nickname and leave the
     * money view's text as it was. In ranked mode, money above 100,000,000 shrinks the nickname to
     * 9 dp and the money to 8 dp.
     */
    private void bindRoomText(String nickName, long money, TextView nickNameTv, TextView moneyTv) {
        // 多人PK 以排名显示值
        if (pkType == 3) {

            if (money > 100000000) {
                nickNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                moneyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            }

            nickNameTv.setText(NumberFormatter.truncate(nickName, 4));
            moneyTv.setText(NumberFormatter.truncate(money + "", 5));
        } else {
            nickNameTv.setText(NumberFormatter.truncate(nickName, 4));
        }
    }

    /**
     * Each call replaces the view's previous click listener, so rebinding a cell to another room
     * leaves no earlier handler behind.
     */
    private void setRoomClick(RelativeLayout v, int roomId) {
        v.setOnClickListener(view -> {
            onRoomClicked(roomId, view);
        });
    }

    /**
     * The container starts hidden at the base PK height and is pushed below the status bar; the
     * cast requires its layout params to be MarginLayoutParams.
     */
    private void initContainer() {
        // 1. 初始化容器可见性
        container.setVisibility(View.GONE);
        // 2. 设置容器高度
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = Utils.getPkLayoutHeight();
        // 3. 设置容器边距
        ViewGroup.LayoutParams marginParams = container.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) marginParams).topMargin = Utils.getStatusBarHeight();
    }

}
