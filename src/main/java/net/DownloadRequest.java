/*
 * Configured through chainable setters, execute() derives a client from the shared one with these
 * timeouts, sends a GET for url and reports once through the callback. An IO error, a non-2xx code
 * or a missing body gives (false, 0, null); success gives true, the declared length and the body
 * stream.
 */
package net;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import http.HttpClientProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL on the shared OkHttp client with its own timeouts in seconds, on the calling
 * thread (async false) or OkHttp's (async true), and hands the body to the callback.
 */
public class DownloadRequest {

    /**
     * Downloads are asynchronous unless async(false) is set; then execute() blocks until the
     * callback has run.
     */
    private boolean async = true;
    /**
     * Each timeout defaults to 10 seconds.
     */
    private long connectTimeout = 10, readTimeout = 10, writeTimeout = 10;
    private String url;

    public DownloadRequest async(boolean async) {
        this.async = async;
        return this;
    }

    public DownloadRequest connectTimeout(long seconds) {
        connectTimeout = seconds;
        return this;
    }

    public DownloadRequest readTimeout(long seconds) {
        readTimeout = seconds;
        return this;
    }

    public DownloadRequest writeTimeout(long seconds) {
        writeTimeout = seconds;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public void execute(final DownloadCallback callback) {
        OkHttpClient client = HttpClientProvider.getClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(new Request.Builder().url(url).build());
        if (async) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, java.io.IOException e) {
                    // In async mode the callback runs on an OkHttp worker thread, not on the
                    // caller's thread.
                    callback.onResult(false, 0, null);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    deliver(response, callback);
                }
            });
            return;
        }
        try {
            deliver(call.execute(), callback);
        } catch (java.io.IOException e) {
            callback.onResult(false, 0, null);
        }
    }

    private static void deliver(Response response, DownloadCallback callback) {
        // try-with-resources closes the response, and with it the stream, as soon as the callback
        // returns.
        try (Response r = response) {
            if (!r.isSuccessful() || r.body() == null) {
                callback.onResult(false, 0, null);
                return;
            }
            InputStream in = r.body().byteStream();
            // contentLength is -1 when the server declares no length, so totalSize can be -1 even
            // on success.
            callback.onResult(true, r.body().contentLength(), in);
        }
    }
}
