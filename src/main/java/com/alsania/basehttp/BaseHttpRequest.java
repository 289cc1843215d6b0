/*
 * Builds, signs and sends API requests through one shared AsyncHttpClient, and turns every outcome
 * into a parsed result for an OnRequestFinishListener. Outcomes include no network, a body that
 * cannot be built, failed decryption and transport failure. Each send method stores the listener
 * and a Handler, checks connectivity, signs url in place, builds a body from RequestParams and
 * registers a TextHttpResponseHandler. Replies that don't look like plain JSON are decrypted, then
 * handleResponse runs HeaderManager, the ResponseParser, the onResponseParsed hook and
 * reportStatus in that order. dispatchResult then posts the result to the Handler's thread, and
 * cancel stops the last request through the stored RequestHandle.
 */
package com.alsania.basehttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ThreadUtils;
import com.hilive.live.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.net2.TrustManagerSocketFactory;

import crypto.DesUtil;

import header.HeaderManager;

import analytics.IdentityBuilder;
import report.ReportManager;

import app.util2.AppLog;
import app.sign.UrlSigner;
import app.util2.XmppConnectionManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求解析工具
 */
public class BaseHttpRequest {
    protected String url;
    protected ResponseParser parser;
    protected Context context;
    protected OnRequestFinishListener listener;
    protected RequestParams requestParams;
    /**
     * The RequestHandle of the most recent send; cancel reads and clears it.
     */
    protected RequestHandle handle;
    /**
     * Static, so every instance shares one client; getClient creates it on first use.
     */
    static AsyncHttpClient client;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by each send method before anything is dispatched; dispatchResult does nothing while it
     * is null.
     */
    private Handler responseHandler;

    public BaseHttpRequest(String mUrl, RequestParams mParams, ResponseParser mParser, Context mContext) {
        this.url = mUrl;
        this.requestParams = mParams;
        this.parser = mParser;
        this.context = mContext;
    }

