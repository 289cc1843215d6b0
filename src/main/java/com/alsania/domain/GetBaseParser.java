package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads an answer's status and data values (JsonParser's map).
 */
public class GetBaseParser extends ResponseParser {

    public GetBaseParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse);
    }
}
