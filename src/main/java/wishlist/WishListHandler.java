package wishlist;

import org.json.JSONObject;

/**
 * What a room tells its game handler (AudioShowActivity.getGameHandler()): the game menu's
 * visibility, game messages, and the PK state of this room and the rooms it meets.
 */
public interface WishListHandler {

    void setMenuVisible(boolean visible);

    void handleGameMessage(JSONObject message);

    void setPkFlag(int pkFlag, boolean ost);

    void setOnline(int pkRoomId, boolean isLogout);

    void onInviteRoomChanged(int inviteRoomId, boolean isRemove);

    void onPkRoomChanged(int pkStageRoomId, boolean isAccept);
}
