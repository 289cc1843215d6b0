package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PKActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.RedPersonActivity;
import com.alsania.ui.StoreHtmlDisplayActivity;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.VibrateHelper;

import app.live.request.RoomRequest;

import app.army.HotPhotoFragment;

import app.live.fragment.NearbyUsersFragment;

import app.event.CodeArgsAction;
import app.event.CustomerServiceEvent;
import app.event.DialogVisibilityEvent;
import app.event.RoomEvent;
import app.event.SimpleCodeEvent;

import org.apache.commons.codec.binary.Hex;

import app.util.AppConstants;
import app.util.LakalaPay;

import app.cylara.ui.ParentModeDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 自定义URL解析工具类。
 */
public class UrlIntentUtil {

    /**
     * Extra keys used between the builder and the dispatcher. The key string is always the
     * constant's name(), for example "GameCode".
     */
    public enum ExtraKey {
        GiftTabName,
        GameCode,
        Protocol,
        Url,
        Pattern,
        Repeat,
        ViewType,
        JSONString
    }

    /**
     * Only non-web text is run through Utils.decodeText; http: and https: URLs and null pass
     * through unchanged. If decoding throws, the result is an empty string, not the raw input.
     */
    public static String decodeUrl(String url) {
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                return Utils.decodeText(url);
            } catch (Exception e) {
                return "";
            }
        }
        return url;
    }

    private static boolean isPullCustomerServiceType(Intent intent) {
        return intent != null && "pullCustomerService".equals(intent.getStringExtra("type"));
    }

    private static boolean isHalfWebViewType(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("halfwebview"));
    }

    private static boolean isProductsActivityIntent(Intent intent) {
        return intent != null && intent.getComponent() != null && ProductsActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    private static boolean isPullStreamIntent(Intent intent) {
        return intent != null && intent.getComponent() != null && PullStreamActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    private static boolean isPullUpGiftType(Intent intent) {
        return intent != null && "pullupgift".equals(intent.getStringExtra("type"));
    }

    private static boolean isPullUpGiftByTabType(Intent intent) {
        return intent != null && "pullupgiftType".equals(intent.getStringExtra("type"));
    }

    private static boolean isPullUpPosterType(Intent intent) {
        return intent != null && "pullupposter".equals(intent.getStringExtra("type"));
    }

    private static boolean isPullUpGiftSelectType(Intent intent) {
        return intent != null && "pullupgiftSelectGift".equals(intent.getStringExtra("type"));
    }

    public static boolean isFullScreenH5DialogType(Intent intent) {
        return intent != null && "fullScreenH5Dialog".equals(intent.getStringExtra("type"));
    }

    private static boolean isNewbieChestDialogType(Intent intent) {
        return intent != null && "newbieChestDialog".equals(intent.getStringExtra("type"));
    }

    private static boolean isRoomShareDialogType(Intent intent) {
        return intent != null && "roomShareDialog".equals(intent.getStringExtra("type"));
    }

    public static boolean isShowViewDialogType(Intent intent) {
        return intent != null && "showViewDialog".equals(intent.getStringExtra("type"));
    }

    private static boolean isStartChatType(Intent intent) {
        return intent != null && "startChat".equals(intent.getStringExtra("type"));
    }

    private static boolean isStartGameType(Intent intent) {
        return intent != null && "startGame".equals(intent.getStringExtra("type"));
    }

    public static boolean isVibrateType(Intent intent) {
        return intent != null && "vibrate".equals(intent.getStringExtra("type"));
    }

    /**
     * Any failure to start the activity is logged, not thrown, so a caller cannot tell whether the
     * launch happened.
     */
    private static void launchSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null URLs are ignored, and a URL that builds no Intent, such as an unknown command,
     * does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = buildIntent(url, context);
        if (intent != null) {
            startActivity(context, intent);
        }
    }

    public static Intent buildIntent(String url, Context context) {
        AppLog.debug("CustomUrlUtil", "url:" + url);
        return buildIntentFromUrl(url, context, null);
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, false);
    }

    /**
     * A null, empty or non-showself URL yields the launcher intent for LoadingActivity, with
     * NEW_TASK and RESET_TASK_IF_NEEDED, instead of the ACTION_VIEW that buildIntent would give.
     */
    public static Intent buildIntentWithMode(String url, Context context, int mode) throws Exception {
        AppLog.debug("CustomUrlUtil", "url:" + url);
        if (TextUtils.isEmpty(url) || !url.startsWith("showself")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(context, LoadingActivity.class);
            return intent;
        }

        String urlPath = url.substring(11);
        String[] params = urlPath.split("/");
        // Only mode 1 adds showShare for webview links. Every other mode or command is delegated
        // to buildIntent.
        if (params != null && params.length > 2 && "webview".equals(params[0]) && mode == 1) {
            Intent intent = new Intent();
            intent.setClass(context, HtmlDisplayActivity.class);
            intent.putExtra("title", params[1]);
            intent.putExtra("url", decodeUrl(url.substring(url.indexOf(params[2]))));
            intent.putExtra("showShare", true);
            return intent;
        }

        return buildIntent(url, context);
    }

    public static Intent buildIntentFromUrl(String url, Context context,
            RoomEntryHelper.EntryType entryType) {
        AppLog.debug("CustomUrlUtil", "url:" + url);
        // Any visible H5 notification dialog is closed first, whatever the URL turns out to be.
        if (H5NotificationDialog.getInstance().dialogIsShowing()) {
            H5NotificationDialog.getInstance().dismiss();
        }
        String id;
        int tab;
        // Every parse error in the branches below, such as a bad integer, bad JSON or a missing
        // segment, is caught at the end and returns null.
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
                String urlPath = url.substring(11);
                String[] params = urlPath.split("/");
                // "usercard/123/2" opens CardActivity with id 123 and tab 2. Both are parsed as
                // int, so a non-numeric segment yields null.
                if (params != null && params.length > 2 && "usercard".equals(params[0])) {
                    id = params[1];
                    tab = Integer.parseInt(params[2]);
                    Intent intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", Integer.parseInt(id));
                    intent.putExtra("tab", tab);
                    return intent;
                }
                // For a bare "getgold", ProductsActivity is set as the target only when the
                // context is not a BaseActivity or the parent-mode dialog was not shown. Otherwise
                // an Intent with no component is returned.
                if (params != null && "getgold".equals(params[0])) {
                    Intent intent = new Intent();
                    if (params.length == 1) {
                        if (!(context instanceof BaseActivity) || !ParentModeDialog.showIfParentMode(
                                (BaseActivity) context)) {
                            intent.setClass(context, ProductsActivity.class);
                        }
                    } else if ("free".equals(params[1])) {
                    }
                    return intent;
                }

                if (params != null && params.length > 2 && "actperson".equals(params[0])) {
                    Intent intent = new Intent(context, ActvyPersonActivity.class);
                    intent.putExtra("aid", params[1]);
                    intent.putExtra("fuid", params[2]);
                    return intent;
                }

                // The URL is taken as everything from the first occurrence of params[2] onward, so
                // slashes inside it survive the split. For "webview/T/p/q", the url extra is
                // decodeUrl("p/q").
                if (params != null && params.length > 2 && "webview".equals(params[0])) {
                    Intent intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", params[1]);
                    intent.putExtra("url", decodeUrl(
                            urlPath.substring(urlPath.indexOf(params[2]))));
                    return intent;
                }

                if (params != null && params.length > 1 && "browser".equals(params[0])) {
                    // Only the single segment params[1] is used, so the target must have had its
                    // own slashes encoded.
                    Uri uri = Uri.parse(decodeUrl(params[1]));
                    return new Intent(Intent.ACTION_VIEW, uri);
                }
                if (params != null && params.length > 1 && "webviewnotitle".equals(params[0])) {
                    Intent intent = new Intent(context, StoreHtmlDisplayActivity.class);
                    intent.putExtra("url", decodeUrl(urlPath.substring(urlPath.indexOf(params[1]))));
                    intent.putExtra("displayTitle", false);
                    return intent;
                }
                if (params != null && params.length > 1 && "liveshow".equals(params[0])) {
                    // Room ids of zero or less give null, so no room is opened.
                    int roomId = Integer.parseInt(params[1]);
                    if (roomId <= 0) {
                        return null;
                    }
                    Intent intent = new Intent(context, PullStreamActivity.class);
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("isToAudioShowActivity", true);
                    int userRoute = RoomEntryHelper.EntryType.UNKNOWN.getCode();
                    if (params.length > 2) {
                        // An optional third segment is URL-decoded JSON carrying "protocol" and
                        // "userRoute". optInt yields 0 when "userRoute" is absent.
                        String encodeString = URLDecoder.decode(params[2], "UTF-8");
                        JSONObject jsonProtocol = new JSONObject(encodeString);
                        String protocol = jsonProtocol.optString("protocol");
                        intent.putExtra(ExtraKey.Protocol.name(), protocol);
                        userRoute = jsonProtocol.optInt("userRoute");
                        intent.putExtra("userRoute", userRoute);
                    }
                    // The caller's entryType applies only when the route is still the UNKNOWN
                    // code, so a route given in the URL takes precedence.
                    if (entryType != null && userRoute == RoomEntryHelper.EntryType.UNKNOWN.getCode()) {
                        intent.putExtra("userRoute", entryType.getCode());
                    }

                    return intent;
                }
                if (params != null && params.length > 1 && "hotshow".equals(params[0])) {
                    Intent intent = new Intent(context, FragmentContainerActivity.class);
                    intent.putExtra("className", HotPhotoFragment.class.getName());
                    return intent;
                }
                if (params != null && "nearby".equals(params[0])) {
                    Intent intent = new Intent(context, FindActivity.class);
                    intent.putExtra("className", NearbyUsersFragment.class.getName());
                    intent.putExtra("title", StringUtils.getString(
                            R.string.Nearby_str));
                    return intent;
                }
                if (params != null && "roadshow".equals(params[0])) {
                    Intent intent = new Intent(context, RedPersonActivity.class);
                    intent.putExtra("title", StringUtils.getString(
                            R.string.custom_url_util_line_186_match_1));
                    return intent;
                }
                if (params != null && "pk".equals(params[0])) {
                    return new Intent(context, PKActivity.class);
                }
                // Returns an Intent with no component; the optional action segment is only stored
                // as an extra.
                if (params != null && "recharge".equals(params[0])) {
                    Intent intent = new Intent();
                    if (params.length > 1) {
                        intent.putExtra("action", params[1]);
                    }
                    return intent;
                }
                if (params != null && "halfwebview".equals(params[0])) {
                    // Same rest-of-path extraction as webview, but stored under "halfwebview".
                    // startActivity opens it inside AudioShowActivity.
                    String url_ = decodeUrl(urlPath.substring(urlPath.indexOf(params[2])));
                    Intent intent = new Intent();
                    intent.putExtra("halfwebview", url_);
                    return intent;
                }
                if (params != null && params.length > 1 && "upgrade".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "upgrade");
                    intent.putExtra("upgradeUrl", decodeUrl(params[1]));
                    return intent;
                }
                if (params != null && params.length > 0 && "closedialog".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "closedialog");
                    return intent;
                }
                if (params != null && params.length > 1 && "pullupposter".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullupposter");
                    intent.putExtra(ExtraKey.Url.name(), decodeUrl(
                            urlPath.substring(urlPath.indexOf(params[1]))));
                    return intent;
                }
                if (params != null && params.length > 0 && "pullupgift".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullupgift");
                    if (params.length > 1 && !TextUtils.isEmpty(params[1])) {
                        // The tab name arrives hex-encoded with optional '%' separators. "%41%42"
                        // becomes "4142", then bytes 0x41 0x42, then "AB". If decoding fails, the
                        // extra is stored as null.
                        params[1] = params[1].replace("%", "");
                        String name = null;
                        try {
                            byte[] nameBytes = Hex.decodeHex(params[1]);
                            name = new String(nameBytes, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(ExtraKey.GiftTabName.name(), name);
                    }
                    return intent;
                }
                // Matches only when there is exactly one argument, the gift tab id.
                if (params.length == 2 && "pullupgiftType".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullupgiftType");
                    intent.putExtra("giftTab", params[1]); //参数为礼物tab的id
                    return intent;
                }
                if (!TextUtils.isEmpty(params[0]) && "pullupgiftSelectGift".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullupgiftSelectGift");
                    if (params.length > 1) {
                        intent.putExtra("giftTab", params[1]);
                    }
                    if (params.length > 2) {
                        intent.putExtra("giftId", params[2]);
                    }
                    return intent;
                }
                if (params.length == 1 && "refreshRoomLive".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "refreshRoomLive");
                    return intent;
                }
                if (params.length == 1 && "exitRoomLive".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "exitRoomLive");
                    return intent;
                }

                // The game code must parse as an int, otherwise the whole URL yields null.
                if (params.length > 1 && "startGame".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "startGame");
                    intent.putExtra(ExtraKey.GameCode.name(), Integer.parseInt(params[1]));
                    return intent;
                }
                if (params.length > 0 && "modifyProfile".equals(params[0])) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("to", "me");
                    return intent;
                }
                if (params.length > 0 && "toBindPhone".equals(params[0])) {
                    return new Intent(context, BindPhoneActivity.class);
                }
                if (params.length > 0 && "roomShareDialog".equals(params[0])) {
                    // showself://roomShareDialog
                    Intent intent = new Intent();
                    intent.putExtra("type", "roomShareDialog");
                    return intent;
                }
                if (params.length > 0 && "newbieChestDialog".equals(params[0])) {
                    // showself://newbieChestDialog
                    Intent intent = new Intent();
                    intent.putExtra("type", "newbieChestDialog");
                    return intent;
                }
                if (params.length > 0 && "startChat".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "startChat");
                    return intent;
                }
                if (params.length == 1 && "pullCustomerService".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "pullCustomerService");
                    return intent;
                }

                if (params.length > 0 && "vibrate".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "vibrate");
                    if (params.length > 1) {
                        // The JSON looks like {"pattern":[0,200],"repeat":-1}, which gives
                        // long[]{0,200} and Repeat -1. Non-numeric pattern entries become 0, and a
                        // missing repeat becomes 0.
                        String encodeString = URLDecoder.decode(params[1], "UTF-8");
                        JSONObject jsonProtocol = new JSONObject(encodeString);
                        JSONArray patternJson = jsonProtocol.optJSONArray("pattern");
                        if (patternJson != null) {
                            long[] pattern = new long[patternJson.length()];
                            for (int i = 0; i < patternJson.length(); i++) {
                                pattern[i] = patternJson.optLong(i);
                            }
                            intent.putExtra(ExtraKey.Pattern.name(), pattern);
                        }
                        intent.putExtra(ExtraKey.Repeat.name(), jsonProtocol.optInt("repeat"));
                    }
                    return intent;
                }

                if (params.length > 0 && "showViewDialog".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "showViewDialog");
                    if (params.length > 1) {
                        // The decoded JSON is passed on whole under JSONString, and its "type"
                        // field is copied to ViewType (0 when missing).
                        String encodeString = URLDecoder.decode(params[1]);
                        JSONObject jsonProtocol = new JSONObject(encodeString);
                        int type = jsonProtocol.optInt("type");
                        intent.putExtra(ExtraKey.ViewType.name(), type);
                        intent.putExtra(ExtraKey.JSONString.name(), encodeString);
                    }
                    return intent;
                }

                if (params.length > 0 && "fullScreenH5Dialog".equals(params[0])) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "fullScreenH5Dialog");
                    if (params.length > 1) {
                        String encodeString = URLDecoder.decode(params[1]);
                        intent.putExtra(ExtraKey.Url.name(), encodeString);
                    }
                    return intent;
                }

                if (params.length >= 2 && "largeConsumer".equals(params[0])) {
                    String showId = params[1];
                    // Without a configured base link, the command gives null.
                    String customer_h5_url = AppConstants.getConstantValue("large.user.customer.h5");
                    if (TextUtils.isEmpty(customer_h5_url)) { // 未获得上层配置链接
                        return null;
                    }
                    String params_str = "showId=" + showId;

                    String url_final = customer_h5_url;
                    // The showId is appended as a new query parameter. "…/page" becomes
                    // "…/page?showId=7", and "…/page?a=1" becomes "…/page?a=1&showId=7".
                    if(url_final.contains("?")) {
                        url_final += "&" + params_str;
                    } else {
                        url_final += "?" + params_str;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_final));
                    return i;
                }

                // An unrecognized showself command yields null.
                return null;
            } else if (url != null) {
                // Any other non-null URL, even one that is not http, is handed to the system as
                // ACTION_VIEW.
                Uri uri = Uri.parse(url);
                return new Intent(Intent.ACTION_VIEW, uri);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setClass(context, LoadingActivity.class);
                return intent;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The checks run in order and the first match wins. The return value is false only for vibrate
     * and true on every other path, including a generic launch that failed. newTask is used only
     * for room intents. The branches that require an AudioShowActivity context fall through to the
     * later checks when the context is anything else.
     */
    public static boolean startActivity(Context context, Intent intent, boolean newTask) {
        int userRoute;
        if (isPullStreamIntent(intent)) {
            // The route set by buildIntentFromUrl is passed through. Intents without one use
            // PROTOCOL_SOURCE_UNKNOWN instead of the UNKNOWN code used by the builder.
            userRoute = intent.getIntExtra("userRoute",
                    RoomEntryHelper.EntryType.PROTOCOL_SOURCE_UNKNOWN.getCode());
            RoomEntryHelper.startRoomIntent(context, intent, newTask, userRoute);
        } else if (isProductsActivityIntent(intent)) {
            // An intent aimed at ProductsActivity is never started. The payment helper's
            // pay(context) runs instead.
            LakalaPay.pay(context);
            return true;
        } else if (isHalfWebViewType(intent) && (context instanceof AudioShowActivity)) {
            ((AudioShowActivity) context).openUrl(intent.getStringExtra("halfwebview"));
        } else if (isPullUpPosterType(intent) && (context instanceof AudioShowActivity)) {
            ((AudioShowActivity) context).openUrl(intent.getStringExtra(ExtraKey.Url.name()));
        } else if (isFullScreenH5DialogType(intent) && (context instanceof AudioShowActivity)) {
            EventBus.getDefault().post(new CodeArgsAction(1, intent.getStringExtra(
                    ExtraKey.Url.name())));
            return true;
        } else if (isShowViewDialogType(intent) && (context instanceof AudioShowActivity)) {
            int type = intent.getIntExtra(ExtraKey.ViewType.name(), 0);
            String json = intent.getStringExtra(ExtraKey.JSONString.name());
            EventBus.getDefault().post(new SimpleCodeEvent(1, type, json));
            return true;
        } else if (isPullUpGiftType(intent)) {
            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT));
            return true;
        } else if (isPullUpGiftSelectType(intent)) {
            String tabId = intent.getStringExtra("giftTab");
            String giftId = intent.getStringExtra("giftId");
            EventBus.getDefault().post(
                    new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT_BY_TAB_GIFT_ID, tabId, giftId));
            return true;
        } else if (isPullUpGiftByTabType(intent)) {
            String tabId = intent.getStringExtra("giftTab");
            // The tab id may be null when the extra is missing; it is posted as is.
            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT_BY_TAB_ID, tabId));
        } else if (isStartGameType(intent)) {
            // A missing GameCode extra is posted as -1.
            int gameId = intent.getIntExtra(ExtraKey.GameCode.name(), -1);
            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GAME, Integer.valueOf(gameId)));
            return true;
        } else if (isRoomShareDialogType(intent) && (context instanceof AudioShowActivity)) {
            ((AudioShowActivity) context).showShareDialog();
            return true;
        } else if (isNewbieChestDialogType(intent)) {
            EventBus.getDefault().post(
                    new DialogVisibilityEvent(DialogVisibilityEvent.DialogVisibilityEventType.SHOW_DIALOG));
            return true;
        } else if (isStartChatType(intent)) {
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.START_CHAT));
            return true;
        } else if (isPullCustomerServiceType(intent)) {
            EventBus.getDefault().post(new CustomerServiceEvent(
                    CustomerServiceEvent.CustomerServiceEventType.PULL_UP_CUSTOMER_SERVICE)
            );
            return true;
        } else if (isVibrateType(intent)) {
            // Vibration runs directly from the Pattern and Repeat extras; false tells the caller
            // no screen was opened.
            VibrateHelper.vibrate(intent);
            return false;
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            if (!(context instanceof Activity) && intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent != null) {
                launchSafely(context, intent);
            }
        }
        return true;
    }
}
