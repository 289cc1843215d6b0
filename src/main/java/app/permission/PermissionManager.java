/*
 * Wraps Android runtime permission requests for one activity and turns the grant results into a
 * single granted or denied callback. A caller may first show a tip dialog with showPermissionTip,
 * then call requestPermissions or requestFromFragment. Both drop permissions that are already
 * granted, then either call back at once or ask the system with request code 10000. The host must
 * forward onRequestPermissionsResult here, which decides the outcome, builds a denial text from
 * the per-permission notes and closes the tip dialog. The static helpers pick permission sets by
 * OS version, and two probes test whether the microphone and camera can be opened.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hilive.live.R;
import com.alsania.view.BottomDialog;

import java.util.HashMap;

/**
 * 权限管理器，存放和权限相关的方法
 */
public class PermissionManager {
    /**
     * Maps a permission name to the note shown when it is denied; permissions with no entry add
     * nothing to the denial text.
     */
    private final HashMap<Object, Object> permissionMessages;
    private Activity activity;
    /**
     * Holds the callback of the most recent request only; a second request made before the first
     * result arrives replaces it.
     */
    private PermissionCallback callback;
    /**
     * Set by showPermissionTip and dismissed, if still showing, once a request ends, either
     * immediately or in onRequestPermissionsResult.
     */
    private BottomDialog dialog;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        permissionMessages = new HashMap<Object, Object>();
        permissionMessages.put(Manifest.permission.READ_PHONE_STATE, activity.getString(R.string.phone_permission_note));
        permissionMessages.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.storage_permission_note));
        permissionMessages.put(Manifest.permission.READ_MEDIA_IMAGES, activity.getString(R.string.image_permission_note));
        permissionMessages.put(Manifest.permission.READ_MEDIA_VIDEO, activity.getString(R.string.video_permission_note));
        permissionMessages.put(Manifest.permission.READ_MEDIA_AUDIO, activity.getString(R.string.audio_permission_note));
        permissionMessages.put(Manifest.permission.ACCESS_FINE_LOCATION, activity.getString(R.string.location_permission_note));
        permissionMessages.put("android.permission.ACCESS_FINE_LOCATION", activity.getString(R.string.location_permission_note));
        permissionMessages.put(Manifest.permission.RECORD_AUDIO, activity.getString(R.string.record_permission_note));
        permissionMessages.put(Manifest.permission.CAMERA, activity.getString(R.string.camera_permission_note));
        permissionMessages.put("android.permission.REQUEST_INSTALL_PACKAGES", activity.getString(R.string.install_package_permission_note));
    }

    /**
     * 获取所需要的摄像头权限
     *
     * @return 摄像头权限数组
     */
    public static String[] getCameraPermissions() {
        String[] permissions;
        // From API 33 (TIRAMISU) only CAMERA is requested; below that WRITE_EXTERNAL_STORAGE is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return permissions;
    }

    /**
     * 根据当前版本获取读取媒体所需权限
     * <p>
     * API<33为写SD卡的权限，API>=34的时候，又需要部分媒体访问权限
     *
     * @return 存储权限数组
     */
    public static String[] getStoragePermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Example: API 34 yields three media permissions including
            // READ_MEDIA_VISUAL_USER_SELECTED, API 33 yields the image and video pair, and API 32
            // or lower yields only WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                };
            }
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return permissions;
    }

    /**
     * 尝试开始录音以检测麦克风状态
     *
     * @return 开始录音后录音状态不是已停止时返回true
     */
    public boolean isMicrophoneBusy() {
        boolean isBusy = false;
        AudioRecord audioRecord = null;
        try {
            int sampleRateInHz = 22050; // 指定的采样率
            int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 单声道音频
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 16位 PCM 音频格式

            // Any exception from building the recorder or starting it is swallowed below and
            // leaves the result false.
            int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat); // 计算缓冲区大小

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRateInHz, channelConfig, audioFormat, bufferSize); // 创建 AudioRecord 对象
            audioRecord.startRecording(); // 开始录制
            // The result depends only on the recording state after startRecording: a recorder that
            // actually started is stopped and reported as true.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.stop(); // 停止录制
                isBusy = true;
            }
        } catch (Exception e) {
            // 忽略异常
        } finally {
            // Release runs on every path, including after an exception, so the probe does not keep
            // hold of the microphone.
            if (audioRecord != null)
                audioRecord.release(); // 释放资源
        }
        return isBusy;
    }

    /**
     * 判断摄像头是否可用
     *
     * @return true表示摄像头可用
     */
    public boolean isCameraAvailable() {
        try {
            // 尝试打开摄像头
            Camera camera = Camera.open();
            camera.release(); // 释放摄像头资源
            return true;
        } catch (Exception e) {
            // 发生异常，摄像头不可用
            return false;
        }
    }

    /**
     * Same flow as requestPermissions, but the request goes through the fragment, so the result
     * arrives in the fragment's onRequestPermissionsResult, which must forward it here.
     */
    public void requestFromFragment(Fragment fragment, String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        // Null comes back both when everything is granted and below API 23, and either case takes
        // the immediate onGranted branch.
        permissions = PermissionUtils.filterUngrantedPermissions(activity, permissions);
        if (permissions != null && permissions.length > 0) {
            PermissionUtils.requestFragmentPermissions(fragment, permissions, 10000);
        } else {
            this.callback.onGranted();
            if (dialog != null)
                dialog.dismissIfShowing();
        }
    }

    /**
     * 用于{@linkplain Activity#onRequestPermissionsResult}方法调用
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 权限结果列表
     * @return 是否处理
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are left to the caller and reported as unhandled.
        if (requestCode == 10000) {
            boolean granted = true;
            boolean registeredSelectedPermission = false;
            // 判断是否已授予部分媒体访问权限
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                registeredSelectedPermission = true;
            }
            // Example: results GRANTED then DENIED for CAMERA and RECORD_AUDIO set granted to
            // false at the second entry. With partial access held, a denied media permission ends
            // the scan as granted and later results are not examined. An empty result array counts
            // as denied.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 已授予部分媒体访问权限时，媒体权限被拒绝也允许继续
                        if (registeredSelectedPermission && (permissions[i].equals(Manifest.permission.READ_MEDIA_IMAGES) ||
                                permissions[i].equals(Manifest.permission.READ_MEDIA_VIDEO) ||
                                permissions[i].equals(Manifest.permission.READ_MEDIA_AUDIO))) {
                            granted = true;
                            break;
                        }
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = false;
            }
            StringBuilder deniedMessage = new StringBuilder();
            if (!granted) {
                // Example: CAMERA and RECORD_AUDIO both denied give the camera note and the record
                // note joined by a comma; denied permissions with no note are skipped, so the text
                // can be empty.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Object message = permissionMessages.get(permissions[i]);
                        if (message == null)
                            continue;
                        if (deniedMessage.length() > 0)
                            deniedMessage.append(",");
                        deniedMessage.append(message);
                    }
                }
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied(deniedMessage.toString());
            }
            if (dialog != null)
                dialog.dismissIfShowing();
            return true;
        } else {
            return false;
        }
    }

    public void showPermissionTip(Context context, String title, String content) {
        dialog = new BottomDialog();
        final View view = View.inflate(context, R.layout.layout_permission_tip, null);
        TextView tvTitle = view.findViewById(com.sobot.chat.R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.createDialogWithTheme(context, view, 1f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.upload_dialog);
    }

    /**
     * Requests from the activity; when nothing remains after filtering, the callback fires
     * synchronously before this method returns.
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        permissions = PermissionUtils.filterUngrantedPermissions(activity, permissions);
        if (permissions != null && permissions.length > 0) {
            PermissionUtils.requestPermissions(activity, permissions, 10000);
        } else {
            this.callback.onGranted();
            if (dialog != null)
                dialog.dismissIfShowing();
        }
    }
}
