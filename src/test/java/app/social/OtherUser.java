package app.social;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A second user, as another phone is: logged in to the server stand-in by an SMS pin over plain
 * HTTP (the stand-in takes plain fields as well as the app's encrypted ones), and to the chat
 * server with Smack, sending and reading chat in the app's message body.
 */
class OtherUser {

    final int uid;
    String nickname;
    private final String token;
    private final String chatPassword;
    private XMPPConnection chat;
    private PacketCollector inbox;

    private OtherUser(JSONObject login) {
        uid = login.optInt("userId");
        nickname = login.optString("userName");
        token = login.optString("token");
        chatPassword = login.optString("xmppPassword");
    }

    /** The user of a session the app logged in (its uid and token), to act for it where a test sets a scene up. */
    static OtherUser session(int uid, String token) throws Exception {
        return new OtherUser(new JSONObject().put("userId", uid).put("token", token));
    }

    /** A chat account of its own (a customer-service agent's uid), registered on the chat server at its first login. */
    static OtherUser chatAccount(int uid, String password) throws Exception {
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
    static OtherUser login(String phone) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            request(null, "GET", "serv_getcode.php", "mobile", phone);
        } finally {
            System.setOut(out);
        }
        Matcher pin = Pattern.compile("pin for " + phone + " is (\\d+)").matcher(printed.toString());
        if (!pin.find()) {
            throw new AssertionError("no pin for " + phone);
        }
        return new OtherUser(request(null, "GET", "v2/users/login/sms", "mobile", phone, "yz", pin.group(1)).getJSONObject("data"));
    }

    /** Renames this user, as the profile edit screen does. */
    OtherUser named(String name) throws Exception {
        call("POST", "v2/users/" + uid + "/detailinfo", "nickname", name);
        nickname = name;
        return this;
    }

    /** A request of this user: the answer, {"status":...,"data":...}. */
    JSONObject call(String method, String path, Object... fields) throws Exception {
        return request(token, method, path, fields);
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

    /** On the chat server, collecting the chat messages that reach this user. */
    void chatLogin() throws Exception {
        chat = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 15222));
        chat.connect();
        chat.login(String.valueOf(uid), chatPassword);
        inbox = chat.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
    }

    /** A text message to the user, in the body the app's chat service reads (MessageDataInfo). */
    void say(int to, String text) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Message m = new Message(to + "@" + chat.getServiceName(), Message.Type.chat);
        m.setBody(new JSONObject().put("_seq", String.valueOf(System.nanoTime())).put("type", 1).put("message", text)
                .put("name", nickname).put("avatar", System.getProperty("hilive.server") + "/avatar/" + uid + ".png").put("dateline", now).put("sysdateline", now)
                .put("messageKey", UUID.randomUUID().toString()).toString());
        chat.sendPacket(m);
    }

    /** The text of the next text message from the user that reached this user within the time, or null. */
    String heard(int from, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            Message m = (Message) inbox.nextResult(left);
            if (m != null && m.getFrom().startsWith(from + "@") && new JSONObject(m.getBody()).has("message")) { // not a receipt ({"_res": ...})
                return new JSONObject(m.getBody()).getString("message");
            }
        }
        return null;
    }

    void chatLogout() {
        if (chat != null) {
            chat.disconnect();
        }
    }
}
