package http;

import java.io.IOException;

import okhttp3.Response;

/**
 * A plain GET through HttpClientBuilder whose execute() gives null instead of throwing when the
 * request fails. It runs on the calling thread (the callers ask for setAsync(false)).
 */
public class OkHttpRequest {
    private final HttpClientBuilder builder = new HttpClientBuilder();
    private boolean async;

    public OkHttpRequest setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public OkHttpRequest setConnectTimeout(long seconds) {
        builder.setConnectTimeout(seconds);
        return this;
    }

    public OkHttpRequest setReadTimeout(long seconds) {
        builder.setReadTimeout(seconds);
        return this;
    }

    public OkHttpRequest setWriteTimeout(long seconds) {
        builder.setWriteTimeout(seconds);
        return this;
    }

    public OkHttpRequest setUrl(String url) {
        builder.setUrl(url);
        return this;
    }

    public Response execute() {
        try {
            return builder.execute();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
