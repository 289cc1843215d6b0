package app.util2;

import android.content.Context;

import com.alsania.utils.Utils;

/**
 * The network the game resources of the room's left slide panel may load over.
 */
public class RoomLeftSlideGameView {

    /**
     * -1: no connection, 1: Wi-Fi, 0: any other (mobile) connection.
     */
    public static int getNetworkType(Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            return -1;
        }
        return Utils.isWifi(context) ? 1 : 0;
    }
}
