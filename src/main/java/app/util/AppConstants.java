/*
 * Reads app configuration values, gift lists and avatar frames from the resource package held by
 * DefaultResourceProvider. getResourceValue formats a small JSON query naming a table, a lookup
 * column and value, and the property to return. getResourceString and getResourceInt wrap that
 * query with empty-key guards and fallbacks. Most accessors are thin wrappers over the "constants"
 * table keyed by "key" and reading "value". List helpers instead read the provider's raw data
 * lists and convert each entry map into a bean. Missing entries turn into "", -1, 0, false or a
 * per-method default rather than null.
 */
package app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.enmoli.core.util.JsonUtil;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftPackBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.rsparser.MessageDataParse;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConstants {

    // 头像框资源缓存，首次查询时加载
    private static List<AvatarFrameResourceBean> avatarFrames;

    /**
     * Shared fallback for numeric constants whose value is missing or empty.
     */
    public static int getDefaultValue() {
        return 0;
    }

    /**
     * Same as toInteger with 0 as the fallback, so a missing or unreadable value reads as 0.
     */
    public static Integer toIntegerOrZero(Object obj) {
        return toInteger(obj, 0);
    }

    /**
     * Converts a loosely typed resource value to an int: an Integer is returned as-is and any
     * other Number is truncated with intValue. A String is parsed as a double and cast, so "12.9"
     * gives 12 and "abc" gives dft. Null and any other type also give dft. The double-to-int cast
     * saturates, so "1e10" gives Integer.MAX_VALUE.
     */
    public static Integer toInteger(Object obj, int dft) {
        if (obj instanceof Integer) {
            return (Integer) obj;
        } else if (obj instanceof Number) {
            return ((Number)obj).intValue();
        } else if (obj instanceof String) {
            try {
                return (int)Double.parseDouble((String)obj);
            } catch (NumberFormatException e) {
            }
        }
        return dft;
    }

    /**
     * Passes a query string built by getResourceValue to the provider and returns whatever it
     * resolves, or null.
     */
    public static Object getResource(String query) {
        return DefaultResourceProvider.getInstance().getResource(query);
    }

    // 构造资源包查询报文
    public static <T> Object getResourceValue(String res, String key, T keyValue, String property) {
        try {
            // For res "constants", key "key", keyValue "video.max.duration" and property "value",
            // the replacements produce {"res":"constants",
            // "cons":{"key":"video.max.duration"},"property":"value"}; values are inserted as-is,
            // without JSON escaping.
            String fmti = "{\"res\":\"<0>\", \"cons\":{\"<1>\":\"<2>\"},\"property\":\"<3>\"}";
            String query = fmti.replace("<0>", res)
                               .replace("<1>", key)
                               .replace("<2>", String.valueOf(keyValue))
                               .replace("<3>", property);
            // Any exception from building or resolving the query is logged and turned into a null
            // result.
            return getResource(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts every row of the named data list into clazz by writing the row map to JSON and
     * parsing it back with JSON.parseObject, so map keys must match the bean's properties. The
     * result is an empty list, never null, when the provider has no data lists or none under
     * lstType.
     */
    public static <T> List<T> parseResourceList(Class<T> clazz, String lstType) {
        Map<String, List<Map<String, Object>>> resourcesMap =  DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (resourcesMap == null)
            return new ArrayList<T>();

        List<Map<String, Object>> resourcesList = resourcesMap.get(lstType);
        List<T> resultList = new ArrayList<T>();

        if (resourcesList != null && resourcesList.size() > 0) {
            for (int i=0; i<resourcesList.size(); i++) {
                T obj = JSON.parseObject(JSON.toJSONString(resourcesList.get(i)), clazz);
                resultList.add(obj);
            }
        }

        return resultList;
    }

    /**
     * Same walk as parseResourceList, but each row map is converted by MessageDataParse.of instead
     * of a JSON round trip.
     */
    public static <T> List<T> parseMessageDataList(Class<T> clazz, String lstType) {
        Map<String, List<Map<String, Object>>> resourcesMap =  DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (resourcesMap == null)
            return new ArrayList<T>();

        List<Map<String, Object>> resourcesList = resourcesMap.get(lstType);
        List<T> resultList = new ArrayList<T>();

        if (resourcesList != null && resourcesList.size() > 0) {
            for (int i=0; i<resourcesList.size(); i++) {
                T obj = MessageDataParse.of(resourcesList.get(i), clazz);
                resultList.add(obj);
            }
        }

        return resultList;
    }

    // 根据类型，返回资源包中的数字结果
    public static int getResourceInt(String tbType, String key, Object keyValue, String property) {
        // A negative Integer key or an empty String key is answered with -1 without querying the
        // provider.
        if (keyValue instanceof Integer && ((Integer)keyValue) < 0)
            return -1;
        if (keyValue instanceof String && TextUtils.isEmpty((String) keyValue))
            return -1;

        Object resultObj = getResourceValue(tbType, key, keyValue, property);

        if (resultObj != null) {
            // A found value goes through toInteger with -1 as fallback, so -1 stands both for a
            // missing entry and for a value that is not numeric.
            return toInteger(resultObj, -1);
        }
        return -1;
    }

    // 根据类型，返回资源包中的字符串值
    public static String getResourceString(String tbType, String key, Object keyValue, String property) {
        // Same guards as getResourceInt, but with "" as the result; each return path yields a
        // non-null String, which is why callers compare with "1".equals or call methods on the
        // result directly.
        if (keyValue instanceof Integer && ((Integer)keyValue) < 0)
            return "";
        if (keyValue instanceof String && TextUtils.isEmpty((String) keyValue))
            return "";

        Object resultObj = getResourceValue(tbType, key, keyValue, property);

        if (resultObj != null) {
            // The resolved value is cast, not converted, so the property is expected to already be
            // a String.
            return (String) resultObj;
        }
        return "";
    }

    public static ArrayList<GiftBean> getGiftBeansByIds(List<Integer> giftIds) {
        ArrayList<GiftBean> resultList = new ArrayList<>();

        try {
            // 将资源包数据重新序列化后再解析为礼物列表
            String pkgJson = com.enmoli.core.util.JsonUtil.toJson(DefaultResourceProvider.getInstance().getResourceMap().getDataLists());
            List<GiftBean> gifts = GiftBean.jsonToBean("", new JSONObject(pkgJson));
            for(GiftBean giftBean : gifts) {
                // Gift ids are Strings here and are parsed with Integer.valueOf before comparing
                // with the requested numeric ids.
                if (giftIds.contains(Integer.valueOf(giftBean.getId()))) {
                    boolean contains = false;
                    // Keeps only the first gift seen for each id; the output follows the resource
                    // package's order, not the order of giftIds.
                    for(int j=0; j<resultList.size(); j++) {
                        if (resultList.get(j).getId().equals(giftBean.getId())) {
                            contains = true;
                        }
                    }
                    if (!contains) resultList.add(giftBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    // 按背包礼物匹配资源包中的礼物，并写入数量
    public static ArrayList<GiftBean> getGiftBeansByPacks(List<GiftPackBean> packs) {
        ArrayList<GiftBean> resultList = new ArrayList<>();
        // A null or empty pack list returns an empty list without serializing or parsing the
        // resource package.
        if (packs != null && packs.size() != 0) {
            try {
                String pkgJson = JsonUtil.toJson(DefaultResourceProvider.getInstance().getResourceMap().getDataLists());
                for (GiftBean giftBean : GiftBean.jsonToBean("", new JSONObject(pkgJson))) {
                    for (int j = 0; j < packs.size(); j++) {
                        // The numeric pack gift id is turned into a String to compare with the
                        // gift's String id; for example pack giftid 12 matches a gift whose id is
                        // "12".
                        if (giftBean.getId().equals("" + packs.get(j).getGiftid())) {
                            // The pack count is written onto the parsed gift bean itself, and the
                            // break means only the first pack with a matching id sets it.
                            giftBean.setGiftNum(packs.get(j).getGift_num());
                            // Duplicates are filtered with GiftBean's own equality, unlike
                            // getGiftBeansByIds which compares ids.
                            if (!resultList.contains(giftBean)) {
                                resultList.add(giftBean);
                            }
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    public static AvatarFrameResourceBean getAvatarFrame(int avatarFrameId) {
        // Avatar frames are loaded once and kept in the static field. parseResourceList returns an
        // empty list rather than null, so an empty first load is kept as well and is not read
        // again.
        if (avatarFrames == null) {
            avatarFrames = parseResourceList(AvatarFrameResourceBean.class, "avatarFrames");
        }
        if (avatarFrames != null && avatarFrames.size() > 0) {
            // Linear search returning the first frame with the requested id, or null when none
            // matches.
            for (AvatarFrameResourceBean bean : avatarFrames) {
                if (bean.getAvatarFrameId() == avatarFrameId) {
                    return bean;
                }
            }
        }
        return null;
    }

    // /关注提醒浮层停留时间
    public static int getFollowReminderStaySeconds() {
        String val = getResourceString("constants", "key", "system.follow.reminder.stay.seconds", "value");

        // An empty or missing value gives 0 through getDefaultValue; a non-numeric value reaches
        // Integer.parseInt and its NumberFormatException goes to the caller.
        return StringUtils.isEmpty(val) ? getDefaultValue() : Integer.parseInt(val);
    }

    // //关注提醒浮层展示时间
    public static int getFollowReminderDisplaySeconds() {
        String val = getResourceString("constants", "key", "system.follow.reminder.display.seconds", "value");

        return StringUtils.isEmpty(val) ? getDefaultValue() : Integer.parseInt(val);
    }

    // 关注提醒隐藏的最大用户数
    public static int getFollowReminderHideMaxUsers() {
        String val = getResourceString("constants", "key", "system.follow.reminder.hide.max.users", "value");

        return StringUtils.isEmpty(val) ? getDefaultValue() : Integer.parseInt(val);
    }

    // 关注提醒连续隐藏次数
    public static int getFollowReminderHideContinuousTimes() {
        String val = getResourceString("constants", "key", "system.follow.reminder.hide.continuous.times", "value");

        return StringUtils.isEmpty(val) ? getDefaultValue() : Integer.parseInt(val);
    }

    // 4G流量情况下是否预加载
    public static boolean isPreLoad4gEnabled() {
        // Only the exact string "true" enables this flag; a missing entry reads as "" and so as
        // disabled.
        return "true".equals(getResourceString("constants", "key", "system.pre.load.4g.enable", "value"));
    }

    // 是否预加载
    public static boolean isPreLoadEnabled() {
        String value = getResourceString("constants", "key", "system.pre.load.enable", "value");
        return !"false".equals(value); // 这个开关默认为true, 所以这里用!false的逻辑
    }

    // 是否预加载当前进入的房间
    public static boolean isPreLoadEnterRoomEnabled() {
        // Like isPreLoad4gEnabled, only "true" enables it, unlike isPreLoadEnabled, which is on
        // unless the value is "false".
        return "true".equals(getResourceString("constants", "key", "system.pre.load.enter.room", "value"));
    }

    // 每天最大预加载数量
    public static int getPreLoadMaxPerDay() {
        String val = getResourceString("constants", "key", "system.pre.load.max.per.day", "value");

        // An empty value gives 0; other values must be plain integers for Integer.parseInt.
        return StringUtils.isEmpty(val) ? getDefaultValue() : Integer.parseInt(val);
    }

    // 大厅停留过期秒数
    public static int getHallStayExpireSeconds() {
        String val = getResourceString("constants", "key", "hall.stay.expire.seconds", "value");

        return StringUtils.isEmpty(val) ? getDefaultValue() : Integer.parseInt(val);
    }

    public static int getRoomRankShowSpendMoneyFlag() {
        // Reads the constant as a number through getConstantInt, so a missing entry gives 0.
        return getConstantInt("room.rank.show.spend.money");
    }

    /**
     * Shorthand for a "constants" table lookup by key; it returns "" for a missing entry.
     */
    public static String getConstantValue(String key) {
        return getResourceString("constants", "key", key, "value");
    }

    public static int getConstantInt(String key) {
        // Calls getResourceValue directly, skipping getResourceString's guards and String cast, so
        // numeric and string values both work: "3" gives 3, "2.5" gives 2 and a missing entry
        // gives 0.
        return toIntegerOrZero(getResourceValue("constants", "key", key, "value"));
    }

    public static boolean isFlipInMessageEnabled() {
        // This flag and the others compared with "1" treat any other value, including a missing
        // entry, as disabled.
        return "1".equals(getResourceString("constants", "key", "flip.in.message.enabled", "value"));
    }

    // 悬浮窗始终关闭，配置仅被读取
    public static boolean isFloatWindowEnabled() {
        getResourceString("constants", "key", "float.window.enabled", "value");
        return false;
    }

    // 用户进房延迟秒数，默认15
    public static int getUserRoomDelaySecond() {
        String val = getResourceString("constants", "key", "user.room.delay.second", "value");
        if (TextUtils.isEmpty(val)) {
            // 15 is used both for a missing value and, through the catch below, for one
            // Integer.parseInt cannot read.
            return 15;
        }
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 15;
        }
    }

    // 用户充值跳转用H5
    public static boolean isRechargeUseH5Enabled() {
        return "1".equals(getResourceString("constants", "key", "user.recharge.use.h5", "value"));
    }

    public static boolean isSpaceTrackEnabled() {
        return "1".equals(getResourceString("constants", "key", "space.track.enabled", "value"));
    }

    public static  String getPersonalItemsKeys() {
        String packageName = ShowSelfApp.getContext().getPackageName();
        // Takes the second dot-separated segment of the package name, so a package
        // "com.example.app" reads the key "android.personal.items.keys.example".
        String jj = packageName.split("\\.")[1];
        return AppConstants.getResourceString("constants", "key", "android.personal.items.keys." + jj, "value");
    }

    public static  String getPersonalItemsEnabled() {
        String packageName = ShowSelfApp.getContext().getPackageName();
        // Same package-segment suffix as getPersonalItemsKeys, applied to the "enabled" key.
        String jj = packageName.split("\\.")[1];
        return AppConstants.getResourceString("constants", "key", "android.personal.items.enabled." + jj, "value");
    }

    public static String getAppPayH5Url() {
        return AppConstants.getResourceString("constants", "key", "user.app.pay.h5", "value");
    }

    public static boolean isRoomUserTalkFlyScreenDefault() {
        return "1".equals(getResourceString("constants", "key", "room.user.talk.fly.screen.default", "value"));
    }

    public static String getCustomerServiceAvatar() {
        return getResourceString("constants", "key", "user.customer.service.avatar", "value");
    }

    public static String getCustomerServiceNickname() {
        return getResourceString("constants", "key", "user.customer.service.nickname", "value");
    }

    public static int getCustomerServiceUidMin() {
        // -1 is returned both when the value is missing and when it cannot be parsed, so callers
        // can treat -1 as no configured bound.
        String val = getResourceString("constants", "key", "user.customer.service.uid.min", "value");
        if (!TextUtils.isEmpty(val)) {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static int getCustomerServiceUidMax() {
        String val = getResourceString("constants", "key", "user.customer.service.uid.max", "value");
        if (!TextUtils.isEmpty(val)) {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static int  getHallRankLimitCreditLevel() {
        return getConstantInt("hall.rank.limit.credit.level");
    }

    // 获取自己的购买会员地址
    public static String getPersonalVipH5Url() {
        return getResourceString("constants", "key", "h5.personal.myVip","value");
    }

    // 会员H5开关
    public static boolean isVipH5Enabled() {
        return "1".equals(getResourceString("constants", "key", "user.profile.vip.h5", "value"));
    }

    // 守护H5开关
    public static boolean isGuardH5Enabled() {
        return "1".equals(getResourceString("constants", "key", "user.profile.guard.h5", "value"));
    }

    public static boolean isGuideJumpOffShowEnabled() {
        return "1".equals(getResourceString("constants", "key", "guide.jump.offshow", "value"));
    }

    public static boolean isGuideJumpOnShowEnabled() {
        return "1".equals(getResourceString("constants", "key", "guide.jump.onshow", "value"));
    }

    // 身份证验证开关
    public static boolean isUserIdCardValidEnabled() {
        return "1".equals(getResourceString("constants", "key", "user.idcard.valid.enable", "value"));
    }

    // 身份证验证地址
    public static String getUserIdCardValidUrl() {
        return getResourceString("constants", "key", "user.idcard.valid.url", "value");
    }
    // 身份证解绑验证地址
    public static String getUserIdCardUnbindValidUrl() {
        return getResourceString("constants", "key", "user.idcard.unbind.valid.url", "value");
    }

    // 匿名用户提示语
    public static String getAnonymousUserTips() {
        return getConstantValue("anonymous.user.tips");
    }

    // 公屏消息跑道时长
    public static int getFlyMessageExpireSeconds() {
        String val = getResourceString("constants", "key", "fly.message.expire.seconds", "value");
        if (!TextUtils.isEmpty(val)) {
            // A non-empty value is parsed directly, without the fallback catch used by
            // getUserRoomDelaySecond.
            return Integer.parseInt(val);
        }
        return getDefaultValue();
    }

    // 公屏消息默认等级
    public static int getFlyMessageDefaultLevel() {
        String val = getResourceString("constants", "key", "fly.message.default.level", "value");
        if (!TextUtils.isEmpty(val)) {
            return Integer.parseInt(val);
        }
        return getDefaultValue();
    }

    //地理位置分布
    public static String getCposRunUrl() {
        return getResourceString("constants", "key", "cposition.run.url", "value");
    }

    // 短视频上传提示语
    public static String getShortVideoUploadMessage() {
        return getResourceString("constants", "key", "short.video.upload.message", "value");
    }

    //PK邀请是否禁用
    public static boolean isInvitedPkDisabled(){
        // Only the exact value "0" disables PK invitations; a missing entry reads as "" and leaves
        // them enabled.
        return "0".equals(getResourceString("constants", "key", "invited.pk.enable", "value"));
    }

    // 超级飞屏消息滚动秒数
    public static int getFlyMessageSuperRunSeconds() {
        String val = getResourceString("constants", "key", "fly.message.super.run.seconds", "value");
        if (!TextUtils.isEmpty(val)) {
            return Integer.parseInt(val);
        }
        return getDefaultValue();
    }

    public static float getFlyMessageSuperRatio() {
        String val = getResourceString("constants", "key", "fly.message.super.ratio", "value");
        if (!TextUtils.isEmpty(val)) {
            // A missing value gives 0.0f; Float.parseFloat runs only on a non-empty value.
            return  Float.parseFloat(val);
        }
        return 0.0f;
    }

    // 视频最大时长（毫秒），默认120秒
    public static long getVideoMaxDurationMillis() {
        String value = getConstantValue("video.max.duration");
        if (!TextUtils.isEmpty(value)) {
            // The constant is in seconds and is scaled to milliseconds, so "60" gives 60000.
            return Long.parseLong(value)*1000;
        }
        return 120000;
    }

    //第一次选择PK方
    public static boolean isPkFirstUserChooseEnabled() {
        String value = getResourceString("constants", "key", "pk.first.user.choose.enable", "value");
        // getResourceString never returns null, so calling equals on value cannot throw here.
        return value.equals("1");
    }

    //第一次选择PK方等待时间
    public static int getPkFirstUserChooseSeconds() {
        String value = getResourceString("constants", "key", "pk.first.user.choose.seconds", "value");
        return StringUtils.isEmpty(value) ?getDefaultValue() : Integer.parseInt(value);
    }

    // 短视频最短时长
    public static int getShortVideoMinDuration() {
        return getConstantInt("short.video.min.duration");
    }

    // 获取视频最大时长
    public static int getShortVideoMaxDuration() {
        return getConstantInt("short.video.max.duration");
    }

    // 阿里云对应节点
    public static String getShortVideoAliyunRegionId() {
        return getResourceString("constants", "key", "short.video.aliyun.region.id", "value");
    }

    // 게임 H5 주소
    public static String getGameH5Url() {
        return getConstantValue("game.h5.url");
    }

    public static String getOfServerIp() {
        // Looks up the "pcServers" table by serverName rather than the constants table, reading
        // the opServerIp column.
        return getResourceString("pcServers", "serverName", "of_server", "opServerIp");
    }

    public static int getOfServerPort() {
        // Reads the port from the same row as getOfServerIp; -1 means the row or column is missing
        // or not numeric.
        return getResourceInt("pcServers", "serverName", "of_server", "opPort");
    }

    // 自己的宠物地址
    public static String getPersonalPetsH5Url() {
        return AppConstants.getResourceString("constants", "key", "h5.personal.pets","value");
    }

    // 自己的宠物蛋地址
    public static String getPersonalPetEggsH5Url() {
        return getResourceString("constants", "key", "h5.personal.peteggs", "value");
    }

    // 自己的服饰地址
    public static String getPersonalClothesH5Url() {
        return AppConstants.getResourceString("constants", "key", "h5.personal.clothes","value");
    }

    // 未获得气泡时的提示语
    public static String getBubbleNotObtainedMessage() {
        return AppConstants.getResourceString("constants", "key", "bubble.not.obtained.message","value");
    }

    // 饱和度类型
    public static int getSaturationType() {
        return getConstantInt("saturation_type");
    }

    // 房间主题缩放比例，默认1.15
    public static float getRoomThemeScale(String type) {
        // The type is appended to the key, so type "a" reads "room.theme.scale.a"; a missing or
        // unparsable value falls back to 1.15.
        String value = AppConstants.getResourceString("constants", "key", "room.theme.scale." + type, "value");
        if(!TextUtils.isEmpty(value)){
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                return (float) 1.15;
            }
        }
        return (float) 1.15;
    }

    // 房间主题公屏消息背景
    public static String getRoomThemePublicMessageBg(String type) {
        return AppConstants.getResourceString("constants", "key", "room.theme.public.message.bg." + type, "value");
    }

    // 房间主题缩放动画时长（毫秒），默认2000
    public static long getRoomThemeScaleDuration(String type) {
        String value = getResourceString("constants", "key", "room.theme.scale.duration." + type, "value");
        if(!TextUtils.isEmpty(value)) {
            try {
                // A missing or unparsable value falls back to 2000.
                return Long.parseLong(value);
            } catch (Exception e) {
                return 2000;
            }
        }
        return 2000;
    }

    // 安卓关闭fly的渠道列表
    public static String getFlyMessageClosedChannels() {
        return AppConstants.getResourceString("constants", "key", "fly.message.closed.channels","value");
    }

    // h5载具地址
    public static String getVehicleH5Url(boolean isUserProfile) {
        // Selects between the self and others keys by whether the page is for the user's own
        // profile.
        if(isUserProfile) {
            return getResourceString("constants", "key", "h5.vehicle.self", "value");
        }
        return getResourceString("constants", "key", "h5.vehicle.others", "value");
    }

    // 房间车位商城地址
    public static String getVehicleRoomMallH5Url() {
        return getResourceString("constants", "key", "h5.vehicle.roomMall", "value");
    }

    public static String getGuardRoomH5Url() {
        return getResourceString("constants", "key", "h5.guard.guardRoom", "value");
    }

    public static String getGuardMyConfigH5Url() {
        return getResourceString("constants", "key", "h5.guard.myConfig", "value");
    }

    public static String getGuardGiftNotify(String giftId) {
        // Reads the "url" column of the gift row whose giftid matches; an empty giftId returns ""
        // without a lookup.
        return getResourceString("gifts", "giftid", giftId, "url");
    }

    // 用户等级高亮图片，等级不大于0时按1处理
    public static String getUserGradeHighlightImage(int grade) {
        // Grades of zero or below are mapped to 1, so the key passed on is always positive and the
        // negative-key guard in getResourceString does not trigger.
        return getResourceString("userGrades", "grade", grade <= 0 ? 1 : grade, "highlightImage");
    }

    // 載具開關
    public static boolean isVehicleH5Enabled() {
        return "1".equals(getResourceString("constants", "key", "user.profile.vehicle.h5", "value"));
    }

    // PK惩罚礼物id
    public static String getPkPunishGiftIds() {
        return getResourceString("constants", "key", "pk.punish.gift.ids", "value");
    }

    public static String getPkGovernmentStartTime() {
        return getResourceString("constants", "key", "pk.government.start.time", "value");
    }

    public static String getPkGovernmentEndTime() {
        return getResourceString("constants", "key", "pk.government.end.time", "value");
    }

    // 視頻PKWinTimesUrl
    public static String getVideoPkWinTimesUrl(int winTimes) {
        // Win counts above 100 are clamped, so 150 replaces "{winTimes}" with "100"; a missing URL
        // constant yields "".
        return getResourceString("constants", "key", "videopk.winTimes.url", "value").replace("{winTimes}", "" + (winTimes > 100 ? 100 : winTimes) + "");
    }

    // 房间榜单开关
    public static boolean isHiliveRankSwitchOpen() {
        return getConstantInt("hilive.open.rank.switch ") == 1;
    }

    public static String getPkPrepkScreenH5Url() {
        return getResourceString("constants", "key", "pk.prepk.h5.screen", "value");
    }

    public static String getHiliveMallH5Url() {
        return getResourceString("constants", "key", "hilive.h5.mall", "value");
    }

    public static int getRoomMessageLengthLimit() {
        String val = getResourceString("constants", "key", "room.message.length.limit", "value");
        if (!TextUtils.isEmpty(val)) {
            return Integer.parseInt(val);
        }
        return 0;
    }

    // 举报页地址，type为2时按主播处理
    public static String getReportH5Url(int uid, int roomId, int type) {
        // The configured report URL is used only when the flag reads exactly 1 and the URL is
        // non-empty; otherwise the second key is read instead.
        int enabled = getResourceInt("constants", "key", "h5.user.report.enabled", "value");
        String url = getResourceString("constants", "key", "h5.user.report", "value");
        if (enabled != 1 || TextUtils.isEmpty(url)) {
            url = getResourceString("constants", "key", "showself.report.h5.url", "value");
        }
        // A type of 2 sends isAnchor=1; every other type sends 0.
        int isAnchor = type == 2 ? 1 : 0;
        // Appends parameters with "&" when the URL already has a query, so a URL ending "?a=1"
        // becomes "?a=1&uid=…"; an empty URL yields a string starting with "?uid=".
        String separator = !TextUtils.isEmpty(url) && url.contains("?") ? "&" : "?";
        return url + separator + "uid=" + uid + "&roomId=" + roomId + "&isAnchor=" + isAnchor;
    }

    // 角标文字
    public static String getCornMark(String markVal) {
        // The mark value is appended to "cornMark." to form the key.
        return getResourceString("constants", "key", "cornMark." + markVal, "value");
    }

    public static String getTreasureBoxItemName1() {
        return getResourceString("constants", "key", "treasurebox.item.name.1", "value");
    }

    public static String getTreasureBoxItemName2() {
        return getResourceString("constants", "key", "treasurebox.item.name.2", "value");
    }

    public static String getHatGameInfoUrl() {
        return getResourceString("constants", "key", "h5.hat.game.info.url", "value");
    }

    // PK惩罚倒计时秒数
    public static int getPunishCountDownSeconds() {
        // A missing constant gives 0 through getConstantInt.
        return getConstantInt("pk.punish.countdown.seconds");
    }

    // 全屏特效id
    public static int getFullScreenEffectId() {
        return getConstantInt("full.screen.effect.id");
    }

    public static boolean isStampEnabled() {
        return "1".equals(getConstantValue("stamp.enabled"));
    }

    // 房间内自助充值
    public static boolean isSelfRechargeEnabled() {
        return "1".equals(getConstantValue("self.recharge.enabled"));
    }

    public static boolean isChestWebEnabled() {
        return "1".equals(getConstantValue("h5.chest.enabled"));
    }

    public static String getChestWebUrl() {
        return getConstantValue("h5.chest.url");
    }

    public static boolean isRankWebEnabled() {
        return "1".equals(getConstantValue("h5.rank.enabled"));
    }

    public static String getRankWebUrl() {
        return getConstantValue("h5.rank.url");
    }

    public static String getArmyDisburseRecordUrl() {
        return getConstantValue("h5.army.disburse.record.url");
    }

    public static boolean isLakalaPayEnabled() {
        return "1".equals(getConstantValue("lakala.pay.enabled"));
    }

}
