package net;

import java.io.InputStream;

/**
 * The end of a DownloadRequest: whether it succeeded, the body's size and its stream (read it
 * within the call; it closes afterwards).
 */
public interface DownloadCallback {
    void onResult(boolean isSuccess, long totalSize, InputStream inputStream);
}
