/*
 * Shows a room's paged visitor list, with a three-slot gift podium as the list header, a fans-list
 * footer and a bottom card for the signed-in user's own rank. initViews builds the list, header
 * and footer, binds an empty personal card and asks for the first page. Each answer goes through
 * parseVisitors, which fills the shared members list, the gift seats and the personal member, then
 * rebinds the podium and the card. Pull-to-refresh and scrolling to the list end both lead back
 * into loadVisitors, where startIndex, hasMore and loading keep requests to one at a time. Clicks
 * on podium slots, the card or list rows post profile events on EventBus, and the fans-list
 * buttons fetch a hidden rank and show it in a bottom dialog.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GiftSeatBean;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.ShowMember;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.FansConsumptionView;

import app.list.adapter.ShowMemberAdapter;

import app.army.BindingFragment;

import app.event.ProfileEvent;
import app.event.RoomEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.cylara.ui.ImageHeightFitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppPrefs;
import app.util2.LottieLoader;

import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util.ImageLoader2;

import handler.MainHandler;
import app.stats.StatisticsReporter;
import org.greenrobot.eventbus.EventBus;
import app.tracking.PageType;
import app.tracking.TrackAction;

/**
 * Acts as the refresh listener for the pull header and as the single click listener for the podium
 * slots, fans-list buttons, seat button and personal card; onClick tells these apart by view id.
 */
