/*
 * A packet that serializes as a chat message with an XML-escaped body. It goes to a fixed address
 * from the logged-in user, with a resource built from the app version and the send time. Empty
 * bodies are rejected.
 */
package xmpp;

import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

import app.util2.AppPrefs;

public class XmppMessage extends Packet {
    private final String body;
    private final LoginResultInfo loginInfo;

    public XmppMessage(String body) {
        if (TextUtils.isEmpty(body)) {
            throw new RuntimeException("body is empty");
        }
        // Login info is read once here, so toXML uses the user who was logged in at construction
        // time.
        loginInfo = AppPrefs.getLoginInfo();
        this.body = body;
    }

    //发送消息组装xml字符串
    @Override
    public String toXML() {
        return "<message  type=\"chat\" to=\"im0@im.example\" id=\"im" + loginInfo.getUserId() + "\" from=\"im" + loginInfo.getUserId() +
                "@" + "im.example" + "/showspace_A_" + SystemInfo.getShareSystem().getA_appver() + "_1_" +
                System.currentTimeMillis()+ "\"><body>" +
                StringUtils.escapeForXML(body) + "</body></message>";
    }
}
