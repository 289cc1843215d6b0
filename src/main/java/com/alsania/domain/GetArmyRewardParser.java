package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ArmyRewardBean;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with an army's reward pool: "rewardlist" as ArmyRewardBeans (JsonParser's map).
 */
public class GetArmyRewardParser extends ResponseParser {

    public GetArmyRewardParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return mResponse == null ? null : JsonParser.parse(mResponse, "rewardlist", ArmyRewardBean.class);
    }
}
