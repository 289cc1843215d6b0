package app.callback;

/**
 * The end of a download: the size of the file written, or the failure.
 */
public interface DownloadCallback {
    void onSuccess(long fileSize);

    void onFailure(Exception e);
}
