/*
 * Drives the PK invitation screens of an AudioShowActivity room. It builds each bottom-sheet
 * dialog from a layout, wires most of its buttons to the shared onClick dispatcher, and sends the
 * chosen action to the server as an operateCode. requestPkInfo reads the room's current PK state
 * and chooses which dialog to reopen, while onPkEvent, onPkStatusChanged and onInviteTimeout apply
 * pushed changes to dialogs already on screen. The dialogs share mutable fields: pkType, the
 * selected time option, the five invite slots whose tags carry invited room ids, inviteList, and
 * the skipDismissHandling flag that separates in-app navigation from a user cancel. The slot and
 * time-tab views are looked up only when an invite view is built, so handlers that touch them
 * expect that view to exist.
 */
package app.pk;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.hilive.live.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.adapter.RoomPkInviteAdapter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import app.event.RoomEvent;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.pk.dialog.CircleTextImageView;
import app.pk2.PkInviteDialog;
import app.pk2.PkMatchDialog;
import app.pk2.PkReceiveListDialog;
import app.pk2.RandomPkDialog;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageLayoutCallback;
import app.util2.NumberFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one activity's PK dialogs and their shared state. As a View.OnClickListener it receives
 * the clicks of most buttons in those dialogs and tells them apart by view id; its pull-to-refresh
 * header callback does nothing.
 */
