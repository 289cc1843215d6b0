/*
 * Runs the multi-room PK panel inside a room screen. It inflates the panel into the given
 * container, ranks each PK update's rooms by gift money and lays out up to six room slots, with
 * the current room in slot 1. configure must run before the show methods, because pkType and
 * isOwner steer the status icon, the PK icon events and room clicks. showPkLaunching or
 * showPkWithTypeIcon inflate the binding, reset the layout and bar, then bindPkRooms fills
 * otherRooms and visibleRooms for renderPkRows and the click handlers. A matching timer and a PK
 * timer share one countdown label, and hidePk and release stop both and drop pending handler
 * posts.
 */
package app.pk;

import android.content.DialogInterface;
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
import app.event.PkStatusEvent;
import app.event.RoomEvent;
import app.event.StreamControlEvent;
import app.pk.dialog.PkRegalDialogView;
import app.statistics.PkStatistics;
import app.util2.DensityUtils;
import app.util2.NumberFormatter;
import app.util2.PkConfig;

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

/**
 * description 多人PK页面
 */

public class RoomMultiPkView {

    // 进度条高度
    public static final int progressBarHeight = (int) Utils.getResources().getDimension(R.dimen.room_pk_progress_bar_height);
    // pk视图高度与进度条高度之和
    private static final int contentHeight = Utils.getPkLayoutHeight() + progressBarHeight;
    private final AudioShowActivity activity;
    /**
     * The panel's host view; its height and top margin are changed here, and other views learn of
     * each change through EventBus posts.
     */
    private final RelativeLayout container;
    /**
     * Carries the delayed START_MULTI_RTC post; it uses the looper of the thread that built this
     * object, and release and hidePk clear it.
     */
    private final Handler handler = new Handler();
    /**
     * Null until a show method inflates the layout; every method that touches views expects it to
     * be set.
     */
    public RoomMultiPkBinding binding;

    /**
     * Holds the bean's own list, so the in-place sorts in bindPkRooms reorder that same list;
     * afterwards it is ordered by money, highest first.
     */
    public ArrayList<InvitePkRoomBean> pkRooms;
    /**
     * Set only through configure; the value 6 selects the PK type icon and the PK countdown in
     * updatePkStatusView.
     */
    private int pkType;
    /**
     * Only passed on to the dialog and the statistics calls.
     */
    private int pkSource;
    private boolean isOwner;
    /**
     * Non-null while a rank dialog is open; showPkDialog opens nothing new until onDialogDismissed
     * clears it.
     */
    private BottomDialog pkDialog;

    /**
     * The current room at index 0, then the other rooms in ascending roomId order; rebuilt on
     * every bindPkRooms.
     */
    private final ArrayList<InvitePkRoomBean> otherRooms = new ArrayList<>();
    /**
     * The rooms actually drawn; index n here is the index that bindRankClick listeners look up
     * when tapped.
     */
    private final ArrayList<InvitePkRoomBean> visibleRooms = new ArrayList<>();
    /**
     * Holds the online ids only when they include the current room; when empty, every room in
     * otherRooms is shown.
     */
    private List<Integer> onlineRoomIds = new ArrayList<>();
    /**
     * Both timers write the same countdown label, so starting one state's timer cancels the
     * other's in showLaunchingText and updatePkStatusView.
     */
    private PkCountDownTimer launchCountdown;
    private PkCountDownTimer pkCountdown;

    public RoomMultiPkView(AudioShowActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;

        // Hides the panel and gives it its base height and top margin before any PK data arrives.
        initLayout();
    }

    /**
     * 设置pk榜的排名
     *
     * @param img  排名对应的图
     * @param rank 当前排名
     */
    private void setRankIcon(ImageView img, int rank) {
        // Only ranks 1 to 6 have an image; any other rank keeps whatever image the view showed
        // before.
        switch (rank) {
            case 1:
                img.setImageResource(R.drawable.ic_multi_pk_rank_1);
                break;
            case 2:
                img.setImageResource(R.drawable.room_multi_pk_rank_bg2);
                break;
            case 3:
                img.setImageResource(R.drawable.room_multi_pk_rank_bg3);
                break;
            case 4:
                img.setImageResource(R.drawable.room_multi_pk_rank_bg4);
                break;
            case 5:
                img.setImageResource(R.drawable.room_multi_pk_rank_bg5);
                break;
            case 6:
                img.setImageResource(R.drawable.room_multi_pk_rank_bg6);
                break;
            default:
                break;
        }
    }


