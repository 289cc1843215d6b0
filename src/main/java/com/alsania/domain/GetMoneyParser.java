package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with the gift panel: money, gifts and categories (JsonParser's map).
 */
public class GetMoneyParser extends ResponseParser {

    public GetMoneyParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse);
    }
}