    /**
     * Copies the HeaderManager headers onto the shared client, so they apply to every later
     * request from any instance; a null map adds nothing.
     */
    private static void addCommonParams() {
        HashMap<String, String> commonParams = HeaderManager.getHeaders();
        if (commonParams != null) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                client.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }
    /**
     * Builds the encrypted body. jsonBody seeds the object, common fields are added, then every
     * non-null param is put on top, so a param replaces a key of the same name. Example: jsonBody
     * {"a":1} and params a=2, b="x" give {"data":{…common fields…,"a":2,"b":"x"}} before
     * encryption. Returns null on a JSON or encryption error, and the caller then sends the
     * network-error result instead.
     */
    private MultipartEntity buildMultipartEntity(String mUrl, RequestParams params) {
        String jsonstr = "";
        MultipartEntity multipart = new MultipartEntity();
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject json;
            if (params.getJsonBody() != null) {
                json = new JSONObject(params.getJsonBody());
            } else {
                json = new JSONObject();
            }
            ApiConfig.getInstance().addCommonFields(json, true, true, true, context);
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                String room_id = entry.getKey();
                Object room_value = entry.getValue();
                if (room_id != null && room_value != null) {
                    json.put(room_id, room_value);
                }
            }
            dataObject.put("data", json);
            jsonstr = dataObject.toString();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            jsonstr = null;
        }
        if (jsonstr == null)
            return null;
        String ecrypt = "";
        try {
            // Any encryption exception aborts the body.
            ecrypt = DesUtil.encrypt(jsonstr, Utils.getCryptKey());
        } catch (Exception e1) {
            return null;
        }
        try {
            // The whole ciphertext travels as one UTF-8 text part named "jsonstr".
            multipart.addPart("jsonstr", new StringBody(ecrypt, Charset.forName("UTF-8")));
            AppLog.debug("EnBaseHttpRequest", "Request Url: " + mUrl + "\n------ Body :\n" + ecrypt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 任一文件缺失或为空时整个请求体作废
        for (RequestParams.FilePart file : requestParams.getFiles()) {
            File localFile = new File(file.filePath);
            if (localFile.exists() && localFile.length() > 0L) {
                // Once a file has failed, multipart stays null, so later files are skipped and
                // null is returned.
                if (multipart != null) {
                    FileBody pictureFb = new FileBody(localFile);
                    multipart.addPart(file.fieldName, pictureFb);
                }
            } else {
                multipart = null;
            }
        }

        return multipart;
    }

    /**
     * Produces the same plaintext {"data":{...}} string as buildMultipartEntity, unencrypted, for
     * use in URL signing; returns null on JSONException.
     */
    private String buildJsonString(RequestParams params) {
        String jsonstr = "";
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject json;
            if (params.getJsonBody() != null) {
                json = new JSONObject(params.getJsonBody());
            } else {
                json = new JSONObject();
            }
            ApiConfig.getInstance().addCommonFields(json, true, true, true, context);
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                String room_id = entry.getKey();
                Object room_value = entry.getValue();
                if (room_id != null && room_value != null) {
                    json.put(room_id, room_value);
                }
            }
            dataObject.put("data", json);
            jsonstr = dataObject.toString();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            jsonstr = null;
        }
        return jsonstr;
    }

    /**
     * Builds a plain multipart form: each non-null param becomes a UTF-8 text part through
     * String.valueOf, so putInt("age", 3) sends "3". Files that are missing or empty are left out
     * without error, and present ones carry their fileName as the part's file name.
     */
    private HttpEntity buildFormEntity(String mUrl, RequestParams params) {
        MultipartEntity multipart = new MultipartEntity();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                try {
                    multipart.addPart(key, new StringBody(String.valueOf(value), Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        for (RequestParams.FilePart file : params.getFiles()) {
            File localFile = new File(file.filePath);
            if (localFile.exists() && localFile.length() > 0L) {
                FileBody fb = new FileBody(localFile, file.fileName);
                multipart.addPart(file.fieldName, fb);
            }
        }
        return multipart;
    }

    /**
     * Posting to the handler makes the listener run on that handler's looper, the main thread by
     * default, rather than on the HTTP callback thread.
     */
    private void dispatchResult(final Object result) {
        if(listener!=null && responseHandler!=null) {
            responseHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFinish(BaseHttpRequest.this, result);
                }
            });
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two clients. Timeouts are
     * configured in seconds and multiplied to milliseconds, so 20 becomes 20000. If setup throws,
     * the exception is only printed.
     */
    public static synchronized AsyncHttpClient getClient(Context mContext) {
        if (client == null) {
            try {
                client = new AsyncHttpClient(true, 80, 443) {
                    // One context per request: the client's one context is where HttpClient keeps a request's connection
                    // (http.connection); a request running beside it read another's there, already released, and
                    // failed with "Connection has been shut down". The shared one stays the parent for lookups
                    @Override
                    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                        return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                    }
                };
                client.setConnectTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
                client.setResponseTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
                client.setSSLSocketFactory(new TrustManagerSocketFactory(null));
                client.setUserAgent(XmppConnectionManager.resource + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, so header values from HeaderManager reach the shared client before
        // each request.
        addCommonParams();
        return client;
    }

    /**
     * Type 1 selects the primary URL conversion; any other value, including 0, selects the
     * secondary one.
     */
    public static String convertUrl(String mUrl, int type) {
        if (type == 1) {
            return ApiConfig.getInstance().convertPrimaryUrl(mUrl);
        } else {
            return ApiConfig.getInstance().convertSecondaryUrl(mUrl);
        }
    }
    /**
     * Mimics the server's {"status":{...}} envelope with code -1000 so the parser handles a local
     * failure like a server reply; returns null if JSON building fails.
     */
    private JSONObject buildNetworkErrorJson() {
        JSONObject json = new JSONObject();
        JSONObject status = new JSONObject();
        try {
            status.put(ApiUrls.STATUS_CODE_KEY, -1000);
            status.put(ApiUrls.MESSAGE_KEY, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
            json.put("status", status);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String buildNetworkErrorString() {
        JSONObject json = buildNetworkErrorJson();
        if (json == null)
            return null;
        return json.toString();
    }

    /**
     * 检测当前网络状态，无网时返回错误响应，有网时返回null
     */
    private String  buildNoConnectivityError(){
        // Unlike buildNetworkErrorJson, this uses the request's own context for resources and a
        // no-connectivity message.
        if (!Utils.isNetworkAvailable(context)){
            JSONObject json = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ApiUrls.STATUS_CODE_KEY, -1000);
                status.put(ApiUrls.MESSAGE_KEY, context.getResources().getString(R.string.no_connectivity_internet));
                json.put("status", status);
                } catch (JSONException e) {
                e.printStackTrace();
                }
            return json.toString();
        }
            return null ;
    }



    /**
     * Used when a body cannot be built and on transport failure; in both cases the listener
     * receives the parsed -1000 network-error body.
     */
    private Object fallbackResponse(String source) {
        return handleResponse(buildNetworkErrorString());
    }

    /**
     * response may be null after a failed decryption; the parser and reportStatus must cope with
     * that. HeaderManager sees the raw text before parsing.
     */
    private Object handleResponse(String response) {
        HeaderManager.onResponse(response);
        Object result = parser.parseResponse(response);
        onResponseParsed(result);
        reportStatus(result);
        return result;
    }

    /**
     * Sends the status code, message and URL to ReportManager under the "EnBaseHttpRequest" tag.
     */
    public static void reportError(int statusCode, String message, String url) {
        ReportManager.getInstance().submit(IdentityBuilder
                .create()
                .withIdentity(statusCode, message, url, "EnBaseHttpRequest")
                .getIdentity());
    }

    /**
     * Subclass hook. It runs on the HTTP callback thread after parsing, before reportStatus and
     * before the result is posted to the listener.
     */
    protected void onResponseParsed(Object parsedResult) {
    }

    /**
     * 向指定服务器上传数据(异步方式调用)
     */
    public final boolean postMultipart(OnRequestFinishListener aListener) {
        return postMultipartWithHandler(aListener, mainHandler);
    }

    /**
     * A null handler falls back to the main thread. Returns false when nothing was sent (no
     * network or no body); the listener still receives the error result. Returns true once the
     * request is queued.
     */
    public final boolean postMultipartWithHandler(OnRequestFinishListener aListener, Handler responseHandler) {
        this.listener = aListener;
        if(responseHandler != null) {
            this.responseHandler = responseHandler;
        } else {
            this.responseHandler = mainHandler;
        }
        String result = buildNoConnectivityError();
        if (result != null) {
            Object r = handleResponse(result);
            dispatchResult(r);
            return false;
        }
        // The url field is replaced by its signed form, which the callbacks below log. A null
        // second argument signs without a body string.
        url = UrlSigner.sign(url, null);
        HttpEntity multipart = buildFormEntity(url, requestParams);
        if (multipart == null) {
            Object r = fallbackResponse(null);
            dispatchResult(r);
            return false;
        }
        handle = getClient(context).post(context, url, multipart, "multipart/form-data", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                // A reply containing "status" is taken as plain JSON; anything else is decrypted,
                // and a failure leaves str null.
                if (str != null && !str.contains("status")) {
                    String temp = null;
                    try {
                        temp = DesUtil.decrypt(str, Utils.getCryptKey());
                    } catch (Exception e) {
                        // 解密失败时按空响应处理
                    }
                    str = temp;
                }
                Object obj = handleResponse(str);
                AppLog.logToConsole("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + str);
                dispatchResult(obj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object r = fallbackResponse(responseString);
                dispatchResult(r);
            }
        });
        return true;
    }

    public final boolean postMultipartLogged(OnRequestFinishListener aListener) {
        return postMultipartLoggedWithHandler(aListener, mainHandler);
    }

    /**
     * Same flow as postMultipartWithHandler, but a decryption failure and a transport failure are
     * also sent to reportError with the HTTP status code.
     */
    public final boolean postMultipartLoggedWithHandler(OnRequestFinishListener aListener, Handler responseHandler) {
        this.listener = aListener;
        if(responseHandler != null) {
            this.responseHandler = responseHandler;
        } else {
            this.responseHandler = mainHandler;
        }
        String result = buildNoConnectivityError();
        if (result != null) {
            Object r = handleResponse(result);
            dispatchResult(r);
            return false;
        }
        url = UrlSigner.sign(url, null);
        HttpEntity multipart = buildFormEntity(url, requestParams);
        if (multipart == null) {
            Object r = fallbackResponse(null);
            dispatchResult(r);
            return false;
        }
        handle = getClient(context).post(context, url, multipart, "multipart/form-data", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                if (str != null && !str.contains("status")) {
                    String temp = null;
                    try {
                        temp = DesUtil.decrypt(str, Utils.getCryptKey());
                    } catch (Exception e) {
                        reportError(statusCode, e.getMessage(), url);
                    }
                    str = temp;
                }
                Object obj = handleResponse(str);
                AppLog.logToConsole("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + str);
                dispatchResult(obj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object r = fallbackResponse(responseString);
                dispatchResult(r);
                // Reported after the result is posted, so delivery to the listener is not held up
                // by reporting.
                reportError(statusCode, responseString, url);
            }
        });
        return true;
    }

    /**
     * 取消请求
     */
    public final void cancel() {
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                if (handle != null) {
                    handle.cancel(true);
                    handle = null;
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });

    }

    public RequestParams getParams() {
        return requestParams;
    }

    /**
     * Turns any parse result into a code/message map for ApiConfig. A null result becomes a -1000
     * network-error map. A JSONObject is read through its "statuscode" and "message" keys, and a
     * missing key leaves data null. A HashMap passes through as is. A plain string, from the
     * string parser type, also leaves data null.
     */
    public final void reportStatus(Object obj) {
        if (obj == null) {
            HashMap fallback = new HashMap();
            fallback.put(ApiUrls.STATUS_CODE_KEY, -1000);
            fallback.put(ApiUrls.MESSAGE_KEY, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
            obj = fallback;
        }
        HashMap data = null;
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            HashMap parsed = new HashMap();
            try {
                int status = Integer.parseInt(json.getString("statuscode"));
                String message = json.getString("message");
                parsed.put(ApiUrls.STATUS_CODE_KEY, status);
                parsed.put(ApiUrls.MESSAGE_KEY, message);
                data = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (obj instanceof HashMap) {
            data = (HashMap<Object, Object>) obj;
        }

        ApiConfig.getInstance().handleStatus(data, context);
    }

    /**
     * Always delivers on the main thread. The url is signed through the one-argument
     * UrlSigner.sign.
     */
    public final boolean delete2(OnRequestFinishListener aListener) {
        this.listener = aListener;
        this.responseHandler = mainHandler;
        String result = buildNoConnectivityError();
        if (result != null) {
            Object r = handleResponse(result);
            dispatchResult(r);
            return false;
        }
        String mUrl = UrlSigner.sign(this.url);
        this.url = mUrl;
        handle = getClient(context).delete(context, mUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                if (str != null && !str.contains("status")) {
                    String temp = null;
                    try {
                        temp = DesUtil.decrypt(str, Utils.getCryptKey());
                    } catch (Exception e) {
                        // 解密失败时按空响应处理
                    }
                    str = temp;
                }
                Object obj = handleResponse(str);
                AppLog.logToConsole("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + str);
                dispatchResult(obj);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object r = fallbackResponse(responseString);
                dispatchResult(r);
            }
        });
        return true;
    }
    /**
     * Here the plain-JSON test is whether the reply contains "{", not "status" as in the multipart
     * paths.
     */
    public final boolean get(OnRequestFinishListener aListener) {
        this.listener = aListener;
        this.responseHandler = mainHandler;
        String result = buildNoConnectivityError();
        if (result != null) {
            Object r = handleResponse(result);
            dispatchResult(r);
            return false;
        }
        // Logs the URL before signing.
        AppLog.error("EnBaseHttpRequest------", this.url);
        String mUrl = UrlSigner.sign(this.url);
        this.url = mUrl;
        handle = getClient(context).get(context, mUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                if (str != null && !str.contains("{")) {
                    String temp = null;
                    try {
                        temp = DesUtil.decrypt(str, Utils.getCryptKey());
                    } catch (Exception e) {
                        // 解密失败时按空响应处理
                    }
                    str = temp;
                }
                Object obj = handleResponse(str);
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + str);
                dispatchResult(obj);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object r = fallbackResponse(responseString);
                dispatchResult(r);
            }
        });
        return true;
    }

    public final boolean postJson(OnRequestFinishListener aListener) {
        return postJsonWithHandler(aListener, mainHandler);
    }

    /**
     * The plaintext JSON is built first only to sign the URL; buildMultipartEntity then builds the
     * encrypted body again from the same params. The body is sent with client.put and content type
     * "application/text".
     */
    public final boolean postJsonWithHandler(OnRequestFinishListener aListener, Handler responseHandler) {
        this.listener = aListener;
        if(responseHandler != null) {
            this.responseHandler = responseHandler;
        } else {
            this.responseHandler = mainHandler;
        }
        String result = buildNoConnectivityError();
        if (result != null) {
            Object r = handleResponse(result);
            dispatchResult(r);
            return false;
        }
        // jsonstr may be null on a JSON error, and it is still passed to the signer.
        String jsonstr = buildJsonString(requestParams);
        AppLog.error("EnBaseHttpRequest ---- jsonData", jsonstr);
        url = UrlSigner.sign(url, jsonstr);
        MultipartEntity multipart = buildMultipartEntity(url, requestParams);
        if (multipart == null) {
            Object r = fallbackResponse(null);
            dispatchResult(r);
            return false;
        }
        handle = getClient(context).put(context, url, multipart, "application/text", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + str);
                if (str != null && !str.contains("{")) {
                    String temp;
                    try {
                        temp = DesUtil.decrypt(str, Utils.getCryptKey());
                    } catch (Exception e) {
                        temp = null;
                    }
                    str = temp;
                }

                Object obj = handleResponse(str);
                dispatchResult(obj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object r = fallbackResponse(responseString);
                dispatchResult(r);
            }
        });
        return true;
    }

    public final boolean putJson(OnRequestFinishListener aListener) {
        return putJsonWithHandler(aListener, mainHandler);
    }


    /**
     * Same steps as postJsonWithHandler, except that the encrypted body is sent with client.post.
     */
    public final boolean putJsonWithHandler(OnRequestFinishListener aListener, Handler responseHandler) {
        this.listener = aListener;
        if(responseHandler != null) {
            this.responseHandler = responseHandler;
        } else {
            this.responseHandler = mainHandler;
        }
        String result = buildNoConnectivityError();
        if (result != null) {
            Object r = handleResponse(result);
            dispatchResult(r);
            return false;
        }
        String jsonstr = buildJsonString(requestParams);
        AppLog.error("EnBaseHttpRequest ---- jsonData", jsonstr);
        url = UrlSigner.sign(url, jsonstr);
        MultipartEntity multipart = buildMultipartEntity(url, requestParams);
        if (multipart == null) {
            Object r = fallbackResponse(null);
            dispatchResult(r);
            return false;
        }
        handle = getClient(context).post(context, url, multipart, "application/text", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                if (str != null && !str.contains("{")) {
                    String temp;
                    try {
                        temp = DesUtil.decrypt(str, Utils.getCryptKey());
                    } catch (Exception e) {
                        temp = null;
                    }
                    str = temp;
                }

                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + str);

                Object obj = handleResponse(str);
                dispatchResult(obj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.error("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object r = fallbackResponse(responseString);
                dispatchResult(r);
            }
        });
        return true;
    }



}