public class PkInviteManager implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Built on the first showStartPkDialog and shown again afterwards, so its tab views and
     * measured tab geometry survive between openings; the other Dialog fields get a new instance
     * on each show call.
     */
    private Dialog startPkDialog;
    public Dialog invitePkDialog;
    public Dialog haiZhanDialog;
    public Dialog groupPkDialog;
    private Dialog specificDialog;
    public Dialog pkSettingDialog;
    public Dialog voicePkDialog;
    public Dialog receiveListDialog;


    public PkMatchDialog pkMatchDialog;
    public RandomPkDialog specificInviteDialog;
    /**
     * Closed by a decline, by its countdown, by events 104 and 105 and by dismissWaitDialog;
     * dismissAllDialogs does not touch it, so an incoming invite stays up when the other PK
     * dialogs are cleared.
     */
    public Dialog receiveInviteDialog;
    public PkInviteDialog recommendDialog;

    /**
     * Set to 3 by showInvitePkDialog and to 4 by the multi-person tab and createVoicePkView. It is
     * sent as pkTypeCode, decides whether sendInvite adds a time, and picks the heading and texts
     * in several views.
     */
    private int pkType = 3; // 3 PK 4voice
    private ImageView backIcon;
    private TextView startPkText, cancelAllText, waitOpenText, giveUpText;
    TextView stopInviteText, startPkAgainText;
    private TextView pkSettingTab, startPkTab, multiPersonTab, tenMinTab, fiveMinTab;
    private View startPkView, tabIndicator;
    /**
     * One timer shared by receive-invite dialogs: a new dialog cancels the previous timer before
     * starting its own, and the dialog's dismiss listener, a decline and an accept cancel it too.
     */
    private CountDownTimer countDownTimer;
    private RelativeLayout haiZhanPkLayout, invitePkLayout;
    private LinearLayout multiPersonLayout, pkLayout, pkStateLayout;
    /**
     * Avatar views of the five invite slots, looked up by bindInviteViews; slot n here, its status
     * view and its layout below always change together.
     */
    private ImageView inviteSlot1Avatar, inviteSlot2Avatar, inviteSlot3Avatar, inviteSlot4Avatar, inviteSlot5Avatar;
    private TextView inviteSlot1Status, inviteSlot2Status, inviteSlot3Status, inviteSlot4Status, inviteSlot5Status;
    private SwitchButton pkSwitch;
    private ImageView anchorIconOne, anchorIconTwo, anchorIconThree, anchorIconFour;
    TextView groupTitleText;
    private ImageView leftAvatar;
    /**
     * Pixel geometry for the start dialog's tab indicator; startTabWidth stays 0 until
     * createPkStartView first computes it, which is the signal to compute the rest.
     */
    private int startTabWidth, multiTabWidth, startTabLeftMargin;
    private ImageView rightAvatar;
    private TextView leftNickname;
    private TextView rightNickname;
    private TextView leftWinCount;
    private TextView rightWinCount;
    private RecyclerView searchResultList;
    private TextView noDataText;
    private int indicatorWidth;

    /**
     * A slot layout's tag holds the Integer room id invited into it, or null while vacant, and the
     * layout is disabled while occupied so clicks cannot reopen the search for it. onPkEvent and
     * onInviteTimeout find a slot by comparing this tag with the pushed room id.
     */
    private LinearLayout inviteSlot1Layout, inviteSlot2Layout, inviteSlot3Layout, inviteSlot4Layout, inviteSlot5Layout;
    /**
     * One-shot flag: code that closes a dialog as part of in-app navigation sets it first, and the
     * cancel handlers read it, skip dismissAllDialogs when it is true, and then clear it. When it
     * is false, cancelling the settings, match, invite or search dialogs closes every PK dialog.
     */
    private boolean skipDismissHandling = false;

    /**
     * Time option the server reports for the current PK. When non-zero, the time tabs preselect
     * the first option only if that option parses to this same number, otherwise the second; 0
     * preselects the first.
     */
    private int pkTimeMinutes = 5;
    private int ownerRoomId, multiTabLeftOffset;
    /**
     * True when the server's recommendStatus is 1; it seeds the settings switch and is flipped by
     * updateRecommendStatus after a successful request.
     */
    private boolean recommendEnabled;

    private final AudioShowActivity activity;
    /**
     * Option strings from the comma-separated gameConf.timeStr, e.g. "5,10" becomes {"5","10"}.
     * Only the first two entries are shown, and a single entry is shown on tenMinTab alone. The
     * array stays null until requestPkInfo finds a non-empty timeStr, and a later empty value
     * keeps the old array.
     */
    private String[] timeOptions;

    private final int pageSize = 10;
    /**
     * Whether the last recommend page reported a next start; onLoadMore requests another page only
     * while this is true.
     */
    private boolean hasMoreRecommend = false;
    /**
     * Backing lists handed to adapters by reference, so they are cleared and refilled in place and
     * the adapter notified, never reassigned.
     */
    private final ArrayList<RoomPkInviteBean> recommendRooms = new ArrayList();
    private final ArrayList<RoomPkInviteBean> searchRooms = new ArrayList();

    /**
     * Room ids from requestPkInfo, replaced by new lists on each reply that has data. In the group
     * view the size of fromRoomIds places the vs divider and its text seeds selectedRoomIds.
     */
    public List<Integer> fromRoomIds = new ArrayList();
    public List<Integer> toRoomIds = new ArrayList();
    /**
     * Start offset of the next recommend page; 0 reloads from the top and clears recommendRooms
     * when the reply arrives.
     */
    private int recommendStart = 0;
    public String selectedRoomIds = "";
    /**
     * Room id read from the clicked anchor's icon tag, sent as toRoomId with OP_SELECT_ROOM and
     * passed to updateAnchorIcon after success.
     */
    private int selectedRoomId;
    /**
     * True picks fiveMinTab's option and false tenMinTab's; updateTimeTabs draws it and
     * getSelectedTime reads it.
     */
    private boolean fiveMinSelected = true;
    /**
     * Slot (1 to 5) whose click opened the search dialog, kept across the asynchronous invite so
     * markInviteSent fills that same slot.
     */
    private int selectedInviteSlot = 1;
    /**
     * Rooms of the current PK as parsed by requestPkInfo; in the slot views status 0 shows as
     * inviting and other values as agreed. The same instance is passed to PkInviteDialog and
     * RandomPkDialog.
     */
    private final ArrayList<RoomPkInviteBean> inviteList = new ArrayList<>();
    /**
     * operateCode values sent to the invited-operate path; sendOperate's success branch reacts by
     * code. They are public static but not final.
     */
    public static int OP_INVITE = 1; //邀请
    public static int OP_ACCEPT = 2; //接受
    public static int OP_DECLINE = 3;//拒接
    public static int OP_CANCEL_ALL = 4;//全部取消
    public static int OP_START_PK = 5;//开始pk
    public static int OP_STOP_INVITE = 6;//停止邀请
    public static int OP_START_AGAIN = 7;//再次开始
    public static int OP_STOP_VOICE = 8;//停止语音pk
    public static int OP_SELECT_ROOM = 9;//选择房间
    /**
     * Stats passed to every new PkMatchDialog, stored through setPkStats by requestPkInfo.
     */
    private int pkGrade, pkPower, winTimes;
    /**
     * -1 for none, 0 for the start tab, 1 for the multi-person tab. The tab handlers only redraw
     * when the clicked tab differs, and the start dialog's dismiss listener resets this to -1 so
     * the performClick on the next show redraws it.
     */
    private int currentTab = -1;

    public PkInviteManager(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancel listener of the settings dialog: a user cancel closes all PK dialogs unless the flag
     * marked in-app navigation, and the flag is cleared either way for the next close.
     */
    private void onPkSettingCancel(DialogInterface dialogInterface) {
        if (!skipDismissHandling) {
            dismissAllDialogs();
        }
        skipDismissHandling = false;
    }

    /**
     * Same rule for the RandomPkDialog opened by showSpecificInviteDialog.
     */
    private void onSpecificInviteCancel(DialogInterface dialogInterface) {

        if (!skipDismissHandling) {
            dismissAllDialogs();
        }
        skipDismissHandling = false;
    }

    /**
     * Same rule for the search dialog opened by showSpecificDialog.
     */
    private void onSpecificDialogCancel(DialogInterface dialogInterface) {

        if (!skipDismissHandling) {
            dismissAllDialogs();
        }
        skipDismissHandling = false;
    }

    /**
     * Sends the switch's new state as recommendStatus 1 or 0; a call that Utils.isFastClick
     * reports as a rapid repeat is dropped. On code 0 it shows the opposite of recommendEnabled
     * and then flips recommendEnabled; on any other code it puts the switch back to
     * recommendEnabled and shows the server message.
     */
    private void updateRecommendStatus(boolean checked) {
        if (Utils.isFastClick()) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("recommendStatus", checked ? 1 : 0);
        HttpClient.request("v2/ygames/pkgame/invited/recommend", hashMap).execute(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (code == 0) {
                    pkSwitch.setChecked(!recommendEnabled);
                    recommendEnabled = !recommendEnabled;
                } else {
                    pkSwitch.setChecked(recommendEnabled);
                    Utils.showToast(message);
                }
            }
        });
    }


    /**
     * Sends one OP_ code as a JSON PUT to the invited-operate path. When the status key equals
     * ApiUrls.SUCCESS_CODE it updates the dialogs for that code, otherwise it shows the server
     * message; a reply that is not a JSONObject changes nothing.
     */
    private void sendOperate(final int operateCode) {
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("operateCode", operateCode);
        // Restarting from voice mode (pkType 4) goes out as pkTypeCode 3 with the chosen time,
        // e.g. tenMinTab showing "10" plus the suffix string sends time 10; every other call sends
        // the current pkType and no time.
        if (operateCode == OP_START_AGAIN && pkType == 4) {
            requestParams.putInt("pkTypeCode", 3);
            requestParams.putInt("time", Integer.parseInt(getSelectedTime()));
        } else {
            requestParams.putInt("pkTypeCode", pkType);
        }
        // Only OP_SELECT_ROOM carries a target room, taken from selectedRoomId.
        if (operateCode == OP_SELECT_ROOM) {
            requestParams.putInt("toRoomId", selectedRoomId);
        }

        String stringBuilder = BaseHttpRequest.convertUrl(ApiUrls.INVITED_OPERATE_PATH, 1);
        ResponseParser parser = new ResponseParser(1);
        new BaseHttpRequest(stringBuilder, requestParams, parser, activity).putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
                if (responseInfo instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) responseInfo;
                    if (jsonObject.optInt(ApiUrls.STATUS_CODE_KEY) == ApiUrls.SUCCESS_CODE) {
                        // Accept switches the receive dialog to its waiting state and stops its
                        // countdown.
                        if (operateCode == OP_ACCEPT) {//接受
                            waitOpenText.setVisibility(View.VISIBLE);
                            giveUpText.setVisibility(View.VISIBLE);
                            pkStateLayout.setVisibility(View.GONE);
                            countDownTimer.cancel();
                        } else if (operateCode == OP_DECLINE) {//拒接
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            receiveInviteDialog.dismiss();
                            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, false));

                        } else if (operateCode == OP_CANCEL_ALL) {//全部取消
                            if ((multiPersonLayout != null && multiPersonLayout.getVisibility() == View.VISIBLE) || (invitePkDialog != null && invitePkDialog.isShowing())) {
                                if (invitePkDialog != null && invitePkDialog.isShowing() && backIcon != null) {
                                    backIcon.setVisibility(View.VISIBLE);
                                }
                                inviteList.clear();
                                cancelAllText.setVisibility(View.GONE);
                                startPkText.setBackgroundResource(R.drawable.start_chat_bg);
                                resetInviteSlots();
                            }
                        } else if (operateCode == OP_STOP_INVITE || operateCode == OP_START_AGAIN) {
                            if (recommendDialog != null && recommendDialog.isShowing()) {
                                recommendDialog.dismiss();
                            }
                            if (groupPkDialog != null && groupPkDialog.isShowing()) {
                                groupPkDialog.dismiss();
                            }
                        } else {
                            // Start closes the invite dialog if it is up; otherwise, when the
                            // multi-person part is visible, it clears inviteList and closes the
                            // start dialog. Cancel-all is hidden in both cases.
                            if (operateCode == OP_START_PK) {
                                if (invitePkDialog != null && invitePkDialog.isShowing()) {
                                    invitePkDialog.dismiss();
                                } else if ((multiPersonLayout != null && multiPersonLayout.getVisibility() == View.VISIBLE)) {
                                    if (startPkDialog != null && startPkDialog.isShowing()) {
                                        inviteList.clear();
                                        startPkDialog.dismiss();
                                    }
                                }
                                if (cancelAllText != null) cancelAllText.setVisibility(View.GONE);
                            } else if (operateCode == OP_STOP_VOICE) {
                                if (voicePkDialog != null && voicePkDialog.isShowing()) {
                                    voicePkDialog.dismiss();
                                }
                            } else if (operateCode == OP_SELECT_ROOM) {
                                updateAnchorIcon(selectedRoomId);
                            }
                        }
                    } else {
                        Utils.showToast(jsonObject.optString(ApiUrls.MESSAGE_KEY));
                    }
                }
            }
        });
    }

    /**
     * Reads key as a JSON array of ints. A missing or non-array key gives an empty list, and an
     * element getInt cannot convert is logged and skipped, so [101, "x", 202] yields [101, 202].
     */
    private static List<Integer> parseIntList(JSONObject data, String key) {

        JSONArray jsonArray = data.optJSONArray(key);
        List<Integer> roomIds = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    int roomId = jsonArray.getInt(i);
                    roomIds.add(roomId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return roomIds;
    }

    /**
     * The icon is hidden, keeping its space, only when both id lists exist and are empty; if
     * either has ids, or either is null, it is shown.
     */
    private void updateGroupIconVisibility(ImageView imageView) {
        if (fromRoomIds != null && fromRoomIds.size() == 0) {
            if (toRoomIds != null && toRoomIds.size() == 0) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the tab indicator by animating its left margin from start to end pixels over 200 ms,
     * writing the layout params back on each frame so the new margin is laid out.
     */
    private void animateIndicator(int startLocation, int endLocation) {
        ValueAnimator animator = ValueAnimator.ofInt(startLocation, endLocation);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int indicatorLeftMargin = (int) animation.getAnimatedValue(); // 获取动画当前的值，即距离左边的距离
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
                layoutParam.leftMargin = indicatorLeftMargin;
                tabIndicator.setLayoutParams(layoutParam);
            }
        });

        animator.setDuration(200);
        animator.start();
    }




    /**
     * Styles tab1 as current and tab2 as not current; both get the same 14dp size, only colour and
     * bold differ, and tab1's indicator is shown while tab2's keeps its space but is hidden.
     */
    private void selectTab(TextView tab1, TextView tab2, ImageView indicator1, ImageView indicator2) {
        tab1.setTextColor(Color.parseColor("#FF333333"));
        tab2.setTextColor(Color.parseColor("#FF999999"));

        tab1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        tab1.getPaint().setFakeBoldText(true); // 加粗

        tab2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        tab2.getPaint().setFakeBoldText(false); // 不加粗


        indicator1.setVisibility(View.VISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
    }

    /**
     * Draws the selected time option. With fiveMinTab gone only one option exists, so tenMinTab is
     * always drawn selected whatever fiveMinSelected holds; otherwise the two tabs swap selected
     * and unselected styling.
     */
    private void updateTimeTabs() {
        if (fiveMinTab.getVisibility() == View.GONE) {
            tenMinTab.setTextColor(Color.parseColor("#FFFFFF"));
            tenMinTab.setBackgroundResource(R.drawable.room_pk_invite_time_selected);
            return;
        }

        if (fiveMinSelected) {
            fiveMinTab.setTextColor(Color.parseColor("#FFFFFF"));
            tenMinTab.setTextColor(Color.parseColor("#333333"));
            fiveMinTab.setBackgroundResource(R.drawable.room_pk_invite_time_selected);
            tenMinTab.setBackgroundResource(R.drawable.room_pk_invite_time_unselected);
        } else {
            fiveMinTab.setTextColor(Color.parseColor("#333333"));
            tenMinTab.setTextColor(Color.parseColor("#FFFFFF"));
            fiveMinTab.setBackgroundResource(R.drawable.room_pk_invite_time_unselected);
            tenMinTab.setBackgroundResource(R.drawable.room_pk_invite_time_selected);
        }
    }

    /**
     * Fills the slot in selectedInviteSlot once the server accepted an invite: avatar, status text
     * in grey, disabled, and tagged with roomId. It also closes the search dialog, hides the back
     * icon, shows cancel-all and switches the start button to its smaller art.
     */
    private void markInviteSent(String url, int roomId) {
        // Set before closing the search dialog so that close counts as in-app navigation.
        skipDismissHandling = true;
        if (specificDialog != null) {
            specificDialog.dismiss();
        }

        if (selectedInviteSlot == 1) {
            ImageLoader2.loadCircleImage(activity, url, inviteSlot1Avatar);
            inviteSlot1Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_1232_match_1));
            inviteSlot1Status.setTextColor(Color.parseColor("#FF999999"));
            inviteSlot1Layout.setEnabled(false);
            inviteSlot1Layout.setTag(roomId);
        } else if (selectedInviteSlot == 2) {
            ImageLoader2.loadCircleImage(activity, url, inviteSlot2Avatar);
            inviteSlot2Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_1232_match_1));
            inviteSlot2Status.setTextColor(Color.parseColor("#FF999999"));
            inviteSlot2Layout.setEnabled(false);
            inviteSlot2Layout.setTag(roomId);
        } else if (selectedInviteSlot == 3) {
            ImageLoader2.loadCircleImage(activity, url, inviteSlot3Avatar);
            inviteSlot3Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_1232_match_1));
            inviteSlot3Status.setTextColor(Color.parseColor("#FF999999"));
            inviteSlot3Layout.setEnabled(false);
            inviteSlot3Layout.setTag(roomId);
        } else if (selectedInviteSlot == 4) {
            ImageLoader2.loadCircleImage(activity, url, inviteSlot4Avatar);
            inviteSlot4Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_1232_match_1));
            inviteSlot4Status.setTextColor(Color.parseColor("#FF999999"));
            inviteSlot4Layout.setEnabled(false);
            inviteSlot4Layout.setTag(roomId);
        } else if (selectedInviteSlot == 5) {
            ImageLoader2.loadCircleImage(activity, url, inviteSlot5Avatar);
            inviteSlot5Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_1232_match_1));
            inviteSlot5Status.setTextColor(Color.parseColor("#FF999999"));
            inviteSlot5Layout.setEnabled(false);
            inviteSlot5Layout.setTag(roomId);
        }
        if (backIcon != null) {
            backIcon.setVisibility(View.GONE);
        }
        cancelAllText.setVisibility(View.VISIBLE);
        startPkText.setBackgroundResource(R.drawable.start_chat_little_bg);
    }

    /**
     * Binds the invite controls inside view, which is the invite dialog's view or the start
     * dialog's view. Callers must first assign fiveMinTab and tenMinTab from the same view, since
     * the time setup works on the fields. It then finds the five slots, vacates them, and redraws
     * them from inviteList.
     */
    private void bindInviteViews(View view) {
        // Voice mode (pkType 4) leaves the time tabs as they are.
        if (pkType != 4) {
            if (timeOptions != null && timeOptions.length > 1) {
                fiveMinTab.setVisibility(View.VISIBLE);
                tenMinTab.setVisibility(View.VISIBLE);
                fiveMinTab.setText(timeOptions[0] + StringUtils.getString(R.string.pk_launching_manager_line_594_match_1));
                tenMinTab.setText(timeOptions[1] + StringUtils.getString(R.string.pk_launching_manager_line_594_match_1));
                // With options {"5","10"} and pkTimeMinutes 10, "5" parses to 5, not 10, so
                // fiveMinSelected is false and tenMinTab is drawn selected. The first option must
                // parse as an integer or this throws.
                if (pkTimeMinutes != 0) {
                    fiveMinSelected = pkTimeMinutes == Integer.parseInt(timeOptions[0]);
                } else {
                    fiveMinSelected = true;
                }
            } else if (timeOptions != null && timeOptions.length > 0) {
                fiveMinTab.setVisibility(View.GONE);
                tenMinTab.setVisibility(View.VISIBLE);
                tenMinTab.setText(timeOptions[0] + StringUtils.getString(R.string.pk_launching_manager_line_594_match_1));
            }

            updateTimeTabs();
        }
        inviteSlot1Layout = (LinearLayout) view.findViewById(R.id.ll_invite_first);
        inviteSlot2Layout = (LinearLayout) view.findViewById(R.id.ll_invite_second);
        inviteSlot3Layout = (LinearLayout) view.findViewById(R.id.ll_invite_third);
        inviteSlot4Layout = (LinearLayout) view.findViewById(R.id.ll_invite_four);
        inviteSlot5Layout = (LinearLayout) view.findViewById(R.id.ll_invite_five);

        inviteSlot1Avatar = (ImageView) view.findViewById(R.id.iv_invite_first);
        inviteSlot1Status = (TextView) view.findViewById(R.id.tv_invite_first);

        inviteSlot2Avatar = (ImageView) view.findViewById(R.id.iv_invite_second);
        inviteSlot2Status = (TextView) view.findViewById(R.id.tv_invite_second);

        inviteSlot3Avatar = (ImageView) view.findViewById(R.id.iv_invite_third);
        inviteSlot3Status = (TextView) view.findViewById(R.id.tv_invite_third);

        inviteSlot4Avatar = (ImageView) view.findViewById(R.id.iv_invite_four);
        inviteSlot4Status = (TextView) view.findViewById(R.id.tv_invite_four);

        inviteSlot5Avatar = (ImageView) view.findViewById(R.id.iv_invite_five);
        inviteSlot5Status = (TextView) view.findViewById(R.id.tv_invite_five);
        // Slots start vacant here and are then filled from inviteList.
        resetInviteSlots();
        startPkText = (TextView) view.findViewById(R.id.tv_start_pk);
        cancelAllText = (TextView) view.findViewById(R.id.tv_cancle_all_invite);
        // Existing invites are restored into the slots in list order, at most five; status 0 shows
        // the inviting text, any other value the agreed text, and only status 1 is drawn dark.
        if (inviteList != null && inviteList.size() > 0) {
            startPkText.setVisibility(View.VISIBLE);
            cancelAllText.setVisibility(View.VISIBLE);
            if (backIcon != null) {
                backIcon.setVisibility(View.GONE);
            }
            for (int i = 0; i < inviteList.size(); i++) {
                if (i == 0) {
                    ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, inviteSlot1Avatar);
                    inviteSlot1Status.setText(inviteList.get(i).status == 0 ? StringUtils.getString(R.string.inviting_str) : StringUtils.getString(R.string.dp_hasagree));
                    inviteSlot1Status.setTextColor(Color.parseColor(inviteList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteSlot1Layout.setEnabled(false);
                    inviteSlot1Layout.setTag(inviteList.get(i).roomId);
                } else if (i == 1) {
                    ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, inviteSlot2Avatar);
                    inviteSlot2Status.setText(inviteList.get(i).status == 0 ? StringUtils.getString(R.string.inviting_str) : StringUtils.getString(R.string.dp_hasagree));
                    inviteSlot2Status.setTextColor(Color.parseColor(inviteList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteSlot2Layout.setEnabled(false);
                    inviteSlot2Layout.setTag(inviteList.get(i).roomId);
                } else if (i == 2) {
                    ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, inviteSlot3Avatar);
                    inviteSlot3Status.setText(inviteList.get(i).status == 0 ? StringUtils.getString(R.string.inviting_str) : StringUtils.getString(R.string.dp_hasagree));
                    inviteSlot3Status.setTextColor(Color.parseColor(inviteList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteSlot3Layout.setEnabled(false);
                    inviteSlot3Layout.setTag(inviteList.get(i).roomId);
                } else if (i == 3) {
                    ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, inviteSlot4Avatar);
                    inviteSlot4Status.setText(inviteList.get(i).status == 0 ? StringUtils.getString(R.string.inviting_str) : StringUtils.getString(R.string.dp_hasagree));
                    inviteSlot4Status.setTextColor(Color.parseColor(inviteList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteSlot4Layout.setEnabled(false);
                    inviteSlot4Layout.setTag(inviteList.get(i).roomId);
                } else if (i == 4) {
                    ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, inviteSlot5Avatar);
                    inviteSlot5Status.setText(inviteList.get(i).status == 0 ? StringUtils.getString(R.string.inviting_str) : StringUtils.getString(R.string.dp_hasagree));
                    inviteSlot5Status.setTextColor(Color.parseColor(inviteList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteSlot5Layout.setEnabled(false);
                    inviteSlot5Layout.setTag(inviteList.get(i).roomId);
                }
            }

        } else {
            startPkText.setVisibility(View.VISIBLE);
            cancelAllText.setVisibility(View.GONE);
            if (backIcon != null) {
                backIcon.setVisibility(View.VISIBLE);
            }
        }
        // Only in one-on-one mode (pkType 3) are the time tabs made clickable here.
        if (pkType == 3) {
            tenMinTab.setOnClickListener(this);
            fiveMinTab.setOnClickListener(this);
        }
        inviteSlot1Layout.setOnClickListener(this);
        inviteSlot2Layout.setOnClickListener(this);
        inviteSlot3Layout.setOnClickListener(this);
        inviteSlot4Layout.setOnClickListener(this);
        inviteSlot5Layout.setOnClickListener(this);
        startPkText.setOnClickListener(this);
        cancelAllText.setOnClickListener(this);
    }

    /**
     * Shared cancel rule used by the match and invite dialogs and by incoming invites: close every
     * PK dialog unless the flag marks in-app navigation, then clear the flag.
     */
    private void dismissIfNotSkipped() {
        if (!skipDismissHandling) {
            dismissAllDialogs();
        }
        skipDismissHandling = false;
    }


    /**
     * Loads the invite history for the current pkType into recyclerView with a new adapter per
     * load, whose invite clicks go to sendInvite. With statuscode 0 and a non-empty entities array
     * the list and the optional tip text appear; any other JSON reply shows the empty layout and
     * hides the tip. A reply that is not a JSONObject changes nothing.
     */
    private void loadInviteRecords(RecyclerView recyclerView, LinearLayout linearLayout, TextView text) {
        RequestParams requestParams = new RequestParams();
        ResponseParser parser = new ResponseParser(1);

        HashMap<Object, Object> recentHashMap = new HashMap<>();
        recentHashMap.put("pkType", pkType);

        String recentUrl = ApiConfig.getInstance().buildUrl(ApiUrls.INVITED_HISTORY_PATH, recentHashMap);

        new BaseHttpRequest(recentUrl, requestParams, parser, activity).get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
                if (responseInfo instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) responseInfo;
                    if (jsonObject.optInt("statuscode") == 0 && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray entities = data.optJSONArray("entities");
                        if (entities != null && entities.length() > 0) {

                            ArrayList<RoomPkInviteBean> beans = new ArrayList<>();

                            for (int i = 0; i < entities.length(); i++) {
                                try {
                                    JSONObject entity = entities.getJSONObject(i);
                                    RoomPkInviteBean roomBean = new RoomPkInviteBean();
                                    roomBean.anchorLevelUrl = entity.optString("anchorLevelUrl");
                                    roomBean.avatar = entity.optString("avatar");
                                    roomBean.nickName = entity.optString("nickName");
                                    roomBean.roomId = entity.optInt("roomId");
                                    roomBean.liveStatus = entity.optInt("liveStatus");
                                    beans.add(roomBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            RoomPkInviteAdapter adapter = new RoomPkInviteAdapter(activity, R.layout.item_pk_specific_invite_view, beans);
                            adapter.setListener(new RoomPkInviteAdapter.InviteClickListener() {
                                @Override
                                public void onInviteClick(int roomId, String url) {
                                    sendInvite(roomId, url);
                                }
                            });
                            recyclerView.setAdapter(adapter);
                            linearLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (text != null) {
                                text.setVisibility(View.VISIBLE);
                            }
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            if (text != null) {
                                text.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads one page of recommended rooms from recommendStart, 10 at a time, into recommendRooms,
     * which adapter already wraps. Starting at 0 with hasNext 10 sets recommendStart to 10 and
     * keeps load-more on; a final page of 4 with hasNext 0 adds 4 to recommendStart and stops
     * paging. Every JSON reply ends the refresh and load-more animations.
     */
    private void loadRecommendRooms(RecyclerView recyclerView, LinearLayout linearLayout, RoomPkInviteAdapter adapter, SmartRefreshLayout smartRefreshLayout) {
        RequestParams requestParams = new RequestParams();
        ResponseParser parser = new ResponseParser(1);

        HashMap<Object, Object> recentHashMap = new HashMap<>();
        recentHashMap.put("start", recommendStart);
        recentHashMap.put("count", 10);

        String recentUrl = ApiConfig.getInstance().buildUrl("v2/ygames/pkgame/invited/recommend", recentHashMap);

        new BaseHttpRequest(recentUrl, requestParams, parser, activity).get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
                if (responseInfo instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) responseInfo;
                    if (jsonObject.optInt("statuscode") == 0 && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A first page replaces what was loaded before; later pages append.
                        if (recommendStart == 0) {
                            recommendRooms.clear();
                        }
                        JSONArray pkRoomList = data.optJSONArray("pkRoomList");
                        // hasNext is read as a number and used as the next start offset, 0 when
                        // there is no further page.
                        int start = data.optInt("hasNext");
                        if (pkRoomList != null && pkRoomList.length() > 0) {


                            ArrayList<RoomPkInviteBean> inviteBeans = new ArrayList<>();
                            for (int i = 0; i < pkRoomList.length(); i++) {
                                try {
                                    JSONObject entity = pkRoomList.getJSONObject(i);
                                    RoomPkInviteBean roomBean = new RoomPkInviteBean();
                                    roomBean.anchorLevelUrl = entity.optString("anchorLevelUrl");
                                    roomBean.avatar = entity.optString("avatar");
                                    roomBean.nickName = entity.optString("nickName");
                                    roomBean.roomId = entity.optInt("roomId");
                                    roomBean.liveStatus = entity.optInt("liveStatus");
                                    inviteBeans.add(roomBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            recommendRooms.addAll(inviteBeans);
                            adapter.notifyDataSetChanged();
                            if (start != 0) {
                                recommendStart = start;
                                smartRefreshLayout.setEnableLoadMore(true);
                                hasMoreRecommend = true;
                            } else {
                                recommendStart += inviteBeans.size();
                                hasMoreRecommend = false;
                            }

                            linearLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();

                    // Load-more is turned off while nothing is loaded.
                    if (recommendRooms.size() == 0) {
                        smartRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Returns the chosen option's number as text by stripping the suffix string from the tab
     * label, e.g. "10" plus the suffix gives "10". When fiveMinTab is not shown on screen only
     * tenMinTab counts, and an empty label gives "5". Callers pass the result to Integer.parseInt,
     * which throws on any other leftover text.
     */
    private String getSelectedTime() {

        String currentTime;
        if (!fiveMinTab.isShown()) {
            currentTime = (String) tenMinTab.getText();
        } else {
            if (fiveMinSelected) {
                currentTime = (String) fiveMinTab.getText();
            } else {
                currentTime = (String) tenMinTab.getText();
            }
        }
        if (!TextUtils.isEmpty(currentTime)) {
            return currentTime.replace(StringUtils.getString(R.string.pk_launching_manager_line_594_match_1), "");
        } else {
            return "5";
        }
    }

    /**
     * Searches up to 3 rooms by keyword from offset 0. Each JSON reply first hides the list, shows
     * the no-data text and empties searchRooms, so an error or empty result leaves the no-data
     * state; only real results swap them back.
     */
    private void searchAnchors(String keyword, RecyclerView recyclerView, RoomPkInviteAdapter adapter) {
        RequestParams requestParams = new RequestParams();
        ResponseParser parser = new ResponseParser(1);

        HashMap<Object, Object> recentHashMap = new HashMap<>();
        recentHashMap.put("keyword", keyword);
        recentHashMap.put("start", 0);
        recentHashMap.put("count", 3);

        String recentUrl = ApiConfig.getInstance().buildSearchUrl(ApiUrls.SEARCH_ROOMS_PATH, recentHashMap);

        new BaseHttpRequest(recentUrl, requestParams, parser, activity).get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
                if (responseInfo instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) responseInfo;
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    searchRooms.clear();
                    if (jsonObject.optInt("statuscode") == 0 && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray entities = data.optJSONArray("entities");
                        if (entities != null && entities.length() > 0) {
                            ArrayList<RoomPkInviteBean> beans = new ArrayList<>();
                            for (int i = 0; i < entities.length(); i++) {
                                try {
                                    JSONObject entity = entities.getJSONObject(i);

                                    RoomPkInviteBean roomBean = new RoomPkInviteBean();
                                    roomBean.anchorLevelUrl = entity.optString("anchorLevelUrl");
                                    roomBean.avatar = entity.optString("avatar");
                                    roomBean.nickName = entity.optString("nickName");
                                    roomBean.roomId = entity.optInt("roomId");
                                    roomBean.liveStatus = entity.optInt("liveStatus");
                                    beans.add(roomBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            searchRooms.addAll(beans);
                            adapter.notifyDataSetChanged();

                            noDataText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }


    //创建组队pk
    private View createGroupPkView(boolean result) {

        // Builds the group PK view for up to four anchors from inviteList, each with avatar,
        // nickname cut to 4 and a blue or red group icon. All anchor blocks and the three vs
        // dividers start hidden and are shown as entries fill them; result picks the title and
        // whether the stop and restart buttons show.
        View view = View.inflate(activity, R.layout.room_group_pking_layout, null);
        ImageView iconOne = (ImageView) view.findViewById(R.id.iv_anchor_avatar_one);
        ImageView iconTwo = (ImageView) view.findViewById(R.id.iv_anchor_avatar_two);
        ImageView iconThree = (ImageView) view.findViewById(R.id.iv_anchor_avatar_three);
        ImageView iconFour = (ImageView) view.findViewById(R.id.iv_anchor_avatar_four);

        ImageView imageOne = (ImageView) view.findViewById(R.id.iv_invite_vs_one);
        ImageView imageTwo = (ImageView) view.findViewById(R.id.iv_invite_vs_two);
        ImageView imageThree = (ImageView) view.findViewById(R.id.iv_invite_vs_three);

        RelativeLayout relativeLayoutOne = (RelativeLayout) view.findViewById(R.id.rl_anchor_one);
        RelativeLayout relativeLayoutTwo = (RelativeLayout) view.findViewById(R.id.rl_anchor_two);
        RelativeLayout relativeLayoutThree = (RelativeLayout) view.findViewById(R.id.rl_anchor_three);
        RelativeLayout relativeLayoutFour = (RelativeLayout) view.findViewById(R.id.rl_anchor_four);

        groupTitleText = (TextView) view.findViewById(R.id.tv_group_title);


        TextView nickNameOneText = (TextView) view.findViewById(R.id.iv_anchor_nickname_one);
        TextView nickNameTwoText = (TextView) view.findViewById(R.id.iv_anchor_nickname_two);
        TextView nickNameThreeText = (TextView) view.findViewById(R.id.iv_anchor_nickname_three);
        TextView nickNameFourText = (TextView) view.findViewById(R.id.iv_anchor_nickname_four);

        ImageView anchorIconOne = (ImageView) view.findViewById(R.id.iv_anchor_avatar_one1);
        ImageView anchorIconTwo = (ImageView) view.findViewById(R.id.iv_anchor_avatar_two1);
        ImageView anchorIconThree = (ImageView) view.findViewById(R.id.iv_anchor_avatar_three1);
        ImageView anchorIconFour = (ImageView) view.findViewById(R.id.iv_anchor_avatar_four1);


        stopInviteText = (TextView) view.findViewById(R.id.tv_stop_invite);
        startPkAgainText = (TextView) view.findViewById(R.id.tv_start_pk_again);


        // Must come after stopInviteText, startPkAgainText and groupTitleText are found, because
        // updateGroupTitle writes to those fields.
        updateGroupTitle(result);

        imageOne.setVisibility(View.GONE);
        imageTwo.setVisibility(View.GONE);
        imageThree.setVisibility(View.GONE);

        relativeLayoutOne.setVisibility(View.GONE);
        relativeLayoutTwo.setVisibility(View.GONE);
        relativeLayoutThree.setVisibility(View.GONE);
        relativeLayoutFour.setVisibility(View.GONE);
        // Rebuilt from fromRoomIds on every build, e.g. "[101, 202]". This drops any toggles
        // updateAnchorIcon made earlier. Membership below matches whole ids in this text.
        selectedRoomIds = fromRoomIds.toString();
        // size is the count of the fromRoomIds side; a divider appears only right after that many
        // anchors.
        int size = fromRoomIds.size();
        int inviteCount = inviteList.size();

        for (int i = 0; i < inviteList.size(); i++) {
            if (i == 0) {
                relativeLayoutOne.setVisibility(View.VISIBLE);
                ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, iconOne);
                nickNameOneText.setText(NumberFormatter.truncate(inviteList.get(i).nickName, 4));
                // Blue marks anchors whose roomId is among selectedRoomIds; red marks the rest.
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, inviteList.get(i).roomId)) {
                    anchorIconOne.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorIconOne.setImageResource(R.drawable.pk_group_4_red);
                }
                updateGroupIconVisibility(anchorIconOne);
            } else if (i == 1) {
                relativeLayoutTwo.setVisibility(View.VISIBLE);
                // With two from-side ids and four invites this matches at i == 2, so imageTwo
                // appears between the second and third anchor; its side margins are 8dp only when
                // there are exactly three invites, else 0.
                if (size == i) {
                    imageOne.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageOne.getLayoutParams();
                    layoutParams.leftMargin = inviteCount == 3 ? DensityUtils.dp2px(8) : DensityUtils.dp2px(0);
                    layoutParams.rightMargin = inviteCount == 3 ? DensityUtils.dp2px(8) : DensityUtils.dp2px(0);

                }
                ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, iconTwo);
                nickNameTwoText.setText(NumberFormatter.truncate(inviteList.get(i).nickName, 4));
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, inviteList.get(i).roomId)) {
                    anchorIconTwo.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorIconTwo.setImageResource(R.drawable.pk_group_4_red);
                }
                updateGroupIconVisibility(anchorIconTwo);
            } else if (i == 2) {
                relativeLayoutThree.setVisibility(View.VISIBLE);
                if (size == i) {
                    imageTwo.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageTwo.getLayoutParams();
                    layoutParams.leftMargin = inviteCount == 3 ? DensityUtils.dp2px(8) : DensityUtils.dp2px(0);
                    layoutParams.rightMargin = inviteCount == 3 ? DensityUtils.dp2px(8) : DensityUtils.dp2px(0);
                }
                ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, iconThree);
                nickNameThreeText.setText(NumberFormatter.truncate(inviteList.get(i).nickName, 4));
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, inviteList.get(i).roomId)) {
                    anchorIconThree.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorIconThree.setImageResource(R.drawable.pk_group_4_red);
                }
                updateGroupIconVisibility(anchorIconThree);
            } else if (i == 3) {
                relativeLayoutFour.setVisibility(View.VISIBLE);
                if (size == i) {
                    imageThree.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageThree.getLayoutParams();
                    layoutParams.leftMargin = inviteCount == 3 ? DensityUtils.dp2px(8) : DensityUtils.dp2px(0);
                    layoutParams.rightMargin = inviteCount == 3 ? DensityUtils.dp2px(8) : DensityUtils.dp2px(0);
                }
                ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, iconFour);
                nickNameFourText.setText(NumberFormatter.truncate(inviteList.get(i).nickName, 4));
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, inviteList.get(i).roomId)) {
                    anchorIconFour.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorIconFour.setImageResource(R.drawable.pk_group_4_red);
                }
                updateGroupIconVisibility(anchorIconFour);
            }
        }


        // These buttons go to onClick, which sends OP_STOP_INVITE and OP_START_AGAIN.
        stopInviteText.setOnClickListener(this);
        startPkAgainText.setOnClickListener(this);
        return view;
    }


    //海战pk
    private View createHaiZhanPkView() {
        // Builds the two-sided view from the first two inviteList entries, left then right, each
        // with avatar, nickname cut to 6 and winTimes plus a suffix string; later entries are
        // ignored and a missing one leaves that side at its layout defaults.
        View view = View.inflate(activity, R.layout.room_hai_zhan_pking_layout, null);
        leftAvatar = (ImageView) view.findViewById(R.id.iv_anchor_avatar_left);
        rightAvatar = (ImageView) view.findViewById(R.id.iv_anchor_avatar_right);
        leftNickname = (TextView) view.findViewById(R.id.iv_pk_anchor_nickname_left);
        rightNickname = (TextView) view.findViewById(R.id.iv_pk_anchor_nickname_right);
        leftWinCount = (TextView) view.findViewById(R.id.iv_pk_anchor_win_count_left);
        rightWinCount = (TextView) view.findViewById(R.id.iv_pk_anchor_win_count_right);

        for (int i = 0; i < inviteList.size(); i++) {
            if (i == 0) {
                ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, leftAvatar);
                leftNickname.setText(NumberFormatter.truncate(inviteList.get(i).nickName, 6));
                leftWinCount.setText(inviteList.get(i).winTimes + StringUtils.getString(R.string.pk_launching_manager_line_1394_match_1));
            } else if (i == 1) {
                ImageLoader2.loadCircleImage(activity, inviteList.get(i).avatar, rightAvatar);
                rightNickname.setText(NumberFormatter.truncate(inviteList.get(i).nickName, 6));
                rightWinCount.setText(inviteList.get(i).winTimes + StringUtils.getString(R.string.pk_launching_manager_line_1394_match_1));
            }
        }
        return view;
    }


    //邀请pk
    private View createInvitePkView() {
        // Builds the one-on-one invite view. fiveMinSelected is reset first, and fiveMinTab and
        // tenMinTab are assigned from this view before bindInviteViews reads them. backIcon is
        // kept in the field because markInviteSent and cancel-all show or hide it later.
        View view = View.inflate(activity, R.layout.room_invite_pk_layout, null);
        fiveMinSelected = true;
        backIcon = (ImageView) view.findViewById(com.sobot.chat.R.id.iv_back);

        tenMinTab = (TextView) view.findViewById(R.id.tv_pk_ten_min);
        fiveMinTab = (TextView) view.findViewById(R.id.tv_pk_five_min);

        TextView chatTypeText = (TextView) view.findViewById(R.id.tv_chat_type);
        TextView voiceTimeTextView = (TextView) view.findViewById(R.id.tv_voice_time);

        TextView startText = (TextView) view.findViewById(R.id.tv_start_pk);


        tenMinTab.setVisibility(View.VISIBLE);
        fiveMinTab.setVisibility(View.VISIBLE);

        voiceTimeTextView.setVisibility(View.GONE);

        chatTypeText.setText(StringUtils.getString(R.string.pk_launching_manager_line_572_match_1));
        startText.setText(StringUtils.getString(R.string.pk_launching_manager_line_573_match_1));


        bindInviteViews(view);

        // Back marks the close as navigation, then closes the invite dialog.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipDismissHandling = true;
                invitePkDialog.dismiss();
            }
        });
        return view;
    }


    /**
     * Shows all five slots as vacant and clickable and clears their tags; needs bindInviteViews to
     * have found the slot views.
     */
    private void resetInviteSlots() {
        inviteSlot1Avatar.setImageResource(R.drawable.vacant_position);
        inviteSlot1Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        inviteSlot1Status.setTextColor(Color.parseColor("#FF999999"));

        inviteSlot2Avatar.setImageResource(R.drawable.vacant_position);
        inviteSlot2Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        inviteSlot2Status.setTextColor(Color.parseColor("#FF999999"));

        inviteSlot3Avatar.setImageResource(R.drawable.vacant_position);
        inviteSlot3Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        inviteSlot3Status.setTextColor(Color.parseColor("#FF999999"));

        inviteSlot4Avatar.setImageResource(R.drawable.vacant_position);
        inviteSlot4Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        inviteSlot4Status.setTextColor(Color.parseColor("#FF999999"));

        inviteSlot5Avatar.setImageResource(R.drawable.vacant_position);
        inviteSlot5Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
        inviteSlot5Status.setTextColor(Color.parseColor("#FF999999"));

        inviteSlot1Layout.setEnabled(true);
        inviteSlot1Layout.setTag(null);
        inviteSlot2Layout.setEnabled(true);
        inviteSlot2Layout.setTag(null);
        inviteSlot3Layout.setEnabled(true);
        inviteSlot3Layout.setTag(null);
        inviteSlot4Layout.setEnabled(true);
        inviteSlot4Layout.setTag(null);
        inviteSlot5Layout.setEnabled(true);
        inviteSlot5Layout.setTag(null);
    }

    /**
     * Builds the settings view: the switch starts at recommendEnabled and its changes go to
     * updateRecommendStatus. The back icon here is a local view, separate from the backIcon field
     * used by the invite screens.
     */
    private View createPkSettingView() {
        View view = View.inflate(activity, R.layout.room_pk_setting_layout, null);
        pkSwitch = (SwitchButton) view.findViewById(R.id.slipbutton_pk);
        ImageView backIcon = (ImageView) view.findViewById(com.sobot.chat.R.id.iv_back);
        pkSwitch.setChecked(recommendEnabled);
        pkSwitch.setOnCheckedChangeListener(PkInviteManager.this::onPkSwitchChanged);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipDismissHandling = true;
                pkSettingDialog.dismiss();
            }
        });
        return view;
    }


    //收到邀请
    private View createReceiveInviteView(int pkType, RoomPkInviteBean userBean) {

        // Builds the view for an invite this room received from userBean's room. Status 1 means
        // already accepted, so the waiting text and give-up button show; any other status shows
        // accept and decline, with a countdown of validSeconds in the decline label.
        View view = View.inflate(activity, R.layout.room_receive_invite_pk_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_anchor_avatar);

        ImageView levelIcon = (ImageView) view.findViewById(R.id.tv_anchor_level);
        TextView timeTextView = (TextView) view.findViewById(R.id.tv_pk_time);
        TextView nickNameText = (TextView) view.findViewById(R.id.tv_nickname);
        nickNameText.setText(userBean.nickName);

        waitOpenText = (TextView) view.findViewById(R.id.tv_wait_open);
        giveUpText = (TextView) view.findViewById(R.id.tv_give_up_pk_invite);
        pkStateLayout = (LinearLayout) view.findViewById(R.id.ll_pk_state);

        waitOpenText.setVisibility(View.GONE);
        giveUpText.setVisibility(View.GONE);
        pkStateLayout.setVisibility(View.VISIBLE);

        TextView roomIdText = (TextView) view.findViewById(R.id.tv_anchor_room_id);
        roomIdText.setText(StringUtils.getString(R.string.room_num_str) + ":" + userBean.roomId);
        TextView declineText = (TextView) view.findViewById(R.id.tv_decline_invite);
        declineText.setText(StringUtils.getString(R.string.army_approved_no) + "(" + userBean.validSeconds + "s)");

        TextView acceptText = (TextView) view.findViewById(R.id.tv_accept_pk_invite);
        // Same view id as the giveUpText field, looked up again for the local listener and texts.
        TextView giveUpText = (TextView) view.findViewById(R.id.tv_give_up_pk_invite);
        ImageLoader2.loadCircleImage(activity, userBean.avatar, imageView);
        ImageLoader2.loadBitmap(userBean.anchorLevelUrl, levelIcon, new ImageLayoutCallback(levelIcon, 2, activity));


        giveUpText.setOnClickListener(this);
        declineText.setOnClickListener(this);
        acceptText.setOnClickListener(this);

        // pkType 4 uses the voice texts and no time; otherwise userBean.time is formatted into the
        // time text.
        if (pkType == 4) {
            timeTextView.setText(R.string.room_pk_start_layout_text_1);
            waitOpenText.setText(R.string.wait_room_host_start_mic);
            giveUpText.setText(R.string.give_up_connect_mic);
        } else {
            timeTextView.setText(activity.getString(R.string.inivte_pk_times, userBean.time));
            waitOpenText.setText(R.string.room_receive_invite_pk_layout_text_4);
            giveUpText.setText(R.string.room_receive_invite_pk_layout_text_7);
        }
        if (userBean.status == 1) {
            waitOpenText.setVisibility(View.VISIBLE);
            giveUpText.setVisibility(View.VISIBLE);
            pkStateLayout.setVisibility(View.GONE);
        } else {
            waitOpenText.setVisibility(View.GONE);
            giveUpText.setVisibility(View.GONE);
            pkStateLayout.setVisibility(View.VISIBLE);
            int validSeconds = userBean.validSeconds;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // e.g. validSeconds 15 runs 15 s in 1 s steps, relabelling decline with the whole
            // seconds left; a tick under one second, or the finish, closes the dialog.
            // validSeconds 0 ends at once through onFinish.
            countDownTimer = new CountDownTimer(1000L * validSeconds, 1000) {
                @Override
                public void onFinish() {
                    dismissWaitDialog();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds, truncated: 14600 ms gives 14.
                    int secondsLeft = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;

                    if (secondsLeft > 0) {
                        declineText.setText(StringUtils.getString(R.string.army_approved_no) + "(" + secondsLeft + "s)");
                    } else {
                        //此处判断 当 时间无时，关闭页面，和取消定时器
                        dismissWaitDialog();
                        // Besides closing, the final tick posts UPDATE_PK_ICON false; onFinish
                        // only closes.
                        countDownTimer.cancel();
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, false));

                    }

                }
            }.start();
        }
        return view;
    }


    //创建指定邀请
    private View createSpecificInviteView() {
        // Builds the search dialog for the clicked slot: an online-anchor tab paged from the
        // recommend endpoint, an invite-record tab and a keyword search, where each list's invite
        // click calls sendInvite. The online tab is selected and its first page requested as soon
        // as the view is built.
        View view = View.inflate(activity, R.layout.room_specific_invite_pk_layout, null);
        EditText searchText = (EditText) view.findViewById(R.id.et_search);
        TextView cancleText = (TextView) view.findViewById(R.id.tv_invite_cancle);
        TextView pkTypeText = (TextView) view.findViewById(R.id.tv_pk_type);
        // Only the heading differs between voice mode (pkType 4) and other modes.
        if (pkType == 4) {
            pkTypeText.setText(StringUtils.getString(R.string.pk_launching_manager_line_722_match_1));
        } else {
            pkTypeText.setText(StringUtils.getString(R.string.pk_launching_manager_line_724_match_1));
        }

        searchResultList = (RecyclerView) view.findViewById(R.id.public_invite_search_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        searchResultList.setLayoutManager(manager);
        LinearLayout searchLayout = (LinearLayout) view.findViewById(R.id.ll_search_pk_result);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);


        LinearLayout inviteNoRecord = (LinearLayout) view.findViewById(R.id.ll_room_pk_invite_no_record);
        LinearLayout onlineAnchorNoRecord = (LinearLayout) view.findViewById(R.id.ll_online_anchor_no_record);
        TextView pkTipTextView = (TextView) view.findViewById(R.id.tv_show_tip);
        RelativeLayout inviteRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_invite_record);
        RelativeLayout onlineAnchorLayout = (RelativeLayout) view.findViewById(R.id.rl_online_anchor_record);
        inviteRecordLayout.setVisibility(View.GONE);
        onlineAnchorLayout.setVisibility(View.VISIBLE);

        RecyclerView inviteRecord = (RecyclerView) view.findViewById(R.id.public_invite_recycler);
        LinearLayoutManager inviteManager = new LinearLayoutManager(activity);
        inviteManager.setOrientation(RecyclerView.VERTICAL);
        inviteRecord.setLayoutManager(inviteManager);

        RecyclerView onlineAnchor = (RecyclerView) view.findViewById(R.id.online_anchor_recycler);

        LinearLayoutManager onlineManager = new LinearLayoutManager(activity);
        onlineManager.setOrientation(RecyclerView.VERTICAL);
        onlineAnchor.setLayoutManager(onlineManager);

        // defaultAdapter wraps recommendRooms, so paging only needs to notify it.
        RoomPkInviteAdapter defaultAdapter = new RoomPkInviteAdapter(activity, R.layout.item_pk_specific_invite_view, recommendRooms);
        defaultAdapter.setListener(new RoomPkInviteAdapter.InviteClickListener() {
            @Override
            public void onInviteClick(int roomId, String url) {
                sendInvite(roomId, url);
            }
        });

        onlineAnchor.setAdapter(defaultAdapter);

        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.rcRefreshLayout);
        smartRefreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(activity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20));
        smartRefreshLayout.setPrimaryColorsId(R.color.transparent);
        smartRefreshLayout.setEnableLoadMore(true);

        // Pull-down restarts paging at 0; load-more closes the footer at once and requests the
        // next page only while hasMoreRecommend, otherwise it shows the no-more-data footer.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMoreRecommend) {
                    smartRefreshLayout.finishLoadMore();
                    loadRecommendRooms(onlineAnchor, onlineAnchorNoRecord, defaultAdapter, smartRefreshLayout);
                } else {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }


            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                recommendStart = 0;
                loadRecommendRooms(onlineAnchor, onlineAnchorNoRecord, defaultAdapter, smartRefreshLayout);
            }
        });

        // Search results start hidden behind the no-data text until a search runs.
        searchResultList.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);

        recommendStart = 0;
        loadRecommendRooms(onlineAnchor, onlineAnchorNoRecord, defaultAdapter, smartRefreshLayout);

        inviteNoRecord.setVisibility(View.GONE);
        pkTipTextView.setVisibility(View.GONE);
        inviteRecord.setVisibility(View.VISIBLE);

        searchLayout.setVisibility(View.GONE);


        RelativeLayout onlineAnchorRelative = (RelativeLayout) view.findViewById(R.id.rl_online_anchor);
        RelativeLayout inviteRecordRelative = (RelativeLayout) view.findViewById(R.id.rl_invite_record2);
        TextView onlineAnchorTab1 = (TextView) view.findViewById(R.id.tv_online_anchor);
        ImageView onlineAnchorTab2 = (ImageView) view.findViewById(R.id.iv_online_anchor_indicator);
        TextView inviteRecordTab1 = (TextView) view.findViewById(R.id.tv_invite_record);
        ImageView inviteRecordTab2 = (ImageView) view.findViewById(R.id.iv_invite_record_indicator);


        selectTab(onlineAnchorTab1, inviteRecordTab1, onlineAnchorTab2, inviteRecordTab2);
        onlineAnchorRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the online tab reloads from the first page.
                selectTab(onlineAnchorTab1, inviteRecordTab1, onlineAnchorTab2, inviteRecordTab2);

                recommendStart = 0;
                loadRecommendRooms(onlineAnchor, onlineAnchorNoRecord, defaultAdapter, smartRefreshLayout);
                inviteRecordLayout.setVisibility(View.GONE);
                onlineAnchorLayout.setVisibility(View.VISIBLE);
            }
        });


        inviteRecordRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record tab reloads history on every selection.
                selectTab(inviteRecordTab1, onlineAnchorTab1, inviteRecordTab2, onlineAnchorTab2);

                loadInviteRecords(inviteRecord, inviteNoRecord, pkTipTextView);

                inviteRecordLayout.setVisibility(View.VISIBLE);
                onlineAnchorLayout.setVisibility(View.GONE);
            }
        });


        // invitePkAnchorAdapter wraps searchRooms, which searchAnchors refills in place.
        RoomPkInviteAdapter invitePkAnchorAdapter = new RoomPkInviteAdapter(activity, R.layout.item_pk_specific_invite_view, searchRooms);
        invitePkAnchorAdapter.setListener(new RoomPkInviteAdapter.InviteClickListener() {
            @Override
            public void onInviteClick(int roomId, String url) {
                sendInvite(roomId, url);
            }
        });

        searchResultList.setAdapter(invitePkAnchorAdapter);

        // Effectively final copy for use inside the anonymous listener.
        EditText finalSearchText = searchText;
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action runs a search: it hides the keyboard first and
                // returns true to consume the action; other actions are left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchAnchors(finalSearchText.getText().toString(), searchResultList, invitePkAnchorAdapter);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel counts as navigation before closing the dialog.
                skipDismissHandling = true;
                specificDialog.dismiss();
            }
        });
        return view;
    }

    //发起pk
    private View createPkStartView() {
        // Builds the start dialog's view, once, since startPkDialog is reused. It holds a
        // one-on-one part (pkLayout) and a multi-person part whose invite controls bindInviteViews
        // fills when that tab is chosen.
        startPkView = View.inflate(activity, R.layout.room_pk_start_layout, null);


        startPkTab = (TextView) startPkView.findViewById(R.id.tv_pk_start);
        multiPersonTab = (TextView) startPkView.findViewById(R.id.tv_pk_type_multi_person);

        pkSettingTab = (TextView) startPkView.findViewById(R.id.tv_pk_setting);


        pkLayout = (LinearLayout) startPkView.findViewById(R.id.rl_pk);
        haiZhanPkLayout = (RelativeLayout) startPkView.findViewById(R.id.rl_hai_zhan_pk);
        invitePkLayout = (RelativeLayout) startPkView.findViewById(R.id.rl_invite_pk);
        multiPersonLayout = (LinearLayout) startPkView.findViewById(R.id.ll_multi_person_chat);

        tabIndicator = (View) startPkView.findViewById(R.id.view_pk_type_indicator);


        TextView chatTypeText = (TextView) startPkView.findViewById(R.id.tv_chat_type);
        tenMinTab = (TextView) startPkView.findViewById(R.id.tv_pk_ten_min);
        fiveMinTab = (TextView) startPkView.findViewById(R.id.tv_pk_five_min);

        TextView voiceTimeTextView = (TextView) startPkView.findViewById(R.id.tv_voice_time);

        TextView startText = (TextView) startPkView.findViewById(R.id.tv_start_pk);

        // The time tabs stay hidden here until the multi-person tab's bindInviteViews shows them
        // from timeOptions.
        tenMinTab.setVisibility(View.GONE);
        fiveMinTab.setVisibility(View.GONE);

        voiceTimeTextView.setVisibility(View.VISIBLE);

        chatTypeText.setText(StringUtils.getString(R.string.pk_launching_manager_line_478_match_1));
        startText.setText(StringUtils.getString(R.string.pk_launching_manager_line_479_match_1));

        // Geometry is computed on the first build only: both tabs count as 65dp, and
        // multiTabLeftOffset is the start tab's left margin plus its width plus the multi tab's
        // own margin. The indicator is centred under a tab at leftMargin + (tabWidth -
        // indicatorWidth) / 2, e.g. 20 + (195 - 60) / 2 = 87 px.
        if (startTabWidth == 0) {
            // 计算每个布局的宽度及左边距，动态设置指示器的位置
            startPkTab.measure(0, 0);
            startTabWidth = DensityUtils.dp2px(65); // 布局的宽度
            multiPersonTab.measure(0, 0);
            multiTabWidth = DensityUtils.dp2px(65); // 布局的宽度
            indicatorWidth = (int) activity.getResources().getDimension(R.dimen.room_pk_launching_tab_indicator_width);
            startTabLeftMargin = ((RelativeLayout.LayoutParams) startPkTab.getLayoutParams()).leftMargin; // 获取目标view距离左边的位置
            multiTabLeftOffset = startTabLeftMargin + startTabWidth + ((RelativeLayout.LayoutParams) multiPersonTab.getLayoutParams()).leftMargin;
            ((RelativeLayout.LayoutParams) tabIndicator.getLayoutParams()).leftMargin = startTabLeftMargin + (startTabWidth - indicatorWidth) / 2;
        }

        ((RelativeLayout.LayoutParams) tabIndicator.getLayoutParams()).leftMargin = startTabLeftMargin + (startTabWidth - indicatorWidth) / 2;


        // haiZhanPkLayout and invitePkLayout open the match and invite dialogs through onClick.
        startPkTab.setOnClickListener(this);
        multiPersonTab.setOnClickListener(this);
        pkSettingTab.setOnClickListener(this);
        haiZhanPkLayout.setOnClickListener(this);
        invitePkLayout.setOnClickListener(this);
        return startPkView;
    }

    /**
     * Required by PullToRefreshView.OnHeaderRefreshListener; does nothing here.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }


    //语音pk
    private View createVoicePkView() {
        // Builds the voice PK view and switches pkType to 4. Its time tabs follow the same
        // timeOptions rules as bindInviteViews, and each inviteList entry becomes a
        // CircleTextImageView in the FlexboxLayout.
        View view = View.inflate(activity, R.layout.room_voiceing_layout, null);
        pkType = 4;
        fiveMinSelected = true;
        tenMinTab = (TextView) view.findViewById(R.id.tv_pk_ten_min);
        fiveMinTab = (TextView) view.findViewById(R.id.tv_pk_five_min);

        FlexboxLayout flexboxLayout = view.findViewById(R.id.fl_pk_match_list);
        TextView stopVoicePkText = view.findViewById(R.id.tv_stop_voice);
        TextView startVoicePkText = view.findViewById(R.id.tv_start_voice_pk);
        tenMinTab.setVisibility(View.VISIBLE);
        fiveMinTab.setVisibility(View.VISIBLE);
        if (timeOptions != null && timeOptions.length > 1) {
            fiveMinTab.setVisibility(View.VISIBLE);
            tenMinTab.setVisibility(View.VISIBLE);
            fiveMinTab.setText(timeOptions[0] + StringUtils.getString(R.string.pk_launching_manager_line_594_match_1));
            tenMinTab.setText(timeOptions[1] + StringUtils.getString(R.string.pk_launching_manager_line_594_match_1));
            if (pkTimeMinutes != 0) {
                fiveMinSelected = pkTimeMinutes == Integer.parseInt(timeOptions[0]);
            } else {
                fiveMinSelected = true;
            }
        } else if (timeOptions != null && timeOptions.length > 0) {
            fiveMinTab.setVisibility(View.GONE);
            tenMinTab.setVisibility(View.VISIBLE);
            tenMinTab.setText(timeOptions[0] + StringUtils.getString(R.string.pk_launching_manager_line_594_match_1));
        }
        updateTimeTabs();
        // With five anchors, vs icons follow indices 0, 1 and 3: none after 2, which ends a row of
        // three, and none after 4, the last.
        for (int i = 0, len = inviteList.size(); i < len; i++) {
            RoomPkInviteBean inviteBean = inviteList.get(i);

            CircleTextImageView circleTextImageView = new CircleTextImageView(activity
                    , inviteBean.nickName,
                    inviteBean.avatar);

            flexboxLayout.addView(circleTextImageView);
            // a vs icon between anchors, except after the last one and at the end of each row of three
            if (i != len - 1 && (i + 1) % 3 != 0) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(R.drawable.pk_vs);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(SizeUtils.dp2px(36), SizeUtils.dp2px(28));
                layoutParams.leftMargin = SizeUtils.dp2px(5);
                layoutParams.rightMargin = SizeUtils.dp2px(5);
                flexboxLayout.addView(imageView, layoutParams);
            }
        }


        // Start sends OP_START_AGAIN, which sendOperate turns into pkTypeCode 3 with the chosen
        // time; stop sends OP_STOP_VOICE.
        startVoicePkText.setOnClickListener(this);
        stopVoicePkText.setOnClickListener(this);
        tenMinTab.setOnClickListener(this);
        fiveMinTab.setOnClickListener(this);


        return view;
    }

    //发送邀请
    private void sendInvite(int roomId, String url) {
        // Invites roomId with OP_INVITE and the current pkType; url is only used to draw the
        // avatar into the remembered slot after success. Failure shows the server message and
        // leaves the slot vacant.
        RequestParams requestParams = new RequestParams();

        // Only one-on-one mode sends a time, taken from getSelectedTime.
        if (pkType == 3) {
            requestParams.putInt("time", Integer.parseInt(getSelectedTime()));
        }

        requestParams.putInt("toRoomId", roomId);
        requestParams.putInt("operateCode", OP_INVITE);

        requestParams.putInt("pkTypeCode", pkType);
        String stringBuilder = BaseHttpRequest.convertUrl(ApiUrls.INVITED_OPERATE_PATH, 1);
        ResponseParser parser = new ResponseParser(1);
        new BaseHttpRequest(stringBuilder, requestParams, parser, activity).putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseInfo) {
                if (responseInfo instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) responseInfo;
                    if (jsonObject.optInt(ApiUrls.STATUS_CODE_KEY) == ApiUrls.SUCCESS_CODE) {
                        markInviteSent(url, roomId);
                    } else {
                        Utils.showToast(jsonObject.optString(ApiUrls.MESSAGE_KEY));
                    }
                }
            }
        });
    }


    /**
     * Closes the receive dialog if one was created; any exception thrown by dismiss is ignored.
     */
    private void dismissWaitDialog() {
        try {
            if (null != receiveInviteDialog) {
                receiveInviteDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Switch listener that forwards the new checked state.
     */
    private void onPkSwitchChanged(CompoundButton compoundButton, boolean checked) {
        updateRecommendStatus(checked);
    }

    /**
     * Clicks inside the match dialog mark its coming close as navigation; the view is not read.
     */
    private void onMatchViewClick(View view) {
        skipDismissHandling = true;
    }

    /**
     * Cancel listener of the match dialog, following the shared flag rule.
     */
    private void onPkMatchCancel(DialogInterface dialogInterface) {
        dismissIfNotSkipped();
    }

    /**
     * Cancel listener of the invite dialog, following the shared flag rule.
     */
    private void onInvitePkCancel(DialogInterface dialogInterface) {
        dismissIfNotSkipped();
    }


    /**
     * Applies a pushed event for the room in bean: 101 a new invite, 102 and 103 the answer of a
     * room this one invited, 104 and 105 the end of an invite this room received; other codes are
     * ignored. 102 and 103 read the slot fields without null checks, so the invite slots must have
     * been bound.
     */
    public void onPkEvent(int eventType, RoomPkInviteBean bean) {
        int roomId = bean.roomId;
        switch (eventType) {
            case 101://收到邀请
                // A new invite clears the other PK dialogs first unless the flag marks navigation,
                // then shows with the PK type from bean.
                dismissIfNotSkipped();
                showReceiveInviteDialog(bean.pkType, bean);
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, true));

                break;
            case 102: //接受
                // A slot is found by unboxing its Integer tag; only the first matching slot is
                // updated.
                if (inviteSlot1Layout.getTag() != null && roomId == (int) inviteSlot1Layout.getTag()) {
                    inviteSlot1Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2359_match_1));
                    inviteSlot1Status.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteSlot2Layout.getTag() != null && roomId == (int) inviteSlot2Layout.getTag()) {
                    inviteSlot2Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2359_match_1));
                    inviteSlot2Status.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteSlot3Layout.getTag() != null && roomId == (int) inviteSlot3Layout.getTag()) {
                    inviteSlot3Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2359_match_1));
                    inviteSlot3Status.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteSlot4Layout.getTag() != null && roomId == (int) inviteSlot4Layout.getTag()) {
                    inviteSlot4Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2359_match_1));
                    inviteSlot4Status.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteSlot5Layout.getTag() != null && roomId == (int) inviteSlot5Layout.getTag()) {
                    inviteSlot5Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2359_match_1));
                    inviteSlot5Status.setTextColor(Color.parseColor("#FF333333"));
                }
                break;
            case 103: //拒绝
                // The declining room's slot is vacated, enabled and untagged, with its own status
                // text instead of the vacant text from resetInviteSlots; the toast is chosen by
                // bean.pkType.
                if (inviteSlot1Layout.getTag() != null && roomId == (int) inviteSlot1Layout.getTag()) {
                    inviteSlot1Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2371_match_1));
                    inviteSlot1Status.setTextColor(Color.parseColor("#FF999999"));
                    inviteSlot1Avatar.setImageResource(R.drawable.vacant_position);
                    inviteSlot1Layout.setEnabled(true);
                    inviteSlot1Layout.setTag(null);
                } else if (inviteSlot2Layout.getTag() != null && roomId == (int) inviteSlot2Layout.getTag()) {
                    inviteSlot2Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2371_match_1));
                    inviteSlot2Status.setTextColor(Color.parseColor("#FF999999"));
                    inviteSlot2Avatar.setImageResource(R.drawable.vacant_position);
                    inviteSlot2Layout.setEnabled(true);
                    inviteSlot2Layout.setTag(null);
                } else if (inviteSlot3Layout.getTag() != null && roomId == (int) inviteSlot3Layout.getTag()) {
                    inviteSlot3Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2371_match_1));
                    inviteSlot3Status.setTextColor(Color.parseColor("#FF999999"));
                    inviteSlot3Avatar.setImageResource(R.drawable.vacant_position);
                    inviteSlot3Layout.setEnabled(true);
                    inviteSlot3Layout.setTag(null);
                } else if (inviteSlot4Layout.getTag() != null && roomId == (int) inviteSlot4Layout.getTag()) {
                    inviteSlot4Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2371_match_1));
                    inviteSlot4Status.setTextColor(Color.parseColor("#FF999999"));
                    inviteSlot4Avatar.setImageResource(R.drawable.vacant_position);
                    inviteSlot4Layout.setEnabled(true);
                    inviteSlot4Layout.setTag(null);
                } else if (inviteSlot5Layout.getTag() != null && roomId == (int) inviteSlot5Layout.getTag()) {
                    inviteSlot5Status.setText(StringUtils.getString(R.string.pk_launching_manager_line_2371_match_1));
                    inviteSlot5Status.setTextColor(Color.parseColor("#FF999999"));
                    inviteSlot5Avatar.setImageResource(R.drawable.vacant_position);
                    inviteSlot5Layout.setEnabled(true);
                    inviteSlot5Layout.setTag(null);
                }
                if (bean.pkType == 3) {
                    Utils.showToast(bean.nickName + StringUtils.getString(R.string.pk_launching_manager_line_2390_match_1));
                } else {
                    Utils.showToast(bean.nickName + StringUtils.getString(R.string.pk_launching_manager_line_2392_match_1));
                }

                break;
            // 104 closes the receive dialog with a toast chosen by pkType; 105 closes it silently.
            case 104:
                if (null != receiveInviteDialog) {
                    receiveInviteDialog.dismiss();
                }
                if (bean.pkType == 3) {
                    Utils.showToast(StringUtils.getString(R.string.pk_launching_manager_line_2400_match_1));
                } else {
                    Utils.showToast(StringUtils.getString(R.string.pk_launching_manager_line_2402_match_1));
                }

                break;
            case 105:
                if (null != receiveInviteDialog) {
                    receiveInviteDialog.dismiss();
                }

                break;
        }
    }


    /**
     * The invitation to roomId ran out unanswered: its slot, while the invite screen holds it, is
     * vacant again and takes a new invite, as after a decline.
     */
    public void onInviteTimeout(int roomId) {
        // Arrays let one loop check all five slots. Unlike onPkEvent it skips slots not yet bound,
        // and unlike a decline it restores the vacant text; every matching slot is reset, and the
        // toast shows even when none matched.
        LinearLayout[] layouts = {inviteSlot1Layout, inviteSlot2Layout, inviteSlot3Layout, inviteSlot4Layout, inviteSlot5Layout};
        ImageView[] avatars = {inviteSlot1Avatar, inviteSlot2Avatar, inviteSlot3Avatar, inviteSlot4Avatar, inviteSlot5Avatar};
        TextView[] states = {inviteSlot1Status, inviteSlot2Status, inviteSlot3Status, inviteSlot4Status, inviteSlot5Status};
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i] != null && layouts[i].getTag() != null && roomId == (int) layouts[i].getTag()) {
                avatars[i].setImageResource(R.drawable.vacant_position);
                states[i].setText(StringUtils.getString(R.string.pk_launching_manager_line_688_match_1));
                states[i].setTextColor(Color.parseColor("#FF999999"));
                layouts[i].setEnabled(true);
                layouts[i].setTag(null);
            }
        }
        Utils.showToast(StringUtils.getString(pkType == 3 ? R.string.pk_launching_manager_line_2402_match_1 : R.string.pk_launching_manager_line_2400_match_1));
    }

    /**
     * Stores the stats that later match dialogs receive.
     */
    public void setPkStats(int pkGrade, int pkPower, int winTimes) {
        this.pkGrade = pkGrade;
        this.pkPower = pkPower;
        this.winTimes = winTimes;
    }


    /**
     * Shows a new 344dp bottom sheet on each call; result is passed to createGroupPkView.
     */
    public void showGroupPkDialog(boolean result) {
        groupPkDialog = new Dialog(activity, R.style.dialog_transparent);
        View view = createGroupPkView(result);
        groupPkDialog.setContentView(view);
        groupPkDialog.getWindow().setGravity(Gravity.BOTTOM);
        groupPkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(344));
        groupPkDialog.show();
    }

    /**
     * Opens a new match dialog for this room with the stored stats, passing expire and createPk
     * through; its cancel follows the flag rule and clicks inside it set the flag.
     */
    public void showPkMatchDialog(int expire, boolean createPk) {
        pkMatchDialog = new PkMatchDialog(activity, activity.getRoomId(), pkGrade, pkPower, winTimes, expire, createPk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMatchViewClick(v);
            }
        });
        pkMatchDialog.setOnCancelListener(dialogInterface -> onPkMatchCancel(dialogInterface));
        pkMatchDialog.show();
    }


    public void showHaiZhanDialog() {
        haiZhanDialog = new Dialog(activity, R.style.dialog_transparent);
        View view = createHaiZhanPkView();
        haiZhanDialog.setContentView(view);
        haiZhanDialog.getWindow().setGravity(Gravity.BOTTOM);
        haiZhanDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(344));
        haiZhanDialog.show();
    }


    /**
     * pkType must be 3 before the view is built, since bindInviteViews and later time requests
     * read it. The cancel listener is attached after show.
     */
    public void showInvitePkDialog() {
        pkType = 3;
        invitePkDialog = new Dialog(activity, R.style.dialog_transparent);
        View view = createInvitePkView();
        invitePkDialog.setContentView(view);
        invitePkDialog.getWindow().setGravity(Gravity.BOTTOM);
        invitePkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(500));
        invitePkDialog.show();
        invitePkDialog.setOnCancelListener(dialogInterface -> onInvitePkCancel(dialogInterface));

    }


    /**
     * Passes inviteList itself; canRefresh goes to the dialog unchanged.
     */
    public void showRecommendDialog(boolean canRefresh) {
        recommendDialog = new PkInviteDialog(activity, inviteList, canRefresh);
        recommendDialog.show();
    }


    /**
     * Reuses the one start dialog; pkType only chooses which tab gets a performClick, 4 the
     * multi-person tab and anything else the start tab. Because currentTab is reset on dismiss,
     * that click redraws the tab each time, and a new dismiss listener replaces the old one on
     * each call.
     */
    public void showStartPkDialog(int pkType) {
        if (startPkDialog == null) {
            startPkDialog = new Dialog(activity, R.style.dialog_transparent);

            View view = createPkStartView();
            startPkDialog.setContentView(view);
            startPkDialog.getWindow().setGravity(Gravity.BOTTOM);
            startPkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(500));
        }
        startPkDialog.show();
        startPkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentTab = -1;
            }
        });
        if (pkType == 4) {
            multiPersonTab.performClick();

        } else {
            startPkTab.performClick();
        }
    }


    public void showPkSettingDialog() {
        pkSettingDialog = new Dialog(activity, R.style.dialog_transparent);
        View view = createPkSettingView();
        pkSettingDialog.setContentView(view);
        pkSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
        pkSettingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        pkSettingDialog.show();
        pkSettingDialog.setOnCancelListener(dialogInterface -> onPkSettingCancel(dialogInterface));
    }


    /**
     * Opens a new RandomPkDialog for this room with the countdown and rooms given; its cancel
     * follows the flag rule.
     */
    public void showSpecificInviteDialog(int countdown, ArrayList<RoomPkInviteBean> beans) {
        specificInviteDialog = new RandomPkDialog(activity, activity.getRoomId(), countdown, beans);
        specificInviteDialog.setOnCancelListener(dialogInterface -> onSpecificInviteCancel(dialogInterface));
        specificInviteDialog.show();
    }


    /**
     * Opens a new list dialog of received invites; it has no cancel listener here.
     */
    public void showReceiveListDialog(ArrayList<RoomPkInviteBean> beans) {
        receiveListDialog = new PkReceiveListDialog(activity, activity.getRoomId(), beans);
        receiveListDialog.show();
    }


    /**
     * The dismiss listener stops the countdown however the dialog closes.
     */
    public void showReceiveInviteDialog(int pkType, RoomPkInviteBean userBean) {
        receiveInviteDialog = new Dialog(activity, R.style.dialog_transparent);
        View view = createReceiveInviteView(pkType, userBean);
        receiveInviteDialog.setContentView(view);
        receiveInviteDialog.getWindow().setGravity(Gravity.BOTTOM);
        receiveInviteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(344));
        receiveInviteDialog.show();
        receiveInviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
    }


    /**
     * Opens a new 590dp search dialog; its cancel follows the flag rule.
     */
    public void showSpecificDialog() {
        specificDialog = new Dialog(activity, R.style.dialog_transparent);
        View view = createSpecificInviteView();
        specificDialog.setContentView(view);
        specificDialog.getWindow().setGravity(Gravity.BOTTOM);
        specificDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(590));
        specificDialog.show();
        specificDialog.setOnCancelListener(dialogInterface -> onSpecificDialogCancel(dialogInterface));
    }

    /**
     * No cancel listener is set here, so cancelling the voice dialog leaves the other dialogs
     * open.
     */
    public void showVoicePkDialog() {
        voicePkDialog = new Dialog(activity, R.style.dialog_transparent);
        View view = createVoicePkView();
        voicePkDialog.setContentView(view);
        voicePkDialog.getWindow().setGravity(Gravity.BOTTOM);
        voicePkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(500));
        voicePkDialog.show();
    }


    /**
     * Matches whole numbers only: the text is split at each run of non-digits, so "[101, ],303"
     * gives "", "101" and "303", and 30 matches none of them.
     */
    private boolean containsRoomId(String ids, int roomId) {
        for (String id : ids.split("\\D+")) {
            if (id.equals(roomId + "")) {
                return true;
            }
        }
        return false;
    }

    public void updateAnchorIcon(int roomId) {
        int isInvite = 0;
        // selectedRoomIds is toggled as text, matching whole ids only. A roomId found there is
        // removed; otherwise it is appended after a comma. Example: "[101, 202]" with 202 becomes
        // "[101, ]", and 303 then gives "[101, ],303". isInvite is 1 only when the id was added.
        if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, roomId)) {
            selectedRoomIds = selectedRoomIds.replaceAll("(?<!\\d)" + roomId + "(?!\\d)", "");
        } else {
            selectedRoomIds = selectedRoomIds + "," + roomId;
            isInvite = 1;
        }
        // The icon whose tag equals roomId is redrawn blue after an add and red after a removal,
        // using the three-anchor art when inviteList has exactly three entries and the four-anchor
        // art otherwise; no icon changes when none carries that tag.
        if (anchorIconOne.getTag() != null && roomId == (int) anchorIconOne.getTag()) {
            if (isInvite != 0) {
                anchorIconOne.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
            } else {
                anchorIconOne.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
            }
        } else if (anchorIconTwo.getTag() != null && roomId == (int) anchorIconTwo.getTag()) {
            if (isInvite != 0) {
                anchorIconTwo.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
            } else {
                anchorIconTwo.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
            }
        } else if (anchorIconThree.getTag() != null && roomId == (int) anchorIconThree.getTag()) {
            if (isInvite != 0) {
                anchorIconThree.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
            } else {
                anchorIconThree.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
            }
        } else if (anchorIconFour.getTag() != null && roomId == (int) anchorIconFour.getTag()) {
            if (isInvite != 0) {
                anchorIconFour.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
            } else {
                anchorIconFour.setImageResource(inviteList.size() == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
            }
        }
    }


    /**
     * Needs the group view built first, since it writes to that view's title and button fields;
     * true hides stop and restart, false shows them, and each sets its own title.
     */
    public void updateGroupTitle(boolean result) {
        if (result) {
            stopInviteText.setVisibility(View.GONE);
            startPkAgainText.setVisibility(View.GONE);

            groupTitleText.setText(StringUtils.getString(R.string.pk_launching_manager_line_1625_match_1));
        } else {
            stopInviteText.setVisibility(View.VISIBLE);
            startPkAgainText.setVisibility(View.VISIBLE);
            groupTitleText.setText(StringUtils.getString(R.string.pk_launching_manager_line_1629_match_1));
        }

    }

    /**
     * Status 3 swaps a showing match dialog for a RandomPkDialog built from the field inviteList,
     * then pushes the given list and countdown to it; status 2 only pushes the update and status 1
     * closes it. Other statuses are ignored.
     */
    public void onPkStatusChanged(int status, List<RoomPkInviteBean> inviteList, int countdown) {
        if (status == 3) {
            if (pkMatchDialog != null && pkMatchDialog.isShowing()) {
                pkMatchDialog.dismiss();
                showSpecificInviteDialog(countdown, PkInviteManager.this.inviteList);
            }
            updateSpecificInvite(inviteList, countdown);

        } else if (status == 2) {
            updateSpecificInvite(inviteList, countdown);
        } else if (status == 1) {
            dismissReceiveList();
        }
    }


    /**
     * Does nothing unless the RandomPkDialog is showing.
     */
    public void updateSpecificInvite(List<RoomPkInviteBean> beans, int countdown) {
        if (specificInviteDialog != null && specificInviteDialog.isShowing()) {
            specificInviteDialog.updateInviteList(beans, countdown);
        }
    }

    /**
     * Passes refresh to the recommend dialog only while it is showing.
     */
    public void updateRecommendRefresh(boolean refresh) {
        if (recommendDialog != null && recommendDialog.isShowing()) {
            recommendDialog.setButtonsVisible(refresh);
        }
    }

    /**
     * Refreshes the match dialog only while it is showing.
     */
    public void refreshMatchDialog() {
        if (pkMatchDialog != null && pkMatchDialog.isShowing()) {
            pkMatchDialog.refresh();
        }
    }

    /**
     * Closes each showing PK dialog except the settings and receive-invite ones; dialogs not yet
     * created are skipped.
     */
    public void dismissAllDialogs() {
        if (startPkDialog != null && startPkDialog.isShowing()) {
            startPkDialog.dismiss();
        }
        if (invitePkDialog != null && invitePkDialog.isShowing()) {
            invitePkDialog.dismiss();
        }
        if (specificDialog != null && specificDialog.isShowing()) {
            specificDialog.dismiss();
        }
        if (pkMatchDialog != null && pkMatchDialog.isShowing()) {
            pkMatchDialog.dismiss();
        }
        if (haiZhanDialog != null && haiZhanDialog.isShowing()) {
            haiZhanDialog.dismiss();
        }
        if (specificInviteDialog != null && specificInviteDialog.isShowing()) {
            specificInviteDialog.dismiss();
        }
        if (receiveListDialog != null && receiveListDialog.isShowing()) {
            receiveListDialog.dismiss();
        }
        if (recommendDialog != null && recommendDialog.isShowing()) {
            recommendDialog.dismiss();
        }
        if (groupPkDialog != null && groupPkDialog.isShowing()) {
            groupPkDialog.dismiss();
        }
        if (voicePkDialog != null && voicePkDialog.isShowing()) {
            voicePkDialog.dismiss();
        }
    }

    /**
     * Fetches the room's current PK state, stores its settings and ids, rebuilds inviteList and
     * reopens the matching dialog. A pkId above 0 means a PK exists and pkType with status chooses
     * the dialog; otherwise only a pending match, a type 6 state with status 201, or the start
     * dialog can open. A non-zero statuscode or a reply that is not a JSONObject changes nothing.
     */
    public void requestPkInfo() {
        RequestParams requestParams = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String recentUrl = BaseHttpRequest.convertUrl(ApiUrls.INVITED_DISPLAY_PATH, 1);
        new BaseHttpRequest(recentUrl, requestParams, parser, activity).get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest entity, Object responseInfo) {
                if (responseInfo instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) responseInfo;
                    if (jsonObject.optInt("statuscode") == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Cleared before parsing so a reply without data leaves both empty; with
                        // data they are replaced by new lists.
                        fromRoomIds.clear();
                        toRoomIds.clear();
                        int pkId = 0;
                        if (data != null) {
                            pkId = data.optInt("pkId");
                            pkTimeMinutes = data.optInt("time");
                            ownerRoomId = data.optInt("roomId");
                            recommendEnabled = data.optInt("recommendStatus") == 1;
                            JSONObject gameConf = data.optJSONObject("gameConf");
                            fromRoomIds = PkInviteManager.parseIntList(data, "fromRoomIds");

                            toRoomIds = PkInviteManager.parseIntList(data, "toRoomIds");
                            if (gameConf != null) {
                                String timeStr = gameConf.optString("timeStr");
                                // timeOptions keeps its old value when timeStr is missing or
                                // empty.
                                if (!TextUtils.isEmpty(timeStr)) {
                                    timeOptions = timeStr.split(",");
                                }
                            }
                            setPkStats(data.optInt("pkGrade"), data.optInt("pkPower"), data.optInt("winTimes"));
                        }
                        // Emptied on every successful reply, even one without data.
                        inviteList.clear();
                        if (data != null && pkId > 0) {
                            int pkType = data.optInt("pkType");
                            int status = data.optInt("status");
                            JSONArray jsonArray = data.optJSONArray("pkRoomList");
                            JSONObject roomOwner = data.optJSONObject("roomOwner");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        RoomPkInviteBean bean = new RoomPkInviteBean();
                                        bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                        bean.avatar = item.optString("avatar");
                                        bean.nickName = item.optString("nickName");
                                        bean.roomId = item.optInt("roomId");
                                        bean.winTimes = item.optInt("winTimes");
                                        bean.status = item.optInt("status");
                                        inviteList.add(bean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            // pkType 0 opens the start dialog on the one-on-one tab, 1 the
                            // two-sided view, 5 the group view and 6 the received list.
                            if (pkType == 0) {
                                showStartPkDialog(3);
                            } else if (pkType == 1) {
                                showHaiZhanDialog();
                            } else if (pkType == 3 || pkType == 4) {
                                // Status 0 with roomOwner means this room received an invite.
                                // Without it, existing invites reopen the invite screen (type 3)
                                // or the start dialog's multi-person tab (type 4); with no invites
                                // it sends OP_CANCEL_ALL and opens the start dialog.
                                if (status == 0) {
                                    if (roomOwner != null) {
                                        RoomPkInviteBean userBean = RoomPkInviteBean.jsonToBean(roomOwner);
                                        showReceiveInviteDialog(pkType, userBean);
                                    } else if (inviteList != null && inviteList.size() > 0) {
                                        if (pkType == 3) {
                                            showInvitePkDialog();
                                        } else {
                                            showStartPkDialog(4);
                                        }
                                    } else if (inviteList != null) {
                                        sendOperate(OP_CANCEL_ALL);
                                        if (cancelAllText != null)
                                            cancelAllText.setVisibility(View.GONE);
                                        showStartPkDialog(3);
                                    }
                                } else if (status == 1) {
                                    // Status 1 opens the refreshable recommend dialog for type 3
                                    // or the voice dialog for type 4; status 6 opens the recommend
                                    // dialog without refresh.
                                    if (pkType == 3) {
                                        showRecommendDialog(true);
                                    } else {
                                        showVoicePkDialog();
                                    }

                                } else if (status == 6) {
                                    showRecommendDialog(false);
                                }

                            } else if (pkType == 5) {
                                // Group view: status 1 passes true and status 6 false; other
                                // statuses show nothing.
                                if (status == 1) {
                                    showGroupPkDialog(true);
                                } else if (status == 6) {
                                    showGroupPkDialog(false);
                                }

                            } else if (pkType == 6) {
                                showReceiveListDialog(inviteList);
                            }
                        } else {
                            // No active PK: a type 1 state with status 0 reopens the match dialog
                            // with the server's expire.
                            if (data != null && data.optInt("pkType") == 1) {
                                if (data.optInt("status") == 0) {
                                    showPkMatchDialog(data.optInt("expire"), false);
                                }
                            } else {
                                if (data != null && data.optInt("pkType") == 6) {
                                    JSONArray jsonArray = data.optJSONArray("pkRoomList");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                JSONObject item = jsonArray.getJSONObject(i);
                                                RoomPkInviteBean liveRoomBean = new RoomPkInviteBean();
                                                liveRoomBean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                                liveRoomBean.avatar = item.optString("avatar");
                                                liveRoomBean.nickName = item.optString("nickName");
                                                liveRoomBean.roomId = item.optInt("roomId");
                                                liveRoomBean.winTimes = item.optInt("winTimes");
                                                liveRoomBean.status = item.optInt("status");
                                                inviteList.add(liveRoomBean);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // Only status 201 opens a dialog: the RandomPkDialog with the
                                    // parsed rooms and data.time, or a new match dialog with
                                    // createPk true when no rooms came back.
                                    int type6 = data.optInt("status");
                                    if (type6 == 201) {
                                        if (!inviteList.isEmpty()) {
                                            showSpecificInviteDialog(data.optInt("time"), inviteList);
                                        } else {
                                            showPkMatchDialog(-1, true);
                                        }
                                    }
                                } else {
                                    // Any other state opens the start dialog on the one-on-one
                                    // tab.
                                    showStartPkDialog(3);
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Closes the RandomPkDialog if it is showing.
     */
    public void dismissReceiveList() {
        if (null != specificInviteDialog && specificInviteDialog.isShowing()) {
            specificInviteDialog.dismiss();
        }
    }

    /**
     * Dispatches clicks from the start, invite, group, voice, receive and match views by id; ids
     * that occur in more than one layout share one case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hai_zhan_pk:
                showPkMatchDialog(-1, false);
                break;
            case R.id.rl_invite_pk:
                // Invited PK can be turned off through AppConstants; both entry points then show a
                // toast and stop.
                if (AppConstants.isInvitedPkDisabled()) {
                    Utils.showToast(StringUtils.getString(R.string.pk_launching_manager_line_2195_match_1));
                    return;
                }
                // The invite screen opens with empty slots.
                inviteList.clear();
                showInvitePkDialog();
                break;
            case R.id.tv_cancle_all_invite:
                sendOperate(OP_CANCEL_ALL);
                break;
            case R.id.tv_start_pk_again:
                sendOperate(OP_START_AGAIN);
                break;
            case R.id.tv_stop_invite:
                sendOperate(OP_STOP_INVITE);
                break;
            case R.id.tv_pk_setting:
                showPkSettingDialog();
                break;
            case R.id.tv_pk_type_multi_person: //组队PK
                if (AppConstants.isInvitedPkDisabled()) {
                    Utils.showToast(StringUtils.getString(R.string.pk_launching_manager_line_2195_match_1));
                    return;
                }
                // Acts only when another tab was current: restyles both tabs, slides the indicator
                // to the centre of the multi tab, hides the one-on-one part, sets pkType 4 and
                // binds the multi-person invite controls.
                if (currentTab != 1) {
                    currentTab = 1;
                    startPkTab.setTextColor(Color.parseColor("#999999"));
                    startPkTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

                    multiPersonTab.setTextColor(Color.parseColor("#333333"));
                    multiPersonTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                    animateIndicator(((RelativeLayout.LayoutParams) tabIndicator.getLayoutParams()).leftMargin, multiTabLeftOffset + (multiTabWidth - indicatorWidth) / 2);
                    pkLayout.setVisibility(View.GONE);
                    pkType = 4;
                    bindInviteViews(startPkView);
                    multiPersonLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_pk_start: //开始PK
                // While invites are out (cancel-all visible) the start dialog stays on its current
                // tab.
                if (startPkDialog != null && startPkDialog.isShowing()) {
                    if (cancelAllText != null && cancelAllText.getVisibility() == View.VISIBLE) {
                        Utils.showToast(StringUtils.getString(R.string.pk_launching_manager_line_2177_match_1));
                        return;
                    }
                }

                String time;
                // Switching to the start tab also posts UPDATE_PK_ICON false.
                if (currentTab != 0) {
                    currentTab = 0;
                    startPkTab.setTextColor(Color.parseColor("#333333"));
                    startPkTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);

                    multiPersonTab.setTextColor(Color.parseColor("#999999"));
                    multiPersonTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    animateIndicator(((RelativeLayout.LayoutParams) tabIndicator.getLayoutParams()).leftMargin, startTabLeftMargin + (startTabWidth - indicatorWidth) / 2);
                    pkLayout.setVisibility(View.VISIBLE);
                    multiPersonLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_ICON, false));

                }
                break;
            case R.id.tv_pk_ten_min:
                // Once invites are out on the invite dialog, the time choice is locked.
                if (invitePkDialog != null && invitePkDialog.isShowing()) {
                    if (cancelAllText != null && cancelAllText.getVisibility() == View.VISIBLE) {
                        Utils.showToast(StringUtils.getString(R.string.pk_launching_manager_line_2237_match_1));
                        return;
                    }
                }
                fiveMinSelected = false;
                updateTimeTabs();

                break;
            case R.id.tv_pk_five_min: {
                if (invitePkDialog != null && invitePkDialog.isShowing()) {
                    if (cancelAllText != null && cancelAllText.getVisibility() == View.VISIBLE) {
                        Utils.showToast(StringUtils.getString(R.string.pk_launching_manager_line_2237_match_1));
                        return;
                    }
                }
                fiveMinSelected = true;
                updateTimeTabs();
            }
            break;
            // Sends OP_START_PK with the current pkType; sendOperate adds a time only for
            // OP_START_AGAIN in voice mode.
            case R.id.tv_start_pk:
                if (pkType == 3) {
                    if (!fiveMinTab.isShown()) {
                        time = (String) tenMinTab.getText();
                    } else {
                        if (fiveMinSelected) {
                            time = (String) fiveMinTab.getText();
                        } else {
                            time = (String) tenMinTab.getText();
                        }
                    }
                }
                sendOperate(OP_START_PK);
                break;
            // Decline and give-up send the same code.
            case R.id.tv_decline_invite:
                //拒接
                sendOperate(OP_DECLINE);
                break;
            case R.id.tv_accept_pk_invite:
                //接受
                sendOperate(OP_ACCEPT);
                break;
            case R.id.tv_give_up_pk_invite:
                sendOperate(OP_DECLINE);
                break;
            // A slot click records which slot was chosen, then opens the search dialog; occupied
            // slots are disabled and receive no clicks.
            case R.id.ll_invite_first:
                selectedInviteSlot = 1;
                showSpecificDialog();
                break;
            case R.id.ll_invite_second:
                selectedInviteSlot = 2;
                showSpecificDialog();
                break;
            case R.id.ll_invite_third:
                selectedInviteSlot = 3;
                showSpecificDialog();
                break;
            case R.id.ll_invite_four:
                selectedInviteSlot = 4;
                showSpecificDialog();
                break;
            case R.id.ll_invite_five:
                selectedInviteSlot = 5;
                showSpecificDialog();
                break;
            // The anchor's room id is read from its icon tag and sent with OP_SELECT_ROOM; on
            // success sendOperate toggles it through updateAnchorIcon.
            case R.id.rl_anchor_one:
                selectedRoomId = (int) anchorIconOne.getTag();
                sendOperate(OP_SELECT_ROOM);
                break;
            case R.id.rl_anchor_two:
                selectedRoomId = (int) anchorIconTwo.getTag();
                sendOperate(OP_SELECT_ROOM);
                break;
            case R.id.rl_anchor_three:
                selectedRoomId = (int) anchorIconThree.getTag();
                sendOperate(OP_SELECT_ROOM);
                break;
            case R.id.rl_anchor_four:
                selectedRoomId = (int) anchorIconFour.getTag();
                sendOperate(OP_SELECT_ROOM);
                break;

            // Voice dialog buttons: stop sends OP_STOP_VOICE, start sends OP_START_AGAIN.
            case R.id.tv_stop_voice:
                sendOperate(OP_STOP_VOICE);
                break;

            case R.id.tv_start_voice_pk:
                sendOperate(OP_START_AGAIN);
                break;

            // A back click routed here marks the close as navigation and closes the match dialog.
            case com.sobot.chat.R.id.iv_back:
                skipDismissHandling = true;
                pkMatchDialog.dismiss();
                break;
        }
    }

}
