package app.cylara.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.SobotFunctionClickListener;
import com.sobot.chat.listener.SobotFunctionType;
import com.sobot.chat.utils.LogUtils;

import app.util.AppConstants;
import app.util2.AppConfig;
import app.util2.AppPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared wrapper around the Sobot chat SDK. It covers init, opening a chat with user
 * details, and unread-count broadcasts.
 */
public class SobotChatManager {

    /**
     * Reads the count stored for the user's show id and stores that count plus one under roomId.
     * It then sends two broadcasts so listeners can refresh.
     */
    public class UnreadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int unread = AppPrefs.getSobotShowId(AppPrefs.loadLoginInfo(context).getShowid());
            AppPrefs.saveSobotShowId(roomId, unread + 1);
            context.sendBroadcast(new Intent(AppConfig.notificationNumAction));
            context.sendBroadcast(new Intent("com.valsatia.receive_sobot_msg"));
        }
    }

    private Context context;
    private UnreadReceiver unreadReceiver;
    private String appKey = "YOUR_SOBOT_APP_KEY";
    private final String apiHost = "https://www.soboten.com";
    private int roomId;
    private boolean serviceEnabled = false;
    private boolean receiverRegistered = false;

    private static SobotChatManager instance = null;

    /**
     * The built-in default key is kept when StringUtils.isEmpty holds for the configured value.
     */
    public SobotChatManager() {
        appKey = AppConstants.getConstantValue("sobot.app.key");
        if (StringUtils.isEmpty(appKey)) {
            appKey = "YOUR_SOBOT_APP_KEY";
        }
    }

    /**
     * Synchronized so concurrent first calls share one lazily created instance.
     */
    public synchronized static SobotChatManager getInstance() {
        if (SobotChatManager.instance == null) {
            instance = new SobotChatManager();
        }
        return instance;
    }

    /**
     * roomId is passed to the SDK as its id string. The application context is stored once, so the
     * receiver is not tied to the activity. Every call registers a new receiver, and only the
     * latest is kept for unregistering.
     */
    public void init(final Activity context, final int roomId) {
        this.roomId = roomId;
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        SobotBaseUrl.setApi_Host(apiHost);
        ZCSobotApi.initSobotSDK(this.context, appKey, roomId + "");
        ZCSobotApi.setSwitchMarkStatus(16, true);
        ZCSobotApi.checkIMConnected(SobotApp.getApplicationContext(), roomId + "");
        ZCSobotApi.setFunctionClickListener(new SobotFunctionClickListener() {

            @Override
            public void onClickFunction(Context context, SobotFunctionType functionType) {
                LogUtils.i(functionType.toString());
                // Only after a chat was opened with status 0 does a function click log out the SDK
                // user and stop listening for unread counts.
                if (serviceEnabled) {
                    ZCSobotApi.outCurrentUserZCLibInfo(context, "");
                    unregisterReceiver();
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_unreadCountBrocast");
        unreadReceiver = new UnreadReceiver();
        // Set before registering so unregisterReceiver knows there is a receiver to remove.
        receiverRegistered = true;

        // Since Android 13, receivers registered at runtime need an explicit export flag.
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach this one.
        androidx.core.content.ContextCompat.registerReceiver(this.context, unreadReceiver, filter, androidx.core.content.ContextCompat.RECEIVER_EXPORTED);

    }

    /**
     * Missing JSON fields become 0 or "" through optInt and optString. Status 0 selects service
     * mode 4 and enables the logout-on-click path. Any other status uses mode -1.
     */
    public void openChat(Activity activity, JSONObject content) {
        serviceEnabled = false;
        Information info = new Information();
        ZCSobotApi.setShowDebug(true);
        info.setApp_key(appKey);
        info.setPartnerid(content.optInt("showId") + "");
        info.setUser_nick(content.optString("nickname"));
        info.setFace(content.optString("avatar"));
        info.setUseVoice(false);
        if (content.optInt("status") == 0) {
            info.setService_mode(4);
            serviceEnabled = true;
        } else {
            info.setService_mode(-1);
            serviceEnabled = false;
        }

        // Fields are keyed customField53 down to customField26. The SDK receives these keys, so
        // each value must keep its number.
        Map<String, String> customFields = new HashMap<>();
        customFields.put("customField53", content.optString("exclusiveCustomer"));
        customFields.put("customField52", content.optString("thirtyDayGameGetRate"));
        customFields.put("customField51", content.optString("thirtyDayGameGetAmount"));
        customFields.put("customField50", content.optString("thirtyDayGameSpendAmount"));
        customFields.put("customField49", content.optString("sevenDayGameGetRate"));
        customFields.put("customField48", content.optString("sevenDayGameGetAmount"));
        customFields.put("customField47", content.optString("sevenDayGameSpendAmount"));
        customFields.put("customField46", content.optString("twentyFourHourGameGetRate"));
        customFields.put("customField45", content.optString("twentyFourHourGameGetAmount"));
        customFields.put("customField44", content.optString("twentyFourHourGameSpendAmount"));
        customFields.put("customField43", content.optString("thirtyDayChargeAmount"));
        customFields.put("customField42", content.optString("sevenDayChargeAmount"));
        customFields.put("customField41", content.optString("twentyFourHourChargeAmount"));
        customFields.put("customField40", content.optString("showStartDate")); //开播时间
        customFields.put("customField39", content.optString("anchorCreateDate")); //主播创建时间
        customFields.put("customField38", content.optString("anchorLevelName"));
        customFields.put("customField37", content.optInt("roomId") + "");
        // Device as manufacturer:model, followed by the app version name.
        customFields.put("customField36", Build.MANUFACTURER + ":" + Build.MODEL);
        customFields.put("customField35", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        customFields.put("customField34", content.optLong("createDate") + "");
        customFields.put("customField33", content.optString("familyName"));
        customFields.put("customField32", content.optString("armyName"));
        customFields.put("customField31", StringUtils.getString(R.string.sobot_chat_manager_line_167_match_1));

        customFields.put("customField30", StringUtils.getString(
                content.optInt("role") == 0 ? R.string.nick_nam_after_register_activity_line_187_match_1 : R.string.sobot_chat_manager_line_168_match_1));
        customFields.put("customField29", content.optString("creditLevelName"));
        customFields.put("customField28", StringUtils.getString(R.string.sobot_chat_manager_line_170_match_1));
        customFields.put("customField27", content.optInt("showId") + "");
        customFields.put("customField26", content.optString("nickname"));

        info.setCustomer_fields(customFields);
        ZCSobotApi.setChatTitleDisplayMode(SobotApp.getApplicationContext(), SobotChatTitleDisplayMode.ShowFixedText, content.optString("customerNickName"), true);
        SobotApi.setChatAvatarDisplayMode(SobotApp.getApplicationContext(), SobotChatAvatarDisplayMode.Default, "", false);
        ZCSobotApi.openZCChat(activity, info);
        // Resets the stored unread count for this show id to 0 once the chat opens.
        AppPrefs.saveSobotShowId(content.optInt("showId"), 0);
    }

    /**
     * The flag is cleared before unregistering, so repeat calls do nothing.
     */
    public void unregisterReceiver() {
        if (context != null && unreadReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(unreadReceiver);
        }
    }
}
