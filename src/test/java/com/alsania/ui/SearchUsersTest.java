package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;

import app.live.fragment.SearchUserFragment;

/**
 * The user search, as the code routes it: the notices' guide message (action 25) in the floating
 * guide window opens the search page; a name and an id each find their user, an empty box gets
 * the code's own message.
 */
public class SearchUsersTest extends AppStart {

    @Test
    public void theGuideOpensTheUserSearchWhichFindsByNameAndId() throws Exception {
        // The device shows the app in front, which the service checks before it asks for notices.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));
        Activity home = startToHome();
        WindowManagerImpl windows = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View guide = waitFor(() -> {
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (v instanceof ImageView) {
                    return v;
                }
            }
            return null;
        });
        guide.performClick();
        Dialog messages = ShadowDialog.getLatestDialog();
        View search = waitFor(() -> find(messages.getWindow().getDecorView(), "Search"));
        save(messages.getWindow().getDecorView(), "guide");
        search.performClick();
        Activity find = follow(home);
        assertTrue(find instanceof FindActivity);
        assertTrue(((FindActivity) find).getSupportFragmentManager().findFragmentByTag(SearchUserFragment.class.getName()).isVisible());
        EditText box = find.findViewById(com.hilive.live.R.id.et_search_keyword);
        View list = find.findViewById(com.hilive.live.R.id.lv_search_user);
        box.setText("mi");
        find.findViewById(com.hilive.live.R.id.btn_serch_serch).performClick();
        waitFor(() -> shows(list, "Mia") ? list : null);
        assertFalse(shows(list, "Leo"));
        save(find, "by-name");
        box.setText("20002");
        find.findViewById(com.hilive.live.R.id.btn_serch_serch).performClick();
        waitFor(() -> shows(list, "Leo") ? list : null);
        assertFalse(shows(list, "Mia"));
        save(find, "by-id");
        box.setText(" ");
        find.findViewById(com.hilive.live.R.id.btn_serch_serch).performClick();
        assertEquals(find.getString(com.hilive.live.R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
