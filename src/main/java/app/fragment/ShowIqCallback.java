/*
 * Turns the reply to a show IQ request into a room fragment action: a status object with
 * statuscode 0 starts the room session. Any other reply makes the fragment retry the connection,
 * with a reason saying whether the reply was missing or its status was not zero.
 */
package app.fragment;

import app.util2.AppLog;
import org.json.JSONObject;
import xmpp.ShowIqRequest;

class ShowIqCallback extends ShowIqRequest {
    final RoomFragment roomFragment;

    ShowIqCallback(RoomFragment roomFragment, Object action) {
        super(action);
        this.roomFragment = roomFragment;
    }

    @Override
    public void onResponse(JSONObject resp) {
        boolean success = false;
        if (resp != null) {
            AppLog.debug("Connector", "Send ShowIQ resp = " + resp);
            JSONObject status = resp.optJSONObject("status");
            if (status != null && status.optInt("statuscode") == 0) {
                success = true;
            }
        } else {
            AppLog.debug("Connector", "Send ShowIQ resp = null");
        }
        if (success) {
            this.roomFragment.startRoomSession();
        } else if (resp == null) {
            this.roomFragment.retryConnect("response == null");
        } else {
            this.roomFragment.retryConnect("response statuscode != 0");
        }
    }
}
