/*
 * Static helpers that remove permissions that are already granted and issue runtime permission
 * requests from an activity or a fragment; below API 23 the request methods do nothing and
 * filtering returns null.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * 过滤掉已获取权限
     *
     * @param context     上下文引用
     * @param permissions 权限
     * @return 返回尚未获取的权限，没有时返回null
     */
    public static String[] filterUngrantedPermissions(Context context, String[] permissions) {
        // Example: CAMERA granted and RECORD_AUDIO not yields an array holding only RECORD_AUDIO;
        // when every entry is granted, or the input is empty, null is returned instead of an empty
        // array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
            if (list.size() > 0) {
                return list.toArray(new String[list.size()]);
            }
        }
        return null;
    }

    /**
     * The result comes back through the fragment's own onRequestPermissionsResult, not the
     * activity's.
     */
    public static void requestFragmentPermissions(Fragment context, String[] permissions, int permissionRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.requestPermissions(permissions, permissionRequest);
        }
    }

    public static void requestPermissions(Activity context, String[] permissions, int permissionRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(context, permissions, permissionRequest);
        }
    }
}
