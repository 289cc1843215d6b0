/*
 * Opens the payment web page, first asking the server whether the Lakala channel is allowed when a
 * local switch is on. pay checks isLakalaEnabled; when it is set, pay requests
 * v2/pay/islakalarecharge. On a success code with success true, it points payUrlFull and
 * payUrlHalf at the Lakala page, then opens the page; otherwise it opens the page directly. The
 * two static URLs are shared state initialised from the app pay address, while openPayWebPage
 * loads ServerConfig.payHostUrl plus /payAggregation and does not read them.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.net2.JsonParser;
import app.net2.ServerConfig;
import app.util2.AppPrefs;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.HtmlDisplayActivity;

import java.util.HashMap;

public class LakalaPay {
    /**
     * Pay page addresses that differ only in the half parameter, 0 or 1.
     */
    public static String payUrlFull;
    public static String payUrlHalf;

    static {
        payUrlFull = AppConstants.getAppPayH5Url() + "?half=0";
        payUrlHalf = AppConstants.getAppPayH5Url() + "?half=1";
    }

    /**
     * A requestCode above 0 with an Activity context opens the page for a result; any other
     * pairing starts it as a plain activity.
     */
    public static void pay(Context context, int requestCode) {
        if(LakalaPay.isLakalaEnabled(context)) {
            RequestParams params = new RequestParams();
            HashMap postData = new HashMap();
            postData.put("uid", AppPrefs.loadLoginInfo(context).getUserId());
            postData.put("channelid", ApiUrls.buildClientId(context));
            postData.put("payChannel", 10003);
            String url = ApiConfig.getInstance().buildUrl("v2/pay/islakalarecharge", postData);

            ResponseParser rp = new ResponseParser(3);
            new BaseHttpRequest(url, params, rp, context).get(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest req, Object data) {
                    HashMap response = JsonParser.parseResponse((String)data);
                    int statuscode = ((Integer)response.get(ApiUrls.KEY_STATUS_CODE)).intValue();
                    String errmsg = (String)response.get(ApiUrls.MESSAGE_KEY);
                    // Switch to the Lakala pay pages when the server allows it
                    if(statuscode == ApiUrls.CODE_SUCCESS) {
                        // Both the success code and a true success flag are needed before the URLs
                        // are switched.
                        if(((Boolean)response.get("success")).booleanValue()) {
                            payUrlFull = AppConstants.getConstantValue("user.app.lakala.pay.h5") + "?half=0";
                            payUrlHalf = AppConstants.getConstantValue("user.app.lakala.pay.h5") + "?half=1";
                        }
                    }

                    // The page opens whatever the server answered, so a failed check only leaves
                    // the URLs unchanged.
                    openPayWebPage(context, requestCode);
                }
            });
        }
        else {
            openPayWebPage(context, requestCode);
        }
    }

    /**
     * Passes requestCode 0, so the page is never opened for a result.
     */
    public static void pay(Context context) {
        LakalaPay.pay(context, 0);
    }

    public static void pay2(Context context, int requestCode) {
        LakalaPay.pay(context, requestCode);
    }

    private static boolean isLakalaEnabled(Context context) {
        // Only the value 1 enables the server check; any other value goes straight to the page.
        return AppConstants.getConstantInt("lakala.pay.enabled") == 1;
    }

    private static void openPayWebPage(Context context, int requestCode) {
        Intent intent = new Intent(context, HtmlDisplayActivity.class);
        intent.putExtra("title", "支付");
        intent.putExtra("url", ServerConfig.payHostUrl + "/payAggregation");
        // Launches that will not be started for a result get an extra intent flag.
        if (requestCode <= 0 || !(context instanceof Activity)) {
            intent.addFlags(268435456);
        }

        // This test is the exact inverse of the flag test above, so the flag is never set on a
        // startActivityForResult launch.
        if (requestCode > 0 && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
