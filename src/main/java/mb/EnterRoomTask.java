package mb;

import android.app.Activity;

import app.launch.LaunchHelper;
import app.navigation.CylaRaNavigator;

/**
 * What follows an account switch on the account screen: LaunchHelper.switchAccount moves the app
 * over to the new login and reopens the room the screen was opened from (when roomId > 0).
 * start() hands the task to the account helper, which runs it once the switch login succeeds.
 */
public class EnterRoomTask implements Runnable {
    private final Activity activity;
    private final int roomId;

    public EnterRoomTask(Activity activity, int roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    public void start() {
        CylaRaNavigator.getInstance().getAccountHelper().setEnterRoomTask(this);
    }

    @Override
    public void run() {
        LaunchHelper.switchAccount(activity, roomId);
    }
}
