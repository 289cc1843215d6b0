package com.alsania.show.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the gift panel and the room's gift notices rest on: a category's gifts are only the
 * shown, non-test ones, ordered by display order, then price, then id, and the category's newest
 * shelving is returned; a notice's time comes in seconds and is kept in milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRulesTest {

    @Test
    public void aCategoryShowsItsShownGiftsInOrder() {
        List<Map<String, Object>> catalogue = Arrays.asList(
                gift(5, 1, 100, 1, 1, 0, 30), gift(3, 1, 10, 1, 1, 0, 10), gift(4, 1, 10, 0, 1, 0, 99),
                gift(6, 1, 1, 1, 0, 0, 50), gift(7, 1, 1, 1, 1, 1, 60), gift(8, 2, 1, 1, 1, 0, 70),
                gift(2, 1, 10, 1, 1, 0, 20));
        ArrayList<GiftBean> shown = new ArrayList<>();

        long newest = GiftBean.jsonToBean(1, catalogue, shown);

        List<String> ids = new ArrayList<>();
        for (GiftBean g : shown) {
            ids.add(g.getId());
        }
        // 6 is hidden (status 0), 7 a test gift, 8 another category; order 0 first, then by price, then id
        assertEquals(Arrays.asList("4", "2", "3", "5"), ids);
        assertEquals(99, newest);
    }

    @Test
    public void aNoticeKeepsItsTimeInMillisecondsAndNoListIsEmpty() throws Exception {
        ArrayList<GiftNotice> notices = GiftNotice.json2Bean(new JSONObject(
                "{\"rcvGiftList\":[{\"fuid\":7,\"name\":\"Kiss\",\"num\":2,\"price\":50,\"dateline\":120}]}"));

        assertEquals(1, notices.size());
        assertEquals(120000, notices.get(0).dateline);
        assertEquals("", notices.get(0).avatarFrame);
        assertTrue(GiftNotice.json2Bean(new JSONObject("{}")).isEmpty());
    }

    private static Map<String, Object> gift(int id, int category, int price, int order, int status, int isTest, long shelf) {
        Map<String, Object> g = new HashMap<>();
        g.put("giftid", id);
        g.put("category", category);
        g.put("price", price);
        g.put("displayOrder", order);
        g.put("status", status);
        g.put("isTest", isTest);
        g.put("shelfDateline", shelf);
        g.put("name", "g" + id);
        return g;
    }
}
