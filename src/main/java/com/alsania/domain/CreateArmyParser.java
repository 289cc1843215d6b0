package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ArmyCreateBean;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with a created or changed army (JsonParser's map).
 */
public class CreateArmyParser extends ResponseParser {

    public CreateArmyParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse, "armycreate", ArmyCreateBean.class);
    }
}
