package com.alsania.ui;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.AppPrefs;

/**
 * A second user, as another phone is: logged in to the server stand-in over plain HTTP (by an SMS
 * pin, or as a visitor; the stand-in takes plain fields as well as the app's encrypted ones), making
 * its requests with its session; in a room through the room server the room's initialRooms answer
 * names, as the app's XmppConnector is (Smack, showspace IQs), keeping the room messages it gets;
 * and on the chat server with Smack, sending and reading chat in the app's message body, each
 * message answered with its receipt as the app answers it. Or the app's own session, where a test
 * sets a scene up that another job makes.
 */
public class OtherUser {

    public final int uid;
    public String nickname;
    private final String token;
    private final String chatPassword;
    private XMPPConnection chat;
    private PacketCollector inbox;
    private XMPPConnection room;
    private final List<JSONObject> roomMessages = new CopyOnWriteArrayList<>();

    private OtherUser(JSONObject login) {
        uid = login.optInt("userId");
        nickname = login.optString("userName");
        token = login.optString("token", null);
        chatPassword = login.optString("xmppPassword");
    }

    /** The user of a session the app logged in (its uid and token), to act for it where a test sets a scene up. */
    public static OtherUser session(int uid, String token) throws Exception {
        return new OtherUser(new JSONObject().put("userId", uid).put("token", token));
    }

    /** The app's own user, by the session it logged in. */
    public static OtherUser appUser() throws Exception {
        return session(AppPrefs.loadLoginInfo(RuntimeEnvironment.getApplication()).getUserId(),
                AppPrefs.loadLoginInfo(RuntimeEnvironment.getApplication()).getSessionId());
    }

