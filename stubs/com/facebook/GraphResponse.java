// Stand-in for the Facebook SDK (GraphResponse): a Graph request's answer, its error or its JSON body.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookRequestError error;
    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
