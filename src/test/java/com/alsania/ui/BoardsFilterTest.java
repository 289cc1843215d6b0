package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import standin.StandInServer;

/**
 * The Avenue of Stars' PK entry opens the boards (PKActivity, women of all areas at first); its
 * filter (SiftActivity) picks men of one area, and the board then lists those.
 */
public class BoardsFilterTest extends GuideStart {

    @Test
    public void theFilterPicksGenderAndArea() throws Exception {
        Activity home = startInFront();
        Activity avenue = guide(home, "Go");
        ListView entries = avenue.findViewById(com.hilive.live.R.id.lv_activity_rank);
        waitShown(entries, "PK kings");
        tapRow(entries, "PK kings");
        Activity boards = follow(avenue);
        assertTrue(boards instanceof PKActivity);
        View list = boards.findViewById(com.hilive.live.R.id.lv_total_board);
        waitShown(list, "Nora");
        assertTrue(shows(list, "Mia"));
        assertFalse(shows(list, "Leo"));
        save(boards, "women");
        waitFor(() -> StandInServer.asked("task/1012") == 2 ? list : null); // the boards, then the board selected
        Thread.sleep(1000);
        idle();
        Thread.sleep(1000);
        assertEquals(2, StandInServer.asked("task/1012")); // and no more: the answers select no other board
        boards.findViewById(com.hilive.live.R.id.sex_btn).performClick();
        Intent asked = shadowOf(boards).peekNextStartedActivity();
        Activity sift = follow(boards);
        assertTrue(sift instanceof SiftActivity);
        sift.findViewById(com.hilive.live.R.id.btn_register_gender_man).performClick();
        ListView areas = sift.findViewById(com.hilive.live.R.id.lv_city_list);
        ((View) waitFor(() -> find(areas, "South")).getParent()).performClick(); // the row takes the tap
        assertTrue(shows(areas, "North (home)")); // the home area (default_area, named in home_area) is marked
        idle();
        assertTrue(shows(sift.findViewById(com.hilive.live.R.id.tv_city_selected), "(South)"));
        save(sift, "filter");
        sift.findViewById(com.hilive.live.R.id.btn_board_right).performClick();
        assertTrue(sift.isFinishing());
        shadowOf(boards).receiveResult(asked, shadowOf(sift).getResultCode(), shadowOf(sift).getResultIntent());
        waitShown(list, "Kai");
        assertFalse(shows(list, "Mia"));
        assertFalse(shows(list, "Leo"));
        assertTrue("South".contentEquals(((TextView) boards.findViewById(com.hilive.live.R.id.tv_city_selected)).getText()));
        save(boards, "men-south");

        // switching boards many times (Popular: Kai, Rising: Omar), a frame drawn as each switch is told, before
        // its board's answer: no crash
        android.widget.Gallery bar = boards.findViewById(com.hilive.live.R.id.gl_title);
        AdapterView.OnItemSelectedListener screen = bar.getOnItemSelectedListener();
        bar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                screen.onItemSelected(parent, view, position, id);
                drawFrame(boards.getWindow().getDecorView());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                screen.onNothingSelected(parent);
            }
        });
        for (int i = 0; i < 10; i++) {
            bar.setSelection(bar.getSelectedItemPosition() + (i % 2 == 0 ? 1 : -1));
            waitShown(list, i % 2 == 0 ? "Omar" : "Kai");
        }
        save(boards, "switched");
        // a board picked back before the other board's answer: its list still comes
        int at = bar.getSelectedItemPosition();
        bar.getOnItemSelectedListener().onItemSelected(bar, null, at + 1, at + 1);
        bar.getOnItemSelectedListener().onItemSelected(bar, null, at, at);
        assertFalse(shows(list, "Kai"));
        waitShown(list, "Kai");
    }
}
