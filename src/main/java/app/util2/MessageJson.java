/*
 * Serialises a chat message into a JSON string holding its content, target, sender name, relation,
 * timestamp, media details and sequence id.
 */
package app.util2;

import com.alsania.domain.MessageInfo;

import org.json.JSONObject;

public class MessageJson {
    public static String messageToJson(MessageInfo messageInfo, String fromName, int rel) {
        String lastMsg = "";
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("message", messageInfo.getMessage());
            jsonMsg.put("type", messageInfo.getType());
            jsonMsg.put("to", messageInfo.getTo());
            // Both coordinates are written as the fixed value 33.0 for every message.
            jsonMsg.put("latitude", 33.0);// 自己经纬度
            jsonMsg.put("longitude", 33.0);
            jsonMsg.put("name", fromName);
            jsonMsg.put("avatar", messageInfo.getAvatar());
            jsonMsg.put("url", messageInfo.getUrl());
            // The relation goes under the key relaton exactly as spelled, which readers of this
            // JSON must match.
            jsonMsg.put("relaton", rel);
            jsonMsg.put("dateline", messageInfo.getDateline());
            jsonMsg.put("gender", messageInfo.getGender());
            jsonMsg.put("duration", messageInfo.getDuration());// 录音时长
            jsonMsg.put("thumburl", messageInfo.getThumburl());// 小图地址
            jsonMsg.put("giftnote", messageInfo.getmGiftNote());
            jsonMsg.put("_seq", messageInfo.getId());// 消息_seq
            jsonMsg.put("messageKey", messageInfo.getMessageKey());
            jsonMsg.put("quickState", messageInfo.getQuickState());
            lastMsg = jsonMsg.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastMsg;
    }
}
