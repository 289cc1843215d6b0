/*
 * Sets the update APK path under an "update" subfolder of the app cache directory.
 * prepareUpdateDir creates that folder when it is absent and sets apkFile, which stays null until
 * that call.
 */
package app.cylara.ui;

import com.alsania.ui.ShowSelfApp;

import java.io.File;

public class UpdateApkPaths {
    public static final String updateDir;
    public static final String apkPath;
    public static File apkFile;

    static {
        updateDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator
                + "update";
        apkPath = updateDir + File.separator + "lehai.apk";
    }

    public static void prepareUpdateDir() {
        File updateDirFile = new File(updateDir);
        if (!updateDirFile.exists()) {
            updateDirFile.mkdir();
        }
        apkFile = new File(apkPath);
    }
}
