package app.permission;

/**
 * The answer to a permission request: all granted, or the text of what was denied.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String denied);
}
