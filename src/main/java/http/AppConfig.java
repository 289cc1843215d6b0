package http;

/**
 * Holds the current request settings (an ApiRequest given to execute) and the listener that the
 * session's end goes to. HeaderManager adds the settings' headers to every request; ApiConfig
 * tells the listener when an answer ends the session.
 */
public class AppConfig {

    public interface SessionListener {
        void onMessage(String typeCode);

        String getSessionToken();

        String getTopActivityName();

        void onSessionExpired();

        String getAccessToken();
    }

    private static final AppConfig INSTANCE = new AppConfig();

    private volatile ApiRequest request;
    private volatile SessionListener sessionListener;

    public static AppConfig get() {
        return INSTANCE;
    }

    public void execute(ApiRequest request) {
        this.request = request;
    }

    public ApiRequest getRequest() {
        return request;
    }

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    public SessionListener getSessionListener() {
        return sessionListener;
    }
}
