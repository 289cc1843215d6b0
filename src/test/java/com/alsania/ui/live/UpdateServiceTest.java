package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import com.alsania.service.UpdateService;
import com.alsania.ui.OtherUser;

import app.cylara.ui.UpdateApkPaths;

/**
 * The updater service (UpdateService, no starter in the code: its intent with the Key_Down_Url
 * extra it reads): it downloads the release that the stand-in's version check names, showing its
 * progress in a notification, and hands the package to the installer; a download that cannot
 * reach its server gets the code's network message.
 */
public class UpdateServiceTest extends LiveStart {

    @Test
    public void downloadsAndInstallsTheRelease() throws Exception {
        startToHome();
        Context app = RuntimeEnvironment.getApplication();
        String url = versionCheck().getString("downloadUrl");
        Intent start = new Intent(app, UpdateService.class).putExtra("Key_Down_Url", url);
        Robolectric.buildService(UpdateService.class, start).create().get().onStartCommand(start, 0, 1); // not the controller's, which idles after it
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(2); // shown as it starts, before the download's end, posted, takes it off
        assertTrue(shadowOf(shown).getContentText().toString().startsWith("Download"));
        Intent install = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipFile apk = new ZipFile(UpdateApkPaths.apkFile)) { // the package the stand-in released
            try (InputStream in = apk.getInputStream(apk.getEntry("version.txt"))) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).endsWith("hilive-1.1.0.apk"));
            }
        }

        // a release on a server that cannot be reached
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class).putExtra("Key_Down_Url", "http://127.0.0.1:1/hilive.apk")).create().startCommand(0, 1);
        waitFor(() -> "Network error, please try again".equals(toast()) ? true : null);
    }

    /** The version check's answer for this build (task/10032), as the settings' update row asks it. */
    private static JSONObject versionCheck() throws Exception {
        return OtherUser.session(0, null).call("POST", "task/10032", "version_str", "1.0.0").getJSONObject("data");
    }
}
