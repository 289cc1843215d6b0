/*
 * Gift templates with public fields, filled from loosely typed maps by json2Bean.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftTpls implements Serializable {
    public int gifttpl_id;
    public int count;
    public String note;

    /**
     * Appends one template per map without clearing templates first; a null list or null templates
     * throws.
     */
    public static void json2Bean(ArrayList<GiftTpls> templates, List<Map<String, Object>> list) {
        for (Map<String, Object> map : list) {
            GiftTpls tpl = new GiftTpls();
            tpl.gifttpl_id = toInt(map.get("gifttpl_id"));
            tpl.count = toInt(map.get("count"));
            Object note = map.get("note");
            tpl.note = note == null ? "" : String.valueOf(note);
            templates.add(tpl);
        }
    }

    /**
     * Numbers are truncated, so 3.9 gives 3; text such as "12" parses to 12; null or unparsable
     * text gives 0.
     */
    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
