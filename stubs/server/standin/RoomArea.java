package standin;

import org.json.JSONObject;

import java.util.Map;

/** The stand-in's live rooms as a viewer meets them: entering, the audience, the room's own requests. */
class RoomArea extends Area {

    RoomArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        if (path.endsWith("/initialRooms") && s.fixed.has(path) && s.users.containsKey(me)) { // the room server (RoomServer) the room logs in to, with the user's chat password
            return StandInServer.ok(new JSONObject(s.fixed.getJSONObject(path).toString()).put("openfirePassword", s.users.get(me).optString("password"))
                    .put("shall_serv_ip", "127.0.0.1").put("shall_serv_port", s.roomServer.port()));
        }
        return null;
    }
}
