package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the JSON that a stand-in GraphRequest answered,
 * or none when there was no signed-in account or the path is not one the stand-in knows.
 */
public class GraphResponse {
    final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    /** The raw response text, null when there is no answer. */
    public String getRawResponse() {
        return object == null ? null : object.toString();
    }

    @Override
    public String toString() {
        return "{Response: " + object + "}";
    }
}
