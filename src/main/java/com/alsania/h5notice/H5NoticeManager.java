/*
 * Stores HTML notices in app preferences as one Gson-encoded JSON array and decides whether a
 * notice should be shown. saveNotice decodes a single notice, puts it at the front of the stored
 * list, writes the list back and posts NewsHandleEvent. getNotification reads the list back, and
 * removeNotice drops an entry and rewrites the list. showH5Notice checks a login switch, the
 * notice's expiry time and the app-version ranges from isShowNotice before handing the notice to
 * the H5NotificationDialog singleton. When the notice is not shown it posts NewsHandleEvent at
 * once; when it is shown, the event is posted after the dialog closes.
 */
package com.alsania.h5notice;

import statistics.NoticeStatistics;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppLog;
import app.util2.AppPrefs;

/**
 * Description 通知接收器
 */

public class H5NoticeManager {

    public static final String ALL_PAGE = "allpage";
    public static final String HALL = "hall";
    public static final String ROOM = "room";
    public static final String ALL = "all";

    /**
     * 保存通知
     *
     * @param noticeJson 通知json
     */
    public static void saveNotice(String noticeJson) {
        NewsNoticeInfo notice = new Gson().fromJson(noticeJson, NewsNoticeInfo.class);
        // A notice with no h5url is discarded before anything is stored, and no event is posted
        // for it.
        if (TextUtils.isEmpty(notice.getH5url())) return;
        String noticeStr = AppPrefs.getNotifications();
        List<NewsNoticeInfo> noticeList;
        if (!TextUtils.isEmpty(noticeStr)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NewsNoticeInfo objects instead of generic maps.
            Type listType = new TypeToken<List<NewsNoticeInfo>>() {
            }.getType();
            noticeList = new Gson().fromJson(noticeStr, listType);
        } else {
            noticeList = new ArrayList<>();
        }
        // Nothing is deduplicated: saving the same JSON twice stores two entries.
        addNotice(noticeList, notice);
        // Posted only after the list has been persisted, so subscribers that read the preferences
        // see the new entry.
        EventBus.getDefault().post(new NewsHandleEvent());
    }

    private static void addNotice(List<NewsNoticeInfo> noticeList, NewsNoticeInfo notice) {
        // Inserting at index 0 keeps the stored list newest-first.
        noticeList.add(0, notice);
        AppPrefs.saveNotifications(new Gson().toJson(noticeList));
    }

    /**
     * Returns null instead of an empty list when the stored array decodes to null or to no
     * elements, so callers must null-check.
     */
    public static List<NewsNoticeInfo> getNotification() {
        String launchInfoStr = AppPrefs.getNotifications();
        Type listType = new TypeToken<List<NewsNoticeInfo>>() {
        }.getType();
        List<NewsNoticeInfo> noticeList = new Gson().fromJson(launchInfoStr, listType);
        if (noticeList != null && noticeList.size() > 0) {
            return noticeList;
        } else {
            return null;
        }
    }

    /**
     * 展示消息弹窗（HTML）
     *
     * @param act        ~
     * @param noticeInfo ~
     */
    public static void showH5Notice(Activity act, NewsNoticeInfo noticeInfo) {
        // 开关消息关闭
        if (AppPrefs.getLoginInfo().getSpvswitch() != 0) {
            // Any nonzero switch value leaves here without posting NewsHandleEvent.
            return;
        }
        try {
            // validTime is compared with whole seconds since the epoch, so it must be an absolute
            // timestamp in seconds. The comparison is strict: with validTime 1000, second 999
            // shows the notice and second 1000 does not.
            long currentTimeSecond = System.currentTimeMillis() / 1000;           // 获取当前秒数
            int validTime = noticeInfo.getValidTime();                            // 获取有效时间
            boolean isShow = isShowNotice(noticeInfo);

            if ((currentTimeSecond < validTime) && isShow) {
                // The close listener posts NewsHandleEvent when the dialog is dismissed, so both
                // branches end with that event.
                H5NotificationDialog.getInstance().dialogShowNotification(
                        act,
                        noticeInfo,
                        () -> EventBus.getDefault().post(new NewsHandleEvent())
                );
                // The room id is reported only inside AudioShowActivity; everywhere else -1 is
                // sent.
                NoticeStatistics.reportShow(AppPrefs.loadLoginInfo(act).getUserId(),
                        (act instanceof AudioShowActivity) ? ((AudioShowActivity) act).roomInfo.getRoomId() : -1);
            } else {
                EventBus.getDefault().post(new NewsHandleEvent());
            }
        } catch (Exception e) {
            // If an exception is caught here, no NewsHandleEvent is posted.
            e.printStackTrace();
        }
    }

    /**
     * 判断该通知是否需要展示
     *
     * @param notificationInfo ~
     */
    public static boolean isShowNotice(NewsNoticeInfo notificationInfo) {
        boolean isShow = false;
        try {
            String appVersionName = ShowSelfApp.getContext().getPackageManager().getPackageInfo(ShowSelfApp.getContext().getPackageName(), 0).versionName;
            if (notificationInfo != null) {
                List<NewsNoticeInfo.VersionDTO> listVersion = notificationInfo.getVersion();
                if (listVersion == null || listVersion.size() == 0) {
                    isShow = true;
                } else {
                    for (NewsNoticeInfo.VersionDTO versionObj : listVersion) {
                        String minver = versionObj.getAndvermin();
                        String maxver = versionObj.getAndvermax();
                        if (TextUtils.isEmpty(maxver) && TextUtils.isEmpty(minver)){
                            isShow = true;
                            break;
                        }
                        // 判断点
                        if (TextUtils.isEmpty(maxver) || TextUtils.isEmpty(minver) || !maxver.contains(".") || !minver.contains(".")) {
                            // Does not stop the loop: an entry with only one bound, or a bound
                            // with no dot, is simply passed over and later entries are still
                            // checked.
                            isShow = false;
                        } else {
                            if (compareVersion(appVersionName, minver) >= 0 && compareVersion(appVersionName, maxver) <= 0) {
                                isShow = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught. A non-numeric version segment throws
            // NumberFormatException from compareInt to the caller.
            e.printStackTrace();
        }
        return isShow;
    }

    private static int compareInt(String pkConfigId) {
        // Parses one segment as an int; an empty segment such as the middle of "2..1", or a
        // non-digit one, throws NumberFormatException.
        return Integer.parseInt(pkConfigId.replace(".", ""));
    }

    /**
     * Compares numerically segment by segment and treats missing segments as 0, so "2.5" equals
     * "2.5.0" and "2.10" is greater than "2.9". Returns -1, 0 or 1.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? compareInt(pa[i]) : 0;
            int vb = i < pb.length ? compareInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    public static void removeNotice(List<NewsNoticeInfo> noticeList, NewsNoticeInfo notice) {
        // List.remove uses equals and removes only the first match. It changes the caller's list,
        // which is then written back as the new stored list.
        noticeList.remove(notice);
        String noticeListStr = new Gson().toJson(noticeList);
        AppLog.error("H5NoticeManager---remove", noticeList.size() + noticeList.toString());
        AppPrefs.saveNotifications(noticeListStr);
    }
}
