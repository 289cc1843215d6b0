/*
 * Builds a bottom-dialog menu for managing an army and carries out the two server actions it
 * offers, disbanding and leaving. createView adapts the menu to armyRole: role 2 sees dismiss plus
 * the rename and logo entries, and every other role sees quit with those entries and their divider
 * lines hidden. Navigation entries open an activity keyed by the army id and close the host
 * dialog. Dismiss and quit send a JSON request whose response goes to handleResult, sharing the
 * requesting flag and the resultMessageRes set just before sending, and success is reported to the
 * ArmyOperationListener.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.net2.ApiUrls;
import app.util2.BooleanCallback;

public class ArmyManageDialog implements View.OnClickListener {


    private final Context context;
    private View dialogView;
    private final BottomDialog hostDialog;

    /**
     * Role value 2 is the only one treated specially, both when building the menu and when
     * handling the dismiss/quit button.
     */
    private final int armyRole;
    private final int armyId;
    private final String armyName;
    private final int userId;
    /**
     * Set when a dismiss or quit request is sent and cleared in handleResult, so a second tap
     * while a request is outstanding is ignored.
     */
    private boolean requesting;
    private final ArmyOperationListener callback;

    /**
     * String resource for the success toast, chosen by whichever action last started a request.
     */
    private int resultMessageRes;


    private Button memberButton;
    private Button memberPointButton;
    private Button nicknameButton;
    private Button logoButton;
    private Button dismissQuitButton;
    private Button cancelButton;

    public ArmyManageDialog(Context context, BottomDialog hostDialog, int armyRole, int selfUserId, int armyId, String armyName, ArmyOperationListener callback) {
        this.context = context;
        this.hostDialog = hostDialog;
        this.armyRole = armyRole;
        this.armyId = armyId;
        this.armyName = armyName;
        this.userId = selfUserId;
        this.callback = callback;
        this.requesting = false;
    }

    /**
     * Returns early if a request is already outstanding. Otherwise it records the disband success
     * message and posts the user id and army id to the status-update endpoint, passing the parsed
     * map to handleResult.
     */
    private void dismissArmy() {
        if (requesting) {
            return;
        }
        requesting = true;
        resultMessageRes = R.string.dismiss_army_succeed;

        RequestParams params = new RequestParams();
        params.putInt("uid", userId);
        params.putInt("armyGroupId", armyId);

        String url = BaseHttpRequest.convertUrl("armyservice/armygroupinfo/updatearmygroupstatus.do", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest,
                                        Object responseObject) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) responseObject;
                handleResult(map);
            }
        });

    }

    /**
     * Same flow as dismissArmy, with the exit endpoint and the quit success message; both share
     * requesting, so at most one of the two runs at a time.
     */
    private void quitArmy() {
        if (requesting) {
            return;
        }
        requesting = true;
        resultMessageRes = R.string.quit_army_succeed;

        RequestParams params = new RequestParams();
        params.putInt("uid", userId);
        params.putInt("armyGroupId", armyId);

        String url = BaseHttpRequest.convertUrl("armyservice/armygroupinfo/exitarmygroup.do", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest,
                                        Object responseObject) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) responseObject;
                handleResult(map);
            }
        });

    }

    public View createView() {
        dialogView = View.inflate(context, R.layout.army_manage_dialog, null);
        memberButton = dialogView.findViewById(R.id.btn_check_army_member);
        memberPointButton = dialogView.findViewById(R.id.btn_check_army_member_point);
        nicknameButton = dialogView.findViewById(R.id.btn_change_army_nickname);
        logoButton = dialogView.findViewById(R.id.btn_change_army_logo);
        dismissQuitButton = dialogView.findViewById(R.id.btn_dismiss_quit_army);
        cancelButton = dialogView.findViewById(R.id.btn_manage_army_dialog_cancel);
        // The same role check drives both the button label and which entries are hidden, so the
        // label and the visible options match.
        if (armyRole == 2) {
            dismissQuitButton.setText(R.string.dismiss_army);
        } else {
            dismissQuitButton.setText(R.string.quit_army);
        }
        if (armyRole != 2) {
            logoButton.setVisibility(View.GONE);
            nicknameButton.setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_change_army_info_line).setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_change_army_logo_line).setVisibility(View.GONE);
        }

        memberButton.setOnClickListener(this);
        memberPointButton.setOnClickListener(this);
        nicknameButton.setOnClickListener(this);
        logoButton.setOnClickListener(this);
        dismissQuitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return dialogView;
    }


    /**
     * Clears requesting first, so the user can retry after a failure. A null map shows nothing and
     * does not call the listener. Status 0 shows the stored success toast and calls onSuccess, and
     * any other status shows the server's message text.
     */
    protected void handleResult(HashMap<Object, Object> map) {
        requesting = false;
        if (map != null) {
            // The status code is unboxed from Integer, so the map is expected to hold an Integer
            // under that key.
            int resultCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String resultMessage = (String) map.get(ApiUrls.MESSAGE_KEY);
            if (resultCode == 0) {
                Utils.showToast(context, resultMessageRes);

                callback.onSuccess();

            } else {
                Utils.showToastText(context, resultMessage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logo and nickname open the same activity with the army id under "jid" and a type
            // extra: 2 for the logo and 1 for the name.
            case R.id.btn_change_army_logo:
                Intent logoIntent = new Intent(context, ArmySetInfoActivity.class);
                logoIntent.putExtra("jid", armyId);
                logoIntent.putExtra("type", 2);
                context.startActivity(logoIntent);
                hostDialog.dismissIfShowing();
                break;

            case R.id.btn_change_army_nickname:
                Intent nameIntent = new Intent(context, ArmySetInfoActivity.class);
                nameIntent.putExtra("jid", armyId);
                nameIntent.putExtra("type", 1);
                context.startActivity(nameIntent);
                hostDialog.dismissIfShowing();
                break;

            // The member list receives the army name under "name", while the contribution screen
            // below receives it under "jname".
            case R.id.btn_check_army_member:
                Intent memberIntent = new Intent(context, TeamManagerActivity.class);
                memberIntent.putExtra("jid", armyId);
                memberIntent.putExtra("name", armyName);
                context.startActivity(memberIntent);
                hostDialog.dismissIfShowing();
                break;

            case R.id.btn_check_army_member_point:
                Intent contributionIntent = new Intent(context, ArmyContributionActivity.class);
                contributionIntent.putExtra("jid", armyId);
                contributionIntent.putExtra("jname", armyName);
                context.startActivity(contributionIntent);
                hostDialog.dismissIfShowing();
                break;

            case R.id.btn_dismiss_quit_army:
                // For role 2 the disband request is sent only after the user accepts a
                // confirmation that shows the army name; other roles leave immediately without
                // confirmation.
                if (armyRole == 2) {

                    String dialogNote = context.getString(R.string.dismiss_army_dialog_note);
                    String dialogPositiveBtnText = context.getString(R.string.dismiss_army_dialog_positive_text);
                    String dialogNegativeBtnText = context.getString(R.string.dismiss_army_dialog_negative_text);
                    Utils.showCustomDialog(context, null, String.format(dialogNote, armyName), dialogPositiveBtnText,
                            context.getResources().getColor(R.color.custom_dialog_negative_btn), dialogNegativeBtnText,
                            context.getResources().getColor(R.color.custom_dialog_positive_btn), new BooleanCallback() {
                                @Override
                                public void onResult(boolean isPositive) {
                                    if (isPositive) {
                                        dismissArmy();
                                    }
                                }
                            }, true);
                } else {
                    quitArmy();
                }
                // The menu closes right away in both branches; the request result arrives later
                // through handleResult, which needs only context and callback.
                hostDialog.dismissIfShowing();
                break;

            case R.id.btn_manage_army_dialog_cancel:
                hostDialog.dismissIfShowing();
                break;
            // Any other clicked view also closes the menu.
            default:
                hostDialog.dismissIfShowing();
                break;
        }

    }

    /**
     * Called only when a dismiss or quit request returns status 0, after the success toast.
     */
    public interface ArmyOperationListener {
        void onSuccess();
    }

}
