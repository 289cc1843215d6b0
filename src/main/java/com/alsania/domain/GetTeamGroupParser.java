package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with the army groups (JsonParser's map).
 */
public class GetTeamGroupParser extends ResponseParser {

    public GetTeamGroupParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse);
    }
}
