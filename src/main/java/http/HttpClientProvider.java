package http;

import okhttp3.OkHttpClient;

/**
 * The app's one shared OkHttp client, for plain downloads (pictures, files) outside the server
 * protocol.
 */
public class HttpClientProvider {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
