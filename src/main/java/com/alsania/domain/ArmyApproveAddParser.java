package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with the army's join requests (JsonParser's map).
 */
public class ArmyApproveAddParser extends ResponseParser {

    public ArmyApproveAddParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse);
    }
}
