/*
 * Holds one tracked analytics event: who sent it (uid, device, session), where it happened
 * (category, page), what happened (action, type), when it was built and its free-form parameters.
 * The enum-typed fields are read back as their names, and those getters return an empty string
 * instead of null, so anything that prints or serialises the event gets text for each of them.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

public class AnalyticsEvent {
    private int uid;
    private String deviceId;
    private String sessionId;

    private ModuleType category;
    private String categoryName;
    private PageType page;
    private TrackAction action;
    private TrackType type;

    private Long timestamp;
    /**
     * Created eagerly so builders can put parameters without a null check; getParams returns this
     * same map, so whatever a caller puts into it becomes part of the event.
     */
    private Map<String, Object> params = new HashMap<>();
    private JSONObject jsonParams;


    public String getActionName() {
        return (this.action != null) ? this.action.name() : "";
    }

    /**
     * The enum wins over the plain name, which is used only when the enum is null; with both null
     * the result is "". For example, category unset and categoryName "home" gives "home".
     */
    public String getCategoryName() {
        return (this.category != null)
                ? this.category.name()
                : ((this.categoryName != null) ? this.categoryName : "");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPageName() {
        return (this.page != null) ? this.page.name() : "";
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return (this.type != null) ? this.type.name() : "";
    }

    public int getUid() {
        return uid;
    }

    public void setAction(TrackAction action) {
        this.action = action;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategory(ModuleType category) {
        this.category = category;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPage(PageType page) {
        this.page = page;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(TrackType type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Category, page, action and type go through their getters, so unset values print as
        // empty; deviceId and sessionId are concatenated directly and print as "null" when unset.
        return "Event{" +
                "uid=" + uid +
                ", deviceId='" + deviceId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", category='" + getCategoryName() + '\'' +
                ", page='" + getPageName() + '\'' +
                ", action='" + getActionName() + '\'' +
                ", type=" + getType() +
                ", timestamp=" + timestamp +
                ", params=" + params +
                ", jsonParams=" + jsonParams +
                '}';
    }
}
