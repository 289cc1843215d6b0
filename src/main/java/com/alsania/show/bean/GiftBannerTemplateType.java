/*
 * Maps banner template part names to enum constants, falling back to Unknown.
 */
package com.alsania.show.bean;

import java.util.HashMap;
import java.util.Map;

public enum GiftBannerTemplateType {
    icon, text_up, text_down, background, Unknown;

    private static final Map<String, GiftBannerTemplateType> mTemplateTypes = buildMap();

    private static Map<String, GiftBannerTemplateType> buildMap(){
        Map<String, GiftBannerTemplateType> map = new HashMap<>();
        for (GiftBannerTemplateType type : GiftBannerTemplateType.values()){
            map.put(type.name(), type);
        }
        return map;
    }

    /**
     * Lookup is exact and case-sensitive on the constant name. "icon" matches, but "Icon" returns
     * Unknown, as do null and any unmatched name.
     */
    public static GiftBannerTemplateType of(String name){
        if(name == null) return Unknown;
        GiftBannerTemplateType type = mTemplateTypes.get(name);
        if(type == null) return Unknown;
        else return type;
    }
}
