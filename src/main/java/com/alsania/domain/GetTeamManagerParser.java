/*
 * Parses the held response, or returns null without one, naming two keys for JsonParser:
 * "memberList" rows become TeamManagerBean objects and "teamperson" becomes TeamPersonBean.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with an army's managers (JsonParser's map).
 */
public class GetTeamManagerParser extends ResponseParser {

    public GetTeamManagerParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // The arguments go in key, class pairs.
        return mResponse == null ? null : JsonParser.parse(mResponse, "memberList", TeamManagerBean.class, "teamperson", TeamPersonBean.class);
    }
}
