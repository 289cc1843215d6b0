package media;

import java.io.File;

import storage.CoverFiles;

/**
 * Where the cover picture of a video to upload is kept (the same place as CoverFiles).
 */
public class CoverFileUtils {
    public static final String COVER_DIR = CoverFiles.dirPath;
    public static final String COVER_PATH = CoverFiles.coverPath;

    public static boolean createCoverDir() {
        return CoverFiles.createDir();
    }
}
