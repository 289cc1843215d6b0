/*
 * Shows one button in a PK area of the audio room; tapping it opens the room of the stored target
 * user with the PK_KISS_QUEEN entry type. The button's size and top margin are worked out once in
 * the constructor. show and update both apply that size and margin to the host layout before
 * setting the button's target and text. hide and reset make the button gone. Every state change
 * posts UPDATE_PK_RELATING_LAYOUT for "PK_TYPE_CHUN_HUANG_PK" on the default EventBus, with TRUE
 * when laid out for showing and FALSE when hidden.
 */
package app.pk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.hilive.live.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import app.event.RoomEvent;

class PkChunHuangView {
    AudioShowActivity activity;
    RelativeLayout container;
    private final RelativeLayout layout;
    private final int layoutHeight;
    private final int topMargin;
    private final TextView otherButton;
    /**
     * Zero means no target: clicks are ignored and reset stores zero.
     */
    private int targetUserId;

    /**
     * Inflates the button layout into container and sizes that container; roomEntryContainer is
     * only stored.
     */
    PkChunHuangView(final AudioShowActivity activity, RelativeLayout container, RelativeLayout roomEntryContainer) {
        this.container = roomEntryContainer;
        this.activity = activity;
        View.inflate(activity, R.layout.rl_pk_chun_huang, container);
        layout = container;
        otherButton = layout.findViewById(R.id.tv_chun_huang_other_btn);
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetUserId != 0)
                    RoomEntryHelper.enterRoomWithContext(activity, targetUserId, null, RoomEntryHelper.EntryType.PK_KISS_QUEEN.getCode());
            }
        });
        float buttonHeight = (activity.getResources().getDimension(R.dimen.room_pk_chun_huang_btn_height));

        // Height in pixels, for example a 72px status bar plus a 120px button gives 192.
        layoutHeight = (int) (Utils.getStatusBarHeight() + buttonHeight);

        int screenHeight = Utils.getScreenHeight();
        // Room left between the layout's bottom and the navigation bar, for example 2000 - 192 -
        // 100 = 1708. The top margin is capped to it, so the layout cannot be pushed below that
        // point.
        int space = screenHeight - layoutHeight - Utils.getNavigationBarHeight();
        topMargin = Math.min(Utils.getPkTopMargin(), space);
    }

    void release() {
    }

    private void showButton(int targetUserId, String des) {
        otherButton.setVisibility(View.VISIBLE);
        this.targetUserId = targetUserId;
        otherButton.setText(des);
    }

    private void updateLayout() {
        // The cast needs the container to have margin layout params; other params throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams currParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        currParams.height = layoutHeight;
        currParams.topMargin = topMargin;
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", Boolean.TRUE));
    }

    public void hide() {
        otherButton.setVisibility(View.GONE);
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", Boolean.FALSE));
    }


    /**
     * Same sequence as update: the layout is sized first, then the button is filled in and made
     * visible.
     */
    void show(int targetUserId, String des) {
        updateLayout();
        showButton(targetUserId, des);
    }

    void reset() {
        // Clears the target and text through showButton, which makes the button visible, so the
        // next line hides it again.
        showButton(0, "");
        otherButton.setVisibility(View.GONE);
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", Boolean.FALSE));

    }

    void update(int targetUserId, String des) {
        updateLayout();
        showButton(targetUserId, des);
    }

}
