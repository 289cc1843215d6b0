package app.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.AppStart;

/**
 * Settings' Language: choosing 简体中文 and confirming restarts the app, whose home tabs and
 * Settings then read in Chinese; the language screen marks the choice.
 */
public class LanguageTest extends AppStart {

    @Test
    public void switchingToChineseChangesTheTexts() throws Exception {
        Activity home = startToHome();
        assertEquals("Live", tab(home, com.hilive.live.R.id.home_bottom_tab1));
        Activity settings = settings(home);
        settings.findViewById(com.hilive.live.R.id.setting_language).performClick();
        idle();
        Activity language = open(started(settings));
        language.findViewById(com.hilive.live.R.id.cl_chinese).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // the app starts again from its launcher (a new task: the old screens close), logged in, in Chinese
        Intent relaunch = started(language);
        for (Activity old : new Activity[] {language, settings, home}) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(old);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(old);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(old);
        }
        Activity loading = open(relaunch);
        Activity again = follow(loading);
        assertEquals("直播", tab(again, com.hilive.live.R.id.home_bottom_tab1));
        assertEquals("我的", tab(again, com.hilive.live.R.id.home_bottom_tab5));
        save(again, "home-zh");
        Activity zhSettings = settings(again);
        assertEquals("设置", ((TextView) zhSettings.findViewById(com.hilive.live.R.id.tv_nav_title)).getText().toString());
        zhSettings.findViewById(com.hilive.live.R.id.setting_language).performClick();
        idle();
        Activity marks = open(started(zhSettings));
        assertEquals(android.view.View.VISIBLE, marks.findViewById(com.hilive.live.R.id.iv_follow_chinese).getVisibility());
    }

    private static String tab(Activity home, int id) {
        return ((TextView) home.findViewById(id).findViewById(com.hilive.live.R.id.tv_text)).getText().toString();
    }

    /** What the screen started last, by itself or through the application (utilcode's ActivityUtils). */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
