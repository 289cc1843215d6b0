/*
 * Runs a room vote: a bottom vote dialog with up to three options, a confirmation dialog, a
 * vote-record dialog and a countdown timer. Vote data arrives as JSON through handleVoteData or
 * setVoteData, or from the display endpoint through loadVoteDisplay. Each path stores it in vote
 * and rebuilds the dialog with createVotingView, which works out hasVoted and each option's look.
 * Tapping an option stores selectedItem and opens the confirmation; confirming posts the vote, and
 * handleVoteUpdate later restyles the options from pushed tallies. showCountDown sets userId and
 * voteId, which the hasVoted check, the display URL and the update filter all read.
 */
package app.pk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.adapter.RoomVoteRecordAdapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.VoteBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import app.network.HttpClient;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONObject;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The dialogs are created on first use and reused; their content views are inflated again on every
 * show.
 */
public class VoteDialogController {
    /**
     * One listener serves every clickable view in all three dialogs and picks the action by view
     * id.
     */
    private final VoteClickListener clickListener;
    public Dialog voteDialog;  // 投票弹窗
    public Dialog recordDialog; // 投票记录弹窗
    private final AudioShowActivity activity;
    //投票选项
    private LinearLayout firstOptionContainer;// 选项1容器
    private RelativeLayout firstOptionLayout; //第一个item
    private TextView firstNumText; //第一个item票数
    private TextView firstClickText; //第一个item点击text
    private LinearLayout secondOptionContainer; // 选项2容器
    private RelativeLayout secondOptionLayout; //第二个item
    private TextView secondNumText; //第二个item票数
    private TextView secondClickText; //第二个item点击text
    private LinearLayout thirdOptionContainer; // 选项3容器
    private RelativeLayout thirdOptionLayout; //第三个item
    private TextView thirdNumText; //第三个item票数
    private TextView thirdClickText; //第三个item点击text
    private TextView instructionsText; //投票须知

    /**
     * Read by the record list's load-more handler to choose how the footer finishes.
     */
    private boolean hasNoMore = false;
    /**
     * Shared by both GET loads, so while either is in flight a second load call returns at once;
     * each response callback clears it.
     */
    private boolean requesting = false;
    /**
     * Each successful record response replaces this list, and the record view is rebuilt around
     * the new one.
     */
    private ArrayList<VoteBean> records = new ArrayList<>(); //投票记录
    /**
     * Null until the first data is parsed; handleVoteUpdate does nothing while it is null.
     */
    private VoteBean vote;//投票信息
    /**
     * Set only by showCountDown; used in the display URL and to filter pushed updates.
     */
    private int voteId = 0;
    private int countDownSeconds = 0;   //倒计时时间

    private TextView timerText;
    private RelativeLayout timerLayout;
    private VoteCountDownTimer countDownTimer;
    private boolean voteStopped = false;//投票是否结束
    private boolean hasVoted = false;//是否投票过
    /**
     * Set when an option is tapped; read by the confirmation text and by submitVote.
     */
    private VoteBean.ItemsDTO selectedItem;
    private BottomDialog selectDialog;
    /**
     * Key looked up in each item's userVoteMap to find this user's own votes.
     */
    private int userId = 0; //自己用户ID
    private TextView countDownText; //投票中倒计时
    private SmartRefreshLayout refreshLayout;


