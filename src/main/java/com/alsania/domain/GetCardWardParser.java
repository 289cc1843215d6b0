package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with a card's guards (JsonParser's map).
 */
public class GetCardWardParser extends ResponseParser {

    public GetCardWardParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse);
    }
}
