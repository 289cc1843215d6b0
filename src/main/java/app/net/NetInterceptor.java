/*
 * An OkHttp interceptor that replaces the User-Agent, adds HeaderManager headers, then reads the
 * whole response body. It decrypts the body with the AES key when it lacks the text "status", and
 * reads the status code from a nested status object or a top-level statuscode. On -998, one
 * re-login at a time posts the saved login token, stores the new access token, and repeats the
 * original GET or POST through HttpClient with parameters rebuilt from the URL or the decrypted
 * body. Codes -100 and -10001 call onTokenInvalid. Any exception is printed, and the response
 * carries the body text read so far.
 */
package app.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.net2.ServerConfig;
import app.util2.AppConfig;
import com.blankj.utilcode.util.AppUtils;

import http.EncryptedBody;
import request.HttpClient;

import request.HttpRequest;
import com.alsania.basehttp.RequestParams;

import header.HeaderManager;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.network.response.ApiResponse;
import model.ResponseStatus;

import netutil.CryptoUtils;
import app.util2.AppLog;

/**
 * The isNeed flag lives on the instance, so requests through the same instance share one re-login
 * guard.
 */
public class NetInterceptor implements Interceptor {

    // 是否正在重新登录
    private volatile boolean isNeed = false;

    /**
     * A synchronized test-and-set. The first caller gets true and sets the flag, and later callers
     * get false until intercept clears it in its finally block. A request that gets false keeps
     * its own -998 body.
     */
    private synchronized boolean startReLogin() {
        if (isNeed) {
            return false;
        }
        isNeed = true;
        return true;
    }

    /**
     * Rebuilds the original parameters without sign. For GET, the query is split on & and =, and
     * each pair must contain = or fieldArray[1] throws. A POST to the API URL decrypts the
     * EncryptedBody content as a flat JSON object. Any other POST decrypts the first form value
     * and takes the keys of its data object, and an empty form gives an empty map.
     */
    private HashMap<String, Object> getParams(boolean isGet, String requestUrl, RequestBody requestBody) throws
            Exception {
        String[] paramsArray;
        String contentStr;
        HashMap<String, Object> paramsMap = new HashMap<>();
        if (isGet) {
            // requestUrl must contain skeyver= or substring gets -1 and throws. e.g.
            // "...?a=1&skeyver=3&sign=x&b=2" yields {skeyver=3, b=2}, and a, which comes before
            // skeyver, is dropped.
            String requestUrlParams = requestUrl.substring(requestUrl.indexOf("skeyver="));
            paramsArray = requestUrlParams.split("&");
            for (String paramStr : paramsArray) {
                String[] fieldArray = paramStr.split("=");
                if (!fieldArray[0].equals("sign")) {
                    paramsMap.put(fieldArray[0], fieldArray[1]);
                }
            }
        } else {
            if (requestUrl.contains(ServerConfig.getApiUrl())) {
                // The cast expects every POST body for the API URL to be an EncryptedBody; another
                // type throws ClassCastException, which the catch in intercept handles.
                EncryptedBody encryptedBody = (EncryptedBody) requestBody;
                String bodyContent = encryptedBody.content();
                contentStr = CryptoUtils.decrypt(bodyContent, AppConfig.getInstance()
                        .getAesKey());
                JSONObject bodyJson = new JSONObject(contentStr);
                Iterator<String> bodyIterator = bodyJson.keys();
                while (bodyIterator.hasNext()) {
                    String key = bodyIterator.next();
                    // Values are read as strings, so numbers in the body are sent again as text.
                    String value = bodyJson.getString(key);
                    if (!key.equals("sign")) {
                        paramsMap.put(key, value);
                    }
                }
            } else {
                FormBody formBody = (FormBody) requestBody;
                if (formBody.size() > 0) {
                    contentStr = CryptoUtils.decrypt(formBody
                            .encodedValue(0), AppConfig.getInstance()
                            .getAesKey());
                    JSONObject bodyJson = new JSONObject(contentStr);
                    JSONObject dataJson = bodyJson.getJSONObject("data");
                    Iterator<String> dataIterator = dataJson.keys();
                    while (dataIterator.hasNext()) {
                        String key = dataIterator.next();
                        String value = dataJson.getString(key);
                        if (!key.equals("sign")) {
                            paramsMap.put(key, value);
                        }
                    }
                }
            }
        }
        return paramsMap;
    }

