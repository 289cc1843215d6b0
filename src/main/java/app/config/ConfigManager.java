package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.util.AppConstants;
import nc.BaseApplication;

/**
 * The configured rules and texts of the app's resource package, and the counts that the rules
 * limit.
 * <p>
 * Texts and values are rows of the list "configs": {type, gender, selfGender, key, text, value,
 * url}. A row matches a query by type, by gender and selfGender where the row gives them (0 in the
 * row matches any), and by key where the row gives one. VIP images are rows of "vipConfigs":
 * {level, icon, desc, title, buy, content}.
 * <p>
 * A rule (kind "2" photos, "4" name cards, "5" chats ...) allows each user a number of other
 * users a day: the constant "rule.limit.&lt;kind&gt;" (none or a negative value: no limit). A
 * user already counted today stays allowed. The counts are kept per day in the preferences.
 */
public class ConfigManager {
    private static final String PREFS = "config_rules";
    private static final String[] VIP_FIELDS = {"icon", "desc", "title", "buy", "content"};
    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Drops the instance (a chat screen that used it closed); the next getInstance makes a new one. */
    public static synchronized void release() {
        instance = null;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- texts and values

    private static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> findConfig(int type, int gender, int selfGender, String key) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<Map> rows = AppConstants.parseResourceList(Map.class, "configs");
        for (Map<String, Object> row : rows) {
            if (toInt(row.get("type")) != type) {
                continue;
            }
            int g = toInt(row.get("gender"));
            int sg = toInt(row.get("selfGender"));
            Object k = row.get("key");
            if ((g == 0 || g == gender) && (sg == 0 || sg == selfGender)
                    && (k == null || TextUtils.isEmpty(k.toString()) || k.toString().equals(key))) {
                return row;
            }
        }
        return null;
    }

    private String field(int type, int gender, int selfGender, String key, String name) {
        Map<String, Object> row = findConfig(type, gender, selfGender, key);
        Object v = row == null ? null : row.get(name);
        return v == null ? "" : v.toString();
    }

    public String getPromptText(int type, int gender, int selfGender, String key) {
        return field(type, gender, selfGender, key, "text");
    }

    public String getTipText(int type, int gender, int selfGender, String key) {
        return getPromptText(type, gender, selfGender, key);
    }

    public String getTipMessage(int type, int gender, int selfGender, String key) {
        return getPromptText(type, gender, selfGender, key);
    }

    public String getRuleTip(int type, int gender, int selfGender, String key) {
        return getPromptText(type, gender, selfGender, key);
    }

    public String getConfigText(int type, String key) {
        return field(type, 0, 0, key, "text");
    }

    public String getConfig(int type, int gender, int selfGender, String key) {
        return field(type, gender, selfGender, key, "value");
    }

    public String getConfigValue(int type, int gender, int selfGender, String key) {
        return getConfig(type, gender, selfGender, key);
    }

    public String getMedalIconUrl(int type, int gender, int selfGender, String key) {
        return field(type, gender, selfGender, key, "url");
    }

    // ---- VIP images

    /** The field of the VIP level: 0 icon, 1 description, 2 title image, 3 buy image, 4 content. */
    public String getVipConfig(int level, int field) {
        if (field < 0 || field >= VIP_FIELDS.length) {
            return "";
        }
        return AppConstants.getResourceString("vipConfigs", "level", level, VIP_FIELDS[field]);
    }

    public String getVipImageUrl(int level, int field) {
        return getVipConfig(level, field);
    }

    public String getVipImage(int level, int field) {
        return getVipConfig(level, field);
    }

    public String getVipIconUrl(int level, int field) {
        return getVipConfig(level, field);
    }

    public String getVipLevelIconUrl(int level, int field) {
        return getVipConfig(level, field);
    }

    public String getVipLevelImage(int level, int field) {
        return getVipConfig(level, field);
    }

    public String getLevelImageUrl(int level, int field) {
        return getVipConfig(level, field);
    }

    // ---- rules and counts

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private String countKey(String kind, int selfId) {
        return "rule_" + kind + "_" + selfId + "_" + today();
    }

    private int limit(String kind) {
        String v = AppConstants.getConstantValue("rule.limit." + kind);
        try {
            return TextUtils.isEmpty(v) ? -1 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** True while the user may still reach the other user today under the rule of the kind. */
    public boolean checkChatCount(String kind, int selfId, int targetId) {
        Set<String> targets = prefs().getStringSet(countKey(kind, selfId), new HashSet<String>());
        int max = limit(kind);
        return max < 0 || targets.contains(String.valueOf(targetId)) || targets.size() < max;
    }

    /** Counts the other user for today under the rule of the kind. */
    public void addChatCount(int selfId, int targetId, String kind) {
        String key = countKey(kind, selfId);
        Set<String> targets = new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
        if (targets.add(String.valueOf(targetId))) {
            prefs().edit().putStringSet(key, targets).apply();
        }
    }

    public boolean checkRule(String kind, int selfId, int targetId) {
        return checkChatCount(kind, selfId, targetId);
    }

    public boolean isAllowed(String kind, int selfId, int targetId) {
        return checkChatCount(kind, selfId, targetId);
    }

    public void recordRule(int selfId, int targetId, String kind) {
        addChatCount(selfId, targetId, kind);
    }

    public void recordPhotoView(int selfId, int targetId, String kind) {
        addChatCount(selfId, targetId, kind);
    }

    /** The rules apply to a logged-in user only; a visitor (id 0) passes no check. */
    public boolean checkPass(int selfId) {
        return selfId > 0;
    }

    // ---- guide messages and actions

    public void saveFoxId(String foxId, int selfId) {
        String key = "fox_" + selfId;
        Set<String> ids = new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
        if (!TextUtils.isEmpty(foxId) && ids.add(foxId)) {
            prefs().edit().putStringSet(key, ids).apply();
        }
    }

    public int countFoxIds(int selfId) {
        return prefs().getStringSet("fox_" + selfId, new HashSet<String>()).size();
    }

    /** Notes that the step of the guide session was done. */
    public void recordAction(String sessionKey, int sessionIndex) {
        prefs().edit().putInt("action_" + sessionKey, sessionIndex).apply();
    }

    /** Forgets the counts of the logged-out user. */
    public void reset() {
        prefs().edit().clear().apply();
    }

    public void clearAll() {
        reset();
    }
}
