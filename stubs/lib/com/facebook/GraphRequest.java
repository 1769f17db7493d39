package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest (no Graph service here): it answers, on the main
 * looper, the two requests the app makes from the account of its access token: "me" (the
 * requested fields the account has) and "/{user id}/permissions" (each permission granted).
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored in this stub.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.object, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers locally on the main looper and returns nothing, whereas the SDK sends a network
     * request and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = answer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(new GraphResponse(answer));
            }
        });
    }

    private JSONObject answer() throws JSONException {
        // With no token or an unknown path, the response holds null JSON rather than an SDK error.
        if (accessToken == null)
            return null;
        if (graphPath.equals("me")) {
            JSONObject account = new JSONObject().put("id", accessToken.userId).put("name", accessToken.userName);
            String fields = parameters == null ? "id,name" : parameters.getString("fields", "id,name");
            JSONObject me = new JSONObject();
            for (String field : fields.split(",")) {
                if (account.has(field.trim()))
                    me.put(field.trim(), account.get(field.trim()));
            }
            return me;
        }
        if (graphPath.equals("/" + accessToken.userId + "/permissions")) {
            JSONArray data = new JSONArray();
            for (String permission : accessToken.permissions)
                data.put(new JSONObject().put("permission", permission).put("status", "granted"));
            return new JSONObject().put("data", data);
        }
        return null;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
