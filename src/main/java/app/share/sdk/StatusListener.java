/*
 * Reports share outcomes, each tagged with the value given to setType.
 */
package app.share.sdk;

public interface StatusListener {
    void onCancel(int type);

    void onError(int type);

    void onSuccess(int type);

}