public class RoomVipFragment extends BindingFragment implements OnRefreshListener, View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    /**
     * Offset of the next page to request. Each answer advances it by the number of rows it
     * brought, and a refresh resets it to 0, which also makes the next answer replace members
     * instead of appending to it.
     */
    private int startIndex = 0;
    /**
     * Matches the recordnum=20 sent in loadVisitors; an answer with fewer rows than this marks the
     * last page.
     */
    private final int pageSize = 20;
    private ListView listView;
    /**
     * Once a short page sets this to false it stays false until onRefresh resets it, so scrolling
     * stops sending requests.
     */
    private boolean hasMore = true;
    /**
     * True while a visitor request is in flight, so scroll events and refreshes cannot start a
     * second one.
     */
    private boolean loading = false;
    /**
     * Passed to memberAdapter, which is told to redraw after each change; list position n maps to
     * index n-1 here because the header takes position 0.
     */
    private final List<ShowMember> members = new ArrayList<>();
    private ShowMemberAdapter memberAdapter;

    private int roomId;
    private int roomType;
    private TextView giftMoney1;
    private TextView giftMoney2;
    private TextView giftMoney3;
    private TextView giftNum1;
    private TextView giftNum2;
    private TextView giftNum3;
    private View headerView;
    private View emptyHeaderView;
    private ImageView headImage1;
    private ImageView headImage2;
    private ImageView headImage3;
    private TextView nameText1;
    private TextView nameText2;
    private TextView nameText3;
    private View footerView;

    /**
     * Rebuilt from the giftRanks array of each answer; only the first three entries are shown and
     * clickable, and any further entries are kept but not displayed.
     */
    List<GiftSeatBean> giftSeats = new ArrayList<>();
    /**
     * Null until a page answer arrives; while it is null, bindPersonalCard hides the bottom card.
     */
    private ShowMember personalMember;
    private TextView dayCountText;
    private View bottomBar;
    private BottomDialog rankDialog;
    /**
     * 是否展示粉丝榜
     */
    private boolean showFansList;

    /**
     * Must run after listView is assigned and showFansList is read, because it adds the header and
     * footer to the list and sets the fans buttons' visibility. The header takes list position 0,
     * which onItemClick relies on. Gift counts start hidden until bindGiftSeats fills a slot.
     */
    private void initHeaderAndFooter() {
        headerView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_room_vip_header, null);
        emptyHeaderView = headerView.findViewById(R.id.ll_empty);
        headImage1 = headerView.findViewById(R.id.iv_user_head1);
        headImage2 = headerView.findViewById(R.id.iv_user_head2);
        headImage3 = headerView.findViewById(R.id.iv_user_head3);
        nameText1 = headerView.findViewById(R.id.tv_user_name1);
        nameText2 = headerView.findViewById(R.id.tv_user_name2);
        nameText3 = headerView.findViewById(R.id.tv_user_name3);
        giftNum1 = headerView.findViewById(R.id.tv_gift_num_1);
        giftNum2 = headerView.findViewById(R.id.tv_gift_num_2);
        giftNum3 = headerView.findViewById(R.id.tv_gift_num_3);
        giftMoney1 = headerView.findViewById(R.id.tv_user_money1);
        giftMoney2 = headerView.findViewById(R.id.tv_user_money2);
        giftMoney3 = headerView.findViewById(R.id.tv_user_money3);
        giftNum1.setBackgroundResource(R.drawable.bg_gift_num1);
        giftNum2.setBackgroundResource(R.drawable.bg_gift_num2);
        giftNum3.setBackgroundResource(R.drawable.bg_gift_num3);
        giftNum1.setVisibility(View.GONE);
        giftNum2.setVisibility(View.GONE);
        giftNum3.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        emptyHeaderView.findViewById(R.id.tv_go_fans_list).setOnClickListener(this);

        footerView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_room_vip_foot, null);
        footerView.findViewById(R.id.tv_go_fans_list2).setOnClickListener(this);
        listView.addFooterView(footerView);
        headerView.findViewById(R.id.ll_user1).setOnClickListener(this);
        headerView.findViewById(R.id.ll_user2).setOnClickListener(this);
        headerView.findViewById(R.id.ll_user3).setOnClickListener(this);

        // The empty-state button is set to INVISIBLE so it still takes up its space in the header,
        // while the footer button is set to GONE.
        if (showFansList) {
            emptyHeaderView.findViewById(R.id.tv_go_fans_list).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.tv_go_fans_list2).setVisibility(View.VISIBLE);
        } else {
            emptyHeaderView.findViewById(R.id.tv_go_fans_list).setVisibility(View.INVISIBLE);
            footerView.findViewById(R.id.tv_go_fans_list2).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the viewer's hidden rank for this room. On statuscode 0 with a data object it first
     * posts CLOSE_VIP_DIALOG, then opens the rank dialog with data.hiddenRank. Otherwise it toasts
     * the server message, or a network message when the response is not a JSON object.
     */
    private void loadHiddenRank() {
        String url = String.format(ApiUrls.YROOM_HIDDEN_RANK_PATH, roomId);
        url = BaseHttpRequest.convertUrl(url, 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, new RequestParams(), parser, requireContext());
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest finishedRequest, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject json = (JSONObject) response;
                    int statusCode = json.optInt("statuscode");
                    String message = json.optString("message");
                    if (statusCode == 0 && json.optJSONObject("data") != null) {
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.CLOSE_VIP_DIALOG));
                        String hiddenRank = json.optJSONObject("data").optString("hiddenRank");
                        showHiddenRankDialog(hiddenRank);
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    Utils.showToastRes(R.string.network_cannot_use);
                }
            }
        });
    }


    /**
     * initViews reads these keys back, so renaming a key means changing it in both places; the
     * type value becomes roomType.
     */
    public static RoomVipFragment newInstance(int roomId, int type, boolean showFansList) {
        RoomVipFragment fragment = new RoomVipFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putInt("type", type);
        args.putBoolean("fansList", showFansList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies one page answer. On statuscode 0 with data, it merges users into members, rebuilds
     * the gift seats and the personal card, and advances paging. Otherwise it only toasts the
     * message, and startIndex and hasMore stay as they were.
     */
    private void parseVisitors(JSONObject json) {
        int statusCode = json.optInt("statuscode");
        String message = json.optString("message");
        JSONObject data = json.optJSONObject("data");
        if (statusCode == 0 && data != null) {
            try {
                // An answer for offset 0 is a fresh first page, so earlier rows are dropped before
                // the new ones are appended.
                if (startIndex == 0) {
                    members.clear();
                }
                List<ShowMember> addData = new ArrayList<>();
                JSONArray temp = data.optJSONArray("user");
                if (temp != null && temp.length() > 0) {
                    int length = temp.length();
                    for (int i = 0; i < length; i++) {
                        addData.add(ShowMember.json2Bean(temp.getJSONObject(i)));
                    }
                }
                members.addAll(addData);
                // The header's empty view and the footer swap places: with no members the empty
                // view shows and the footer hides, and with members it is the other way round.
                emptyHeaderView.setVisibility(members.size() == 0 ? View.VISIBLE : View.GONE);
                footerView.setVisibility(members.size() == 0 ? View.GONE : View.VISIBLE);
                // The room's received-gift total comes in its delight answer, asked only once the
                // room is entered, so it may arrive after this page was built: each list answer
                // shows the fans list buttons once it passes the spend threshold.
                showFansList |= ((AudioShowActivity) requireActivity()).lastTime > AppConstants.getRoomRankShowSpendMoneyFlag();
                // Applies the same visibility rule as initHeaderAndFooter on every answer, so
                // buttons hidden at setup appear once the flag turns true.
                emptyHeaderView.findViewById(R.id.tv_go_fans_list).setVisibility(showFansList ? View.VISIBLE : View.INVISIBLE);
                footerView.findViewById(R.id.tv_go_fans_list2).setVisibility(showFansList ? View.VISIBLE : View.GONE);
                // Cleared before parsing so seats from an earlier answer never linger. An entry
                // that fails is skipped by the inner catch, and the entries after it each move up
                // one slot.
                giftSeats.clear();
                // 礼物榜
                JSONArray giftRanks = data.optJSONArray("giftRanks");
                if (giftRanks != null && giftRanks.length() > 0) {
                    int length = giftRanks.length();
                    for (int i = 0; i < length; i++) {
                        GiftSeatBean seatBean = new GiftSeatBean();
                        try {
                            JSONObject jsonObject = giftRanks.getJSONObject(i);
                            seatBean.setGift_url(jsonObject.optString("giftUrl"));
                            seatBean.setUid(jsonObject.optInt("uid"));
                            seatBean.setNickname(jsonObject.optString("nickname"));
                            seatBean.setGiftNum(jsonObject.optInt("giftNum"));
                            seatBean.spendmoney = jsonObject.optInt("spendmoney");

                            giftSeats.add(seatBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                bindGiftSeats();
                // Example: an answer of 20 rows gives hasMore true and moves startIndex from 0 to
                // 20; a following answer of 7 rows gives hasMore false and moves startIndex to 27.
                hasMore = addData.size() >= pageSize;
                startIndex += addData.size();
                memberAdapter.notifyDataSetChanged();
                // 个人信息展示
                personalMember = ShowMember.json2Bean(data.optJSONObject("personal"));
                bindPersonalCard();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showContextToast(requireContext(), message);
        }

    }

    /**
     * Binds the bottom card from personalMember. The first call looks up the views and wires their
     * clicks, and later calls reuse them. With no personal member, the card and its divider line
     * are hidden, which is what happens on the call from initViews before any answer arrives.
     */
    private void bindPersonalCard() {
        if (bottomBar == null) {
            bottomBar = findView(R.id.ll_vip);
            dayCountText = bottomBar.findViewById(R.id.tv_day_count);
            dayCountText.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
            findView(R.id.iv_take_seat).setOnClickListener(this);
            bottomBar.setOnClickListener(this);
        }
        bottomBar.setVisibility(View.VISIBLE);
        findView(R.id.rl_bottom).setVisibility(View.VISIBLE);
        bottomBar.findViewById(R.id.tv_money_desc).setVisibility(View.GONE);
        findView(R.id.iv_take_seat).setVisibility(View.VISIBLE);
        if (personalMember != null) {
            findView(R.id.bottom_line).setVisibility(View.VISIBLE);
            dayCountText.setText(personalMember.day_contribute + StringUtils.getString(R.string.pk_regals_adapter_line_93_match_1));
            TextView tvRank = bottomBar.findViewById(R.id.tv_user_rank);
            String rankValue = "";
            // Rank text: 0 or less shows "-", and anything above 99 shows "99+". For example, 150
            // gives "99+" and 42 gives "42".
            if (personalMember.rankValue <= 0) {
                rankValue = "-";
            } else if (personalMember.rankValue > 99) {
                rankValue = "99+";
            } else {
                rankValue = personalMember.rankValue + "";
            }
            tvRank.setText(rankValue);
            ((TextView) bottomBar.findViewById(R.id.tv_nickname)).setText(personalMember.getNickname());
            ((TextView) bottomBar.findViewById(R.id.tv_nickname)).setMaxEms(9);
            ImageLoader2.loadCircleImage(personalMember.getAvatar(), (ImageView) bottomBar.findViewById(R.id.iv_head));
            ImageView ivRank = bottomBar.findViewById(R.id.iv_rank);
            ImageView ivRankMask = bottomBar.findViewById(R.id.iv_rank_mask);
            // The mask image is loaded only when a credit image exists; without credit_url, both
            // images are hidden.
            if (!TextUtils.isEmpty(personalMember.credit_url)) {
                ivRank.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(requireContext(), personalMember.credit_url, new ImageHeightFitter(ivRank, requireContext()));
                if (!TextUtils.isEmpty(personalMember.rank_mask)) {
                    ivRankMask.setVisibility(View.VISIBLE);
                    ImageLoader2.loadBitmap(requireContext(), personalMember.rank_mask, new ImageHeightFitter(ivRankMask, requireContext()));
                } else {
                    ivRankMask.setVisibility(View.GONE);
                }
            } else {
                ivRank.setVisibility(View.GONE);
                ivRankMask.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(personalMember.wand_icon)) {
                bottomBar.findViewById(R.id.iv_noble).setVisibility(View.GONE);
            } else {
                bottomBar.findViewById(R.id.iv_noble).setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(requireContext(), personalMember.wand_icon, new ImageHeightFitter((ImageView) bottomBar.findViewById(R.id.iv_noble), requireContext()));
            }
            if (TextUtils.isEmpty(personalMember.vip_icon)) {
                bottomBar.findViewById(R.id.iv_vip).setVisibility(View.GONE);
            } else {
                bottomBar.findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(personalMember.vip_icon, (ImageView) bottomBar.findViewById(R.id.iv_vip));
            }
            ImageView ivRole1 = bottomBar.findViewById(R.id.iv_role);
            if (TextUtils.isEmpty(personalMember.role_icon)) {
                ivRole1.setVisibility(View.GONE);
            } else {
                ivRole1.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(requireContext(), personalMember.role_icon, new ImageHeightFitter(ivRole1, requireContext()));
            }
            // The avatar frame is set 200 ms later on the main handler and reads personalMember
            // when it runs, so a newer answer that arrives in between wins. An empty frame value
            // stops the animation and hides the view.
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView lavAvatarFrame = bottomBar.findViewById(R.id.lav_avatar_frame);
                    if (TextUtils.isEmpty(personalMember.avatarFrame)) {
                        lavAvatarFrame.cancelAnimation();
                        lavAvatarFrame.clearAnimation();
                        lavAvatarFrame.setVisibility(View.GONE);
                    } else {
                        LottieLoader.load(lavAvatarFrame, personalMember.avatarFrame);
                    }
                }
            }, 200L);
        } else {
            bottomBar.setVisibility(View.GONE);
            findView(R.id.bottom_line).setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three podium slots to default heads, placeholder names and hidden amounts, then
     * fills slot n only when giftSeats has more than n entries. A short list therefore leaves the
     * later slots in their default look.
     */
    private void bindGiftSeats() {
        nameText1.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        nameText2.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        nameText3.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        headImage1.setImageDrawable(null);
        headImage2.setImageDrawable(null);
        headImage3.setImageDrawable(null);
        headImage1.setBackgroundResource(R.drawable.icon_vip_default_head1);
        headImage2.setBackgroundResource(R.drawable.icon_vip_default_head2);
        headImage3.setBackgroundResource(R.drawable.icon_vip_default_head3);
        giftMoney1.setVisibility(View.GONE);
        giftMoney2.setVisibility(View.GONE);
        giftMoney3.setVisibility(View.GONE);
        giftNum1.setVisibility(View.GONE);
        giftNum2.setVisibility(View.GONE);
        giftNum3.setVisibility(View.GONE);
        if (giftSeats.size() > 0) {
            ImageLoader2.loadImage(requireContext(), giftSeats.get(0).getGift_url(), headImage1);
            giftMoney1.setVisibility(View.VISIBLE);
            giftNum1.setVisibility(View.VISIBLE);
            giftNum1.setText(giftSeats.get(0).getGiftNum() + "");
            nameText1.setText(giftSeats.get(0).getNickname());
            giftMoney1.setText(giftSeats.get(0).spendmoney + StringUtils.getString(R.string.pk_regals_adapter_line_93_match_1));
        }
        if (giftSeats.size() > 1) {
            ImageLoader2.loadImage(requireContext(), giftSeats.get(1).getGift_url(), headImage2);
            giftMoney2.setVisibility(View.VISIBLE);
            giftNum2.setVisibility(View.VISIBLE);
            giftNum2.setText(giftSeats.get(1).getGiftNum() + "");
            nameText2.setText(giftSeats.get(1).getNickname());
            giftMoney2.setText(giftSeats.get(1).spendmoney + StringUtils.getString(R.string.pk_regals_adapter_line_93_match_1));
        }
        if (giftSeats.size() > 2) {
            ImageLoader2.loadImage(requireContext(), giftSeats.get(2).getGift_url(), headImage3);
            giftMoney3.setVisibility(View.VISIBLE);
            giftNum3.setVisibility(View.VISIBLE);
            giftNum3.setText(giftSeats.get(2).getGiftNum() + "");
            nameText3.setText(giftSeats.get(2).getNickname());
            giftMoney3.setText(giftSeats.get(2).spendmoney + StringUtils.getString(R.string.pk_regals_adapter_line_93_match_1));
        }

    }

    /**
     * Requests the page at startIndex unless a request is already in flight, the last page has
     * been reached, or the fragment has no context; the answer goes to parseVisitors.
     */
    public void loadVisitors() {
        if (loading || !hasMore || getContext() == null) return;
        loading = true;
        // Captured so the callback can tell whether a refresh moved startIndex while this request
        // was out.
        final int requestIndex = startIndex;
        RequestParams params = new RequestParams();

        String url = String.format(Locale.CHINA, "v2/yrooms/%d/visitors/%d", roomId, 4);
        url = BaseHttpRequest.convertUrl(url, 1);
        url += "?startindex=" + startIndex + "&recordnum=20&terminal=2";
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, requireContext());
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest finishedRequest, Object response) {
                loading = false;
                // Example: a request for offset 20 is out when a refresh sets startIndex to 0. Its
                // answer sees 20 != 0, is dropped, and a load from 0 is sent instead; this is
                // needed because the refresh's own call returned early while loading was still
                // true.
                if (requestIndex != startIndex) {
                    loadVisitors();
                    return;
                }
                refreshLayout.finishRefresh();
                JSONObject json = (JSONObject) response;
                // Returns without parsing once the fragment is detached, because parseVisitors
                // needs a context and an activity.
                if (json == null || getContext() == null) {
                    return;
                }
                parseVisitors(json);
            }

        });

    }


    /**
     * Starts the pull header's automatic refresh, which reaches onRefresh and reloads from the
     * first page.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onReady() {

    }

    /**
     * Dismisses any dialog that is still showing before making a new one, so repeated taps leave
     * only one rank dialog on screen. The view receives the host activity cast to
     * AudioShowActivity.
     */
    private void showHiddenRankDialog(String hiddenRank) {
        if (rankDialog != null && rankDialog.isShowing()) {
            rankDialog.dismiss();
        }
        rankDialog = new BottomDialog();
        FansConsumptionView fansConsumptionView = new FansConsumptionView((AudioShowActivity) requireActivity(), roomId, hiddenRank, rankDialog);
        fansConsumptionView.setBoardType(roomType);
        rankDialog.show(requireActivity(), fansConsumptionView.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * After a one-second delay, resets paging so the next answer replaces the list. hasMore is
     * reset as well; without that, a list that had already reached its last page could never
     * reload.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        new Handler().postDelayed(() -> {
            startIndex = 0;
            hasMore = true;
            loadVisitors();

        }, 1000);
    }


    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.layout_common_list, null);
    }

    /**
     * Podium slots react only when a seat exists at their index. The card opens the signed-in
     * user's own profile. Each branch also reports a statistic.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_go_fans_list || id == R.id.tv_go_fans_list2) {
            loadHiddenRank();
            StatisticsReporter.reportButtonClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, roomType, PageType.FollowingPage, TrackAction.FanListButton);
        } else if (id == R.id.iv_take_seat) {
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.CLOSE_VIP_DIALOG, "2"));
            StatisticsReporter.reportButtonClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, roomType, PageType.RoomHome, TrackAction.VIPButton);
        } else if (id == R.id.ll_user1) {
            if (giftSeats.size() > 0) {
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new ProfileEvent.ProfileEventPayload(giftSeats.get(0).getUid()), roomType == 0 ? 2 : 1, 4));
                StatisticsReporter.reportProfileClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, roomType, 4);
            }
        } else if (id == R.id.ll_user2) {
            if (giftSeats.size() > 1) {
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new ProfileEvent.ProfileEventPayload(giftSeats.get(1).getUid()), roomType == 0 ? 2 : 1, 4));
                StatisticsReporter.reportProfileClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, roomType, 4);
            }
        } else if (id == R.id.ll_user3) {
            if (giftSeats.size() > 2) {
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new ProfileEvent.ProfileEventPayload(giftSeats.get(2).getUid()), roomType == 0 ? 2 : 1, 4));
                StatisticsReporter.reportProfileClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, roomType, 4);
            }
        } else if (id == R.id.ll_vip) {
            EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new ProfileEvent.ProfileEventPayload(AppPrefs.loadLoginInfo(requireContext()).getUserId()), roomType == 0 ? 2 : 1, 4));
            StatisticsReporter.reportProfileClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, roomType, 4);
        }


    }

    /**
     * Holds the last state from onScrollStateChanged. 0 is AbsListView's idle state, so
     * end-of-list loads fire only while the user is scrolling.
     */
    private int scrollState;

    /**
     * Reads the arguments first because header setup and later requests use roomId, roomType and
     * showFansList. It then builds the list, adapter, header and footer, hides the card and
     * requests the first page.
     */
    @Override
    protected void initViews() {
        roomId = getArguments().getInt("roomId");
        roomType = getArguments().getInt("type");
        showFansList = getArguments().getBoolean("fansList", false);
        findView(R.id.iv_vip_bg).setVisibility(View.VISIBLE);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(activity, 2695732));
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findView(R.id.common_list);
        memberAdapter = new ShowMemberAdapter(requireContext(), members, 0);
        listView.setAdapter(memberAdapter);
        initHeaderAndFooter();
        bindPersonalCard();
        loadVisitors();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the list header
                if (position == 0 || members.size() < position) {
                    // Reached for the header and the footer. For example, with 5 members, position
                    // 6 is the footer and returns here because 5 < 6, while position 5 opens
                    // members index 4.
                    return;
                }
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new ProfileEvent.ProfileEventPayload(members.get(position - 1).getUid()), roomType == 0 ? 2 : 1, 4));
                StatisticsReporter.reportProfileClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, roomType, 4);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RoomVipFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header and footer, so a load fires when the footer
                // row comes into view during a scroll.
                if (0 != scrollState && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadVisitors();
                }
            }
        });
    }

}
