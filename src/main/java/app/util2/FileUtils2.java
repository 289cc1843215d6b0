/*
 * saveStream copies the stream to the file in 8 KB chunks after creating any missing parent
 * folders; writeToFile only forwards to it.
 */
package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a stream to a file, making its folder first.
 */
public class FileUtils2 {

    /** True when the whole stream was written. */
    public static boolean saveStream(InputStream in, File file) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            AppLog.error("FileUtils2", "write " + file + ": " + e.getMessage());
            // A failed copy deletes the partial file; the input stream is left open either way, so
            // the caller must close it.
            file.delete();
            return false;
        }
    }

    public static boolean writeToFile(InputStream in, File file) {
        return saveStream(in, file);
    }
}
