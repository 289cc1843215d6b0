package app.util2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The name under which a downloaded file is cached: the MD5 of its URL or key, in hex, so one URL
 * always finds the same file.
 */
public class CacheNameUtils {

    public static String getCacheName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(key).hashCode());
        }
    }

    public static String toCacheName(String url) {
        return getCacheName(url);
    }

    public static String toFileName(String key) {
        return getCacheName(key);
    }

    public static String fileName(String url) {
        return getCacheName(url);
    }
}
