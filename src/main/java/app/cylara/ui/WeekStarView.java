/*
 * Builds a week-star banner inside a given parent and starts it hidden. Tapping it enters the room
 * held in roomId through RoomEntryHelper with the ROOM_WEEK_STAR entry code. hide() hides the
 * banner, clears its animation and cancels any countdown; createView must run before hide, which
 * uses container.
 */
package app.cylara.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;

/**
 * 房间周星
 */
public class WeekStarView {
    private final AudioShowActivity activity;
    private LinearLayout container;
    private TextView typeText;
    private TextView nicknameText;
    private ImageView giftImage;
    private int roomId;
    private CountDownTimer countDownTimer;

    public WeekStarView(AudioShowActivity activity){
        this.activity = activity;
    }

    private void bindViews(View root){
        container = root.findViewById(R.id.room_week_star);
        typeText = root.findViewById(R.id.room_week_star_type);
        nicknameText = root.findViewById(R.id.room_week_star_nickname);
        giftImage = root.findViewById(R.id.room_week_star_gift);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomEntryHelper.enterRoomWithContext(activity,roomId,null,
                        RoomEntryHelper.EntryType.ROOM_WEEK_STAR.getCode());
            }
        });
        // The banner starts hidden once its views are bound.
        container.setVisibility(View.GONE);
    }

    private void cancelTimer(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void hide(){
        // isShown requires this view and every ancestor to be visible, so with a hidden ancestor
        // nothing here runs, the timer included.
        if (container.isShown()){
            container.setVisibility(View.GONE);
            container.clearAnimation();
            cancelTimer();
        }
    }

    public View createView(ViewGroup parent){
        // Passing parent as root attaches the layout to it and returns parent itself, so bindViews
        // searches parent's whole tree; with a null parent the inflated layout is returned.
        View root = View.inflate(activity, R.layout.room_week_star_layout,parent);
        bindViews(root);
        return root;
    }
}
