/*
 * Receives ImageSaver's save results, each delivered on the main thread.
 */
package app.image;

public interface SaveCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
