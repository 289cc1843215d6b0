/*
 * Manages one process-wide Smack XMPP connection kept in static fields and built from the server
 * and port in the saved login info. getInstance lazily creates the manager and the connection;
 * connect chooses account and password, and login brings the connection to an authenticated state,
 * sends available presence, attaches a connection listener and registers the service's message
 * listener. That listener broadcasts connection loss and reconnection, resending queued messages
 * after a reconnect. disconnect drops both connection and manager, and checkReconnect logs in
 * again when needed and, for position 3, forces a full reconnect at most once a minute.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.Utils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import app.chat.MessageSendQueue;

/**
 * XMPP连接管理
 */
public class XmppConnectionManager {

	/** 单例实例 **/
	private static XmppConnectionManager instance;

	/**
	 * Time of the last forced reconnect; starting at 0 lets the first forced call through.
	 */
	private static long lastReconnectTime;

	/**
	 * Resource sent with every login, built from the app version name when the class loads.
	 */
	public static final String resource = "hilive_A_" + AppUtils.getAppVersionName();

	private static XMPPConnection connection = null;

	private static ConnectionListener connectionListener;

	static {
		// 触发ReconnectionManager类加载
		try {
			// Loading the class registers Smack's reconnection support for each new connection.
			Class.forName(ReconnectionManager.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private XmppConnectionManager() {
		super();
	}

	private void attachConnectionListener() {
		// Only a connected connection gets a listener; the previous one is removed first so each
		// event is handled once.
		if(!connection.isConnected()){
			return;
		}
		if (connectionListener != null) {
			connection.removeConnectionListener(connectionListener);
		}
		connectionListener = new ConnectionListener() {

			@Override
			public void connectionClosed() {
			}

			// 异常断开
			@Override
			public void connectionClosedOnError(Exception e) {
				if(!Utils.shouldSkipXmppBroadcast()){
					ShowSelfApp.getInstance().sendBroadcast(new Intent("com.valsatia.action_openfire_connect_close"));
				}
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			// 重连成功
			@Override
			public void reconnectionSuccessful() {
				if(!Utils.shouldSkipXmppBroadcast()){
					ShowSelfApp.getInstance().sendBroadcast(new Intent("com.valsatia.action_openfire_login_success"));
					// After a reconnect, queued outgoing messages are resent; this is skipped
					// together with the broadcast.
					MessageSendQueue msgQueue = MessageSendQueue.getInstance(ShowSelfApp.getInstance());
					msgQueue.resendAll();
				}
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		};
		connection.addConnectionListener(connectionListener);
	}

	/**
	 * Does nothing when the service is not running. Smack keeps one entry per listener, so adding it
	 * again replaces it rather than adding it twice, and the filter passes only Message packets.
	 */
	private static void registerPacketListener() {
		ShowselfService service = ShowselfService.getInstance();
		if (service != null) {
			if(service.packetListener==null){
				service.initPacketListener();
			}
			connection.addPacketListener(service.packetListener,
					new PacketTypeFilter(Message.class));
		}
	}

	/**
	 * Returns true only when one of the four branches completes; a connection already
	 * authenticated as this account takes no branch and returns false without the login broadcast.
	 */
	private boolean login(String account, String password) {
		boolean success = false;
		try {
			// 如果没有建立连接
			if (connection == null) {
				// With no stored server, ensureConnection leaves connection null and the next call
				// throws; the catch then returns false.
				ensureConnection();
				connection.connect();
				connection.login(account, password, resource);
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				success = true;
			} else if (!connection.isConnected()) {
				connection.connect();
				if (!connection.isAuthenticated()) {
					connection.login(account, password, resource);
				}
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				success = true;
			} else if (!connection.isAuthenticated()) {
				connection.connect();
				connection.login(account, password, resource);
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				success = true;
			} else if (!connection.getUser().split("@")[0]
					.equals(account)) {
				Presence presence = new Presence(Presence.Type.unavailable);
				connection.sendPacket(presence);
				// 切换其他用户登录
				connection.disconnect();
				connection = null;
				ensureConnection();
				connection.connect();
				if (!connection.isAuthenticated()) {
					connection.login(account, password, resource);
				}
				Presence presence2 = new Presence(Presence.Type.available);
				connection.sendPacket(presence2);
				success = true;
			}
			// Runs after any branch or none; it does nothing when the connection is not connected.
			attachConnectionListener();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure here skips listener registration and the success broadcast.
			return success;
		}

		try {
			// Registration runs even without success; its exceptions are logged and leave the
			// result unchanged.
			registerPacketListener();
			if (success) {
				ShowSelfApp.getInstance().sendBroadcast(new Intent("com.valsatia.action_openfire_login_success"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 
	 * @return 返回单例实例
	 */
	public static XmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}

		// Runs on every call, so a connection dropped by disconnect, or not built earlier for lack
		// of a server, is created here once a server is stored.
		ensureConnection();

		return instance;
	}

	private static void ensureConnection() {
		if (connection == null) {

			LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(ShowSelfApp
					.getInstance().getApplicationContext());

			// Without a stored server no connection is created, leaving connection null for
			// callers.
			if (TextUtils.isEmpty(loginResultInfo.getXmppServer()))
				return;

			// 配置连接信息
			ConnectionConfiguration config = new ConnectionConfiguration(
					loginResultInfo.getXmppServer(), loginResultInfo.getXmppPort());
			AppLog.error("ConnectOfManager:", "ip:" + loginResultInfo.getXmppServer() + "---port:" + loginResultInfo.getXmppPort());
			// Reconnection is enabled, which the listener's reconnection callbacks rely on;
			// security mode is set to enabled.
			config.setReconnectionAllowed(true);
			config.setSendPresence(true);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

			// 创建连接实例
			connection = new XMPPConnection(config);

			// The message listener is added as soon as the connection object exists, before it
			// connects.
			registerPacketListener();
		}
	}

	/**
	 * 断开连接
	 */
	public synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
			// Clearing instance makes isLoggedIn report false and the next getInstance build a new
			// manager.
			instance=null;
		}
	}

	/**
	 * 连接服务器
	 * @param userid 用户id
	 */
	public synchronized boolean connect(int userid) {
		boolean isSuccess = false;

		// 初始化登录参数
		String phoneImei;
		String username;
		// When isBanner is set the userid argument is ignored and id and password come from the
		// saved login info and stored password; otherwise the passed id is used with the current
		// login info's XMPP password.
		if (ChatServiceCenterActivity.isBanner) {
			LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(ShowSelfApp
					.getInstance());
			userid = loginResultInfo.getUserId();
			username = userid + "";
			phoneImei = AppPrefs.getPassword(ShowSelfApp.getInstance());
		} else {
			username = userid + "";
			phoneImei = AppPrefs.getLoginInfo().getXmppPassword();
		}

		isSuccess = this.login(username, phoneImei);

		return isSuccess;
	}

	/**
	 * 是否已经登录
	 */
	public synchronized boolean isLoggedIn() {
		if (connection == null || instance == null) {
			return false;
		}
		// Every check also re-adds the service's message listener as a side effect.
		registerPacketListener();

		return connection.isConnected() && connection.isAuthenticated();
	}

	/**
	 * 发送消息
	 * 
	 * @param userName 接收者
	 * @param message 消息
	 * @return 发送成功返回1，否则返回0
	 */
	public synchronized int sendChatMessage(String userName, String message,
			Context context) {
		int ret = 0;
		boolean isLogin = isLoggedIn();
		// A logged-out state or a null or empty message returns 0 without sending.
		if (isLogin && message != null && !message.equals("")) {
			try {
				// The recipient becomes a full address by appending @ and the service name, e.g.
				// 42 on service s becomes 42@s.
				userName = userName.trim() + "@" + connection.getServiceName();
				ChatManager chatManager = connection.getChatManager();
				// A new Chat with no message listener is created for each send.
				Chat chat = chatManager.createChat(userName, null);
				chat.sendMessage(message);
				ret = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 未登录时重新登录
	 * @param position 为3时每60秒最多强制断开重连一次
	 */
	public synchronized void checkReconnect(final int position) {
		if (!isLoggedIn()) {
			connect(AppPrefs.loadLoginInfo(ShowSelfApp.getInstance())
					.getUserId());
		}
		if (position == 3) {
			// With more than 60000 ms since the last forced run the connection is rebuilt even if
			// the login above just succeeded; after a forced run at 0 s, a call at 30 s does
			// nothing more and one at 61 s forces another.
			if ((System.currentTimeMillis() - lastReconnectTime) > 60000) {
				lastReconnectTime = System.currentTimeMillis();
				disconnect();
				// disconnect also clears instance, but this object keeps working because the
				// connection is static and is rebuilt here before connect.
				ensureConnection();
				connect(AppPrefs.loadLoginInfo(ShowSelfApp.getInstance()).getUserId());
			}
		}
	}
}