    public VoteDialogController(AudioShowActivity activity) {
        this.activity = activity;
        clickListener = new VoteClickListener();
    }
    //设置投票item显示信息
    private void setOptionState(RelativeLayout optionLayout, TextView clickText, TextView numText, boolean isSelected, int newMe, int newTotal) {

        // clickText shows newTotal and numText shows newMe. handleVoteUpdate passes totalNum as
        // newMe and userNum as newTotal, so the number shows the option's total and the badge
        // shows the user's votes.
        optionLayout.setBackgroundResource(isSelected ? R.drawable.room_vote_select_bg : R.drawable.room_vote_unselect_bg);
        clickText.setText(isSelected ? "已投" + newTotal + "票" : "投票");
        // Options that are not selected keep their previous count text; only the selected one gets
        // a new number.
        if (isSelected)
            numText.setText(newMe + "");
        numText.setTextColor(Color.parseColor(isSelected ? "#D952FD" : "#333333"));
        numText.setVisibility(View.VISIBLE);
        // Once any option is marked selected, all three stop taking clicks and the instructions
        // are hidden, so no second vote can start from this dialog.
        if (isSelected) {
            firstOptionLayout.setOnClickListener(null);
            secondOptionLayout.setOnClickListener(null);
            thirdOptionLayout.setOnClickListener(null);
            instructionsText.setVisibility(View.GONE);
        }
    }
    //更新投票样式
    private void updateVotingState() {
        // The instruction shows the ratio, meaning one tap adds that many votes.
        instructionsText.setText(voteStopped ? StringUtils.getString(R.string.vote_stoped) : "投票须知：每名用户只能投一个选项，投1次等于" + vote.getRatio() + "票");
        instructionsText.setTextSize(voteStopped ? 16 : 12);
        instructionsText.setTextColor(Color.parseColor(voteStopped ? "#8F8F8F" : "#7B7B7B"));
        // Visible when the vote is closed (showing the closed message) or before the user votes;
        // hidden once the user has voted on an open vote.
        instructionsText.setVisibility((voteStopped || !hasVoted) ? View.VISIBLE : View.GONE);
        // For example, an expire of 75 seconds shows "投票中 01:15"; the countdown timer then
        // overwrites this text every second.
        countDownText.setText(voteStopped ? "投票结果公示" : "投票中 " + formatTime(vote.getExpire() + ""));
        countDownText.setTextColor(Color.parseColor(voteStopped ? "#333333" : "#D952FD"));

        // When the vote is closed or already voted, the options take no clicks; otherwise the
        // shared listener is put back on them.
        if (voteStopped || hasVoted) {
            firstOptionLayout.setOnClickListener(null);
            secondOptionLayout.setOnClickListener(null);
            thirdOptionLayout.setOnClickListener(null);
        } else {
            if (!hasVoted) {
                firstOptionLayout.setOnClickListener(clickListener);
                secondOptionLayout.setOnClickListener(clickListener);
                thirdOptionLayout.setOnClickListener(clickListener);
            }
        }
    }


    //初始化选项数据
    private void initOption(RelativeLayout optionLayout, TextView clickText, TextView numText, boolean isSelected, int num, int myNum) {

        // After voting, only the chosen option is highlighted. Before voting, all options are
        // highlighted while the vote is open and all are plain once it is closed.
        optionLayout.setBackgroundResource(hasVoted ? (isSelected ? R.drawable.room_vote_select_bg : R.drawable.room_vote_unselect_bg) : (voteStopped ? R.drawable.room_vote_unselect_bg : R.drawable.room_vote_select_bg));
        clickText.setText(isSelected ? "已投" + myNum + "票" : "投票");
        numText.setText(num + "");
        numText.setTextColor(Color.parseColor(isSelected ? "#D952FD" : "#333333"));
        // Counts stay hidden until the user votes or the vote closes.
        numText.setVisibility((voteStopped || hasVoted) ? View.VISIBLE : View.GONE);
    }

    //    创建投票记录view
    private View createRecordView() {
        // Built fresh on every showRecordDialog, so the empty-state view and the count match the
        // records list at that moment.
        View voteRecordView = View.inflate(activity, R.layout.room_current_vote_record, null);
        ImageView backImage = voteRecordView.findViewById(com.sobot.chat.R.id.iv_back);
        LinearLayout noRecordLayout = voteRecordView.findViewById(R.id.ll_vote_no_record);
        noRecordLayout.setVisibility(records.size() > 0 ? View.GONE : View.VISIBLE);
        backImage.setOnClickListener(clickListener);
        TextView recordNumText = voteRecordView.findViewById(R.id.tv_record_num);
        recordNumText.setText("共" + records.size() + "条记录");

        RecyclerView recordRecyclerView = voteRecordView.findViewById(R.id.current_vote_record_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordRecyclerView.setLayoutManager(layoutManager);

        // The adapter holds the list object current at this point; a later response replaces
        // records and rebuilds this view.
        RoomVoteRecordAdapter roomVoteRecordAdapter = new RoomVoteRecordAdapter(activity, R.layout.item_vote_record_view, records);
        recordRecyclerView.setAdapter(roomVoteRecordAdapter);
        // Overwritten by each new record view; the record callback finishes refresh and load-more
        // on the latest one.
        refreshLayout = (SmartRefreshLayout) voteRecordView.findViewById(R.id.rcRefreshLayout);  // 初始化刷新
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(activity);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20f));
        refreshLayout.setPrimaryColorsId(R.color.transparent);
        refreshLayout.setEnableLoadMore(true);

