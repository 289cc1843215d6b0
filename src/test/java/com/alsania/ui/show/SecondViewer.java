package com.alsania.ui.show;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A second user in a room, on a device of their own: a visitor logged in to the server stand-in,
 * in the room through the room server the room's initialRooms answer names, as the app's
 * XmppConnector is (Smack, showspace IQs); it keeps the room messages it gets.
 */
final class SecondViewer {

    final int uid;
    final String nickname;
    final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    private final XMPPConnection room;

    SecondViewer(int roomId) throws Exception {
        JSONObject login = request("v2/users/login/visitor", "");
        uid = login.getInt("userId");
        nickname = login.getString("userName");
        JSONObject info = request("v2/yrooms/" + roomId + "/initialRooms", "?sessionid=" + login.getString("sessionId"));
        room = new XMPPConnection(new ConnectionConfiguration(info.getString("shall_serv_ip"), info.getInt("shall_serv_port")));
        room.connect();
        room.login(String.valueOf(uid), info.getString("openfirePassword"), "hilive_A_test_" + roomId + "_2");
        room.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(org.jivesoftware.smack.packet.Packet packet) {
                try {
                    messages.add(new JSONObject(((Message) packet).getBody()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new PacketTypeFilter(Message.class));
        send(new JSONObject().put("type", 104).put("uid", uid).put("roomid", roomId).put("nickname", nickname).put("avatar", ""));
    }

    void say(int roomId, String text) throws Exception {
        send(new JSONObject().put("type", 107).put("subtype", 1).put("roomid", roomId).put("uid", uid)
                .put("nickname", nickname).put("text", text).put("quickState", 0));
    }

    /** A room message of the type that says the text, once it has come. */
    JSONObject got(int type, String text) {
        for (JSONObject m : messages) {
            if (m.optInt("type") == type && (text == null || text.equals(m.optString("text")))) {
                return m;
            }
        }
        return null;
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

    /** The data of a plain request to the server stand-in. */
    private static JSONObject request(String path, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hilive.server", "http://127.0.0.1:18080") + "/inf/" + path + query).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString(StandardCharsets.UTF_8.name())).getJSONObject("data");
    }
}
