package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.PropShallBean;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with a card's medals and vehicles (JsonParser's map).
 */
public class GetCardMotoringParser extends ResponseParser {

    public GetCardMotoringParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse, "tag", PropShallBean.class);
    }
}
