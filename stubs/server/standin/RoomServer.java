package standin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's room server (the server a room's initialRooms answer names in
 * shall_serv_ip and shall_serv_port), which can't be had. xmpp.XmppConnector logs in to it with
 * Smack as the user (uid and the user's chat password) and sends each request as a showspace IQ,
 * {@code <iq type="set"><request xmlns="jabber:iq:showspace">{json}</request></iq>}; the answer is
 * a result IQ holding the same element with {"status":{"statuscode":0}}, as
 * XmppConnector.ResponseIQProvider reads it. It speaks just the XMPP that takes (stream, SASL
 * PLAIN, resource binding, session), on 127.0.0.1, one for each server stand-in, so each stand-in
 * has rooms of its own.
 * <p>
 * It keeps each room's members: a 104 (enter) makes the connection a member, a closed connection
 * leaves (103 to the others). Room events go to every member as a {@code <message>} whose body is
 * the event's JSON, as RoomFragment2's PacketTask reads it: an enter (104, with the badge of the
 * member's grade) and a chat message (107) with the member count (vnum_plus_guest) and the
 * templates that the app's MessageResolver (stubs/com/enmoli/themeservice/api/resolver) resolves,
 * the member count after each entry and leave (220), a leaver's seat freed (410), and what the
 * server stand-in sends to a room (StandInServer.roomMessage) or to every room (sendAll). A user
 * muted in a room (punish) chats to it no more for a while; one kicked out leaves it, is let in no
 * more for a while, and is told so by the room's enter answer (standing).
 */
class RoomServer {

    /** A public chat line (the sender's level badge, the levelUrl the app sends, before it), then one to a user: MessageResolver's format, filled from the message's fields. */
    static final String PUBLIC_CHAT = "PublicMessage|Image:$levelUrl|Text:$nickname: |Text:$text";
    static final String DIRECTED_CHAT = "PublicMessage|Text:$nickname @$to_nickname: |Text:$text";
    /** A member's entry line. */
    static final String ENTER = "PublicMessage|Text:$nickname |Text:entered the room";
    /** How long a mute and a kick out (a user's card, Manage) last. */
    static final int MUTE_MINUTES = 5;
    static final int KICK_MINUTES = 30;

    private final StandInServer s;
    private final ServerSocket server;
    /** Each room's members, in the order they entered, with what their enter (104) sent. */
    private final Map<Integer, Map<Connection, JSONObject>> rooms = new HashMap<>();
    /** Each room's muted and kicked-out users, by uid: until when (epoch millis) and by whom. */
    private final Map<Integer, Map<Integer, JSONObject>> muted = new HashMap<>();
    private final Map<Integer, Map<Integer, JSONObject>> kicked = new HashMap<>();

    RoomServer(StandInServer s) throws IOException {
        this.s = s;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "room-server");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** What each member of the room sent on entering (uid, nickname, avatar), one for each user. */
    List<JSONObject> members(int roomId) {
        synchronized (s) {
            Map<Integer, JSONObject> byUid = new LinkedHashMap<>();
            for (JSONObject m : rooms.getOrDefault(roomId, new HashMap<>()).values()) {
                byUid.put(m.optInt("uid"), m);
            }
            return new ArrayList<>(byUid.values());
        }
    }

    /** Sends the room event to every member of the room, its links (a badge's image) on the stand-in's port, as its answers give them. */
    void send(int roomId, JSONObject body) {
        synchronized (s) {
            for (Connection member : new ArrayList<>(rooms.getOrDefault(roomId, new HashMap<>()).keySet())) {
                member.write("<message to='" + member.jid + "' from='" + member.domain + "'><body>"
                        + escape(s.local(body.toString())) + "</body></message>");
            }
        }
    }

    /** Sends the event to the members of every room (a type the app takes from any room). */
    void sendAll(JSONObject body) {
        synchronized (s) {
            for (int roomId : new ArrayList<>(rooms.keySet())) {
                send(roomId, body);
            }
        }
    }

    /** Mutes the user in the room, or kicks them out of it (they leave it), for a while; by names who did. */
    void punish(int roomId, int uid, String by, boolean kick) throws Exception {
        synchronized (s) {
            (kick ? kicked : muted).computeIfAbsent(roomId, k -> new HashMap<>()).put(uid, new JSONObject().put("by", by)
                    .put("until", System.currentTimeMillis() + (kick ? KICK_MINUTES : MUTE_MINUTES) * 60_000L));
            for (Connection c : new ArrayList<>(rooms.getOrDefault(roomId, new HashMap<>()).keySet())) {
                if (kick && c.uid == uid) {
                    leave(c);
                }
            }
        }
    }

    /** The user's mute or kick out in the room while it lasts, else null. */
    private JSONObject punished(Map<Integer, Map<Integer, JSONObject>> list, int roomId, int uid) {
        JSONObject p = list.getOrDefault(roomId, new HashMap<>()).get(uid);
        return p != null && p.optLong("until") > System.currentTimeMillis() ? p : null;
    }

    /** The room's enter answer with the user's standing in it: kick 1 and its msg while kicked out, silent 1 while muted. */
    JSONObject standing(int roomId, int uid, JSONObject answer) throws Exception {
        synchronized (s) {
            JSONObject kick = punished(kicked, roomId, uid);
            if (kick != null) {
                answer.put("msg", kick.getString("by") + " kicked you out of this room. You can come back in "
                        + (kick.getLong("until") - System.currentTimeMillis() + 59_999) / 60_000 + " minutes.");
            }
            return answer.put("kick", kick != null ? 1 : 0).put("silent", punished(muted, roomId, uid) != null ? 1 : 0);
        }
    }

    /** The answer to a member's request: 104 enters the room (not while kicked out of it), 107 chats to it (not while muted or kicked out), 221 tells it the live status. */
    private JSONObject request(Connection c, JSONObject req) throws Exception {
        int roomId = req.optInt("roomid");
        synchronized (s) {
            switch (req.optInt("type")) {
                case 104: {
                    if (punished(kicked, roomId, c.uid) != null) {
                        return new JSONObject().put("status", new JSONObject().put("statuscode", -1).put("message", "You were kicked out of this room"));
                    }
                    leave(c);
                    JSONObject member = new JSONObject(req.toString()).put("uid", c.uid).put("creditUrl", s.badges(c.uid).getString("gradeUrl"));
                    c.room = roomId;
                    rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).put(c, member);
                    send(roomId, new JSONObject(member.toString()).put("vnum_plus_guest", String.valueOf(members(roomId).size()))
                            .put("templates", new JSONArray().put(ENTER)));
                    count(roomId);
                    break;
                }
                case 107:
                    if (punished(muted, roomId, c.uid) != null || punished(kicked, roomId, c.uid) != null) {
                        return new JSONObject().put("status", new JSONObject().put("statuscode", -1).put("message", "You have been muted in this room"));
                    }
                    s.live.chat(roomId);
                    send(roomId, new JSONObject(req.toString()).put("uid", c.uid)
                            .put("vnum_plus_guest", String.valueOf(members(roomId).size()))
                            .put("templates", new JSONArray().put(req.optInt("subtype") == 2 ? DIRECTED_CHAT : PUBLIC_CHAT)));
                    break;
                case 221:
                    send(roomId, new JSONObject(req.toString()).put("uid", c.uid));
                    break;
                default: // 109, the heartbeat, and the others: answered
                    break;
            }
        }
        return new JSONObject().put("status", new JSONObject().put("statuscode", 0));
    }

    /** The room's member count (220, which the app shows as the audience count; 103 and 104 change only its avatar row). */
    private void count(int roomId) throws Exception {
        send(roomId, new JSONObject().put("type", 220).put("roomid", roomId).put("vnum_plus_guest", String.valueOf(members(roomId).size())));
    }

    /** The connection leaves its room; the others get 103 with the new member count, and the seat it held is freed as a seat "down" frees it (410). */
    private void leave(Connection c) throws Exception {
        synchronized (s) {
            Map<Connection, JSONObject> room = c.room == null ? null : rooms.get(c.room);
            if (room != null && room.remove(c) != null) {
                send(c.room, new JSONObject().put("type", 103).put("roomid", c.room).put("uid", c.uid)
                        .put("vnum_plus_guest", String.valueOf(members(c.room).size())));
                count(c.room);
                s.live.seatAction(c.room, s.users.get(c.uid), "down", -1);
            }
            c.room = null;
        }
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(new Connection(socket)::run, "room-server-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One client's stream: the login, then its IQs. */
    private class Connection {
        final Socket socket;
        Writer out;
        String domain = "127.0.0.1";
        int uid = -1;
        String jid;
        Integer room;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                XmlPullParser p = new MXParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e == XmlPullParser.END_TAG && "stream".equals(p.getName())) {
                        break;
                    } else if (e == XmlPullParser.START_TAG && "stream".equals(p.getName())) {
                        // a stream opens, again after the login
                        domain = p.getAttributeValue(null, "to") != null ? p.getAttributeValue(null, "to") : domain;
                        write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                                + " id='" + UUID.randomUUID() + "' from='" + domain + "' version='1.0'><stream:features>"
                                + (uid < 0 ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                                : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>")
                                + "</stream:features>");
                    } else if (e == XmlPullParser.START_TAG) {
                        stanza(Element.read(p));
                    }
                }
            } catch (Exception closed) {
                // the client went away
            } finally {
                try {
                    leave(this);
                    socket.close();
                } catch (Exception ignored) {
                    // closed already
                }
            }
        }

        private void stanza(Element el) throws Exception {
            if ("auth".equals(el.name)) { // SASL PLAIN: authzid \0 uid \0 the user's chat password
                String[] plain = new String(Base64.getDecoder().decode(el.text.toString().trim()), StandardCharsets.UTF_8).split("\0");
                JSONObject u;
                synchronized (s) {
                    u = plain.length == 3 && plain[1].matches("\\d+") ? s.users.get(Integer.parseInt(plain[1])) : null;
                }
                if (u != null && plain[2].equals(u.optString("password"))) {
                    uid = Integer.parseInt(plain[1]);
                    write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else {
                    write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                }
                return;
            }
            if (!"iq".equals(el.name) || uid < 0 || !("set".equals(el.attr("type")) || "get".equals(el.attr("type")))) {
                return; // presence, answers
            }
            String head = "<iq type='result' id='" + el.attr("id") + "'>";
            Element child = el.children.isEmpty() ? null : el.children.get(0);
            if (child != null && "bind".equals(child.name)) {
                Element resource = child.child("resource");
                jid = uid + "@" + domain + "/" + (resource != null ? resource.text.toString().trim() : UUID.randomUUID().toString());
                write(head + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + escape(jid) + "</jid></bind></iq>");
            } else if (child != null && "request".equals(child.name) && "jabber:iq:showspace".equals(child.ns)) {
                JSONObject answer = request(this, new JSONObject(child.text.toString()));
                write(head + "<request xmlns='jabber:iq:showspace'>" + escape(answer.toString()) + "</request></iq>");
            } else { // session, roster and the like
                write(head + "</iq>");
            }
        }

        synchronized void write(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException gone) {
                // the connection's reader sees it closed
            }
        }
    }

    /** An element of the client's stream: name, namespace, attributes, text and children. */
    static class Element {
        final String name;
        final String ns;
        final Map<String, String> attrs = new HashMap<>();
        final StringBuilder text = new StringBuilder();
        final List<Element> children = new ArrayList<>();

        Element(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        static Element read(XmlPullParser p) throws Exception {
            Element el = new Element(p.getName(), p.getNamespace());
            for (int i = 0; i < p.getAttributeCount(); i++) {
                el.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
            }
            for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    el.children.add(read(p));
                } else if (e == XmlPullParser.TEXT) {
                    el.text.append(p.getText());
                }
            }
            return el;
        }

        String attr(String name) {
            return attrs.get(name);
        }

        Element child(String name) {
            for (Element c : children) {
                if (name.equals(c.name)) {
                    return c;
                }
            }
            return null;
        }
    }
}
