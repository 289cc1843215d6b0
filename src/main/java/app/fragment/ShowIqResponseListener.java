/*
 * Handles the reply to a ShowIq request on behalf of a RoomFragment2: status code 0 starts the
 * room's timers, while a missing reply or any other code makes the room reconnect.
 */
package app.fragment;

import org.json.JSONObject;

import app.util2.AppLog;
import xmpp.ShowIqRequest;

class ShowIqResponseListener extends ShowIqRequest {

    final RoomFragment2 room;

    ShowIqResponseListener(RoomFragment2 room, Object payload) {
        super(payload);
        this.room = room;
    }

    @Override
    public void onResponse(JSONObject json) {
        if (json == null) {
            AppLog.debug("Connector", "Send ShowIQ resp = null");
            room.reconnectOpenfire("response == null");
            return;
        }

        AppLog.debug("Connector", "Send ShowIQ resp = " + json);
        boolean ok = false;
        // A reply without a status object counts as a failure.
        JSONObject status = json.optJSONObject("status");
        if (status != null) {
            // optInt returns 0 when statuscode is absent, so a status object without one counts as
            // success.
            int statuscode = status.optInt("statuscode");
            if (statuscode == 0) {
                ok = true;
            }
        }

        if (ok) {
            room.startTimers();
        } else {
            room.reconnectOpenfire("response statuscode != 0");
        }
    }

}
