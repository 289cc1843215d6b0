/*
 * Holds the request codes, response keys, status codes and relative endpoint paths that the
 * networking code uses, plus two helpers. Paths starting with "v2/" are REST-style, and many are
 * String.format templates with %d for integers or %s for any value. Names ending in .php are
 * script endpoints. getLoginApiUrl resolves the auto-login path through ApiConfig, and
 * buildClientId builds a client id from the app version and the install channel. Every field is a
 * non-final static, so any code can reassign it at runtime.
 */
package app.net2;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class ApiUrls {

    /**
     * A request code and result code pair; callers compare them by plain int equality.
     */
    public static int REQUEST_CHOOSE_AREA = 111;
    public static int RESULT_AREA_CHOSEN = 112;

    /**
     * Keys looked up in a response body; KEY_STATUS_CODE holds the same text as STATUS_CODE_KEY.
     */
    public static String STATUS_CODE_KEY = "statuscode";
    public static String MESSAGE_KEY = "message";

    /**
     * Each name spells out its value. Several values also exist under a second name, so changing
     * one field does not change the other.
     */
    public static int ERROR_CODE_NEG_998 = -998;
    public static int ERROR_CODE_NEG_100 = -100;
    public static int ERROR_CODE_NEG_10001 = -10001;
    public static int ERROR_CODE_NEG_1122 = -1122;

    /**
     * Codes the server's "statuscode" carries. 0 is success (ResponseParser keeps "data" only
     * then); -100 and -10001 end the session (ApiConfig.handleStatus).
     */
    public static int SUCCESS_CODE = 0;
    /**
     * STATUS_OK and CODE_SUCCESS are separate fields with the same value as SUCCESS_CODE;
     * reassigning one leaves the others at 0.
     */
    public static int STATUS_OK = 0;
    public static int CODE_SUCCESS = 0;
    public static String KEY_STATUS_CODE = "statuscode";
    /**
     * Further negative codes the server may return; OFF_NUMBER_CODE and CODE_OFF_NUMBER both hold
     * -1123.
     */
    public static int SILENT_ERROR_CODE = -1;
    public static int ROOM_CLOSED_CODE = -201;
    public static int ROOM_BANNED_CODE = -202;
    public static int OFF_NUMBER_CODE = -1123;
    public static int CODE_OFF_NUMBER = -1123;

    /**
     * Never assigned here, so both start at 0, which is the same value as the success codes.
     */
    public static int UNSET_STATUS;
    public static int UNSET_CODE;

    public static String VERSION_INFO_PATH = "v2/homepage/versionInfo";

    public static String USER_DETAIL_INFO_PATH = "v2/users/detailinfo";
    /**
     * Filled with String.format. %d needs an integer, so
     * String.format(USER_DETAIL_INFO_FORMAT_PATH, 42) gives "v2/users/42/detailinfo", while
     * passing a String throws IllegalFormatConversionException.
     */
    public static String USER_DETAIL_INFO_FORMAT_PATH = "v2/users/%d/detailinfo";

    /**
     * The query string is already in the template, so any further parameters must be joined with
     * '&', not '?'.
     */
    public static String USER_RELATION_PATH = "v2/users/relation?tUid=%d";

    /**
     * %s accepts any argument through its string form, so a number and its text give the same
     * path.
     */
    public static String USER_FOLLOWING_PATH = "v2/users/following/%s";

    public static String BLOCK_USER_PATH = "v2/users/block/user/%s";
    public static String BLOCK_USER_LIST_PATH = "v2/users/block/user/list";
    public static String BLOCK_ALL_USERS_PATH = "v2/users/block/user/all";
    public static String ACCOUNTS_MANAGE_PATH = "v2/users/accounts/manage";
    public static String CLOTHES_CURRENT_PATH = "v2/users/clothes/current?uid=%d";

    /**
     * Both paths have a single %s, so one argument fills each of them.
     */
    public static String DELETE_USER_PATH = "v2/users/delete/%s/delete";
    public static String DELETE_USER_WEALTH_PATH = "v2/users/delete/%s/userWealth";
    public static String DELETE_SMS_VERIFY_SEND_PATH = "v2/users/delete/smsVerify/send";
    public static String GUARD_PRIORITY_PATH = "v2/users/bubble/guardpriority/%d";
    public static String GUARD_PRIORITY_CHANGE_PATH = "v2/users/bubble/guardpriority/change";

    /**
     * The upload paths differ only in their second segment; the first four each take one integer,
     * and UPLOAD_MSG_VIDEO_PATH takes no argument.
     */
    public static String UPLOAD_PHOTO_PATH = "v2/image/uploadPhoto/%d";
    public static String UPLOAD_AVATAR_PATH = "v2/image/uploadAvatar/%d";
    public static String UPLOAD_COVER_PATH = "v2/image/uploadCover/%d";
    public static String UPLOAD_MSG_PIC_PATH = "v2/image/uploadMsgPic/%d";
    public static String UPLOAD_MSG_VIDEO_PATH = "v2/image/uploadMsgVideo";

    public static String PRIVATE_MESSAGE_STATUS_PATH = "v2/users/privateMessage/%d/status";
    public static String PRIVATE_MESSAGE_BLOCK_PATH = "v2/users/privateMessage/%d/block";

    /**
     * Script endpoints have no "v2/" prefix and no placeholders, so they are used as they stand.
     */
    public static String PP_CALL_API = "serv_ppcall.php";
    public static String CHECK_PP_CALL_API = "serv_check_ppcall.php";
    public static String PP_CALL_USER_DETAIL_API = "serv_ppcall_userdetail.php";
    public static String PP_CALL_USER_SETUP_API = "serv_ppcall_usersetup.php";
    public static String PP_CALL_USER_LIST_API = "serv_ppcall_userlist.php";

    public static String SEARCH_USER_API = "serv_searchuser.php";

    public static String REGISTER_API = "serv_reg.php";
    public static String EDIT_PASSWORD_API = "serv_edit_password.php";
    public static String UPLOAD_FOR_CHAT_API = "serv_upload4chat.php";

    public static String DEAL_SYS_MESSAGE_API = "serv_deal_sysmessage.php";

    public static String UPDATE_PROFILE_API = "serv_updateprofile.php";
    public static String UPDATE_WARD_SWITCH_API = "serv_update_wardswitch.php";
    public static String GET_PROFILE_API = "serv_getprofile.php";
    public static String GET_ACHIEVEMENT_PROFILE_API = "serv_get_achievement_profile.php";

    public static String GET_USER_MEDALS_API = "serv_getusermedals.php";
    public static String GET_USER_GIFTS_API = "serv_getusergifts.php";
    public static String GET_USER_GIFTS_BY_RANK_API = "serv_getusergiftsbyrank.php";
    public static String BUY_VIP_API = "serv_buy_vip.php";
    public static String GET_USER_LEVEL_API = "serv_getuserlevel.php";

    /**
     * A fixed path that takes no argument; the final segment is part of the path text.
     */
    public static String SAVE_USER_INFO_PATH = "v2/users/extendibleFunction/SAVE_USER_INFO";

    public static String USER_COMMENT_LISTS_API = "serv_user_comment_lists.php";
    public static String DELETE_USER_COMMENT_API = "serv_delete_usercomment.php";

    public static String USER_ATTENTION_API = "serv_user_attention.php";
    public static String DP_UPDATE_RELATION_API = "serv_dp_update_relation.php";

    /**
     * Ranking paths without placeholders, next to the script that returns a single ranking's
     * detail.
     */
    public static String RANK_DEF_PATH = "v2/homepage/ranks/rankDef";
    public static String RANK_INFO_PATH = "v2/homepage/ranks/rankInfo";
    public static String GET_RANK_DETAIL_API = "serv_getrankdetail.php";

    public static String GET_NEARBY_API = "serv_getnearby.php";
    public static String GET_MSG_BOX_API = "serv_getmsgbox.php";
    public static String GET_INTERACT_USERS_API = "serv_getinteractusers.php";
    public static String INTERACT_API = "serv_interact.php";
    public static String GET_LETTER_USERS_API = "serv_getletterusers.php";
    public static String GET_HOT_API = "serv_gethot.php";

    public static String GET_SYS_GIFTS_API = "serv_getsysgifts.php";
    public static String GET_SYS_TAGS_API = "serv_getsystags.php";
    public static String GET_GIFT_PACKAGES_API = "serv_get_giftpackages.php";
    public static String GIVE_GIFTS_API = "serv_givegifts.php";
    public static String GET_PROPS_API = "serv_getprops.php";
    public static String GET_PROP_DETAIL_API = "serv_getprop_detail.php";
    public static String APPLY_PROP_API = "serv_applyprop.php";
    public static String BUY_PROP_API = "serv_buyprop.php";
    public static String COMMENT_HALL_API = "serv_commenthall.php";
    public static String GIVE_STAMP_HALL_API = "serv_givestamp_shall.php";
    public static String COMMENT_ALBUM_API = "serv_commentalbum.php";
    /**
     * The room paths take an integer (%d) or any value (%s) in the segment after "v2/yrooms/";
     * YROOM_BAG_PATH takes none.
     */
    public static String YROOM_WHISPER_PATH = "v2/yrooms/%d/whisper";
    public static String YROOM_FLYSCREEN_PATH = "v2/yrooms/%d/flyscreen";
    public static String YROOM_POPUP_STATUS_PATH = "v2/yrooms/popup/%d/status";
    public static String YROOM_FANS_RANK_PATH = "v2/yrooms/%s/fansrank";
    public static String YROOM_HIDDEN_RANK_PATH = "v2/yrooms/%s/hiddenrank";
    public static String YROOM_BAG_PATH = "v2/yrooms/bag";

    public static String RECOMMEND_GAME_API = "serv_recommend_game.php";
    public static String GET_SYS_PRODUCTS_API = "serv_getsysproducts.php";
    public static String SMS_PAY_REQUEST_API = "serv_smspay_request.php";
    public static String SMS_PAY_PRODUCTS_API = "serv_smspay_products.php";
    public static String ORDER_API = "serv_order.php";
    public static String GET_NOTIF_API = "serv_getnotif.php";
    public static String GET_NOTIF_SYS_API = "serv_getnotifsys.php";
    public static String UPDATE_ACT_INTRO_API = "serv_updateactintro.php";
    public static String ANDROID_RECHARGE_API = "serv_android_recharge.php";
    public static String GET_ANDROID_RECHARGE_RESULT_API = "serv_get_androidrecharge_result.php";
    public static String UPLOAD_MEDIA_API = "serv_uploadmedia.php";
    public static String REPORT_UPLOAD_MEDIA_STATUS_API = "serv_report_uploadmedia_status.php";
    public static String GET_SINGLE_BOARD_API = "serv_getsingleboard.php";
    public static String GET_BOARD_API = "serv_getboard.php";
    public static String VERIFY_ACCOUNT_API = "serv_verifyaccount.php";
    public static String GET_ANDROID_RECHARGE_LIST_API = "serv_getandroid_rechargelist.php";
    public static String GET_FAMILY_POSTERS_API = "serv_getfamilyposters.php";
    public static String GET_ACTIVITIES_API = "serv_getactivities.php";
    public static String GET_ALBUM_API = "serv_getalbum.php";
    public static String GET_ALBUM_COMMENT_API = "serv_getalbumcomment.php";
    /**
     * COMMENT_ACT_API and COMMENT_ACT_SUBMIT_API name the same script, and so do
     * GET_ACT_COMMENT_LIST_API and GET_ACT_COMMENT_API.
     */
    public static String COMMENT_ACT_API = "serv_commentact.php";
    public static String COMMENT_ACT_SUBMIT_API = "serv_commentact.php";
    public static String SEARCH_FAMILY_API = "serv_searchfamily.php";
    public static String GET_FAMILY_INFO_API = "serv_getfamilyinfo.php";
    public static String JOIN_FAMILY_API = "serv_joinfamily.php";

    public static String GET_ACT_COMMENT_LIST_API = "serv_getactcomment.php";

    public static String SYS_SETUP_API = "serv_syssetup.php";

    public static String EDIT_FAMILY_API = "serv_editfamily.php";
    public static String GET_FAMILY_MEMBERS_API = "serv_getfamilymembers.php";
    public static String GET_FAMILY_BOARD_API = "serv_getfamilyboard.php";
    public static String MANAGE_FAMILY_MEMBERS_API = "serv_managefamilymembers.php";
    public static String GET_ACT_USER_INFO_API = "serv_getactuserinfo.php";
    public static String GET_ACT_DETAIL_API = "serv_getactdetail.php";
    public static String GET_ACT_VOTERS_API = "serv_getactvoters.php";
    public static String APPLY_ACT_API = "serv_applyact.php";
    public static String GET_ACT_COMMENT_API = "serv_getactcomment.php";
    public static String CHECK_MY_FAMILY_API = "serv_checkmyfamily.php";
    public static String GET_FAMILY_APPLY_INFO_API = "serv_getfamilyapplyinfo.php";
    public static String DELETE_FAMILY_APPLY_INFO_API = "serv_deletefamilyapplyinfo.php";
    public static String GET_HALL_TASK_EXT_API = "serv_gethalltaskext.php";
    public static String GET_HALL_ACT_COMMENT_API = "serv_gethallactcomment.php";
    /**
     * The pay paths take no argument, except PAY_CHANNEL_PATH, which needs one integer.
     */
    public static String PAY_PRODUCT_NEW_APP_PATH = "v2/pay/product/newApp";
    public static String PAY_GOOGLE_PRODUCTS_PATH = "v2/pay/products/google";
    public static String PAY_GOOGLE_PATH = "v2/pay/google";
    public static String PAY_GOOGLE_CONSUME_PATH = "v2/pay/google/consume";
    public static String PAY_CHANNEL_PATH = "v2/pay/channel/%d";
    public static String PAY_ALIPAY_APP_CHANNEL_PATH = "v2/pay/alipay/app/channel"; //支付宝App支付渠道

    public static String BIND_MOBILE_API = "serv_bindmobile.php";
    public static String GET_CODE_API = "serv_getcode.php";
    public static String CHECK_CODE_API = "serv_check_code.php";
    public static String GET_VIP_DETAIL_API = "serv_getvipdetail.php";
    public static String VIP_EXCHANGE_GOLD_API = "serv_vip_exchange_gold.php";

    /**
     * PK-game invitation and room-search paths, all without placeholders.
     */
    public static String INVITED_DISPLAY_PATH = "v2/ygames/pkgame/invited/display";
    public static String INVITED_OPERATE_PATH = "v2/ygames/pkgame/invited/operate";
    public static String INVITED_HISTORY_PATH = "v2/ygames/pkgame/invited/history";

    public static String SEARCH_ROOMS_PATH = "v2/ygames/pkgame/searchrooms";

    /**
     * One integer fills the last segment of GET_CHEST_LIST_PATH.
     */
    public static String GET_CHEST_LIST_PATH = "v2/crystal/chest/getChestList/%d";
    /**
     * The four %d slots are filled in order uid, chestId, status, roomId; formatting with 7, 3, 1
     * and 900 ends in "?uid=7&chestId=3&status=1&roomId=900".
     */
    public static String UPDATE_CHEST_STATUS_PATH = "v2/crystal/chest/updateChestStatus?uid=%d&chestId=%d&status=%d&roomId=%d";
    public static String CRYSTAL_SALES_BUY_PATH = "v2/crystal/sales/buy";

    /** Logs in again with the saved loginToken. */
    public static String LOGIN_AUTO_PATH = "v2/users/login/auto";

    /**
     * An instance method, so it needs an ApiUrls object even though it only reads static state. It
     * passes the relative path to ApiConfig.getUrl.
     */
    public String getLoginApiUrl() {
        return ApiConfig.getInstance().getUrl(LOGIN_AUTO_PATH);
    }

    /**
     * The result is "s10239", then the text from AppUtils.getAppVersionName() with every dot removed, then the channel.
     * For "1.2.3" and channel "999900" this gives "s10239123999900".
     */
    public static String buildClientId(Context context) {
        // Reads the channel from the installed APK using the VasDolly channel reader.
        String channelID = ChannelReaderUtil.getChannel(context);
        // Falls back to the default channel when the package carries none
        if (StringUtils.isEmpty(channelID) || channelID.equals("null")) {
            channelID = "999900";
        }
        // replaceAll takes a regular expression. "[.]" matches only a literal dot, whereas a bare
        // "." would remove every character.
        return "s10239" + com.blankj.utilcode.util.AppUtils.getAppVersionName().replaceAll("[.]", "")
                + channelID;
    }

}
