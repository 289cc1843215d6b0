// Stand-in for the effect SDK's sample environment (AppEnvironment): the app's context and the folder
// the effect resources are unpacked to.
package environment;

import android.content.Context;

import java.io.File;

public final class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    public String getResourcePath() {
        return new File(getContext().getFilesDir(), "resource").getAbsolutePath();
    }
}
