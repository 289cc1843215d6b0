package common;

/**
 * The result of an engine's switchRoom: errorCode 0 means the new room is logged in.
 */
public interface LoginCallback {
    void onLoginCompletion(int errorCode);
}
