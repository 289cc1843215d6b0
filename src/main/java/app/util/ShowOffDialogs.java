/*
 * Builds several dialogs. One is a notice filled from a JSON payload's showid, reason and duetime;
 * another lets the user choose one of up to three gift face images after a PK win; the last asks
 * to confirm clearing beauty settings. The first two inflate a layout, wire click listeners and
 * show it through BottomDialog. The picker sends face, confirm and cancel clicks to one caller
 * listener, which tells them apart by the clicked view. The last delegates to
 * Utils.showCustomDialog.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.cylara.ui.SobotChatManager;
import app.databinding.PkMvpFaceBinding;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;

import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import drawable.RoundedDrawable;

import app.chat.ChatLauncher;

public class ShowOffDialogs {

    /**
     * Marks the clicked face selected and the others unselected by comparing each index with the
     * view's Integer tag, then forwards the click. The comparison unboxes the tag, so the view
     * must carry one.
     */
    private static void selectImageAndNotify(List list, View.OnClickListener onClickListener, View view) {
        final Integer tag = (Integer)view.getTag();
        for (int i = 0; i < list.size(); i++) {
            ((ImageView)list.get(i)).setSelected(i == tag);
        }
        onClickListener.onClick(view);
    }

    /**
     * Dismisses before notifying, so the listener runs with the dialog already closed.
     */
    private static void dismissAndNotify(BottomDialog bottomDialog, View.OnClickListener onClickListener, View view) {
        bottomDialog.dismissIfShowing();
        onClickListener.onClick(view);
    }

    /**
     * Same steps as dismissAndNotify; the caller tells cancel from confirm by the view it
     * receives.
     */
    private static void dismissAndNotifyCancel(BottomDialog bottomDialog, View.OnClickListener onClickListener, View view) {
        bottomDialog.dismissIfShowing();
        onClickListener.onClick(view);
    }

    public static void showOffNumberDialog(final Context context, String data) {
        // The dialog is skipped when the context fails Utils.isContextValid or when data is not
        // valid JSON; missing keys become empty strings through optString.
        if(!Utils.isContextValid(context)) {
            return;
        }

        String showid;
        String reason;
        String duetime;
        try {
            JSONObject json = new JSONObject(data);
            showid = json.optString("showid");
            reason = json.optString("reason");
            duetime = json.optString("duetime");
        }
        catch(JSONException e) {
            e.printStackTrace();
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.show_off_number_dialog, null);
        final TextView tv_submit = view.findViewById(R.id.tv_submit);

        TextView tv_off_num_msg1 = view.findViewById(R.id.tv_off_num_msg1);
        tv_off_num_msg1.setText(String.format(ShowSelfApp.getStringRes(R.string.off_number_id), showid));

        TextView tv_off_num_msg2 = view.findViewById(R.id.tv_off_num_msg2);
        tv_off_num_msg2.setText(String.format(ShowSelfApp.getStringRes(R.string.off_number_reason), reason));

        TextView tv_off_num_msg3 = view.findViewById(R.id.tv_off_num_msg3);
        tv_off_num_msg3.setText(String.format(ShowSelfApp.getStringRes(R.string.off_number_time), duetime));

        TextView tv_off_num_msg4 = view.findViewById(R.id.tv_off_num_msg4);
        tv_off_num_msg4.setText(ShowSelfApp.getStringRes(R.string.official_QQ));

        // Screen width minus 30dp on each side: at density 3 on a 1080px screen, 1080 - 90 * 2 =
        // 900px.
        int width = Utils.getScreenWidth() - DensityUtils.dp2px(30.0f) * 2;
        final BottomDialog bottomDialog = new BottomDialog();
        bottomDialog.setCanceledOnTouchOutside(true);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored credentials are cleared first, whether or not a chat is opened
                // afterwards.
                LoginPrefs.getInstance().clearAllCredentials();

                // With a non-empty showid, it must parse as an int and the context must be an
                // Activity, or parseInt or the cast throws.
                if(!TextUtils.isEmpty(showid)) {
                    SobotChatManager.getInstance().init((Activity)context, Integer.parseInt(showid));
                    ChatLauncher.getInstance().launch((Activity)context, 0, Integer.parseInt(showid));
                }

                bottomDialog.dismissIfShowing();
            }
        });

        bottomDialog.createDialogWithSize(context, view, 1, 17, width, -2, R.style.anim_sclae_inout_style);
    }

    /**
     * Returns the dialog so the caller can keep or dismiss it; outside touches do not close it.
     */
    public static BottomDialog showPkWinnerMvpDialog(Activity context, ArrayList<String> gift_ids, View.OnClickListener onClickListener) {
        BottomDialog bottomDialog = new BottomDialog();
        bottomDialog.setCancelable2(false);
        bottomDialog.setCanceledOnTouchOutside(false);

        PkMvpFaceBinding binding = (PkMvpFaceBinding)DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_winner_mvp_face_unity_layout, null, false);
        // The avatar always comes from the stored login info, not from the arguments.
        ImageLoader2.loadCircleImage(context,  AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getAvatar(), binding.ivAvatar);

        List ivs = Arrays.asList(new ImageView[] {binding.ivFace1, binding.ivFace2, binding.ivFace3});
        // There are exactly three slots. With two ids, slots 0 and 1 get visibility 0, an image
        // and a selector background, while slot 2 gets visibility 8.
        for(int i = 0; i < 3; ++i) {
            if(gift_ids.size() <= i) {
                ((ImageView)ivs.get(i)).setVisibility(8);
            }
            else {
                ImageView imageView = (ImageView)ivs.get(i);
                imageView.setVisibility(0);
                // The image address for each face is built by AppConstants.getGuardGiftNotify from
                // the gift id.
                ImageLoader2.loadImage(AppConstants.getGuardGiftNotify(gift_ids.get(i)), imageView);
                imageView.setBackground(RoundedDrawable.createSelector(R.drawable.room_pk_winner_mvp_bg_item_selected, R.drawable.room_pk_winner_mvp_bg_item_unselected));

                // The index tag is what selectImageAndNotify compares against. The random
                // preselection after the loop clicks one tagged face, so the caller's listener
                // fires once before the dialog is shown.
                imageView.setTag(i);
                imageView.setOnClickListener(view -> selectImageAndNotify(ivs, onClickListener, view));
            }
        }

        // Preselect one of the shown faces at random
        int random_index = (int)(Math.random() * (gift_ids.size() <= 3 ? gift_ids.size() : 3));
       ((ImageView)ivs.get(random_index)).performClick();

        // Confirm and cancel both dismiss the dialog and forward the click to the same listener as
        // the faces.
        binding.btnConfirm.setOnClickListener(view -> dismissAndNotify(bottomDialog, onClickListener, view));
        binding.btnCancel.setOnClickListener(view -> dismissAndNotifyCancel(bottomDialog, onClickListener, view));

        bottomDialog.createNoAnimDialog(context, binding.getRoot(), 1.0f, 17, -2, -2, 0);
        return bottomDialog;
    }

    /**
     * Texts and colors come from resources with an empty title; callback and the final true are
     * passed on unchanged to Utils.showCustomDialog.
     */
    public static void showClearBeautyDialog(Context context, BooleanCallback callback) {
        Utils.showCustomDialog(context, "", context.getResources().getString(R.string.submit_clear_beauty),
                context.getResources().getString(R.string.negative),
                context.getResources().getColor(R.color.custom_dialog_negative),
                context.getResources().getString(R.string.positive),
                context.getResources().getColor(R.color.custom_dialog_positive),
                callback,
                true);
    }
}