    /**
     * 显示pk展示的dialog
     *
     * @param pkRoomId 房间id
     * @param rank     贡献榜人数
     */
    private void showPkDialog(int pkRoomId, int rank) {
        // Allows one dialog at a time: the dismiss listener nulls pkDialog, so a tap while a
        // dialog is open does nothing.
        if (pkDialog == null) {
            pkDialog = new BottomDialog();

            // The extra button appears only when the tapped room is the room being viewed.
            boolean showAlmsBtn = this.activity.getRoomId() == pkRoomId;
            PkRegalDialogView pkRegalDialogView = new PkRegalDialogView(activity, pkDialog, pkSource, pkType, pkRoomId, showAlmsBtn, rank);
            PkStatistics.onPkDialogShow(activity.getRoomId(), pkSource, pkType, pkRoomId);

            // 在控制层计算dialog的大小
            int height = Utils.getScreenHeight() - Utils.getStatusBarHeight() - Utils.getPkTopMargin() - contentHeight;
            // The height is the screen minus the status bar, the panel's top margin and the panel
            // plus progress bar, so the dialog fills the space below the panel; e.g. 2000 - 60 -
            // 200 - 500 gives 1240 px.
            pkDialog.setOnDismissListener(dialog -> onDialogDismissed(pkRoomId, dialog));
            pkDialog.createDialogWithTheme(activity, pkRegalDialogView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height, 0, R.style.dialog_transparent);
        }
    }

