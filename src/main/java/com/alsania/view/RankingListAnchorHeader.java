/*
 * Shows the top three entries of a ranking. The constructor inflates the layout into this view and
 * collects, for each field, the three slot views in champion, runner-up, third order, so index i
 * of every list is one slot. setRoomInfo stores the room and source used by the click statistics
 * and room entry. bindRankData fills each slot and wires its avatar to open a user card or enter a
 * room. Subclasses adjust it through inflateLayout, hideRoomIdViews and setPK.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntryHelper;

import java.util.ArrayList;
import java.util.List;

import app.stats.ClickStatistics;
import app.util.ImageLoader2;
import app.util2.ImageLayoutCallback;

public class RankingListAnchorHeader extends RelativeLayout {
    /**
     * Assigned at the end of initViews; used by the click handlers and the level image callback.
     */
    private Context context;
    private int roomId;
    private int sourceType;
    /**
     * Derived from roomId and sourceType by RoomEntryHelper.EntryType.buildCode and passed on when
     * entering a room.
     */
    private int showType;
    /**
     * The five id arrays are parallel: position 0 is the champion, 1 the runner-up and 2 the
     * third.
     */
    private final int[] avatarIds = {R.id.iv_ranking_list_champion_avatar, R.id.iv_ranking_list_runner_up_avatar,
    R.id.iv_ranking_list_third_winner_avatar};
    private final int[] nicknameIds = {R.id.tv_ranking_list_champion_nickname, R.id.tv_ranking_list_runner_up_nickname,
    R.id.tv_ranking_list_third_winner_nickname};
    private final int[] levelIds = {R.id.iv_ranking_list_champion_level, R.id.iv_ranking_list_runner_up_level,
    R.id.iv_ranking_list_third_winner_level};
    private final int[] roomIdIds = {R.id.tv_ranking_list_champion_roomid, R.id.tv_ranking_list_runner_up_roomid,
    R.id.tv_ranking_list_third_winner_roomid};
    private final int[] contributionIds = {R.id.tv_ranking_list_champion_contribution, R.id.tv_ranking_list_runner_up_contribution,
    R.id.tv_ranking_list_third_winner_contribution};
    private final ArrayList<ImageView> avatarViews = new ArrayList<>();
    private final ArrayList<TextView> nicknameViews = new ArrayList<>();
    private final ArrayList<ImageView> levelViews = new ArrayList<>();
    private final ArrayList<TextView> roomIdViews = new ArrayList<>();
    private final ArrayList<TextView> contributionViews = new ArrayList<>();
    /**
     * Both flags are read in initViews and again when binding. Because initViews runs in the
     * constructor, they decide which views are collected only if set before it runs, for example
     * from an overriding inflateLayout.
     */
    private boolean hideRoomId;
    private boolean isPk;

    public RankingListAnchorHeader(Context context) {
        this(context,null);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        initViews();
    }

    /**
     * Room-id views are collected only when hideRoomId is false, and contribution views only when
     * isPk is true; otherwise those lists stay empty.
     */
    private void initViews(){
        for (int i = 0; i < avatarIds.length; i++) {
            avatarViews.add((ImageView) findViewById(avatarIds[i]));
        }

        for (int i = 0; i < nicknameIds.length; i++) {
            nicknameViews.add((TextView) findViewById(nicknameIds[i]));
        }

        for (int i = 0; i < levelIds.length; i++) {
            levelViews.add((ImageView) findViewById(levelIds[i]));
        }

        if(!hideRoomId){
            for (int i = 0; i < nicknameIds.length; i++) {
                roomIdViews.add((TextView) findViewById(roomIdIds[i]));
            }
        }

        if(isPk){
            for (int i = 0; i < contributionIds.length; i++) {
                contributionViews.add((TextView) findViewById(contributionIds[i]));
            }
        }
        context = getContext();
    }

    protected void inflateLayout(){
        // Inflates with this view as root and attaches the result, so findViewById in initViews
        // finds the layout's views. A subclass layout must provide the same ids.
        LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_anchor_header,this);
    }

    /**
     * The click handlers read these fields when tapped, so values set after binding still apply.
     */
    public void setRoomInfo(int roomId, int sourceType){
        this.roomId = roomId;
        this.sourceType = sourceType;
        this.showType = RoomEntryHelper.EntryType.buildCode(roomId, sourceType);
    }

    public void bindRankList(List<RankListInfos> infosList,int rankType){
        // Passes contributionType -1, which selects the default contribution label.
        bindRankData(infosList,rankType,-1);
    }

    /**
     * infosList may hold at most three entries, since entry i fills slot i of the three-view
     * lists; a null or empty list leaves the slots as they were. In PK mode each contribution view
     * first gets a label chosen by contributionType: 1, 2, or the default for anything else.
     */
    public void bindRankData(List<RankListInfos> infosList,int rankType,int contributionType){
        if(isPk){
            int resId = R.string.ranking_list_contribution;
            switch (contributionType){
                case 1:
                    resId = R.string.ranking_list_contribution_1;
                    break;
                case 2:
                    resId = R.string.ranking_list_contribution_2;
                    break;
            }
            for (int i = 0; i < contributionViews.size(); i++) {
                contributionViews.get(i).setText(getResources().getString(resId));
            }
        }
        if (infosList != null && infosList.size() > 0) {
            for (int i = 0; i < infosList.size(); i++) {
                RankListInfos infos = infosList.get(i);
                RankListInfo info = infos.getInfo();
                // Role type 2 runs the login check, which needs the context to be an Activity, and
                // stops if it returns true; otherwise it logs the click and opens CardActivity
                // with the uid under the key "id". Role type 1 logs the click and enters the room
                // with showType. Other role types do nothing.
                avatarViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.getRole_type() == 2) {
                            if (LoginListDialogActivity.startActivity((Activity) getContext())) {
                                return;
                            }
                            ClickStatistics.onUserCardClick(rankType, sourceType, info.getUid());
                            Intent intent = new Intent();
                            intent.setClass(context, CardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", info.getUid());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if (info.getRole_type() == 1) {
                            ClickStatistics.onRoomClick(rankType, sourceType, info.getRoomid());
                            RoomEntryHelper.enterRoomWithContext(context,info.getRoomid(),info.getContextMap(), showType);
                        }
                    }
                });
                ImageLoader2.loadCircleImage(info.getAvatar(),avatarViews.get(i));
                nicknameViews.get(i).setText(info.getUsername());
                ImageLoader2.loadBitmap(info.getCredit_url(),levelViews.get(i), new ImageLayoutCallback(levelViews.get(i),1,context));
                // The third text line shows the rank value in PK mode and the room id otherwise.
                if(!hideRoomId){
                    if(isPk){
                        roomIdViews.get(i).setText(info.getRank_value());
                    }else{
                        roomIdViews.get(i).setText(info.getRoomid()+"");
                    }
                }
            }
        }
    }

    /**
     * Only sets a flag; see the note on hideRoomId for when it takes effect.
     */
    protected void hideRoomIdViews(){
        hideRoomId = true;
    }

    protected void setPK(boolean isPk){
        this.isPk = isPk;
    }
}
