package com.alsania.ui.live;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Another user on a device of their own, as the app makes its requests: a visitor of the server
 * stand-in who enters a room (its enter request, then the room server the room's initialRooms
 * names), says something there, follows its anchor, sends a gift or takes a seat.
 */
final class Visitor {

    final int uid;
    private final String session;
    private final String nickname;
    private XMPPConnection room;

    Visitor() throws Exception {
        JSONObject login = request("v2/users/login/visitor", "");
        uid = login.getInt("userId");
        session = login.getString("sessionId");
        nickname = login.getString("userName");
    }

    /** Enters the room; its initialRooms answer. */
    JSONObject enter(int roomId) throws Exception {
        JSONObject info = request("v2/yrooms/" + roomId + "/initialRooms", "");
        request("v2/yrooms/" + roomId + "/enter", "&start_show=1");
        room = new XMPPConnection(new ConnectionConfiguration(info.getString("shall_serv_ip"), info.getInt("shall_serv_port")));
        room.connect();
        room.login(String.valueOf(uid), info.getString("openfirePassword"), "hilive_A_" + roomId + "_2");
        send(new JSONObject().put("type", 104).put("uid", uid).put("roomid", roomId).put("nickname", nickname).put("avatar", ""));
        return info;
    }

    void say(int roomId, String text) throws Exception {
        send(new JSONObject().put("type", 107).put("subtype", 1).put("roomid", roomId).put("uid", uid)
                .put("nickname", nickname).put("text", text).put("quickState", 0));
    }

    void follow(int anchor) throws Exception {
        request("task/10052", "&fuid=" + anchor + "&type=1");
    }

    void gift(int roomId, int giftId, int anchor) throws Exception {
        request("v2/yrooms/" + roomId + "/userSendGift", "&giftId=" + giftId + "&giftNum=1&receiveUserList="
                + URLEncoder.encode("[" + anchor + "]", "UTF-8"));
    }

    /** A seat action (up, down) in an audio room, as the room's seat view posts it; the server's message when it is refused, else null. */
    String seat(int roomId, String action, int micIndex) throws Exception {
        try {
            request("v2/yrooms/audio/seat/action", "&roomId=" + roomId + "&action=" + action + "&micIndex=" + micIndex);
            return null;
        } catch (IllegalStateException refused) {
            return new JSONObject(refused.getMessage().substring(refused.getMessage().indexOf('{'))).getJSONObject("status").getString("message");
        }
    }

    void leave() {
        room.disconnect();
    }

    private void send(JSONObject body) {
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<request xmlns=\"jabber:iq:showspace\"><![CDATA[" + body + "]]></request>";
            }
        };
        iq.setType(IQ.Type.SET);
        room.sendPacket(iq);
    }

    private JSONObject request(String path, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hilive.server") + "/inf/" + path
                + "?sessionid=" + (session == null ? "" : session) + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (answer.getJSONObject("status").getInt("statuscode") != 0) {
                throw new IllegalStateException(path + ": " + answer);
            }
            return answer.optJSONObject("data");
        }
    }
}
