/*
 * Bottom-sheet menu of moderation actions for a user in an audio room. show stores the user,
 * closes any open dialog and inflates a fresh view each time. bindViews hides entries depending on
 * activity.isVisible, the user's role and whether the user is the anchor. Each tap, debounced by
 * Utils.isFastDoubleClick, closes the sheet and then either posts a SEND_PRIVILEGE_REQUEST
 * RoomEvent with an action code and the user's uid, or opens the report page in
 * HtmlDisplayActivity; mute, kick-out and report also record statistics. One BottomDialog is kept
 * and reused across calls.
 */
package app.cylara.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.event.RoomEvent;
import app.util.AppConstants;

import org.greenrobot.eventbus.EventBus;

import app.stats.ProfileStatistics;

public class UserProfileMenu {

    private final AudioShowActivity activity;
    private final ActionClickListener clickListener;
    private BottomDialog dialog;

    /**
     * Set by show() before createView runs; bindViews reads its role and uid, so views are only
     * built after a non-null user is stored.
     */
    private UserBean user;

    /**
     * These view references are replaced each time show() inflates a new layout.
     */
    private TextView managerText;
    private View managerLine;
    private TextView audienceText;
    private View audienceLine;
    private TextView muteText;
    private View muteLine;
    private TextView kickOutText;
    private View kickOutLine;
    private TextView reportText;
    private TextView cancelText;

    public UserProfileMenu(AudioShowActivity activity) {
        this.activity = activity;
        this.clickListener = new ActionClickListener();
    }

    private View createView(){
        // Inflated without a parent; BottomDialog receives the view through createDialogWithSize.
        View view = View.inflate(this.activity, R.layout.room_user_profile_sub_layout, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View parent){
        this.managerText = parent.findViewById(R.id.tv_user_profile_to_manager);
        this.managerLine = parent.findViewById(R.id.v_user_profile_to_manager_line);
        this.audienceText = parent.findViewById(R.id.tv_user_profile_to_audience);
        this.audienceLine = parent.findViewById(R.id.v_user_profile_to_audience_line);

        this.muteText = parent.findViewById(R.id.tv_user_profile_mute);
        this.muteLine = parent.findViewById(R.id.v_user_profile_mute_line);
        this.kickOutText = parent.findViewById(R.id.tv_user_profile_kick_out);
        this.kickOutLine = parent.findViewById(R.id.v_user_profile_kick_out_line);
        this.reportText = parent.findViewById(R.id.tv_user_profile_report);
        this.cancelText = parent.findViewById(R.id.tv_user_profile_cancel);

        // When isVisible is true exactly one of the two role-change entries stays: role 1 keeps
        // the to-audience entry, any other role keeps the to-manager entry.
        if(this.activity.isVisible){

            int role = this.user.getRole();
            if(role == 1){
                this.managerText.setVisibility(View.GONE);
                this.managerLine.setVisibility(View.GONE);
            }else {
                this.audienceText.setVisibility(View.GONE);
                this.audienceLine.setVisibility(View.GONE);
            }
        }else {
            // Otherwise both role-change entries are hidden, and for the anchor's own uid mute and
            // kick-out go as well, leaving only report and cancel.
            this.managerText.setVisibility(View.GONE);
            this.managerLine.setVisibility(View.GONE);
            this.audienceText.setVisibility(View.GONE);
            this.audienceLine.setVisibility(View.GONE);

            if(this.user.getUid() == this.activity.anchor.getAnchor_uid()){
                this.muteText.setVisibility(View.GONE);
                this.muteLine.setVisibility(View.GONE);
                this.kickOutText.setVisibility(View.GONE);
                this.kickOutLine.setVisibility(View.GONE);

            }
        }

        // Listeners are attached to hidden entries too; they cannot be tapped while GONE.
        this.managerText.setOnClickListener(this.clickListener);
        this.audienceText.setOnClickListener(this.clickListener);
        this.muteText.setOnClickListener(this.clickListener);
        this.kickOutText.setOnClickListener(this.clickListener);
        this.reportText.setOnClickListener(this.clickListener);
        this.cancelText.setOnClickListener(this.clickListener);

    }

    public void dismiss(){
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismissIfShowing();
        }
    }

    public void show(UserBean user) {
        // A null user is ignored, keeping any open dialog and the previous user.
        if (user == null) {
            return;
        }

        this.user = user;

        // An open dialog is closed first, since a new view is built for the new user.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismissIfShowing();
        }

        if (this.dialog == null) {
            this.dialog = new BottomDialog();
        }

        this.dialog.createDialogWithSize(this.activity, createView(),
                1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

    }


    public class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Debounce: a fast repeat tap does nothing, not even closing the dialog.
            if(Utils.isFastDoubleClick()) return;
            switch (v.getId()){
                case R.id.tv_user_profile_to_manager:
                    // Every entry closes the sheet first, so it closes even when user is null.
                    if(dialog != null){
                        dialog.dismissIfShowing();
                    }
                    if(user != null){
                        // The request carries action code 9 here; to-audience sends 10, mute 6 and
                        // kick-out 5, each with the target uid and an empty string.
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_PRIVILEGE_REQUEST, 9, user.getUid(),""));
                    }
                    break;
                case R.id.tv_user_profile_to_audience:
                    if(dialog != null){
                        dialog.dismissIfShowing();
                    }
                    if(user != null){
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_PRIVILEGE_REQUEST, 10, user.getUid(),""));
                    }
                    break;
                case R.id.tv_user_profile_mute:
                    if(dialog != null){
                        dialog.dismissIfShowing();
                    }
                    if(user != null){
                        ProfileStatistics.onMuteClick(user.getUid(), activity.getRoomId());
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_PRIVILEGE_REQUEST, 6, user.getUid(),""));
                    }
                    break;
                case R.id.tv_user_profile_kick_out:
                    if(dialog != null){
                        dialog.dismissIfShowing();
                    }
                    if(user != null){
                        ProfileStatistics.onKickOutClick(user.getUid(), activity.getRoomId());
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_PRIVILEGE_REQUEST, 5, user.getUid(),""));
                    }
                    break;
                case R.id.tv_user_profile_report:
                    if(dialog != null){
                        dialog.dismissIfShowing();
                    }
                    if(user != null){
                        ProfileStatistics.onReportClick(user.getUid(), activity.getRoomId());
                        // The report URL is built from uid, room id and role, and opened in
                        // HtmlDisplayActivity with its title hidden.
                        String url = AppConstants.getReportH5Url(user.getUid(), activity.getRoomId(), user.getRole());
                        Intent intent = new Intent(activity,HtmlDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle",false);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.tv_user_profile_cancel:
                    if(dialog != null){
                        dialog.dismissIfShowing();
                    }
                    break;
            }
        }
    }

}
