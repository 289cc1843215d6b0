/*
 * Shows one team's page: its header, badges, announcement, member avatars, the top six
 * contributors and a mass list, plus join, sign-in and badge-toggle actions. The team id comes
 * from the "jid" intent extra. init either shows an empty-state message for id 0 or looks up every
 * view. onResume then fetches the team through requestTeamPerson, and bindTeamInfo fills the views
 * from the parsed result map. applyJoin, signIn and updateBadgeVisibility post their own requests,
 * and each success goes through handleOperationResult, which reloads the whole page. onClick
 * routes every tap by view id and reads the fields that the last load set.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamPersonParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.ArmyManageDialog;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.TeamMassAdapter;
import app.net2.ApiUrls;
import app.util.ImageLoader2;
import app.util2.AppPrefs;

/**
 * A single onClick switches on view id for all clickable views on this page. The
 * ArmyOperationListener side receives onSuccess from the management dialog opened by
 * showRoleDialog.
 */
public class TeamPersonActivity extends BaseActivity implements View.OnClickListener, ArmyManageDialog.ArmyOperationListener {

    /**
     * Team id as returned by the server in teamperson; starts at -1 and is set on each successful
     * load, then passed to the member-management screen.
     */
    private int armyGroupId = -1;//军团ID
    /**
     * Replaced on each successful load; stays null until the first one, which is why some click
     * handlers check it before use.
     */
    private TeamPersonBean teamPerson;//群的信息
    private LoginResultInfo loginInfo;//自己的信息
    /**
     * Reassigned from the "memberList" entry of each response, so it may become null if the server
     * omits that list.
     */
    private ArrayList<TeamMemberListBean> memberList;//成员列表
    /**
     * Reassigned from the "contributionlist" entry on every load; click handlers check its size
     * because a reload can shrink or null it.
     */
    private ArrayList<TeamContributionBean> contributionList;//贡献前6名的人
    private TextView memberCountText;//成员人数
    private TextView commanderNameText;//军团长名字
    private TextView announcementText;//公会公告
    private TextView rank1NameText;//贡献名次1的姓名
    private TextView rank1ContributionText;//贡献名次1的贡献数目
    private TextView rank2NameText;//贡献名次2的姓名
    private TextView rank2ContributionText;//贡献名次2的贡献数目
    private TextView rank3NameText;//贡献名次3的姓名
    private TextView rank3ContributionText;//贡献名次3的贡献数目
    private TextView rank4NameText;//贡献名次4的姓名
    private TextView rank4ContributionText;//贡献名次4的贡献数目
    private TextView rank5NameText;//贡献名次5的姓名
    private TextView rank5ContributionText;//贡献名次5的贡献数目
    private TextView rank6NameText;//贡献名次6的姓名
    private TextView rank6ContributionText;//贡献名次6的贡献数目
    private RelativeLayout medalUseLayout;//团队勋章布局
    private RelativeLayout rank4Layout;//名次排第4人的信息
    private RelativeLayout rank5Layout;//名次排第5人的信息
    private RelativeLayout rank6Layout;//名次排第6人的信息
    private RelativeLayout contribution1Layout;//贡献1名的用户布局
    private RelativeLayout contribution2Layout;//贡献2名的用户布局
    private RelativeLayout contribution3Layout;//贡献3名的用户布局
    private ArmyBadgeView levelBadgeView;//用户等级的勋章
    private ArmyBadgeView groupBadgeView;//团的等级勋章
    private TextView badgeUseText;//等级勋章是否开启
    private TextView noMassText;
    private ImageView teamIconView;//队徽
    private ImageView rank1IconView;//贡献名次1的头像
    private ImageView rank2IconView;//名次2的头像
    private ImageView rank3IconView;//名次3的头像
    private ImageView rank4IconView;//名次4的头像
    private ImageView rank4LevelIconView;//名次4的等级图标
    private ImageView rank5IconView;//名次5的头像
    private ImageView rank5LevelIconView;//名次5的等级图标
    private ImageView rank6IconView;//名次6的头像
    private ImageView rank6LevelIconView;//名次6的等级图标
    private ImageView member1View;//成员1的头像
    private ImageView member2View;//成员2的头像
    private ImageView member3View;//成员3的头像
    private ImageView member4View;//成员4的头像
    private ImageView member5View;//成员5的头像
    private ImageView announcementUpdateView;//更新公告按钮
    private TextView navTitleText;
    private TextView emptyText;
    private TextView teamNameText;//群名
    private TextView teamIdText;//群名ID
    private TextView managerNumText;//成员人数
    private TextView joinOrSignText;//加入或者签到
    private RelativeLayout rankMoreLayout;//团队贡献排行榜更多按钮
    /**
     * Taken from the "jid" extra in init; 0 means no team was given, and in that case the request
     * and most view lookups are skipped.
     */
    private int teamJid = 0;//当前群jId
    private ListView massListView;
    /**
     * Created in init with a null list and filled by setMassList when a response carries a mass
     * list.
     */
    private TeamMassAdapter massAdapter;
    private Button navRightButton;//导航栏右侧按钮
    private ScrollView contentScrollView;
    private LinearLayout memberIdLayout;//成员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views by id.
        setContentView(R.layout.team_person_layout);
        setLightMode();
        // Login info supplies the uid sent with every request here; it is loaded before init and
        // before the first request in onResume.
        loginInfo = AppPrefs.loadLoginInfo(this);
        // Both lists start empty so that click handlers see a non-null list before the first
        // response arrives.
        memberList = new ArrayList<TeamMemberListBean>();
        contributionList = new ArrayList<TeamContributionBean>();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a zero id, init returned early and left most view fields null, so a request here
        // would make bindTeamInfo dereference them. Reloading on every resume also refreshes the
        // page after returning from screens such as announcement editing.
        if (teamJid != 0) {
            requestTeamPerson();
        }
    }

    /**
     * Required by the base class; this screen refreshes through requestTeamPerson instead, so it
     * does nothing.
     */
    @Override
    public void refresh(Object... params) {

    }

    /**
     * Called back by ArmyManageDialog through the listener passed as its last argument; closing
     * the screen here also sets RESULT_OK via the finish override.
     */
    @Override
    public void onSuccess() {
        finish();
    }


    /**
     * 底部弹出军团管理弹窗
     */
    private void showRoleDialog() {
        // A new helper and dialog are built on every tap. The helper is handed to ArmyManageDialog
        // and then shows that dialog's view at the bottom, full width and content height, with the
        // dialog style.
        BottomDialog dialogHelper = new BottomDialog();
        // Reads teamPerson, so it needs a completed load; the only caller, the right nav button,
        // checks for null before calling.
        ArmyManageDialog dialog = new ArmyManageDialog(this, dialogHelper,
                teamPerson.getArmyRole(), loginInfo.getUserId(), teamJid,
                teamPerson.getArmyName(), this);
        dialogHelper.createDialogWithTheme(this, dialog.createView(), 1.0f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
    }

    /**
     * 请求群的人员信息--贡献榜，成员列表
     */
    private void requestTeamPerson() {
        // The progress dialog opened here is closed at the start of bindTeamInfo, so every
        // response, including a null one, dismisses it.
        Utils.showProgressDialog(this);
        RequestParams params = new RequestParams();
        // The team id from the intent is sent as armyGroupId, together with the viewer's uid,
        // which lets the server report this user's status, role and sign-in state.
        params.putInt("armyGroupId", teamJid);
        params.putInt("uid", loginInfo.getUserId());
        String url = BaseHttpRequest.convertUrl("armyservice/armygroupinfo/getarmygroupjoin.do", 1);
        GetTeamPersonParser parser = new GetTeamPersonParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
                this);
        request.putJson(new OnRequestFinishListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {

                // The parser's result arrives as a map; bindTeamInfo reads the status, message,
                // masslist, contributionlist, memberList and teamperson entries from it.
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                bindTeamInfo(map);
            }
        });
    }

    /**
     * 弹出层中更新徽章是否显示状态
     *
     * @param isShow
     */
    private void updateBadgeVisibility(final boolean isShow) {
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        // The server flag is 1 to show the badge and 0 to hide it; onClick passes true when the
        // current showBadge is 0, so each tap asks for the opposite of the loaded state.
        if (isShow) {
            params.putInt("isShowBadge", 1);
        } else {
            params.putInt("isShowBadge", 0);
        }
        String url = BaseHttpRequest.convertUrl("armyservice/armygroupinfo/updateisShowBadge.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
                this);
        request.putJson(new OnRequestFinishListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                // Type 3 picks the "update succeeded" toast, and a success also reloads the page
                // so the toggle drawable follows the new server state.
                handleOperationResult(map, 3);
            }
        });
    }


    /**
     * 用户签到-个人
     */
    private void signIn() {
        RequestParams params = new RequestParams();
        // Uses the same uid and team id pair as the join request; the server decides whether a
        // sign-in is allowed, and a refusal comes back as the message shown by
        // handleOperationResult.
        params.putInt("uid", loginInfo.getUserId());
        params.putInt("armyGroupId", teamJid);
        String url = BaseHttpRequest.convertUrl("armyservice/armygroupinfo/saveCustArmyGroupSignIn.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
                this);
        request.putJson(new OnRequestFinishListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                // Type 2 picks the sign-in toast; the reload that follows switches the button to
                // its already-signed look.
                handleOperationResult(map, 2);
            }
        });

    }

    /**
     * 处理申请、签到和更新结果
     *
     * @param map
     */
    private void handleOperationResult(HashMap<Object, Object> map, int type) {
        // A null map, for example a failed request, is silently ignored: no toast and no reload.
        if (map != null) {
            // Unboxes the status code, so a response without that entry would throw here.
            int code = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
            // Success is tested as code 0 here, and the type chooses the toast: 1 for join
            // applications, 2 for sign-in, 3 for badge updates. Any other type shows no toast but
            // still reloads.
            if (code == 0) {
                if (type == 1) {
                    Utils.showToast(this, getResources().getString(R.string.army_team_apply_success_tip));
                } else if (type == 2) {
                    Utils.showToast(this, getResources().getString(R.string.army_team_sign_success_tip));
                } else if (type == 3) {
                    Utils.showToast(this, getResources().getString(R.string.army_team_update_success_tip));
                }

                //重新更新UI
                requestTeamPerson();
            } else {
                // Any non-zero code shows the server's message as it is, and the page is not
                // reloaded.
                Utils.showToast(this, msg);
            }
        }
    }

    /**
     * 绑定群信息
     *
     * @param map
     */
    @SuppressWarnings("unchecked")
    private void bindTeamInfo(HashMap<Object, Object> map) {
        // Dismissed before anything else so that the dialog closes on every path, including a null
        // map and a server error code.
        Utils.dismissProgressDialog(this);
        if (map != null) {
            int code = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
            if (code == ApiUrls.SUCCESS_CODE) {
                // A missing masslist shows the "no mass" placeholder. An empty but present list
                // goes to the adapter branch instead, and the list height becomes 0.
                ArrayList massList = (ArrayList) map.get("masslist");
                if (massList == null) {//没有群妹
                    findViewById(R.id.rl_team_no_mass).setVisibility(View.VISIBLE);
                    noMassText.setVisibility(View.VISIBLE);
                    noMassText.setText(getResources().getString(R.string.army_team_nomass));
                    massListView.setVisibility(View.GONE);
                } else {
                    massAdapter.setMassList(massList);
                    massListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_team_no_mass).setVisibility(View.GONE);
                    noMassText.setVisibility(View.GONE);
                    // Runs after setMassList so the measurement sees the new items; it pins the
                    // list's height to the sum of its rows, so all rows are laid out without the
                    // list scrolling by itself.
                    fitListViewHeight(massListView);
                }
                contributionList = (ArrayList<TeamContributionBean>) map.get("contributionlist");
                memberList = (ArrayList<TeamMemberListBean>) map.get("memberList");
                // Avatars and ranks are drawn before teamperson is read, so they still show if the
                // code below fails on a missing teamperson.
                showMemberAvatars(memberList);
                showContributionRanks(contributionList);
                teamPerson = (TeamPersonBean) map.get("teamperson");
                navTitleText.setText(teamPerson.getArmyName() + getResources().getString(R.string.army_guard));
                // The server's id is kept apart from teamJid; the member-management screen
                // receives this one, while the contribution list screen receives teamJid.
                armyGroupId = teamPerson.getArmyGroupId();
                teamNameText.setText(teamPerson.getArmyName());
                teamIdText.setText("ID:" + teamPerson.getShowArmyGroupId());
                commanderNameText.setText(getResources().getString(R.string.army_team_commander) + teamPerson.getCreateArmyUserName());
                // Example: 12 members out of a capacity of 50 gives the member-count label
                // followed by "12/50".
                memberCountText.setText(getResources().getString(R.string.army_team_member_num) + teamPerson.getTotalPerson() + "/" + teamPerson.getContainPerson());
                // Builds the same count as HTML with the current total in bold, e.g.
                // "<b>…12</b>/50", and Html.fromHtml turns it into styled text.
                String managerNumString = "<b><font color=\"#000000\">" + teamPerson.getTotalPerson() + "</b>/" + teamPerson.getContainPerson();
                managerNumText.setText(Html.fromHtml(managerNumString));
                announcementText.setText(teamPerson.getAnnouncement());
                ImageLoader2.loadCircleImage(teamPerson.getArmyIcon(), teamIconView);

                // Made visible first, then each status branch restyles it; status 1 hides it
                // again, so a pending applicant cannot tap join or sign-in.
                joinOrSignText.setVisibility(View.VISIBLE);


                // Status 0 shows a join button with no management menu, status 1 hides both, and
                // status 2 shows the menu and a sign-in button whose look depends on isSign. For
                // any other status the button keeps its previous text and background.
                if (teamPerson.getUserStatus() == 0) {//无军团
                    joinOrSignText.setBackgroundResource(R.drawable.army_sign_btn);
                    joinOrSignText.setText(getResources().getString(R.string.join));
                    navRightButton.setVisibility(View.GONE);

                } else if (teamPerson.getUserStatus() == 1) {//审核中
                    joinOrSignText.setVisibility(View.INVISIBLE);
                    navRightButton.setVisibility(View.GONE);
                } else if (teamPerson.getUserStatus() == 2) {//已经加入
                    navRightButton.setVisibility(View.VISIBLE);
                    if (teamPerson.getIsSign() == 0) {//未签到
                        joinOrSignText.setBackgroundResource(R.drawable.army_send_mass_btn);
                        joinOrSignText.setText(getResources().getString(R.string.army_team_sign));
                    } else {//已经签到
                        joinOrSignText.setText(getResources().getString(R.string.army_team_already_sign));
                        joinOrSignText.setBackgroundResource(R.drawable.showself_army_already_sign);
                    }
                }

                // showBadge 0 uses the "open" drawable and 1 the "close" one; onClick makes the
                // same 0/1 choice to decide which value to send.
                if (teamPerson.getShowBadge() == 0) {
                    badgeUseText.setBackgroundResource(R.drawable.team_person_open);
                } else if (teamPerson.getShowBadge() == 1) {
                    badgeUseText.setBackgroundResource(R.drawable.team_person_close);
                }
                // These listeners are attached only after teamPerson is set, so handlers that read
                // teamPerson without a null check (join/sign, badge, announcement, members) can
                // only run after a successful load.
                badgeUseText.setOnClickListener(this);

                // Both badge views receive the same team level, name and badge.
                levelBadgeView.setBadgeInfo(teamPerson.getLevel(), teamPerson.getArmyName(), teamPerson.getBadge());
                groupBadgeView.setBadgeInfo(teamPerson.getLevel(), teamPerson.getArmyName(), teamPerson.getBadge());
                joinOrSignText.setOnClickListener(this);
                memberIdLayout.setOnClickListener(this);
                announcementUpdateView.setOnClickListener(this);
                rank4Layout.setOnClickListener(this);
                rank5Layout.setOnClickListener(this);
                rank6Layout.setOnClickListener(this);
                // Roles 1 and 2 get the announcement edit button; onClick repeats the same role
                // check before it opens the editor.
                if (teamPerson.getArmyRole() == 2 || teamPerson.getArmyRole() == 1) {
                    announcementUpdateView.setVisibility(View.VISIBLE);
                } else {
                    announcementUpdateView.setVisibility(View.GONE);
                }
                // The medal row appears only for members who have joined (status 2), matching the
                // status that shows the management menu.
                if (teamPerson.getUserStatus() == 2) {
                    medalUseLayout.setVisibility(View.VISIBLE);
                } else {
                    medalUseLayout.setVisibility(View.GONE);
                }
            } else {
                // A non-success code leaves every view as the last load left it and only shows the
                // server message.
                Utils.showToast(this, msg);
            }
        }
    }

    /**
     * 申请加入军团
     */
    private void applyJoin() {
        RequestParams params = new RequestParams();
        // Sent only when the loaded userStatus is 0; the result goes to handleOperationResult as
        // type 1, whose success toast reports that the application was submitted.
        params.putInt("uid", loginInfo.getUserId());
        params.putInt("armyGroupId", teamJid);
        String url = BaseHttpRequest.convertUrl("armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
                this);
        request.putJson(new OnRequestFinishListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                handleOperationResult(map, 1);
            }
        });

    }


    /**
     * 显示成员头像
     *
     * @param members 成员
     */

    private void showMemberAvatars(ArrayList<TeamMemberListBean> members) {

        // Only the first five entries have avatar slots; later indexes fall through to default. A
        // null list changes nothing.
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                TeamMemberListBean member = members.get(i);

                switch (i) {
                    case 0:
                        // A null entry inside the list puts the default owner drawable as the slot
                        // background instead of loading an avatar.
                        if (member != null) {
                            ImageLoader2.loadCircleImage(member.getAvatar(), member1View);
                            member1View.setVisibility(View.VISIBLE);
                        } else {
                            member1View.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 1:
                        if (member != null) {
                            ImageLoader2.loadCircleImage(member.getAvatar(),
                                    member2View);
                            member2View.setVisibility(View.VISIBLE);
                        } else {
                            member2View.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 2:
                        if (member != null) {
                            ImageLoader2.loadCircleImage(member.getAvatar(),
                                    member3View);
                            member3View.setVisibility(View.VISIBLE);
                        } else {
                            member3View.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 3:
                        if (member != null) {
                            ImageLoader2.loadCircleImage(member.getAvatar(),
                                    member4View);
                            member4View.setVisibility(View.VISIBLE);
                        } else {
                            member4View.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    case 4:
                        if (member != null) {
                            ImageLoader2.loadImage(member.getAvatar(), member5View);
                            member5View.setVisibility(View.VISIBLE);
                        } else {
                            member5View.setBackgroundResource(R.drawable.family_owner);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * @param ranks
     * @desc 显示团队贡献值排行前六
     */
    private void showContributionRanks(ArrayList<TeamContributionBean> ranks) {
        // Fills the three podium slots and rows four to six by list index; entries past the sixth
        // are ignored and a null list leaves the views unchanged.
        if (ranks != null) {
            for (int i = 0; i < ranks.size(); i++) {

                TeamContributionBean rank = ranks.get(i);
                // Read once for the row cases 3 to 5; the podium cases call the getter again.
                int ToltalContribution = rank.getToltalContribution();
                switch (i) {
                    // Index 0 fills the rank-2 name and contribution fields and gets the listener
                    // on contribution2Layout, which is the layout that onClick maps back to index
                    // 0.
                    case 0:
                        rank2NameText.setText(rank.getNickName());
                        rank2ContributionText.setText(rank.getToltalContribution() + "");
                        ImageLoader2.loadCircleImage(rank.getAvatar(), rank1IconView);
                        contribution2Layout.setOnClickListener(this);
                        break;
                    // Index 1 goes to the rank-1 fields and contribution1Layout, the mirror of
                    // case 0; onClick reads index 1 for that layout.
                    case 1:
                        rank1NameText.setText(rank.getNickName());
                        rank1ContributionText.setText(rank.getToltalContribution() + "");
                        ImageLoader2.loadCircleImage(rank.getAvatar(), rank2IconView);
                        contribution1Layout.setOnClickListener(this);
                        break;
                    // Index 2 uses matching rank-3 fields and contribution3Layout, and onClick
                    // reads index 2 for it.
                    case 2:
                        rank3NameText.setText(rank.getNickName());
                        rank3ContributionText.setText(rank.getToltalContribution() + "");
                        ImageLoader2.loadImage(rank.getAvatar(), rank3IconView);
                        contribution3Layout.setOnClickListener(this);
                        break;
                    case 3:
                        // Rows four to six become visible only when their entry exists; their
                        // click listeners were attached in bindTeamInfo whether or not the row is
                        // shown.
                        rank4Layout.setVisibility(View.VISIBLE);
                        rank4NameText.setText(rank.getNickName());
                        rank4ContributionText.setText(ToltalContribution + "");
                        ImageLoader2.loadImage(rank.getAvatar(), rank4IconView);
                        // Rows four to six also load the entry's level image into the smaller icon
                        // beside the avatar.
                        ImageLoader2.loadImage(rank.getNormalImage(), rank4LevelIconView);
                        break;
                    case 4:
                        rank5Layout.setVisibility(View.VISIBLE);
                        rank5NameText.setText(rank.getNickName());
                        rank5ContributionText.setText(ToltalContribution + "");
                        ImageLoader2.loadImage(rank.getAvatar(), rank5IconView);
                        ImageLoader2.loadImage(rank.getNormalImage(), rank5LevelIconView);
                        // Rows five and six each also reveal one extra view by id when they are
                        // filled.
                        findViewById(R.id.iv_team_person_rank_topfive_fg).setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        rank6Layout.setVisibility(View.VISIBLE);
                        rank6NameText.setText(rank.getNickName());
                        rank6ContributionText.setText(ToltalContribution + "");
                        ImageLoader2.loadImage(rank.getAvatar(), rank6IconView);
                        ImageLoader2.loadImage(rank.getNormalImage(), rank6LevelIconView);
                        findViewById(R.id.iv_team_person_rank_topsix_fg).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void fitListViewHeight(ListView listView){

        // Does nothing when there is no list or no adapter, so calling it before an adapter is set
        // is harmless.
        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view and measured with 0 for both specs,
            // which is the unspecified mode, so every row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: 3 rows of 120 px with a 2 px divider gives
        // 360 + 2 × 2 = 364 px. With 0 rows, max(-1, 0) keeps the divider term at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    @Override
    public void finish() {
        // The result is set before super.finish, so every close that goes through this method,
        // including the back button and onSuccess, returns RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void init() {
        // A missing extra also reads as 0, which selects the empty-state branch below.
        teamJid = getIntent().getIntExtra("jid", 0);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        navTitleText = (TextView) findViewById(R.id.tv_nav_title);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        contentScrollView = (ScrollView) findViewById(R.id.sv_army_group);
        // For id 0 only the nav bar, the empty text and the scroll view are looked up. Every other
        // view field stays null, which is why onResume skips the request in this case.
        if (teamJid == 0) {
            navTitleText.setText(R.string.army_guard);
            emptyText.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
            emptyText.setText(R.string.no_join_legion_ta);
            return;
        } else {
            navRightButton = (Button) findViewById(R.id.btn_nav_right);
            rankMoreLayout = (RelativeLayout) findViewById(R.id.rl_team_person_rank_more);
            // The "more" row works as soon as init runs; its handler checks teamPerson because the
            // team name is needed for the next screen.
            rankMoreLayout.setOnClickListener(this);
            // The right nav button is shown here before any data arrives; bindTeamInfo later hides
            // it unless the user's status is 2, and a tap before the first load does nothing
            // because of the null check in onClick.
            navRightButton.setBackgroundResource(R.drawable.showself_team_iconrightbtn);
            navRightButton.setOnClickListener(this);
            navRightButton.setVisibility(View.VISIBLE);

            groupBadgeView = (ArmyBadgeView) findViewById(R.id.layout_team_group_badge);
            levelBadgeView = (ArmyBadgeView) findViewById(R.id.layout_team_person_level);
            medalUseLayout = (RelativeLayout) findViewById(R.id.rl_team_medal_use);
            rank4Layout = (RelativeLayout) findViewById(R.id.rl_team_person_rank_topfour);
            rank5Layout = (RelativeLayout) findViewById(R.id.rl_team_person_rank_topfive);
            rank6Layout = (RelativeLayout) findViewById(R.id.rl_team_person_rank_topsix);
            contribution1Layout = (RelativeLayout) findViewById(R.id.rl_team_contribution1);
            contribution2Layout = (RelativeLayout) findViewById(R.id.rl_team_contribution2);
            contribution3Layout = (RelativeLayout) findViewById(R.id.rl_team_contribution3);

            teamIconView = (ImageView) findViewById(R.id.iv_team_person_icon);
            rank1IconView = (ImageView) findViewById(R.id.iv_team_person_rank_one);
            rank2IconView = (ImageView) findViewById(R.id.iv_team_person_rank_two);
            rank3IconView = (ImageView) findViewById(R.id.iv_team_person_rank_three);
            rank4IconView = (ImageView) findViewById(R.id.rl_team_person_rank_topfour_icon);
            rank4LevelIconView = (ImageView) findViewById(R.id.iv_team_person_rank_topfour_levelicon);
            rank5IconView = (ImageView) findViewById(R.id.rl_team_person_rank_topfive_icon);
            rank5LevelIconView = (ImageView) findViewById(R.id.iv_team_person_rank_topfive_levelicon);
            rank6IconView = (ImageView) findViewById(R.id.rl_team_person_rank_topsix_icon);
            rank6LevelIconView = (ImageView) findViewById(R.id.iv_team_person_rank_topsix_levelicon);
            memberIdLayout = (LinearLayout) findViewById(R.id.ll_member_id);
            member1View = (ImageView) findViewById(R.id.iv_member1);
            member2View = (ImageView) findViewById(R.id.iv_member2);
            member3View = (ImageView) findViewById(R.id.iv_member3);
            member4View = (ImageView) findViewById(R.id.iv_member4);
            member5View = (ImageView) findViewById(R.id.iv_member5);
            announcementUpdateView = (ImageView) findViewById(R.id.iv_team_person_announcement_update);

            noMassText = (TextView) findViewById(R.id.tv_team_no_mass);
            joinOrSignText = (TextView) findViewById(R.id.tv_team_join_or_sign);
            managerNumText = (TextView) findViewById(R.id.tv_team_manager_num);
            teamNameText = (TextView) findViewById(R.id.tv_team_person_nickname);
            teamIdText = (TextView) findViewById(R.id.tv_team_person_jid);
            memberCountText = (TextView) findViewById(R.id.tv_team_person_num);
            commanderNameText = (TextView) findViewById(R.id.tv_team_person_commander_name);
            announcementText = (TextView) findViewById(R.id.iv_team_person_announcement_content);
            rank1NameText = (TextView) findViewById(R.id.tv_team_person_rank_name1);
            rank1ContributionText = (TextView) findViewById(R.id.tv_team_person_rank_contribution1);
            rank2NameText = (TextView) findViewById(R.id.tv_team_person_rank_name2);
            rank2ContributionText = (TextView) findViewById(R.id.tv_team_person_rank_contribution2);
            rank3NameText = (TextView) findViewById(R.id.tv_team_person_rank_name3);
            rank3ContributionText = (TextView) findViewById(R.id.tv_team_person_rank_contribution3);
            rank4NameText = (TextView) findViewById(R.id.tv_team_person_rank_topfour_name);
            rank4ContributionText = (TextView) findViewById(R.id.tv_team_person_rank_topfour_contribution);
            rank5NameText = (TextView) findViewById(R.id.tv_team_person_rank_topfive_name);
            rank5ContributionText = (TextView) findViewById(R.id.tv_team_person_rank_topfive_contribution);
            rank6NameText = (TextView) findViewById(R.id.tv_team_person_rank_topsix_name);
            rank6ContributionText = (TextView) findViewById(R.id.tv_team_person_rank_topsix_contribution);
            badgeUseText = (TextView) findViewById(R.id.team_badge_use);

            massListView = (ListView) findViewById(R.id.lv_team_mass);
            // The adapter starts without data; bindTeamInfo supplies the list, and
            // fitListViewHeight needs this adapter to be set before it can measure rows.
            massAdapter = new TeamMassAdapter(this, null);
            massListView.setAdapter(massAdapter);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left://导航栏返回
                finish();
                break;
            case R.id.btn_nav_right://导航栏右侧按钮
                // Returns before building the dialog, which needs the role and name from a
                // completed load.
                if (teamPerson == null) {
                    return;
                }
                showRoleDialog();
                break;
            case R.id.iv_team_person_announcement_update://更新公告按钮
                // Only roles 1 and 2 may open the editor. The server's team id, not the intent id,
                // is passed as armyGroupId.
                if (teamPerson.getArmyRole() == 2 || teamPerson.getArmyRole() == 1) {
                    teamPerson.getArmyGroupId();
                    Intent intent = new Intent(this, ArmyAnnouncementActivity.class);
                    intent.putExtra("armyGroupId", teamPerson.getArmyGroupId());
                    startActivity(intent);
                }
                break;
            case R.id.rl_team_contribution1:
                // Uses index 1 because contribution1Layout shows the second entry. Its listener
                // exists only after index 1 was bound, and a later reload may leave the list shorter.
                if (contributionList != null && contributionList.size() > 1 && contributionList.get(1) != null) {
                    Intent contributionIntent = new Intent(this, CardActivity.class);
                    contributionIntent.putExtra("id", contributionList.get(1).getUid());
                    startActivity(contributionIntent);
                }
                break;
            case R.id.rl_team_contribution2:
                // contribution2Layout shows index 0, so this reads the first entry; the size and
                // null checks cover a reload that returned fewer entries.
                if (contributionList != null && contributionList.size() > 0 && contributionList.get(0) != null) {
                    Intent contributionIntent = new Intent(this, CardActivity.class);
                    contributionIntent.putExtra("id", contributionList.get(0).getUid());
                    startActivity(contributionIntent);
                }
                break;
            case R.id.rl_team_contribution3:
                // contribution3Layout maps to index 2, with the same checks as the two layouts
                // above.
                if (contributionList != null && contributionList.size() > 2 && contributionList.get(2) != null) {
                    Intent contributionIntent = new Intent(this, CardActivity.class);
                    contributionIntent.putExtra("id", contributionList.get(2).getUid());
                    startActivity(contributionIntent);
                }
                break;
            case R.id.tv_team_join_or_sign://加入或者签到
                // Status 0 applies to join. Any other status reaching here has the button visible,
                // which in practice is status 2, and it then signs in when not yet signed or shows
                // the "already signed" tip.
                if (teamPerson.getUserStatus() == 0) {
                    applyJoin();
                } else if (teamPerson.getIsSign() == 0) {
                    signIn();
                } else {
                    Utils.showToast(this, getResources().getString(R.string.army_team_already_sign_tip));
                }
                break;
            case R.id.rl_team_person_rank_more://团队贡献榜更多
                if (teamPerson == null) {
                    return;
                }
                // Opens the full ranking with the intent's team id and the loaded team name.
                Intent contributionListIntent = new Intent(this, ArmyContributionActivity.class);
                contributionListIntent.putExtra("jid", teamJid);
                contributionListIntent.putExtra("jname", teamPerson.getArmyName());
                startActivity(contributionListIntent);
                break;
            case R.id.rl_team_person_rank_topsix://贡献排行第六
                // The intent is built before the size check; if the check fails, break leaves
                // without starting it.
                Intent intent = new Intent(this, CardActivity.class);
                // Rows 4 to 6 read indexes 3 to 5, and do nothing when a reload left fewer
                // entries.
                if (contributionList == null || contributionList.size() <= 5) break;
                intent.putExtra("id", contributionList.get(5).getUid());
                startActivity(intent);
                break;
            case R.id.rl_team_person_rank_topfive://贡献排行第五
                intent = new Intent(this, CardActivity.class);
                // Row five reads index 4 and starts nothing when the last load returned five or
                // fewer entries.
                if (contributionList == null || contributionList.size() <= 4) break;
                intent.putExtra("id", contributionList.get(4).getUid());
                startActivity(intent);
                break;
            case R.id.ll_member_id://管理成员
                // Opens member management with the server-side team id and name from the last
                // load; the listener is attached only after a successful load, so teamPerson is
                // set by then.
                intent = new Intent(this, TeamManagerActivity.class);
                intent.putExtra("jid", armyGroupId);
                intent.putExtra("name", teamPerson.getArmyName());
                startActivity(intent);
                break;
            case R.id.rl_team_person_rank_topfour://贡献排行第四
                intent = new Intent(this, CardActivity.class);
                // Row four reads index 3 and starts nothing when the last load returned three or
                // fewer entries.
                if (contributionList == null || contributionList.size() <= 3) break;
                intent.putExtra("id", contributionList.get(3).getUid());
                startActivity(intent);
                break;
            case R.id.team_badge_use:
                // Sends the opposite of the loaded flag: 0 sends show (1), 1 sends hide (0), and
                // any other value sends nothing.
                if (teamPerson.getShowBadge() == 0) {
                    updateBadgeVisibility(true);
                } else if (teamPerson.getShowBadge() == 1) {
                    updateBadgeVisibility(false);
                }
                break;

            default:
                break;
        }
    }


}
