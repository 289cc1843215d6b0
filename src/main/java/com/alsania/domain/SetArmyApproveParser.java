/*
 * A response parser that builds a HashMap from the held raw response using
 * JsonParser.parseSetArmyApprove.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import app.net2.JsonParser;

public class SetArmyApproveParser  extends ResponseParser{

    public SetArmyApproveParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // A null mResponse short-circuits to a null result.
        if(mResponse != null) {
            return JsonParser.parseSetArmyApprove(mResponse);
        }
        return null;
    }
}