    /**
     * Copies every map entry as a parameter; callers read the built result through getUrl and
     * getParams.
     */
    private HttpRequest.RequestBuilder getRequestBuilder(HttpRequest.HttpMethod reqMethod, String requestUrl, Map<String,
            Object> params) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder(reqMethod,
                requestUrl);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            requestBuilder.addParam(entry.getKey(), entry.getValue());
        }
        return requestBuilder.build();
    }

    /**
     * Decrypts only when the text lacks "status", then takes code and message from a nested status
     * object if there is one, else from top-level keys. data is kept as a JSON string only when
     * present, and a data value that isn't an object throws.
     */
    private ApiResponse parseResponse(String responseString) throws Exception {
        if (responseString != null && !responseString.contains("status")) {
            responseString = CryptoUtils.decrypt(responseString,
                    AppConfig.getInstance().getAesKey());
        }
        JSONObject jsonObj = new JSONObject(responseString);
        ApiResponse response = new ApiResponse();
        ResponseStatus status = new ResponseStatus();
        // 解析返回状态
        if (jsonObj.optJSONObject("status") == null) {
            status.code = jsonObj.optInt("statuscode");
            status.message = jsonObj.optString("message");
        } else {
            status.code = jsonObj.getJSONObject("status")
                    .optInt("statuscode");
            status.message = jsonObj.getJSONObject("status")
                    .optString("message");
        }
        response.setStatus(status);
        response.setStatus(status);
        // body keeps the decrypted text, which the re-login failure log prints.
        response.body = responseString;
        if (jsonObj.has("data")) {
            response.setData(jsonObj.getJSONObject("data").toString());
        }
        return response;
    }

    /**
     * Strips the API base URL, then cuts from the character before skeyver=; e.g. base +
     * "user/info?skeyver=3" becomes "user/info". Without skeyver= the end index is -2 and
     * substring throws.
     */
    private String removeSignParam(boolean isGet, String requestUrl) {
        if (isGet) {
            requestUrl = requestUrl.replace(ServerConfig.getApiUrl(), "");
        } else {
            requestUrl = requestUrl.replace(ServerConfig.getApiUrl(), "");
        }
        return requestUrl.substring(0, requestUrl.indexOf("skeyver=") - 1);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HashMap<String, String> headParams = HeaderManager.getHeaders();

        // 往原 头部 add其他头部字段
        Request.Builder builder = chain.request()
                .newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "showself_A_" + AppUtils
                        .getAppVersionName() + "_" + android.os
                        .Build.VERSION.RELEASE + "_" + android.os
                        .Build.MODEL);


        // addHeader appends, so a name already on the request gets a second value rather than
        // being replaced.
        if (headParams.size() > 0) {
            for (Map.Entry<String, String> entry : headParams.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = builder.build();
        // The body is consumed once below, so every return path wraps a newly built body; the
        // original stream can't be read again.
        Response baseResponse = chain.proceed(request);

        String result = "";
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        try {
            if (baseResponse.body() != null) {
                //获得返回的结果
                result = baseResponse.body().string();
                mediaType = baseResponse.body().contentType();
            }

            // Any body without the text "status" is treated as encrypted and decrypted before
            // parsing and logging.
            if (result != null && !result.contains("status")) {
                result = CryptoUtils.decrypt(result, AppConfig.getInstance()
                        .getAesKey());
            }
            if (AppConfig.getInstance().logEnabled) {
                AppLog.debug("NetInterceptor", "   response  " + result);
            }
            // A body that isn't JSON throws here, the catch prints it, and result is returned as
            // it stands.
            JSONObject response = new JSONObject(result);
            int statusCode;
            if (response.optJSONObject("status") == null) {
                statusCode = response.optInt("statuscode");
            } else {
                statusCode = response.getJSONObject("status").optInt("statuscode");
            }


            // statusCode -998说明accessToken失效，需重新登录获取accessToken
            if (statusCode == -998 && startReLogin()) {
                // Reached only by the first request that sees -998 while no re-login is running;
                // the others keep their -998 body.
                AppLog.debug("NetInterceptor", "出现-998,url=" + request.url()
                        .toString());

                RequestParams paramsBuilder = new RequestParams();
                paramsBuilder.putObject("loginToken", AppConfig.getInstance().getLoginToken());
                HttpRequest.HttpMethod postMethod = HttpRequest.HttpMethod.JAVA_POST;
                HttpRequest.RequestBuilder requestBuilder = getRequestBuilder(postMethod,
                        AppConfig.getInstance().getApiUrls().getLoginApiUrl(), paramsBuilder.getParams());
                Response reLoginResponse;
                try {
                    // The re-login is a separate HttpClient call outside this chain. finally
                    // clears the flag whether the call returns or throws, so a failed attempt
                    // doesn't block later ones.
                    reLoginResponse = HttpClient.post(requestBuilder.getUrl(), requestBuilder.getParams());
                } finally {
                    isNeed = false;
                }
                // A non-2xx re-login closes its response and falls through, and the original -998
                // body is returned.
                if (reLoginResponse.isSuccessful()) {
                    String reLoginResponseString = reLoginResponse.body().string();
                    ApiResponse apiResponse = parseResponse(reLoginResponseString);
                    // 重新登录失败
                    if (apiResponse.getStatus().code != 0) {
                        // A non-zero re-login status returns the re-login body in place of the
                        // original, so the caller sees the re-login error.
                        AppLog.debug("NetInterceptor", "重新登录失败,resp=" + apiResponse.body);
                        return baseResponse.newBuilder()
                                .body(ResponseBody.create(mediaType, reLoginResponseString))
                                .build();
                    } else {
                        // 重新登录成功，重新请求接口
                        if (apiResponse.getData() != null) {
                            JSONObject dataObj = new JSONObject(apiResponse.data);
                            // Data without accessToken also returns the re-login body; null data
                            // skips to the end and returns the original body.
                            if (!dataObj.isNull("accessToken")) {
                                AppLog.debug("NetInterceptor", "重新登录成功");
                                String newToken = dataObj.optString("accessToken");
                                // 重新设置新的accessToken
                                AppConfig.getInstance()
                                        .setAccessToken(newToken);

                                Response retryResponse = null;
                                HttpUrl url = request.url();
                                String strUrl = url.url()
                                        .toString();
                                String method = request.method();
                                // Only GET and POST are retried; any other method leaves
                                // retryResponse null, and the original body is returned.
                                if (method.equals("GET")) {
                                    String noSignUrl = removeSignParam(Boolean.TRUE,
                                            strUrl);
                                    Map<String,
                                            Object> mapParams = getParams(Boolean.TRUE,
                                            url.url()
                                                    .toString(), null);
                                    HttpRequest.RequestBuilder getReqBuilder = getRequestBuilder(
                                            HttpRequest.HttpMethod.JAVA_GET, noSignUrl,
                                            mapParams);
                                    retryResponse = HttpClient.get(getReqBuilder.getUrl());
                                } else if (method.equals("POST")) {
                                    String noSignUrl = removeSignParam(Boolean.TRUE,
                                            url.url()
                                                    .toString());
                                    // POST parameters are recovered by decrypting the original
                                    // request body, so the retry sends the same fields minus sign.
                                    Map<String,
                                            Object> mapParams = getParams(Boolean.FALSE,
                                            url.url()
                                                    .toString(), request.body());
                                    HttpRequest.RequestBuilder getReqBuilder = getRequestBuilder(
                                            postMethod, noSignUrl,
                                            mapParams);
                                    retryResponse = HttpClient.post(getReqBuilder.getUrl(), getReqBuilder.getParams());
                                }

                                // The retry body is read fully and wrapped with the original media
                                // type, and the retry's response is returned in place of the
                                // original.
                                if (retryResponse != null) {
                                    String retryResponseString = retryResponse
                                            .body()
                                            .string();
                                    AppLog.debug("NetInterceptor", "接口重定向成功；" + "requestResponse =" + retryResponseString);
                                    return retryResponse.newBuilder()
                                            .body(ResponseBody.create(mediaType, retryResponseString))
                                            .build();
                                }
                            } else {
                                return baseResponse.newBuilder()
                                        .body(ResponseBody.create(mediaType, reLoginResponseString))
                                        .build();
                            }
                        }
                    }

                } else {
                    reLoginResponse.close();
                }
            }else if (statusCode == -100 || statusCode == -10001){
                // These codes only notify AppConfig; the original body is still returned below.
                AppConfig.getInstance().onTokenInvalid();
            }


        } catch (Exception e) {
            // Every failure, including decrypt, JSON and cast errors, ends here, and the method
            // goes on to return result as read so far.
            e.printStackTrace();
        }

        //重新构建一个Response，并设置ResponseBody为刚刚获得的结果
        return baseResponse.newBuilder()
                .body(ResponseBody.create(mediaType, result))
                .build();

    }


}
