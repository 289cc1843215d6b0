package app.net2;

/**
 * Holds the base URLs. apiUrl can be replaced at run time, and resetUrls restores all three.
 */
public class ServerConfig {

    public static String defaultApiUrl;
    public static String hostUrl;
    /** The host of the pay pages (LakalaPay): the server stand-in's h5/ pages when hilive.server names it. */
    public static String payHostUrl;
    /**
     * Static initialisers run in textual order, so this copies a still-null defaultApiUrl. The
     * static block below then overwrites it.
     */
    public static String apiUrl = defaultApiUrl;

    static {
        resetUrls();
    }

    public static synchronized String getApiUrl() {
        return apiUrl;
    }

    public static String getHostUrl() {
        return hostUrl;
    }

    public static void resetUrls() {
        // The system property hilive.server (runs and tests: http://127.0.0.1:<port>) names the server.
        hostUrl = System.getProperty("hilive.server", "https://api.service.example");
        defaultApiUrl = hostUrl + "/inf";
        apiUrl = hostUrl + "/inf";
        payHostUrl = System.getProperty("hilive.server") == null ? "https://h5.pay.example" : hostUrl + "/h5";
    }

    public static String getEnvironment() {
        return "remote";
    }

    public static synchronized void setApiUrl(String apiUrl) {
        ServerConfig.apiUrl = apiUrl;
    }

}