    /**
     * 恢复布局高度
     */
    private void resetLayoutForPk() {
        // Posts false to both UPDATE_MARGIN_TOP listeners so other views drop the bar offset that
        // updateLayout adds, then undoes the extra height and margin here.
        boolean isOnlineGhost = false;
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MARGIN_TOP, isOnlineGhost));
        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.UPDATE_MARGIN_TOP, isOnlineGhost));
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        binding.progressBar.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        layoutParams.topMargin = 0;
    }

    /*
     * 生成id的ArrayList集合
     * */
    private ArrayList<String> buildRoomIdList(ArrayList<InvitePkRoomBean> roomList) {
        // Ids become strings; a null or empty list yields an empty list.
        ArrayList<String> ids = new ArrayList<String>();
        if (roomList != null && roomList.size() > 0) {
            for (int i = 0; i < roomList.size(); i++) {
                ids.add(roomList.get(i).roomId + "");
            }
        }
        // remove(Object) drops only the first string equal to the current room id, leaving the
        // peers; e.g. rooms 7, 3, 9 viewed from 3 give ["7", "9"].
        ids.remove(activity.getRoomId() + "");
        return ids;
    }

    private void renderPkRows() {
        // visibleRooms has just been emptied, so the size comparison below holds whenever
        // onlineRoomIds has entries.
        visibleRooms.clear();
        if (onlineRoomIds != null && onlineRoomIds.size() > 0 && onlineRoomIds.size() != visibleRooms.size()) {
            // Keeps the otherRooms order, so the current room stays first; a bean is added once
            // for each matching id in onlineRoomIds.
            for (InvitePkRoomBean bean : otherRooms) {
                for (Integer roomId : onlineRoomIds) {
                    if (roomId == bean.roomId) {
                        visibleRooms.add(bean);
                    }
                }
            }
        } else {
            // With no online filter, every room is shown, the current one first.
            visibleRooms.addAll(0, otherRooms);
        }
        // Captured as final for the weight lambda; for a size outside 3 to 6 the extra rows are
        // hidden and the weights set, but no slot changes.
        final int size = visibleRooms.size();
        // 在rows创建之前，重置其他rows
        binding.extraRow1.setVisibility(View.GONE);
        binding.extraRow4.setVisibility(View.GONE);
        binding.extraRow6.setVisibility(View.GONE);
        binding.extraRow3.setVisibility(View.GONE);
        binding.extraRow2.setVisibility(View.GONE);
        binding.extraRow5.setVisibility(View.GONE);


        // With five rooms the first row holds only slot 1 and gets weight 2, against 1 for rows 2
        // and 3; every other size keeps equal weights.
        ViewKt.updateLayoutParams(binding.row1, layoutParams -> {
            ((LinearLayout.LayoutParams) layoutParams).weight = size == 5 ? 2 : 1;
            return null;
        });

        ViewKt.updateLayoutParams(binding.row2, layoutParams -> {
            ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            return null;
        });

        ViewKt.updateLayoutParams(binding.row3, layoutParams -> {
            ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            return null;
        });

        // Index 0 is the current room and goes to slot 1, which shows money but no nickname; three
        // rooms use slots 1, 4 and 6.
        if (size == 3) {
            binding.row1.setVisibility(View.VISIBLE);
            binding.slot1.setVisibility(View.VISIBLE);
            binding.slot3.setVisibility(View.GONE);
            binding.row2.setVisibility(View.VISIBLE);
            binding.slot4.setVisibility(View.VISIBLE);
            binding.slot6.setVisibility(View.VISIBLE);
            binding.row3.setVisibility(View.GONE);

            setRankIcon(binding.ivRank1, visibleRooms.get(0).rank);
            setRankBackground(binding.rlRank1, visibleRooms.get(0).rank);
            setRankIcon(binding.ivRank4, visibleRooms.get(1).rank);
            setRankBackground(binding.rlRank4, visibleRooms.get(1).rank);
            setRankIcon(binding.ivRank6, visibleRooms.get(2).rank);
            setRankBackground(binding.rlRank6, visibleRooms.get(2).rank);

            // Rank taps are bound to a list index, not a room id, so each listener reads whichever
            // room sits at that index when tapped.
            bindRankClick(binding.rlRank1, 0);
            bindRankClick(binding.rlRank4, 1);
            bindRankClick(binding.rlRank6, 2);

            binding.tvMoney1.setText("" + visibleRooms.get(0).money);

            bindPlayer(visibleRooms.get(1).nickName, visibleRooms.get(1).money, binding.tvNick4, binding.tvMoney4);

            bindPlayer(visibleRooms.get(2).nickName, visibleRooms.get(2).money, binding.tvNick6, binding.tvMoney6);

            // Slot 1 gets no room click, so tapping the current room's own slot never navigates.
            bindRoomClick(binding.rlRoom4, visibleRooms.get(1).roomId);
            bindRoomClick(binding.rlRoom6, visibleRooms.get(2).roomId);
        } else if (size == 4) {
            binding.row1.setVisibility(View.VISIBLE);
            binding.slot1.setVisibility(View.VISIBLE);
            binding.slot3.setVisibility(View.VISIBLE);
            binding.row2.setVisibility(View.VISIBLE);
            binding.slot4.setVisibility(View.VISIBLE);
            binding.slot6.setVisibility(View.VISIBLE);
            binding.row3.setVisibility(View.GONE);

            setRankIcon(binding.ivRank1, visibleRooms.get(0).rank);
            setRankBackground(binding.rlRank1, visibleRooms.get(0).rank);
            setRankIcon(binding.ivRank4, visibleRooms.get(1).rank);
            setRankBackground(binding.rlRank4, visibleRooms.get(1).rank);
            setRankIcon(binding.ivRank3, visibleRooms.get(2).rank);
            setRankBackground(binding.rlRank3, visibleRooms.get(2).rank);
            setRankIcon(binding.ivRank6, visibleRooms.get(3).rank);
            setRankBackground(binding.rlRank6, visibleRooms.get(3).rank);

            bindRankClick(binding.rlRank1, 0);
            bindRankClick(binding.rlRank4, 1);
            bindRankClick(binding.rlRank6, 3);
            bindRankClick(binding.rlRank3, 2);

            binding.tvMoney1.setText("" + visibleRooms.get(0).money);
            bindPlayer(visibleRooms.get(1).nickName, visibleRooms.get(1).money, binding.tvNick4, binding.tvMoney4);
            bindPlayer(visibleRooms.get(2).nickName, visibleRooms.get(2).money, binding.tvNick3, binding.tvMoney3);
            bindPlayer(visibleRooms.get(3).nickName, visibleRooms.get(3).money, binding.tvNick6, binding.tvMoney6);

            bindRoomClick(binding.rlRoom4, visibleRooms.get(1).roomId);
            bindRoomClick(binding.rlRoom3, visibleRooms.get(2).roomId);
            bindRoomClick(binding.rlRoom6, visibleRooms.get(3).roomId);
        } else if (size == 5) {
            binding.row1.setVisibility(View.VISIBLE);
            binding.slot1.setVisibility(View.VISIBLE);
            binding.slot3.setVisibility(View.GONE);
            binding.row2.setVisibility(View.VISIBLE);
            binding.slot4.setVisibility(View.VISIBLE);
            binding.slot6.setVisibility(View.VISIBLE);
            binding.row3.setVisibility(View.VISIBLE);

            binding.slot2.setVisibility(View.VISIBLE);
            binding.slot5.setVisibility(View.VISIBLE);

            setRankIcon(binding.ivRank1, visibleRooms.get(0).rank);
            setRankBackground(binding.rlRank1, visibleRooms.get(0).rank);

            binding.tvMoney1.setText("" + visibleRooms.get(0).money);

            setRankIcon(binding.ivRank4, visibleRooms.get(1).rank);
            setRankBackground(binding.rlRank4, visibleRooms.get(1).rank);
            setRankIcon(binding.ivRank2, visibleRooms.get(2).rank);
            setRankBackground(binding.rlRank2, visibleRooms.get(2).rank);
            setRankIcon(binding.ivRank6, visibleRooms.get(3).rank);
            setRankBackground(binding.rlRank6, visibleRooms.get(3).rank);
            setRankIcon(binding.ivRank5, visibleRooms.get(4).rank);
            setRankBackground(binding.rlRank5, visibleRooms.get(4).rank);

            bindRankClick(binding.rlRank1, 0);
            bindRankClick(binding.rlRank4, 1);
            bindRankClick(binding.rlRank2, 2);
            bindRankClick(binding.rlRank6, 3);
            bindRankClick(binding.rlRank5, 4);

            bindPlayer(visibleRooms.get(1).nickName, visibleRooms.get(1).money, binding.tvNick4, binding.tvMoney4);
            bindPlayer(visibleRooms.get(2).nickName, visibleRooms.get(2).money, binding.tvNick2, binding.tvMoney2);
            bindPlayer(visibleRooms.get(3).nickName, visibleRooms.get(3).money, binding.tvNick6, binding.tvMoney6);
            bindPlayer(visibleRooms.get(4).nickName, visibleRooms.get(4).money, binding.tvNick5, binding.tvMoney5);

            bindRoomClick(binding.rlRoom4, visibleRooms.get(1).roomId);
            bindRoomClick(binding.rlRoom2, visibleRooms.get(2).roomId);
            bindRoomClick(binding.rlRoom6, visibleRooms.get(3).roomId);
            bindRoomClick(binding.rlRoom5, visibleRooms.get(4).roomId);
        } else if (size == 6) {
            binding.row1.setVisibility(View.VISIBLE);
            binding.slot1.setVisibility(View.VISIBLE);
            binding.slot3.setVisibility(View.VISIBLE);
            binding.row2.setVisibility(View.VISIBLE);
            binding.slot4.setVisibility(View.VISIBLE);
            binding.slot6.setVisibility(View.VISIBLE);
            binding.row3.setVisibility(View.VISIBLE);

            binding.slot2.setVisibility(View.VISIBLE);
            binding.slot5.setVisibility(View.VISIBLE);

            setRankIcon(binding.ivRank1, visibleRooms.get(0).rank);
            setRankBackground(binding.rlRank1, visibleRooms.get(0).rank);

            binding.tvMoney1.setText("" + visibleRooms.get(0).money);

            setRankIcon(binding.ivRank4, visibleRooms.get(1).rank);
            setRankBackground(binding.rlRank4, visibleRooms.get(1).rank);
            setRankIcon(binding.ivRank2, visibleRooms.get(2).rank);
            setRankBackground(binding.rlRank2, visibleRooms.get(2).rank);
            setRankIcon(binding.ivRank3, visibleRooms.get(3).rank);
            setRankBackground(binding.rlRank3, visibleRooms.get(3).rank);
            setRankIcon(binding.ivRank6, visibleRooms.get(4).rank);
            setRankBackground(binding.rlRank6, visibleRooms.get(4).rank);
            setRankIcon(binding.ivRank5, visibleRooms.get(5).rank);
            setRankBackground(binding.rlRank5, visibleRooms.get(5).rank);

            bindRankClick(binding.rlRank1, 0);
            bindRankClick(binding.rlRank4, 1);
            bindRankClick(binding.rlRank2, 2);
            bindRankClick(binding.rlRank3, 3);
            bindRankClick(binding.rlRank6, 4);
            bindRankClick(binding.rlRank5, 5);

            bindPlayer(visibleRooms.get(1).nickName, visibleRooms.get(1).money, binding.tvNick4, binding.tvMoney4);
            bindPlayer(visibleRooms.get(2).nickName, visibleRooms.get(2).money, binding.tvNick2, binding.tvMoney2);
            bindPlayer(visibleRooms.get(3).nickName, visibleRooms.get(3).money, binding.tvNick3, binding.tvMoney3);
            bindPlayer(visibleRooms.get(4).nickName, visibleRooms.get(4).money, binding.tvNick6, binding.tvMoney6);
            bindPlayer(visibleRooms.get(5).nickName, visibleRooms.get(5).money, binding.tvNick5, binding.tvMoney5);

            bindRoomClick(binding.rlRoom4, visibleRooms.get(1).roomId);
            bindRoomClick(binding.rlRoom2, visibleRooms.get(2).roomId);
            bindRoomClick(binding.rlRoom3, visibleRooms.get(3).roomId);
            bindRoomClick(binding.rlRoom6, visibleRooms.get(4).roomId);
            bindRoomClick(binding.rlRoom5, visibleRooms.get(5).roomId);
        }


    }

    /**
     * Runs once from the constructor; the panel stays hidden until a show method makes it visible.
     */
    private void initLayout() {
        container.setVisibility(View.GONE);
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = Utils.getPkTopMargin();
    }

    /**
     * Splits on runs of non-digits, so any separator works: "12,345" yields "12" and "345". A
     * leading non-digit gives an empty first token that matches no id, and matching is exact, so
     * "34" is not found in "345".
     */
    private boolean containsRoomId(String ids, String roomId) {
        for (String id : ids.split("\\D+")) {
            if (id.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    private void setRankBackground(RelativeLayout rankContainer, int rank) {
        // Rank 1 gets the highlighted background; rooms tied for first all get it, since equal
        // money shares a rank.
        if (rank == 1) {
            rankContainer.setBackgroundResource(R.drawable.room_multi_pk_no1_bg);
        } else {
            rankContainer.setBackgroundResource(R.drawable.room_multi_pk_bg);
        }
    }

    /**
     * Needs binding to be set. Turns a PK snapshot into team totals for the progress bar, shared
     * ranks and the online filter, then calls renderPkRows.
     */
    public void bindPkRooms(RoomInvitePkBean invitePkBean) {
        // A visible bar means updateLayout set up the team layout, which a plain data update must
        // keep.
        if (binding.progressBar.getVisibility() != View.VISIBLE) {
            resetLayoutForPk();
        }
        this.pkRooms = invitePkBean.pkRooms;
        container.setVisibility(View.VISIBLE);
        // Only owners get the PK icon switched on; hidePk switches it off again.
        if (isOwner) {
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, true));
        }

        if (pkRooms.size() > 0) {
            // Sorting by roomId first fixes the order in which rooms enter otherRooms.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean o1, InvitePkRoomBean o2) {
                    return o1.roomId - o2.roomId;

                }
            });
        }

        // 清空以往的数据
        otherRooms.clear();

        // fromRoom tells whether the current room's id is among the inviting ids; in that case
        // setProgressColor gets true.
        String fromRoomIds = invitePkBean.fromRoomIds.toString();
        boolean fromRoom = false;
        if (!TextUtils.isEmpty(fromRoomIds) && containsRoomId(fromRoomIds, activity.getRoomId() + "")) {
            fromRoom = true;
            binding.progressBar.setProgressColor(true);
        } else {
            // The colour is set back to false only while the bar is shown.
            if (binding.progressBar.getVisibility() == View.VISIBLE) {
                binding.progressBar.setProgressColor(false);
            }
        }

        // 同时在枚举中保存除了自己房间的其他房间信息

        InvitePkRoomBean myRoom = null;
        long myTeamAmount = 0, hisTeamAmount = 0;
        for (InvitePkRoomBean pkRoomBean : pkRooms) {
            // Rooms whose ids appear in fromRoomIds are marked blue; when the ids are empty, no
            // room is.
            pkRoomBean.isBlueTeam = !TextUtils.isEmpty(fromRoomIds) && containsRoomId(fromRoomIds, pkRoomBean.roomId + "");
            if (pkRoomBean.roomId == activity.getRoomId()) {
                myRoom = pkRoomBean;
            } else {
                otherRooms.add(pkRoomBean);
            }

            // Rooms on the same side as the current room add to myTeamAmount, the rest to
            // hisTeamAmount; e.g. with ids 1 and 2 viewed from room 2, rooms 1 and 2 count as ours
            // and rooms 3 and 4 as theirs.
            if (fromRoom == pkRoomBean.isBlueTeam) {
                myTeamAmount += pkRoomBean.money;
            } else {
                hisTeamAmount += pkRoomBean.money;
            }
        }

        // 更新红蓝对针的pk进度
        if (binding.progressBar.getVisibility() == View.VISIBLE) {
            binding.progressBar.updateProgress(myTeamAmount, hisTeamAmount);
        }

        // Prepended after the loop so the current room sits at index 0 whatever its roomId.
        otherRooms.add(0, myRoom);

        // 再次按照榜单排序
        if (pkRooms.size() > 0) {
            // Money descending; ties keep their roomId order because Collections.sort is stable.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean o1, InvitePkRoomBean t1) {
                    return Long.compare(t1.money, o1.money);
                }
            });
        }

        // 对otherRooms填充rank
        HashMap<Long, Integer> rankArrays = new HashMap<Long, Integer>();

        // Competition ranking: the first index holding an amount sets its rank, so money 500, 300,
        // 300, 100 gives ranks 1, 2, 2, 4.
        for (int i = 0; i < pkRooms.size(); i++) {
            if (i == 0) {
                rankArrays.put(pkRooms.get(0).money, 1);//第一名都是1
            }
            if (!rankArrays.containsKey(pkRooms.get(i).money)) {
                rankArrays.put(pkRooms.get(i).money, i + 1);
            }
        }

        // Ranks are looked up by money, so rooms with equal money share a rank.
        for (InvitePkRoomBean otherRoom : otherRooms) {
            otherRoom.rank = rankArrays.get(otherRoom.money);
        }
        // 将数据绑定到界面
        onlineRoomIds.clear();
        // The activity's pendingCode gets the online count; the ids are kept for filtering only
        // when the current room is among them.
        if (invitePkBean.onlineRoomidList != null && invitePkBean.onlineRoomidList.size() > 0) {
            activity.pendingCode = invitePkBean.onlineRoomidList.size();
            boolean hasSelf = false;
            for (Integer roomid : invitePkBean.onlineRoomidList) {
                if (roomid == activity.getRoomId()) {
                    hasSelf = true;
                    break;
                }
            }
            if (hasSelf) {
                onlineRoomIds.addAll(0, invitePkBean.onlineRoomidList);
            }
        }
        // Layout runs last, after ranks and online ids are in place.
        renderPkRows();
    }

    /**
     * Inflates a fresh binding on each call, so earlier listeners and countdown text leave with
     * the removed views; then it shows the state picked by pkType.
     */
    public void showPkWithTypeIcon(RoomInvitePkBean roomInvitePkBean) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();

        // attachToParent true adds the inflated panel straight into the container.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        resetLayoutForPk();
        resetProgressBar();
        bindPkRooms(roomInvitePkBean);
        updatePkStatusView(roomInvitePkBean);
    }

    /**
     * Same setup as showPkWithTypeIcon, but it ends in the matching state with its countdown.
     */
    public void showPkLaunching(RoomInvitePkBean invitePkBean) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();

        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_multi_pk_layout, container, true);
        resetLayoutForPk();
        resetProgressBar();
        bindPkRooms(invitePkBean);
        showLaunchingText(invitePkBean);

    }

    /**
     * Picks the PK state (pkType 6) or the matching state from the configured pkType, not from
     * roomPkBean; pkSeconds seeds whichever countdown starts.
     */
    public void updatePkStatusView(RoomInvitePkBean roomPkBean) {
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) binding.tvPkType.getLayoutParams();
        if (pkType == 6) {//互动 6
            // Both modes use the same 23x13dp icon and differ only in drawable.
            if (PkConfig.isInteractivePk()) {//区分PK模式
                imgParams.width = DensityUtils.dp2px(23);
                imgParams.height = DensityUtils.dp2px(13);
                binding.tvPkType.setBackgroundResource(R.drawable.room_invite_hudong_pk_type_icon);
                binding.tvPkType.setText("");
            } else {
                imgParams.width = DensityUtils.dp2px(23);
                imgParams.height = DensityUtils.dp2px(13);
                binding.tvPkType.setBackgroundResource(R.drawable.room_invite_pk_type_icon);
                binding.tvPkType.setText("");
            }
            // 取消匹配的倒计时
            cancelLaunchCountdown();
            // 启动Pk的倒计时
            startPkCountdown(roomPkBean.pkSeconds * 1000);
        } else {
            showLaunchingText(roomPkBean);
        }
    }

    /**
     * 启动匹配中的倒计时
     *
     * @param totalMillis 倒计时总毫秒数
     */
    public void startLaunchCountdown(int totalMillis) {
        // Cancelling first keeps a single matching timer; zero or negative time starts none, and
        // the label keeps its last text.
        cancelLaunchCountdown();
        if (totalMillis > 0) {
            launchCountdown = new PkCountDownTimer(totalMillis, 1000);
            launchCountdown.start();
        }
    }

    /**
     * Peer ids come from visibleRooms, so only shown rooms other than the current one are sent; a
     * currentRoomId of 0 falls back to intentRoomId.
     */
    public void startMultiRtc(int currentRoomId, int intentRoomId, int pkType) {
        ArrayList<String> arrayList = buildRoomIdList(visibleRooms);
        EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusEventType.UPDATE_PK_STATUS, true));
        // The PK status event goes out at once, but for pkType 2 the start event waits 500 ms on
        // the handler, so hidePk or release in that window drops it.
        if (pkType == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_MULTI_RTC, (currentRoomId == 0 ? intentRoomId : currentRoomId) + "", arrayList));
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.START_MULTI_RTC, (currentRoomId == 0 ? intentRoomId : currentRoomId) + "", arrayList));
        }
    }

    /**
     * Swaps the label to matching text and restarts the matching countdown after stopping the PK
     * one.
     */
    public void showLaunchingText(RoomInvitePkBean roomPkBean) {
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) binding.tvPkType.getLayoutParams();
        // WRAP_CONTENT undoes the fixed icon size that type 6 sets.
        imgParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imgParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cancelPkCountdown();
        binding.tvPkType.setBackgroundDrawable(null);
        binding.tvPkType.setText(StringUtils.getString(R.string.pk_launching_manager_line_1629_match_1));
        // 启动匹配的倒计时

        startLaunchCountdown(roomPkBean.pkSeconds * 1000);

    }

    /**
     * 启动pk的倒计时
     *
     * @param totalMillis pk总时间
     */
    public void startPkCountdown(int totalMillis) {
        // Replaces any running PK timer; no timer starts for zero or negative time.
        cancelPkCountdown();
        if (totalMillis > 0) {
            pkCountdown = new PkCountDownTimer(totalMillis, 1000);
            pkCountdown.start();
        }
    }

    /**
     * 取消pk的倒计时
     */
    public void cancelPkCountdown() {
        if (pkCountdown != null) {
            pkCountdown.cancel();
        }
    }

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    public void cancelLaunchCountdown() {
        if (launchCountdown != null) {
            launchCountdown.cancel();
            launchCountdown = null;
        }
    }


    /**
     * Reads the binding field on every tick, so after a re-inflate it writes into the new panel's
     * countdown label.
     */
    private class PkCountDownTimer extends CountDownTimer {

        public PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59,400 ms left shows as 59 s, formatted 00:59.
            int time = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            binding.tvCountdown.setText(formatCountdown(time + ""));
        }

        @Override
        public void onFinish() {
            // Forces zero because the last onTick may have left a second or so on the label.
            binding.tvCountdown.setText("00:00");
        }
    }

    /**
     * Forwarded only when the activity has a game handler; otherwise nothing happens.
     */
    public void setActivityPkFlag(int pkFlag, boolean ost) {
        if (this.activity.getGameHandler() != null) {
            this.activity.getGameHandler().setPkFlag(pkFlag, ost);
        }
    }


    /**
     * Same forwarding rule as setActivityPkFlag.
     */
    public void setActivityOnline(int pkRoomId, boolean isLogout) {
        if (this.activity.getGameHandler() != null) {
            this.activity.getGameHandler().setOnline(pkRoomId, isLogout);
        }
    }


    /**
     * 取消倒计时并清空消息
     */
    public void release() {
        // Leaves views and layout untouched; hidePk does all of this plus the layout reset.
        cancelLaunchCountdown();
        cancelPkCountdown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns mm:ss below an hour and hh:mm:ss from an hour up, e.g. 9 gives 00:09, 75 gives 01:15
     * and 3725 gives 01:02:05; the hour form also switches to the wider time background.
     */
    public String formatCountdown(String time) {
        final String pkTime = time;
        Integer hHour;
        Integer hMin;
        String HMM;
        Integer hSec;
        String HSS;
        String realtime;
        Integer seconds = Integer.valueOf(time);
        if ((seconds < 60)) {//小于一分钟
            realtime = "00:";
            // Under a minute the raw input string is reused, padded to two digits.
            if (seconds >= 10) {
                realtime += pkTime;
            } else {
                realtime += "0" + pkTime;
            }
            binding.timeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
        } else if (((60 <= seconds)) && (seconds < 3600)) {
            hMin = seconds / 60;
            HMM = hMin.toString();
            if (hMin >= 0 && hMin < 10) {
                HMM = "0" + HMM;
            }
            hSec = seconds % 60;
            HSS = hSec.toString();
            if (hSec >= 0 && hSec < 10) {
                HSS = "0" + HSS;
            }
            realtime = "" + HMM + ":" + HSS + "";
            binding.timeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
        } else if (seconds >= 3600) {//大于一小时
            binding.timeLayout.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_big_bg);
            hHour = seconds / 3600;
            String HH = hHour.toString();
            if (hHour >= 0 && hHour < 10) {
                HH = "0" + HH;
            }
            hMin = seconds % 3600 / 60;
            HMM = hMin.toString();
            if (hMin >= 0 && hMin < 10) {
                HMM = "0" + HMM;
            }
            hSec = seconds % 3600 % 60;
            HSS = hSec.toString();
            if (hSec >= 0 && hSec < 10) {
                HSS = "0" + HSS;
            }
            realtime = "" + HH + ":" + HMM + ":" + HSS + "";
        } else {

            realtime = null;
        }

        return realtime;
    }

    /**
     * Lays the shown panel out for pkType: a team PK (5) with both teams complete gets the red/blue
     * bar 20dp above the rooms, anything else the base height. A hidden panel stays as it is.
     */
    public void updateLayout(int pkType, boolean teamsComplete) {
        // Does nothing before inflation or while hidden, so a hidden panel keeps its layout.
        if (binding == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (pkType == 5 && teamsComplete) {
            // Posts true to both UPDATE_MARGIN_TOP listeners, the reverse of what resetLayoutForPk
            // posts.
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT));
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MARGIN_TOP, true));
            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.UPDATE_MARGIN_TOP, true));
            container.getLayoutParams().height = Utils.getPkLayoutHeight() + DensityUtils.dp2px(20f);
            binding.progressBar.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) binding.contentLayout.getLayoutParams()).topMargin = DensityUtils.dp2px(20f);
        } else {
            resetLayoutForPk();
        }
    }

    /**
     * 恢复房间布局
     */
    private void resetLayoutForRoom() {
        // Same steps as resetLayoutForPk; hidePk calls it before removing views because it reads
        // binding.
        boolean isOnlineGhost = false;
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MARGIN_TOP, isOnlineGhost));
        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.UPDATE_MARGIN_TOP, isOnlineGhost));
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        binding.progressBar.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        layoutParams.topMargin = 0;
    }

    private void bindPlayer(String nickname, long money, TextView tvNickname, TextView tvMoney) {
        // Above 100,000,000 both texts shrink to 9 and 8 dip; nothing here sets a larger size back
        // on these views.
        if (money > 100000000) {
            tvNickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }
        // Nickname and money go through NumberFormatter.ellipsize with limits 4 and 5.
        tvNickname.setText(NumberFormatter.ellipsize(nickname, 4));
        tvMoney.setText(NumberFormatter.ellipsize(money + "", 5));
    }

    private void bindRoomClick(RelativeLayout roomView, int roomId) {
        // Captures roomId when bound, unlike rank clicks, which look up by index.
        roomView.setOnClickListener(v -> onRoomClicked(roomId, v));
    }

    private void bindRankClick(View rankView, int index) {
        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check guards against a list that shrank since binding; the dialog gets
                // the contributor count, or 0 when contributeRank is null or empty.
                if (index < visibleRooms.size()) {
                    showPkDialog(visibleRooms.get(index).roomId, visibleRooms.get(index).contributeRank != null && visibleRooms.get(index).contributeRank.size() > 0 ? visibleRooms.get(index).contributeRank.size() : 0);
                }
            }
        });
    }

    private void onRoomClicked(int roomId, View v) {
        // Owners stay in their own room; other users enter the tapped room with the PK_NORMAL
        // entry code.
        if (!isOwner) {
            RoomEntryHelper.enterRoomWithContext(activity, roomId, null, RoomEntryHelper.EntryType.PK_NORMAL.getCode());
        }
    }

    private void onDialogDismissed(int roomId, DialogInterface dialog) {
        // Clearing the field lets the next rank tap open a new dialog.
        pkDialog = null;
        PkStatistics.onPkDialogDismiss(activity.getRoomId(), pkSource, pkType, roomId);
    }

    /**
     * Order matters: the layout reset reads binding views, so it runs before the container is
     * cleared; timers and pending handler posts are dropped after that.
     */
    public void hidePk() {
        // 恢复各个View的布局高度（房间&pk）
        resetLayoutForRoom();
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", false));
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_MULTI_STOP_PK_RELATING_LAYOUT));
        container.setVisibility(View.GONE);
        container.removeAllViews();
        cancelLaunchCountdown();
        cancelPkCountdown();
        handler.removeCallbacksAndMessages(null);
        if (isOwner) {
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, false));
        }
    }

    /**
     * Must run before the show methods, since updatePkStatusView, bindPkRooms, rank dialogs and
     * room clicks read these values.
     */
    public void configure(int pkSource, int pkType, boolean isOwner) {
        this.pkType = pkType;
        this.pkSource = pkSource;
        this.isOwner = isOwner;
    }

    public void resetProgressBar() {
        // Needs binding to be set; the show methods call it right after inflating.
        binding.progressBar.reset();
    }
}
