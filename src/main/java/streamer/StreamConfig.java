/*
 * Plain mutable settings bean: each getter returns what its setter last stored. The strings stay
 * null and pushEnabled stays false until set, and nothing is validated.
 */
package streamer;

/**
 * Settings of one live push: picture quality, the room and user it belongs to, and whether
 * pushing is on.
 */
public class StreamConfig {
    /**
     * Quality is a free string; no set of allowed values is enforced here.
     */
    private String quality;
    private String roomId;
    private String userId;
    private String userName;
    /**
     * Defaults to false, so pushing stays off unless setPushEnabled(true) is called.
     */
    private boolean pushEnabled;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
