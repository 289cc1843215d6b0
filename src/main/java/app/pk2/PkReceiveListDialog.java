/*
 * Builds a bottom-anchored dialog that shows a title above a wrapping, centred flexbox of
 * avatar-and-name views. The constructor does all the work. It first reorders the given rooms so
 * the one matching roomId leads. It then adds the views in that order, putting a vs image between
 * neighbours inside each run of three.
 */
package app.pk2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.show.bean.RoomPkInviteBean;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.hilive.live.R;

import java.util.ArrayList;

import app.pk.dialog.CircleTextImageView;
import app.util2.DensityUtils;

/**
 * The rooms of the running multi-room PK, this room first, in groups of three joined by vs icons
 * as in the other PK dialogs.
 */
public class PkReceiveListDialog extends Dialog {

    /**
     * rooms must not be null, because the loop reads it directly; an empty list leaves only the
     * title.
     */
    public PkReceiveListDialog(Context context, int roomId, ArrayList<RoomPkInviteBean> rooms) {
        super(context, R.style.dialog_transparent);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#2B2B3A")); // white names on a dark ground, as in pk_invite
        int padding = DensityUtils.dp2px(context, 16);
        root.setPadding(padding, padding, padding, padding);
        TextView titleText = new TextView(context);
        titleText.setText(R.string.pk_launching_manager_line_1629_match_1);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // WRAP lets avatars and vs images flow onto a new line when the width runs out, and CENTER
        // centres each line.
        FlexboxLayout roomList = new FlexboxLayout(context);
        roomList.setFlexWrap(FlexWrap.WRAP);
        roomList.setJustifyContent(JustifyContent.CENTER);
        root.addView(roomList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A copy leaves the caller's list untouched. Each room whose id equals roomId goes to
        // index 0, so when more than one matches, the last of them ends up first.
        ArrayList<RoomPkInviteBean> ordered = new ArrayList<>();
        for (RoomPkInviteBean room : rooms) {
            if (room.roomId == roomId) {
                ordered.add(0, room);
            } else {
                ordered.add(room);
            }
        }
        for (int i = 0, size = ordered.size(); i < size; i++) {
            RoomPkInviteBean room = ordered.get(i);
            roomList.addView(new CircleTextImageView(context, room.nickName, room.avatar));
            // A vs image follows every item except the last and except each third. With five
            // rooms, indices 0 and 1 get one, 2 does not ((2+1)%3 == 0), 3 gets one and 4 is last,
            // giving A vs B vs C D vs E.
            if (i != size - 1 && (i + 1) % 3 != 0) {
                ImageView vsView = new ImageView(context);
                vsView.setImageResource(R.drawable.pk_vs);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(DensityUtils.dp2px(context, 36),
                        DensityUtils.dp2px(context, 28));
                params.setMarginStart(DensityUtils.dp2px(context, 5));
                params.setMarginEnd(DensityUtils.dp2px(context, 5));
                roomList.addView(vsView, params);
            }
        }
        setContentView(root);
        // The window is sized only after setContentView, to full width and wrapped height. The
        // null check skips this when the dialog has no window.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
