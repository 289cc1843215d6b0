/*
 * Holds a payload sent by XmppConnector.sendIQ; subclasses override onResponse to receive the
 * parsed JSON reply.
 */
package xmpp;

import org.json.JSONObject;

/**
 * 自定义的xmpp request的包装类型
 */
public class ShowIqRequest {
    public Object payload;

    public ShowIqRequest(Object payload) {
        this.payload = payload;
    }
    /**
     * @param response 回调内容，如果超时这里为null。
     */
    public void onResponse(JSONObject response) {
    }
}
