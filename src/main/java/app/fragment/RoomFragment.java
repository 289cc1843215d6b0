package app.fragment;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.hilive.live.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.cylara.event.MicSeatEvents;
import screen.ScreenSizeUtils;
import xmpp.ShowIqRequest;

/**
 * The room page of a viewer's room (PullStreamActivity's pager): RoomFragment2's room page under
 * the names the pull side calls, sized to the screen as PushStreamActivity sizes RoomFragment2.
 */
public class RoomFragment extends RoomFragment2 {

    public RoomFragment() {
        Bundle args = new Bundle();
        args.putInt("mWindowHeight", ScreenSizeUtils.getScreenHeight());
        setArguments(args);
    }

    /**
     * A viewer enters the room as soon as the page is built; the anchor's page waits for the
     * start panel's ENTER_ROOM.
     */
    @Override
    public void initViews() {
        super.initViews();
        enterRoom();
    }

    public BoxItemBean getBoxItem(String level) {
        return findBoxItem(level);
    }

    /**
     * The room can be left or switched without asking while the user holds no seat.
     */
    public boolean canShowMic() {
        return !isOnMic();
    }

    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftCategories() {
        return getGiftMap();
    }

    /**
     * Runs the task at once without a seat; with one, only after the user agrees to leave it, and
     * the seat is given up first.
     */
    public void checkMicBeforeAction(Runnable task) {
        if (!isOnMic()) {
            task.run();
            return;
        }
        AudioShowActivity activity = (AudioShowActivity) getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.room_leave_mic_confirm)
                .setNegativeButton(R.string.negative, null)
                .setPositiveButton(R.string.positive, (dialog, which) -> {
                    EventBus.getDefault().post(MicSeatEvents.downMic(activity.getRoomId()));
                    task.run();
                })
                .show();
    }

    public boolean isGameActive() {
        return isMessageBoardShowing();
    }

    /**
     * After a switch to another room, the page enters the new room: its info, then the room server.
     */
    public void resetRoomState() {
        AudioShowActivity activity = (AudioShowActivity) getActivity();
        if (activity != null && activity.baseRoomInfo != null) {
            enterRoom();
        }
    }

    public void showGameCover(boolean on, String cover) {
        showCover(on, cover);
    }

    public void resetGameManager() {
        toggleMessageBoard();
    }

    public void updateLevel(int level) {
        setRankLevel(level);
    }

    public void refreshRoomUi() {
        applyRoomInfo();
    }

    public void updateAnchorInfo() {
        AudioShowActivity activity = (AudioShowActivity) getActivity();
        if (activity != null) {
            bindRoomInfo(activity.baseRoomInfo);
        }
    }

    @Override
    ShowIqRequest enterRequest(String payload) {
        return new ShowIqCallback(this, payload);
    }

    /**
     * The room is entered: its timers start, and the room pager shows the room's views and asks for
     * the room a swipe up leads to (its answer unlocks the pager).
     */
    void startRoomSession() {
        startTimers();
        PullStreamActivity activity = (PullStreamActivity) getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                activity.roomPagerController.showRoomContainer();
                activity.resetBottomBar();
            });
        }
    }

    void retryConnect(String reason) {
        reconnectOpenfire(reason);
    }
}
