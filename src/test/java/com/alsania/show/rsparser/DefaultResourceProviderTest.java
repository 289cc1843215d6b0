package com.alsania.show.rsparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppConstants;
import app.util2.LoginPrefs;

import com.alsania.ui.AppStart;

import standin.StandInServer;

/**
 * The resource package over the server stand-in: the bundled one is empty, the launch's check
 * brings the server's lists, rows are found by number fields through the query's text, and a
 * client at the server's version keeps its lists when the server sends none.
 */
public class DefaultResourceProviderTest extends AppStart {

    @Test
    public void serverListsArriveAndStayWhenNothingIsNewer() throws Exception {
        StandInServer.startForTests();
        assertEquals("", AppConstants.getConstantValue("hilive.h5.mall"));
        assertEquals(0, LoginPrefs.getInstance().getMaxMsgLength());

        AtomicBoolean done = new AtomicBoolean();
        DefaultResourceProvider.checkRsLanguageAndVersion(() -> done.set(true));
        waitFor(() -> done.get() ? true : null);
        assertEquals(System.getProperty("hilive.server") + "/h5/mall", AppConstants.getConstantValue("hilive.h5.mall"));
        assertEquals(30, LoginPrefs.getInstance().getMaxMsgLength());
        // The function box's code 5, a number in the row, found through the query's text "5".
        assertNotNull(AppConstants.getResourceValue("treasureBoxes", "codeKey", 5, "appearances"));
        assertEquals("Rocket", AppConstants.getGiftBeansByIds(java.util.Arrays.asList(11)).get(0).getName());

        // Up to date: the server sends no list for the version the client holds; the client keeps its own.
        done.set(false);
        int version = DefaultResourceProvider.getInstance().getResourceMap().getVersion().intValue();
        DefaultResourceProvider.getInstance().getRsData(RuntimeEnvironment.getApplication(), version, version, () -> done.set(true));
        waitFor(() -> done.get() ? true : null);
        assertEquals(30, LoginPrefs.getInstance().getMaxMsgLength());
        assertEquals(16, com.alsania.utils.Utils.getCountryAreaList().size());
    }
}
