package app.util2;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A file as Base64 text, in the form of a data URI's tail: "base64," and the data.
 */
public class Base64Util {

    public static String encodeFile(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            AppLog.error("Base64Util", "encodeFile " + path + ": " + e.getMessage());
            return "base64,";
        }
        return "base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
