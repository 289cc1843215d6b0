package xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * A room request to the chat server: the body inside <request xmlns="jabber:iq:showspace">, the
 * element XmppConnector.ResponseIQProvider reads the answer from.
 */
public class ShowIq extends IQ {

    private final String body;

    public ShowIq(String body) {
        this.body = body;
    }

    @Override
    public String getChildElementXML() {
        return "<request xmlns=\"jabber:iq:showspace\">" + body + "</request>";
    }
}
