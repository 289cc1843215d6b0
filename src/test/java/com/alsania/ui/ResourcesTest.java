package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.utils.Utils;

/**
 * The resources that the launch downloads from the stand-in: the phone login's area picker lists
 * its areas (hot ones first) and the picked one shows in the area tag; the me tab's Mall opens the
 * stand-in's page with the signed query.
 */
public class ResourcesTest extends AppStart {

    @Override
    protected void onPhoneLogin(Activity phone) throws Exception {
        // waitFor keeps polling while the lambda returns null, so this holds until the downloaded
        // area list is non-empty.
        waitFor(() -> Utils.getCountryAreaList().isEmpty() ? null : true);
        TextView tag = phone.findViewById(com.hilive.live.R.id.tv_reg_phone_tag);
        pickArea(phone, tag, "India");
        assertEquals("+91", tag.getText().toString());
        // A second, different pick shows that the tag follows each new result rather than keeping
        // the first code.
        pickArea(phone, tag, "United States");
        assertEquals("+1", tag.getText().toString());
        save(phone, "area-picked");
    }

    private void pickArea(Activity phone, TextView tag, String name) throws Exception {
        tag.performClick();
        // The started request is kept so the chooser's result can be delivered against it below.
        Intent request = waitFor(() -> shadowOf(phone).peekNextStartedActivity());
        Activity chooser = follow(phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(com.hilive.live.R.id.lv_country_content);
        assertTrue(shows(list, "+86"));
        save(dialog.getWindow().getDecorView(), "areas");
        // When no item's area name matches, nothing is clicked and the isFinishing check below
        // fails.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((CountryAreaInfo) list.getItemAtPosition(i)).getAreaName())) {
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            }
        }
        idle();
        assertTrue(chooser.isFinishing());
        // Robolectric does not return the result by itself; this passes the chooser's code and
        // intent to the login screen, and idle lets it update the tag.
        shadowOf(phone).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
    }

    @Test
    public void areasAndPagesComeFromTheServer() throws Exception {
        Activity home = startToHome();
        home.findViewById(com.hilive.live.R.id.home_bottom_tab5).performClick();
        View mallRow = shownView(home, com.hilive.live.R.id.mall_layout);
        save(home, "me");
        mallRow.performClick();
        Activity mall = follow(home);
        // The page's WebView is the container's first child.
        WebView web = (WebView) ((ViewGroup) mall.findViewById(com.hilive.live.R.id.setting_help_html)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("hilive.server") + "/h5/mall?activity="));
        // What the page shows: its title and the signed query it got.
        String html = get(url);
        assertTrue(html, html.contains("<title>Mall</title>") && html.contains("sign="));
    }
}
