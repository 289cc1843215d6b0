/*
 * Sends one request on the calling thread: the setters (each with a short alias) record the
 * options, and execute() derives a client from the shared one with these timeouts, sends a GET or
 * an empty POST, and returns OkHttp's response or throws IOException.
 */
package http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One plain download or post on the shared OkHttp client (HttpClientProvider), with its own
 * timeouts in seconds; execute() runs it on the calling thread and returns the response.
 */
public class HttpClientBuilder {

    /**
     * Cache use stays on unless turned off; false makes execute() ask for FORCE_NETWORK, so no
     * cached answer is used.
     */
    private boolean useCache = true;
    private boolean post;
    /**
     * Each timeout defaults to 10 seconds; in OkHttp a value of 0 means no timeout.
     */
    private long connectTimeout = 10, readTimeout = 10, writeTimeout = 10;
    private String url;

    public HttpClientBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public HttpClientBuilder setPost(boolean post) {
        this.post = post;
        return this;
    }

    public HttpClientBuilder setConnectTimeout(long seconds) {
        connectTimeout = seconds;
        return this;
    }

    public HttpClientBuilder connectTimeout(long seconds) {
        return setConnectTimeout(seconds);
    }

    public HttpClientBuilder setReadTimeout(long seconds) {
        readTimeout = seconds;
        return this;
    }

    public HttpClientBuilder readTimeout(long seconds) {
        return setReadTimeout(seconds);
    }

    public HttpClientBuilder setWriteTimeout(long seconds) {
        writeTimeout = seconds;
        return this;
    }

    public HttpClientBuilder writeTimeout(long seconds) {
        return setWriteTimeout(seconds);
    }

    public HttpClientBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpClientBuilder url(String url) {
        return setUrl(url);
    }

    public Response execute() throws IOException {
        // newBuilder keeps the shared client's connection pool and dispatcher, so only the
        // timeouts differ from it.
        OkHttpClient client = HttpClientProvider.getClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(url);
        if (!useCache) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        if (post) {
            // The POST carries no content: a zero-byte body with no media type.
            request.post(RequestBody.create(null, new byte[0]));
        }
        // The caller owns the returned response and has to close it.
        return client.newCall(request.build()).execute();
    }
}