    /** A chat account of its own (a customer-service agent's uid), registered on the chat server at its first login. */
    public static OtherUser chatAccount(int uid, String password) throws Exception {
        OtherUser u = new OtherUser(new JSONObject().put("userId", uid).put("userName", "agent" + uid).put("xmppPassword", password));
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 15222));
        c.connect();
        try {
            c.getAccountManager().createAccount(String.valueOf(uid), password);
        } catch (org.jivesoftware.smack.XMPPException registered) {
            // registered in an earlier run
        } finally {
            c.disconnect();
        }
        u.chatLogin();
        return u;
    }

    /** Logs in by the phone's pin (read from what the stand-in prints), registered at the first login. */
    public static OtherUser login(String phone) throws Exception {
        String pin = AppStart.pin(phone, () -> request(null, "GET", "serv_getcode.php", "mobile", phone));
        return new OtherUser(request(null, "GET", "v2/users/login/sms", "mobile", phone, "yz", pin).getJSONObject("data"));
    }

    /** A visitor, as the app logs one in. */
    public static OtherUser visitor() throws Exception {
        return new OtherUser(new OtherUser(new JSONObject()).data("v2/users/login/visitor"));
    }

    /** Renames this user, as the profile edit screen does. */
    public OtherUser named(String name) throws Exception {
        call("POST", "v2/users/" + uid + "/detailinfo", "nickname", name);
        nickname = name;
        return this;
    }

    /** A request of this user (fields in the query): the answer, {"status":...,"data":...}. */
    public JSONObject call(String method, String path, Object... fields) throws Exception {
        return request(token, method, path, fields);
    }

    /** A request of this user posted as the app posts it: the answer's data; a refusal (statuscode not 0) is an IllegalStateException with the answer. */
    public JSONObject data(String path, Object... fields) throws Exception {
        JSONObject answer = call("POST", path, fields);
        if (answer.getJSONObject("status").getInt("statuscode") != 0) {
            throw new IllegalStateException(path + ": " + answer);
        }
        return answer.optJSONObject("data");
    }

    private static JSONObject request(String token, String method, String path, Object... fields) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hilive.server") + "/inf/" + path + query).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    /** Follows the user (task/10052). */
    public void follow(int fuid) throws Exception {
        data("task/10052", "fuid", fuid, "type", 1);
    }

    /**
     * Goes live as the me tab's Go live does: the host verification page's form (its link names
     * the new room), the anchor's room, then the show's start; the room's id.
     */
    public int goLive() throws Exception {
        return goLive(1);
    }

    /** Goes live in a show of the kind (1 video, 2 voice room). */
    public int goLive(int showType) throws Exception {
        String check = crypto.DesUtil.encrypt(new JSONObject().put("uid", uid).put("sessionId", token).toString(), com.alsania.utils.Utils.getCryptKey());
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hilive.server") + "/h5/anchor/realname?idCheckData="
                + URLEncoder.encode(check, "UTF-8")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("realName=" + nickname + "&idNumber=X7654321&showType=" + showType).getBytes(StandardCharsets.UTF_8));
        String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int roomId = Integer.parseInt(page.replaceAll("(?s).*startPerform/(\\d+).*", "$1"));
        data("v2/yrooms/" + roomId + "/initialRooms", "showType", 2);
        data("v2/yrooms/" + roomId + "/pushStatus", "pushStatus", true, "liveType", 1);
        return roomId;
    }

    /** Sends a gift of the room to its anchor. */
    public void gift(int roomId, int giftId, int anchor) throws Exception {
        data("v2/yrooms/" + roomId + "/userSendGift", "giftId", giftId, "giftNum", 1, "receiveUserList", "[" + anchor + "]");
    }

    /** A seat action (up, down; lock, unlock for its host) in an audio room, as the room's seat view posts it; the server's message when it is refused, else null. */
    public String seat(int roomId, String action, int micIndex) throws Exception {
        try {
            data("v2/yrooms/audio/seat/action", "roomId", roomId, "action", action, "micIndex", micIndex);
            return null;
        } catch (IllegalStateException refused) {
            return new JSONObject(refused.getMessage().substring(refused.getMessage().indexOf('{'))).getJSONObject("status").getString("message");
        }
    }

    /** Enters the room (its initialRooms, its enter, then the room server), keeping the room messages that come; its initialRooms answer. */
    public JSONObject enter(int roomId) throws Exception {
        JSONObject info = data("v2/yrooms/" + roomId + "/initialRooms");
        data("v2/yrooms/" + roomId + "/enter", "start_show", 1);
        room = new XMPPConnection(new ConnectionConfiguration(info.getString("shall_serv_ip"), info.getInt("shall_serv_port")));
        room.connect();
        room.login(String.valueOf(uid), info.getString("openfirePassword"), "hilive_A_" + roomId + "_2");
        room.addPacketListener(packet -> {
            try {
                roomMessages.add(new JSONObject(((Message) packet).getBody()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, new PacketTypeFilter(Message.class));
        sendToRoom(new JSONObject().put("type", 104).put("uid", uid).put("roomid", roomId).put("nickname", nickname).put("avatar", ""));
        // a member once an enter comes back (the room server handles each connection on its own thread)
        for (long end = System.currentTimeMillis() + 10_000; got(104, null) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return info;
    }

    /** Says the text in the room's chat. */
    public void sayInRoom(int roomId, String text) throws Exception {
        sendToRoom(new JSONObject().put("type", 107).put("subtype", 1).put("roomid", roomId).put("uid", uid)
                .put("nickname", nickname).put("text", text).put("quickState", 0));
    }

    /** A room message of the type that says the text (any, for null), once it has come. */
    public JSONObject got(int type, String text) {
        for (JSONObject m : roomMessages) {
            if (m.optInt("type") == type && (text == null || text.equals(m.optString("text")))) {
                return m;
            }
        }
        return null;
    }

    /**
     * Leaves the room (its room server). Smack's writer can miss its shutdown's wake-up and keep the
     * stream open, and disconnect then waits on the reader for good: an interrupt wakes the writers,
     * and one that is done closes its stream.
     */
    public void leave() throws InterruptedException {
        Thread bye = new Thread(room::disconnect);
        bye.start();
        bye.join(3000);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (bye.isAlive() && t.getName().startsWith("Smack Packet Writer")) {
                t.interrupt();
            }
        }
        bye.join();
    }

    private void sendToRoom(JSONObject body) {
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<request xmlns=\"jabber:iq:showspace\"><![CDATA[" + body + "]]></request>";
            }
        };
        iq.setType(IQ.Type.SET);
        room.sendPacket(iq);
    }

    /** On the chat server, collecting the chat messages that reach this user. */
    public void chatLogin() throws Exception {
        chat = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 15222));
        chat.connect();
        chat.login(String.valueOf(uid), chatPassword, "test-" + java.util.UUID.randomUUID()); // a fixed account may be on in another fork too
        inbox = chat.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        chat.addPacketListener(packet -> { // each message's receipt, as the app's chat service answers it
            try {
                Message receipt = new Message(packet.getFrom().split("/")[0], Message.Type.chat);
                receipt.setBody(new JSONObject().put("_res", new JSONObject(((Message) packet).getBody()).getString("_seq")).toString());
                chat.sendPacket(receipt);
            } catch (Exception notAMessage) {
                // a receipt, or no body of the app's
            }
        }, new MessageTypeFilter(Message.Type.chat));
    }

    /** A text message to the user, in the body the app's chat service reads (MessageDataInfo). */
    public void say(int to, String text) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        send(to, new JSONObject().put("type", 1).put("message", text).put("name", nickname)
                .put("avatar", System.getProperty("hilive.server") + "/avatar/" + uid + ".png").put("sysdateline", now));
    }

    /** A chat message to the user with the body, stamped as the app's chat service reads it (its sequence, key and time). */
    public void send(int to, JSONObject body) throws Exception {
        Message m = new Message(to + "@" + chat.getServiceName(), Message.Type.chat);
        m.setBody(body.put("_seq", String.valueOf(System.nanoTime())).put("messageKey", UUID.randomUUID().toString())
                .put("dateline", System.currentTimeMillis() / 1000).toString());
        chat.sendPacket(m);
    }

    /** The text of the next text message from the user that reached this user within the time, or null. */
    public String heard(int from, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            Message m = (Message) inbox.nextResult(left);
            if (m != null && m.getFrom().startsWith(from + "@") && new JSONObject(m.getBody()).has("message")) { // not a receipt ({"_res": ...})
                return new JSONObject(m.getBody()).getString("message");
            }
        }
        return null;
    }

    public void chatLogout() {
        if (chat != null) {
            chat.disconnect();
        }
    }
}
