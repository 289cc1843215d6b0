/*
 * Returns null without response text; otherwise returns JsonParser's map with three keys typed:
 * "memberList" as TeamMemberListBean, "teamperson" as TeamPersonBean and "masslist" as
 * TeamMassListBean.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;

import java.util.HashMap;

import app.net2.JsonParser;

/**
 * Reads the answer with an army's members (JsonParser's map).
 */
public class GetTeamPersonParser extends ResponseParser {

    public GetTeamPersonParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // GetTeamManagerParser maps the same "memberList" key to TeamManagerBean; each parser
        // names its own class.
        return mResponse == null ? null : JsonParser.parse(mResponse, "memberList", TeamMemberListBean.class,
                "teamperson", TeamPersonBean.class, "masslist", TeamMassListBean.class);
    }
}