        // Pulling down reloads through loadVoteRecords, whose success rebuilds the whole dialog
        // content. Load-more sends no request and only finishes the footer according to hasNoMore.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (hasNoMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                loadVoteRecords();
            }

        });
        return voteRecordView;
    }

    //加载投票
    private View createVotingView() {
        // Needs vote to be set, since the title and items are read from it.
        View voteView = View.inflate(activity, R.layout.room_voting_layout, null);
        instructionsText = voteView.findViewById(R.id.tv_voting_instructions);
        TextView voteRecord = voteView.findViewById(R.id.tv_vote_records);
        TextView title = voteView.findViewById(com.sobot.chat.R.id.tv_title);
        title.setText(vote.getTitle());
        countDownText = voteView.findViewById(R.id.tv_vote_count_down);
        voteRecord.setOnClickListener(clickListener);

        firstOptionContainer = voteView.findViewById(R.id.ll_room_vote_select_one);
        firstOptionLayout = voteView.findViewById(R.id.rl_room_vote_select_one);
        firstNumText = voteView.findViewById(R.id.tv_voting_num_one);
        firstClickText = voteView.findViewById(R.id.tv_voting_click_one);
        TextView firstContentText = voteView.findViewById(R.id.tv_voting_content_one);

        secondOptionContainer = voteView.findViewById(R.id.ll_room_vote_select_two);
        secondOptionLayout = voteView.findViewById(R.id.rl_room_vote_select_two);
        secondNumText = voteView.findViewById(R.id.tv_voting_num_two);
        secondClickText = voteView.findViewById(R.id.tv_voting_click_two);
        TextView secondContentText = voteView.findViewById(R.id.tv_voting_content_two);


        thirdOptionContainer = voteView.findViewById(R.id.ll_room_vote_select_three);
        thirdOptionLayout = voteView.findViewById(R.id.rl_room_vote_select_three);
        thirdNumText = voteView.findViewById(R.id.tv_voting_num_three);
        thirdClickText = voteView.findViewById(R.id.tv_voting_click_three);
        TextView threeContentText = voteView.findViewById(R.id.tv_voting_content_three);

        // Listeners, visibility and tags are reset first, so options missing from this vote stay
        // hidden. Their null tag also makes the click handler ignore them.
        firstOptionLayout.setOnClickListener(clickListener);
        secondOptionLayout.setOnClickListener(clickListener);
        thirdOptionLayout.setOnClickListener(clickListener);

        firstOptionContainer.setVisibility(View.GONE);
        secondOptionContainer.setVisibility(View.GONE);
        thirdOptionContainer.setVisibility(View.GONE);

        firstOptionLayout.setTag(null);
        secondOptionLayout.setTag(null);
        thirdOptionLayout.setTag(null);

        // hasVoted starts as the inverse of canVote. If the first item carries a userVoteMap, it
        // is recomputed from the maps instead. For example, maps {42:3} and {} with userId 42 give
        // hasVoted true, and item 0 gets ownNum 3.
        hasVoted = !vote.getCanVote();
        if (vote.getItems().size() > 0 && vote.getItems().get(0).getUserVoteMap() != null) {
            hasVoted = false;
            for (int i = 0; i < vote.getItems().size(); i++) {
                VoteBean.ItemsDTO itemsDTO = vote.getItems().get(i);
                if (itemsDTO.getUserVoteMap() != null && itemsDTO.getUserVoteMap().size() > 0 && itemsDTO.getUserVoteMap().get(userId) != null && itemsDTO.getUserVoteMap().get(userId) > 0) {
                    hasVoted = true;
                    itemsDTO.setOwnNum(itemsDTO.getUserVoteMap().get(userId));
                }
            }
        }
        // Only the first three items are shown; any further items are ignored.
        for (int i = 0; i < vote.getItems().size(); i++) {
            VoteBean.ItemsDTO itemsDTO = vote.getItems().get(i);
            if (i == 0) { //第一个item
                firstOptionContainer.setVisibility(View.VISIBLE);
                // Option text goes through NumberFormatter.truncate with a limit of 10.
                firstContentText.setText(NumberFormatter.truncate(itemsDTO.getText(), 10));
                initOption(firstOptionLayout, firstClickText, firstNumText, itemsDTO.getOwnNum() > 0, itemsDTO.getNum(), itemsDTO.getOwnNum());
                // The tag is the item's index; the click handler uses it to pick selectedItem.
                firstOptionLayout.setTag(i);
            } else if (i == 1) {  //第2个item
                secondOptionContainer.setVisibility(View.VISIBLE);
                secondContentText.setText(NumberFormatter.truncate(itemsDTO.getText(), 10));
                initOption(secondOptionLayout, secondClickText, secondNumText, itemsDTO.getOwnNum() > 0, itemsDTO.getNum(), itemsDTO.getOwnNum());
                secondOptionLayout.setTag(i);
            } else if (i == 2) { //第三个item
                thirdOptionContainer.setVisibility(View.VISIBLE);
                threeContentText.setText(NumberFormatter.truncate(itemsDTO.getText(), 10));
                initOption(thirdOptionLayout, thirdClickText, thirdNumText, itemsDTO.getOwnNum() > 0, itemsDTO.getNum(), itemsDTO.getOwnNum());
                thirdOptionLayout.setTag(i);
            }
        }
        // Runs last, so its click-listener choice overrides the listeners set above.
        updateVotingState();
        return voteView;
    }

    //提交投票
    private void submitVote() { //v2/ygames/vote/join
        // Sends num as the ratio, so one confirmation counts as ratio votes.
        HashMap<String, Object> params = new HashMap<>();
        params.put("voteId", vote.getId());
        params.put("itemId", selectedItem.getId());
        params.put("num", vote.getRatio());
        HttpClient.post("v2/ygames/vote/join", params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse apiResponse) {
                // Success changes nothing here; the options are restyled only in handleVoteUpdate.
                // A failure shows the server message.
                if (code == 0) {
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * remainingTime is in milliseconds. Any running timer is cancelled first so only one ticks,
     * and a value of zero or less leaves no timer running.
     */
    public void startCountDown(int remainingTime) {
        cancelCountDown();
        if (remainingTime > 0) {
            countDownTimer = new VoteCountDownTimer(remainingTime, 1000);
            countDownTimer.start();
        }
    }

    public void showCountDown(RelativeLayout timerLayout, TextView timerText, int voteId, int countDownSeconds) {
        // Reads the user id from the saved login info; it is needed later to match userVoteMap
        // entries.
        userId = AppPrefs.loadLoginInfo(activity).getUserId(); //获取自己用户ID
        this.timerText = timerText;
        this.timerLayout = timerLayout;
        this.voteId = voteId;
        this.countDownSeconds = countDownSeconds;
        cancelCountDown();
        // The timer layout is shown only for a positive time; for example, 90 seconds starts a
        // 90000 ms timer ticking every 1000 ms.
        if (this.countDownSeconds > 0) {
            this.timerLayout.setVisibility(View.VISIBLE);
            startCountDown(this.countDownSeconds * 1000);
        }
    }

    //取消倒计时
    public void cancelCountDown() {
        // The reference is kept after cancelling; the null check covers calls made before any
        // timer was started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void handleVoteData(JSONObject entities, boolean stopped) {
        cancelCountDown();
        voteStopped = stopped;
        // If the confirmation is open over the vote dialog when new data arrives, it is dismissed
        // and a "round ended" toast is shown.
        if (voteDialog != null && voteDialog.isShowing() && selectDialog != null && selectDialog.isShowing()) {  //投票已开始又弹投票选择，提示用户已结束
            selectDialog.dismissIfShowing();
            Utils.showToast("本轮投票已结束");
        }
        // If parsing fails, the previous vote and dialog stay as they are, but voteStopped has
        // already been changed above.
        VoteBean voteBean = parseJson(VoteBean.class, entities.toString());
        if (voteBean != null) {
            vote = voteBean;
            showVoteDialog();
        }
    }


    public void handleVoteUpdate(JSONObject entities, boolean isMine) {
        // Updates apply only while the vote dialog is showing and a vote has been loaded.
        if (voteDialog == null || !voteDialog.isShowing() || vote == null)
            return;
        // optInt returns 0 for missing keys, so a message without id only matches when voteId is
        // also 0.
        int id = entities.optInt("id"); // 投票ID
        int itemId = entities.optInt("itemId"); // 选中的选项ID
        int increaseNum = entities.optInt("increaseNum"); // 增量
        int totalNum = entities.optInt("totalNum");  // 总票数
        int myCount = entities.optInt("userNum"); //我的票数
        if (id == voteId) {
            // itemId is matched against the first three items in order. For the user's own vote,
            // all three options are restyled with the match selected. For anyone else's vote, only
            // the matched count text changes. For example, itemId equal to items[1].id with isMine
            // false and totalNum 12 sets the second count to "12".
            if (vote.getItems().size() > 0 && itemId == vote.getItems().get(0).getId()) {
                if (isMine) {
                    setOptionState(firstOptionLayout, firstClickText, firstNumText, true, totalNum, myCount);
                    setOptionState(secondOptionLayout, secondClickText, secondNumText, false, -1, -1);
                    setOptionState(thirdOptionLayout, thirdClickText, thirdNumText, false, -1, -1);
                } else {
                    firstNumText.setText(totalNum + "");
                }
            } else if (vote.getItems().size() > 1 && itemId == vote.getItems().get(1).getId()) {
                if (isMine) {
                    setOptionState(firstOptionLayout, firstClickText, firstNumText, false, -1, -1);
                    setOptionState(secondOptionLayout, secondClickText, secondNumText, true, totalNum, myCount);
                    setOptionState(thirdOptionLayout, thirdClickText, thirdNumText, false, -1, -1);
                } else {
                    secondNumText.setText(totalNum + "");
                }
            } else if (vote.getItems().size() > 2 && itemId == vote.getItems().get(2).getId()) {
                if (isMine) {
                    setOptionState(firstOptionLayout, firstClickText, firstNumText, false, -1, -1);
                    setOptionState(secondOptionLayout, secondClickText, secondNumText, false, -1, -1);
                    setOptionState(thirdOptionLayout, thirdClickText, thirdNumText, true, totalNum, myCount);
                } else {
                    thirdNumText.setText(totalNum + "");
                }
            }
        }
    }


    /**
     * @param json  待解析Json文字
     * @param clazz 数据类
     */
    public <T> T parseJson(Class<T> clazz, String json) {
        // Any exception from Gson is printed and null is returned; every caller ignores a null
        // result.
        T t = null;
        try {
            t = new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    //格式化时间
    public String formatTime(String sec) {
        // Turns a seconds string into minutes:seconds, with each part padded to two digits. For
        // example "7" gives "00:07", "42" gives "00:42" and "125" gives "02:05". Minutes are not
        // capped, so "6000" gives "100:00", and a non-numeric string throws NumberFormatException.
        Integer initialTime = Integer.valueOf(sec);
        String msecond;
        String second;
        if (initialTime < 60) {
            if (initialTime >= 10) {
                msecond = "00";
                second = sec;
            } else {
                msecond = "00";
                second = "0" + sec;
                return msecond + ":" + second;
            }
        } else if (60 <= initialTime) {
            //分
            Integer temp = initialTime / 60;
            if (temp >= 0 && temp < 10) {
                msecond = "0" + temp + "";
            } else {
                msecond = "" + temp + "";
            }
            //秒
            temp = initialTime % 60;
            if (temp >= 0 && temp < 10) {
                second = "0" + temp + "";
            } else {
                second = "" + temp + "";
            }
        } else {
            return null;
        }
        return msecond + ":" + second;
    }

    private ResponseCallback voteRecordCallback = new ResponseCallback() {

        @Override
        public void onResponse(int code, String message, ApiResponse apiResponse) {
            // Cleared before anything else so the next load can start, whatever the outcome.
            requesting = false;
            if (0 == code) {
                if (records != null)
                    records.clear();
                records = apiResponse.parseList(VoteBean.class, "entities");
                // The dialog opens only when parsing produced a list.
                if (records != null) {
                    showRecordDialog();
                }
                // Null until the first record view exists; on the first response the dialog is
                // built above before this runs.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    hasNoMore = false;
                }
            } else {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
                Utils.showToast(message);
            }
        }
    };

    private ResponseCallback voteDisplayCallback = new ResponseCallback() {
        @Override
        public void onResponse(int code, String message, ApiResponse apiResponse) {
            requesting = false;
            if (0 == code) {
                ArrayList<VoteBean> displayBeans = apiResponse.parseList(VoteBean.class, "entities");
                if (displayBeans != null && displayBeans.size() > 0) {
                    // Only the first entity is used. A vote whose expire is 0 or less counts as
                    // closed, for example an expire of 0.
                    vote = displayBeans.get(0);
                    voteStopped = vote.getExpire() <= 0;
                    showVoteDialog();
                }
            } else {
                Utils.showToast(message);
            }
        }
    };

    //获取投票信息
    public void loadVoteDisplay() {
        // For example, voteId 17 requests "v2/ygames/vote/display/17".
        if (requesting) return;
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        String httpUrl = String.format("v2/ygames/vote/display/%s",
                voteId);
        HttpClient.get(httpUrl, params).enqueue(voteDisplayCallback);
    }

    //获取投票记录
    public void loadVoteRecords() {
        if (requesting) return;
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        // Records are requested by the activity's room id, not by voteId.
        String httpUrl = String.format("v2/ygames/vote/record/%s",
                activity.getRoomId());
        HttpClient.get(httpUrl, params).enqueue(voteRecordCallback);
    }

    public void hideCountDown() {
        //隐藏倒计时
        cancelCountDown();
        // timerLayout is null until showCountDown has run.
        if (timerLayout != null)
            timerLayout.setVisibility(View.GONE);

    }

    /**
     * 设置投票数据
     */
    public void setVoteData(String voteData, boolean voteStopped) {
        // Unlike handleVoteData, this leaves the timer running and does not dismiss an open
        // confirmation.
        this.voteStopped = voteStopped;
        VoteBean voteBean = parseJson(VoteBean.class, voteData);
        if (voteBean != null) {
            vote = voteBean;
            showVoteDialog();
        }
    }

    //显示投票记录弹窗
    public void showRecordDialog() {
        // The dialog is created once; its content is rebuilt each time and placed at the bottom,
        // full width and 320dp tall.
        if (recordDialog == null)
            recordDialog = new Dialog(activity, R.style.dialog_transparent);
        View recordView = createRecordView();
        recordDialog.setContentView(recordView);
        recordDialog.getWindow().setGravity(Gravity.BOTTOM);
        recordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(320.0f));
        recordDialog.show();
        recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    //显示用户选择提示
    public void showSelectDialog(final int type, String tip) {
        // A new BottomDialog replaces the stored reference on each call. Type 0 is a notice with
        // the tip text and no cancel button; type 1 asks to confirm a vote on selectedItem, which
        // must already be set.
        selectDialog = new BottomDialog();
        View reVerifyView = View.inflate(activity, R.layout.layout_room_vote_select, null);
        TextView btnCancel = reVerifyView.findViewById(R.id.btn_custom_notice_dialog_left);
        btnCancel.setOnClickListener(clickListener);
        btnCancel.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        TextView textView = reVerifyView.findViewById(R.id.tv_video_upload);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (type == 0) {
            textView.setText(tip);
            layoutParams.topMargin = DensityUtils.dp2px(41.0f);
        } else {
            String uploadTag = NumberFormatter.truncate(selectedItem.getText(), 4);
            String prompt = "确定将" + vote.getRatio() + "票投给" + uploadTag + "？\n投票后不可更改";
            // This is where uploadTag starts inside prompt. The text after it is 9 characters: the
            // question mark, the newline and the 7-character tail. For example, ratio 5 and tag
            // ABCD give a 7-character prefix and length 20, so 20 - 9 - 4 = 7.
            int startIndex = prompt.length() - 2 - 1 - 4 - 2 - uploadTag.length();
            Utils.setTextColorSpan(textView, "#DB5DFD", prompt, startIndex, startIndex + uploadTag.length());
            layoutParams.topMargin = DensityUtils.dp2px(24.0f);
        }

        TextView btnReVerify = reVerifyView.findViewById(R.id.btn_custom_notice_dialog_right);
        btnReVerify.setOnClickListener(clickListener);
        // The type is stored on the confirm button; confirming a type 0 notice only closes it.
        btnReVerify.setTag(type);
        selectDialog.setCanceledOnTouchOutside(false);//不允许点击外部弹窗消失
        selectDialog.createDialogWithTheme(activity, reVerifyView, 1f, Gravity.CENTER, DensityUtils.dp2px(290.0f), DensityUtils.dp2px(150.0f), 0, R.style.upload_dialog);
    }

    //显示投票弹窗
    public void showVoteDialog() {
        // Created on first use and reused; each call rebuilds the content from the current vote.
        if (voteDialog == null)
            voteDialog = new Dialog(activity, R.style.dialog_transparent);
        View votingView = createVotingView();
        voteDialog.setContentView(votingView);
        voteDialog.getWindow().setGravity(Gravity.BOTTOM);
        voteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(320.0f));
        voteDialog.show();
        voteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    // 投票点击
    private class VoteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_vote_records: //查看投票记录
                    loadVoteRecords();
                    break;
                case com.sobot.chat.R.id.iv_back: //关闭投票记录
                    if (recordDialog != null && recordDialog.isShowing())
                        recordDialog.dismiss();
                    break;
                case R.id.btn_custom_notice_dialog_left:  //取消投票
                    if (selectDialog != null && selectDialog.isShowing()) {
                        selectDialog.dismissIfShowing();
                    }

                    break;

                case R.id.btn_custom_notice_dialog_right: //确定投票
                    if (selectDialog != null && selectDialog.isShowing()) {
                        selectDialog.dismissIfShowing();
                    }
                    // Only the type 1 confirmation sends a vote.
                    if (v.getTag() != null && (int) v.getTag() != 0) {
                        submitVote();
                    }
                    break;
                case R.id.rl_room_vote_select_one:
                case R.id.rl_room_vote_select_two:
                case R.id.rl_room_vote_select_three:
                    // Options not filled by createVotingView have a null tag and are ignored.
                    if (v.getTag() != null) {
                        int index = (int) v.getTag();
                        selectedItem = vote.getItems().get(index);
                        showSelectDialog(1, null);
                    }
                    break;
            }
        }
    }

    /**
     * Each tick writes both the outside timer text and the dialog's countdown line; either may be
     * null.
     */
    private class VoteCountDownTimer extends CountDownTimer {

        public VoteCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (timerText != null)
                timerText.setText("00:00");
            if (countDownText != null)
                countDownText.setText("投票中 00:00");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts milliseconds to whole seconds, rounded down. For example, 89500 ms becomes
            // 89 and shows "01:29".
            int seconds = Integer.parseInt(String.valueOf(millisUntilFinished));
            seconds /= 1000;
            String time = formatTime(seconds + "");
            if (timerText != null)
                timerText.setText(time);
            if (countDownText != null)
                countDownText.setText("投票中 " + time);
        }
    }

}
