/*
 * Keeps one XMPP connection and runs all of its work on a private handler thread. connect,
 * disconnect, cleanup and sendIQ only post a message whose arg1 picks the operation, and
 * ConnectorHandler performs the operations in order on that thread. setHost and setPort must be
 * called before connect, because initConnection creates the connection only when both are set;
 * until then the connection stays null and the listener methods do nothing. Packet listeners are
 * tracked in a list so they can be attached again after switching users. IQ replies are parsed
 * into ResponseIQ by a custom provider, and a successful login is announced with an app broadcast
 * and reported to the ConnectionListener2.
 */
package xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import app.util2.AppLog;

public class XmppConnector {
    public static final String appResourcePrefix = "hilive_A_" + com.blankj.utilcode.util.AppUtils.getAppVersionName();


    static {
        // 提前触发ReconnectionManager的类加载
        try {
            // Loading the class by name runs its static initializer before any connection is
            // created.
            Class.forName(ReconnectionManager.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String resource = null;
    private String host = null;
    private int port = 0;

    private XMPPConnection connection = null;

    /**
     * Set on each connect attempt and reset to -1 by cleanup.
     */
    private int userId = -1;

    /**
     * Mirrors the message listeners attached to the connection; it is null after cleanup until
     * initConnection creates it again.
     */
    private List<PacketListener> listeners = null;
    private ConnectorHandler handler = null;
    private HandlerThread handlerThread = null;

    /**
     * Every posted message uses what 9999, and the arg1 values 0 to 3 match the MSG_ constants
     * below.
     */
    private final int MSG_WHAT = 9999;
    private final int MSG_CONNECT = 0;
    private final int MSG_SEND_IQ = 1;
    private final int MSG_DISCONNECT = 2;
    private final int MSG_CLEANUP = 3;

    private ConnectionListener2 listener;

    /**
     * Starts the handler thread and the listener list, but the connection is not created yet
     * because host and port are still unset here.
     */
    public XmppConnector() {
        AppLog.debug("Connector", "Connector singleton instance created");
        initConnection();
    }

    private boolean connectInternal(int userId, String password) {
        this.userId = userId;
        boolean connected = doConnect(userId, password);
        // The provider is registered after every attempt, successful or not, so ResponseIQ replies
        // can be parsed once connected.
        ProviderManager.getInstance().addIQProvider("request", "jabber:iq:showspace", new ResponseIQProvider());
        if (connected) {
            Intent intent = new Intent("com.valsatia.action_openfire_login_success");
            ShowSelfApp.getInstance().sendBroadcast(intent);
        }
        return connected;
    }

    private boolean doConnect(int userId, String password) {
        // A negative user ID, which is the value cleanup leaves, or an empty password stops the
        // attempt before any network work.
        if (userId < 0) return false;

        Credentials credentials = buildCredentials(userId, password);
        if (null == credentials) return false;
        if (credentials.getUsername() == null || credentials.getPassword() == null) return false;

        try {

            // If host or port was never set, initConnection leaves the connection null, the
            // connect call throws, and the catch reports false.
            if (connection == null) {
                initConnection();

                connection.connect();
                connection.login(credentials.getUsername(), credentials.getPassword(), resource);
            } else {
                // A dropped connection is reconnected, and login is repeated only when the session
                // is no longer authenticated.
                if (!connection.isConnected()) {// 是否己连接
                    connection.connect();
                    if (!connection.isAuthenticated()) {
                        connection.login(credentials.getUsername(), credentials.getPassword(), resource);
                    }
                } else {
                    if (!connection.isAuthenticated()) {
                        connection.connect();
                        connection.login(credentials.getUsername(), credentials.getPassword(), resource);
                    } else {
                        // The bare name is the part of the full JID before the at sign; for
                        // example "42@host/res" gives "42", which is compared with the string form
                        // of userId. When it matches, nothing is done and true is returned.
                        if (!connection.getUser().split("@")[0].equals(credentials.getUsername())) {// 已登录的是其他用户
                            Presence pr = new Presence(Presence.Type.unavailable);// 下线
                            connection.sendPacket(pr);
                            connection.disconnect();
                            // Listeners attached again here keep the same message-only filter that
                            // addPacketListener uses.
                            for (PacketListener l : listeners) {// Smack's disconnect drops the connection's packet listeners
                                connection.addPacketListener(l, new PacketTypeFilter(Message.class));
                            }
                            connection.connect();
                            if (!connection.isAuthenticated()) {
                                connection.login(credentials.getUsername(), credentials.getPassword(), resource); // 登陆
                            }
                        }

                    }
                }
            }


        } catch (Exception ex) {
            AppLog.debug("Connector", "XMPP connection connect failed :" + ex);
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    private Credentials buildCredentials(int userId, String password) {
        // Example: userId 42 gives "42", so the name is never empty and only an empty password
        // yields null.
        String username = userId + "";
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return null;
        }
        return new Credentials(username, password);
    }

    private void initConnection() {

        AppLog.debug("Connector", "init() start");

        if (handlerThread == null) {
            handlerThread = new HandlerThread("openfire_connector");
            handlerThread.start();

            AppLog.debug("Connector", "init() -> created handler thread");
        }

        if (handler == null) {
            handler = new ConnectorHandler(handlerThread.getLooper());

            AppLog.debug("Connector", "init() -> created handler");
        }

        if (connection == null) {
            // The connection uses TLS when the server offers it and does not reconnect on its own;
            // the packet debugger is on only when file logging is enabled.
            if (!TextUtils.isEmpty(host) && port != 0) {

                ConnectionConfiguration config = new ConnectionConfiguration(host, port);
                config.setReconnectionAllowed(false);
                config.setSendPresence(true);
                if (AppLog.fileLogEnabled) {
                    config.setDebuggerEnabled(true);
                }

                config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

                connection = new XMPPConnection(config);

                AppLog.debug("Connector", "init() -> created XMPPConnection");
            }
        }

        if (listeners == null) {
            listeners = new ArrayList<PacketListener>();

            AppLog.debug("Connector", "init() -> created listener list");
        }

        AppLog.debug("Connector", "init() end");
    }

    private boolean isConnectedAndAuthenticated() {
        // IQ requests are sent only on a logged-in session; otherwise sendIqRequest returns null
        // at once.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    private ResponseIQ sendIqRequest(Object object) {
        ResponseIQ iq = null;
        if (isConnectedAndAuthenticated()) {
            // The payload's toString is wrapped in CDATA and sent as a SET IQ. The collector
            // accepts only a ResponseIQ carrying the same packet ID and waits up to the Smack
            // reply timeout, giving null if nothing arrives.
            ShowIq sIq = new ShowIq("<![CDATA[" + object.toString() + "]]>");
            sIq.setType(IQ.Type.SET);
            AndFilter filter = new AndFilter(new PacketIDFilter(sIq.getPacketID()), new PacketTypeFilter(ResponseIQ.class));
            PacketCollector collector = connection.createPacketCollector(filter);
            try {
                connection.sendPacket(sIq);
                iq = (ResponseIQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            } finally {
                // Cancelling in finally removes the collector even when sending throws.
                collector.cancel();
            }
        }
        return iq;
    }

    public void setListener(ConnectionListener2 listener) {
        this.listener = listener;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Does nothing while the connection is null, so listeners added before connect creates it are
     * neither attached nor tracked; a listener already in the list is not added twice.
     */
    public void addPacketListener(PacketListener listener) {

        if (connection != null) {
            if (!listeners.contains(listener)) {
                connection.addPacketListener(listener, new PacketTypeFilter(Message.class));
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            AppLog.debug("Connector", "added listener");
        }
    }

    public void cleanup() {
        // After an earlier cleanup the thread is gone and this only logs; connect rebuilds the
        // thread first.
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 3;
            handler.sendMessage(msg);
        }

        AppLog.debug("Connector", "called cleanup");
    }

    public void disconnect() {
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 2;

            handler.sendMessage(msg);
        }

        AppLog.debug("Connector", "called closeConnect");
    }

    /**
     * initConnection runs on the caller's thread to recreate the thread, handler and connection if
     * cleanup removed them. The login itself then happens on the handler thread, with userId in
     * arg2 and the password in obj.
     */
    public void connect(int userId, String password) {
        initConnection();
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 0;
            msg.arg2 = userId;
            msg.obj = password;
            handler.sendMessage(msg);
        }

        AppLog.debug("Connector", "called connect");
    }

    public boolean hasPacketListener(PacketListener listener) {
        // False when either the connection or the listener is null.
        return connection == null || listener == null ? false : listeners.contains(listener);
    }

    public void removePacketListener(PacketListener listener) {
        if (connection != null) {
            if (listeners.contains(listener)) {
                connection.removePacketListener(listener);
            }

            // Removal from the list happens even when the listener was not attached.
            listeners.remove(listener);

            AppLog.debug("Connector", "removed listener");
        }
    }

    public void sendIQ(ShowIqRequest iqRequest) {
        // When the handler thread is not running, the request is dropped and onResponse is never
        // called.
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 1;
            msg.obj = iqRequest;

            handler.sendMessage(msg);
        }

        AppLog.debug("Connector", "called sendIQ");
    }

    public void setHost(String host) {
        this.host = host;
    }


    public static interface ConnectionListener2 {
        void onConnected(boolean connected);
    }

    private class Credentials {
        private String username = null;

        private String password = null;

        public Credentials(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public String getUsername() {
            return username;
        }
    }


    private class ConnectorHandler extends Handler {
        public ConnectorHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages are handled one at a time in posting order, so a sendIQ posted after
            // connect waits for the login to finish.
            switch (msg.arg1) {
                case 0:
                    int userId = msg.arg2;
                    String password = (String) msg.obj;
                    boolean connected = connectInternal(userId, password);
                    // The listener is told the result on the handler thread, not the main thread.
                    if (listener != null) {
                        listener.onConnected(connected);
                    }
                    AppLog.debug("Connector", "XMPP connection connected:" + connected);
                    break;
                case 1:
                    // With no connection the request is skipped and onResponse is not called.
                    // Otherwise onResponse runs with null on timeout, when not logged in, or when
                    // the body is missing or not valid JSON.
                    if (connection != null) {
                        ShowIqRequest request = (ShowIqRequest) msg.obj;
                        JSONObject responseJson = null;

                        try {
                            AppLog.debug("Connector", "Send ShowIQ");

                            ResponseIQ response = sendIqRequest(request.payload);
                            if (response != null) {
                                AppLog.debug("Connector", "Got response: " + response.body);

                                String body = response.body;
                                if (body != null) {
                                    // Example: "<![CDATA[{\"code\":0}]]>" becomes "{\"code\":0}"
                                    // before parsing.
                                    body = body.replaceAll("<!\\[CDATA\\[", "");
                                    body = body.replaceAll("\\]\\]>", "");
                                    responseJson = new JSONObject(body);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        request.onResponse(responseJson);
                    }
                    break;
                case 2:
                    if (connection != null) {
                        connection.disconnect();
                        // The list is empty afterwards, so callers must add listeners again once
                        // reconnected.
                        listeners.clear(); // Smack's disconnect drops the connection's packet listeners

                        AppLog.debug("Connector", "XMPP connection disconnected");
                    }
                    break;
                case 3:
                    AppLog.debug("Connector", "cleanup start");

                    if (listeners != null) {
                        listeners.clear();
                        listeners = null;
                    }

                    if (connection != null) {
                        connection.disconnect();
                        connection = null;

                        AppLog.debug("Connector", "cleanup -> XMPPConnection instance cleaned");
                    }

                    // Messages still queued, such as pending sendIQ requests, are dropped without
                    // their callbacks; quit below ends the looper once this message returns.
                    if (XmppConnector.this.handler != null) {
                        XmppConnector.this.handler.removeMessages(9999);
                        XmppConnector.this.handler.removeCallbacksAndMessages(null);

                        XmppConnector.this.handler = null;

                        AppLog.debug("Connector", "cleanup -> handler cleaned");
                    }

                    if (handlerThread != null) {
                        handlerThread.quit();
                        handlerThread = null;

                        AppLog.debug("Connector", "cleanup -> handler thread cleaned");
                    }

                    XmppConnector.this.userId = -1;

                    AppLog.debug("Connector", "cleanup end");
            }
        }
    }

    /**
     * Holds the text of the reply's request element; getChildElementXML returns an empty element,
     * so the body is not written out when this packet is serialized.
     */
    public class ResponseIQ extends IQ {
        public String body;

        public void setBody(String body) {
            this.body = body;
        }

        @Override
        public String getChildElementXML() {
            return "<request xmlns=\"jabber:iq:showspace\"></request>";
        }

    }

    public class ResponseIQProvider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            ResponseIQ response = new ResponseIQ();
            int eventType = parser.getEventType();
            // Skips to the first start tag; the body is set only when that tag is named request,
            // otherwise a ResponseIQ with a null body is returned.
            while (eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }
            if ("request".equals(parser.getName())) {
                response.setBody(parser.nextText());
            }
            return response;
        }

    }
}
