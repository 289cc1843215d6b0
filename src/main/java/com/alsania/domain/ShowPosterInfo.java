/*
 * Poster record parsed from a JSON object by jsonToBean, which copies the banner flag, id, display
 * order, two HTML strings and an image, and turns two room-id arrays into integer lists through
 * toIntList. Parsing is lenient: absent keys fall back to the opt defaults rather than throwing.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowPosterInfo implements Serializable {
    private int has_banner;
    private int id;
    private int display_order;
    private String ref_banner_html;
    private String ref_html;
    private List<Integer> includedRooms;
    private List<Integer> excludedRooms;
    private String image;

    public int getHas_banner() {
        return has_banner;
    }

    public int getId() {
        return id;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public String getRef_banner_html() {
        return ref_banner_html;
    }

    public String getRef_html() {
        return ref_html;
    }

    public List<Integer> getIncludedRooms() {
        return includedRooms;
    }

    public List<Integer> getExcludedRooms() {
        return excludedRooms;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns null only for a null argument and otherwise always a bean, so a partial object such
     * as {"id":5} yields id 5, zero for the other ints and empty room lists.
     */
    public static ShowPosterInfo jsonToBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        ShowPosterInfo bean = new ShowPosterInfo();
        bean.has_banner = json.optInt("has_banner");
        bean.id = json.optInt("id");
        bean.display_order = json.optInt("display_order");
        bean.ref_banner_html = json.optString("ref_banner_html");
        bean.ref_html = json.optString("ref_html");
        bean.image = json.optString("image");
        // Both room lists are non-null after parsing, because toIntList turns a missing or
        // non-array value into an empty list.
        bean.includedRooms = toIntList(json.optJSONArray("includedRooms"));
        bean.excludedRooms = toIntList(json.optJSONArray("excludedRooms"));
        return bean;
    }

    /**
     * Reads each element with optInt, so a numeric string is parsed and anything else becomes 0;
     * e.g. [4, "x", "9"] gives [4, 0, 9].
     */
    private static List<Integer> toIntList(JSONArray array) {
        List<Integer> list = new ArrayList<Integer>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optInt(i));
            }
        }
        return list;
    }
}
