/*
 * Holds the identity stamped on events (user id, device id, channel, session id), plus a helper
 * that formats the current moment as text.
 */
package analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventIdentity {
    private int uid;
    private String deviceId;
    private String channel;
    private String sessionId;

    /**
     * Uses a fixed UTC+8 offset whatever the device's own time zone is, and US locale so the
     * digits stay ASCII; the output always has the yyyy-MM-dd HH:mm:ss shape. A new formatter is
     * made per call, so no SimpleDateFormat instance is shared between threads.
     */
    public String formatCurrentTime() {
        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone t8 = TimeZone.getTimeZone("GMT+08:00");
        dateFormat.setTimeZone(t8);
        return dateFormat.format(currentTime);
    }

    public int getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
