/*
 * Sends the order records stored for a user to the server's consume endpoint and deletes them
 * locally once the server answers with the success code. consumeOrders reads the stored array and
 * posts it as JSON together with the user id. The listener then branches on the response's
 * statuscode, reporting the outcome either way. The records are cleared only on success, so after
 * a failure they stay stored and a later call sends them again.
 */
package app.util;

import android.content.Context;

import app.net2.ApiUrls;
import app.util2.AppLog;
import app.util2.AppPrefs;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tracking.TrackType;

public class ConsumeOrders {
    public static void consumeOrders(final int userId, final Context context) {
        AppLog.print("consumeOrder接口返回：开始查询");
        JSONArray array = AppPrefs.getOrderInfoArray(userId);
        // A null array means nothing is stored for this user, so no request is made at all.
        if(array != null) {
            AppLog.print("consumeOrder接口返回：array=" + array.toString());
            RequestParams params = new RequestParams();
            params.putInt("uid", userId);
            params.putObject("reqDataList", array);

            ResponseParser rp = new ResponseParser(1);
            final String url = BaseHttpRequest.convertUrl("v2/pay/google/consume/orders", 1);
            BaseHttpRequest req = new BaseHttpRequest(url, params, rp, context);
            req.putJson(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object data) {
                    // A response that is not a JSONObject is ignored, and the stored orders are
                    // left in place.
                    if(data instanceof JSONObject) {
                        AppLog.print("consumeOrder接口返回：" + data.toString());

                        JSONObject response = (JSONObject) data;
                        int statuscode = response.optInt("statuscode");
                        String errmsg = response.optString("message");
                        if(statuscode == ApiUrls.CODE_SUCCESS) {
                            ConsumeOrders.reportConsumeResult(TrackType.End, "", "", errmsg);
                            // Clearing only after a success code keeps the orders stored when the
                            // server rejects them, so the next call resends them.
                            AppPrefs.clearOrderInfo(userId);
                        }
                        else {
                            // The failure report carries the endpoint address, unlike the success
                            // report.
                            ConsumeOrders.reportConsumeResult(TrackType.Failed, "", url, errmsg);
                        }
                    }
                }
            });
        }
    }

    private static void reportConsumeResult(TrackType status, String userEvent, String url, String exinfo) {

    }
}
