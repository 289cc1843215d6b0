package storage;

import java.io.File;

import com.alsania.utils.Utils;

/**
 * Where the cover picture of a video to upload is kept.
 */
public class CoverFiles {
    public static final String dirPath = Utils.getStoragePath() + "/videoCover";
    public static final String coverPath = dirPath + "/cover.jpg";

    public static boolean createDir() {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
