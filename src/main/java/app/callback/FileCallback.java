package app.callback;

import java.io.File;

/**
 * The file a background job made (a compressed photo), or null when it failed. Both methods are
 * told; a caller overrides the one it uses.
 */
public interface FileCallback {
    default void onResult(File file) {
    }

    default void onFileReady(File file) {
    }
}
