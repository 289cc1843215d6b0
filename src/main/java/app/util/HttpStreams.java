/*
 * Runs synchronous HTTP requests through OkHttpRequest, using one timeout for connect, read and
 * write. request returns the raw Response, while openStream returns the body's byte stream only
 * for a successful response and null otherwise.
 */
package app.util;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import http.OkHttpRequest;

public class HttpStreams {
    public static Response request(String url, int timeout) {
        OkHttpRequest request = new OkHttpRequest()
                .setAsync(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(url);
        return request.execute();
    }

    public static InputStream openStream(String url, int timeout) {
        Response resp = new OkHttpRequest()
                .setAsync(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(url).execute();
        // A null or non-2xx response yields null, and a non-null one is closed first so its
        // connection is released.
        if (resp == null || !resp.isSuccessful()) {
            if (resp != null) {
                resp.close();
            }
            return null;
        }

        ResponseBody entity = resp.body();
        if (entity == null) {
            return null;
        }

        // The response stays open here because the returned stream reads from it, so the caller
        // must close the stream when done.
        InputStream content = null;
        try {
            content = entity.byteStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
