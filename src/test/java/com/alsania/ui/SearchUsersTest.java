package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.live.fragment.SearchUserFragment;

/**
 * The user search, as the code routes it: the notices' guide message (action 25) in the floating
 * guide window opens the search page; a name, an id and a part of the rooms' anchors' names find
 * their users, from its button or the keyboard's search key; an empty box gets the code's own
 * message.
 */
public class SearchUsersTest extends GuideStart {

    @Test
    public void theGuideOpensTheUserSearchWhichFindsByNameAndId() throws Exception {
        Activity home = startInFront();
        Activity find = guide(home, "Search");
        assertTrue(find instanceof FindActivity);
        assertTrue(((FindActivity) find).getSupportFragmentManager().findFragmentByTag(SearchUserFragment.class.getName()).isVisible());
        EditText box = find.findViewById(com.hilive.live.R.id.et_search_keyword);
        ListView list = find.findViewById(com.hilive.live.R.id.lv_search_user);
        box.setText("mi");
        find.findViewById(com.hilive.live.R.id.btn_serch_serch).performClick();
        waitFor(() -> shows(list, "Mia") ? list : null);
        assertFalse(shows(list, "Leo"));
        assertTrue(showsPart(list, "Capricorn")); // Mia's star sign, from her birthday (2000-01-01, as her page gives it)
        save(find, "by-name");
        box.setText("20002");
        find.findViewById(com.hilive.live.R.id.btn_serch_serch).performClick();
        waitFor(() -> shows(list, "Leo") ? list : null);
        assertFalse(shows(list, "Mia"));
        save(find, "by-id");
        box.setText("ra"); // a part of two catalogue anchors' names
        find.findViewById(com.hilive.live.R.id.btn_serch_serch).performClick();
        waitFor(() -> shows(list, "Nora") ? list : null);
        assertTrue(shows(list, "Sara"));
        assertEquals(com.hilive.live.R.drawable.icon_female_gender_bg, // Nora's gender, as the boards give it
                shadowOf(row(list, "Nora").findViewById(com.hilive.live.R.id.iv_search_user_gender).getBackground()).getCreatedFromResId());
        save(find, "by-part");
        box.setText("mi"); // the keyboard's search key, which sends its action without a key event
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(list, "Mia") ? list : null);
        assertFalse(shows(list, "Nora"));
        box.setText(" ");
        find.findViewById(com.hilive.live.R.id.btn_serch_serch).performClick();
        assertEquals(find.getString(com.hilive.live.R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
    }
}
