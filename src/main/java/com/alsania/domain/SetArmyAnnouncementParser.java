/*
 * A response parser that builds a HashMap from the held raw response using
 * JsonParser.parseSetArmyAnnouncement.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.net2.JsonParser;

public class SetArmyAnnouncementParser extends ResponseParser{

    public SetArmyAnnouncementParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // With no response stored, this returns null and does not call the JSON parser.
        if(mResponse != null) {
            return JsonParser.parseSetArmyAnnouncement(mResponse);
        }
        return null;
    }
    
}
