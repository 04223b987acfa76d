// Stand-in for the Facebook SDK's GraphRequest: the "me" request. The answer holds only the fields
// asked for that the token carries; here only "email", from the email that came back with the login.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from the email kept on the token, posted to the main looper with no network call,
     * where the SDK sends the request to the Graph API off the main thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = answerMe();
                if (callback != null) {
                    callback.onCompleted(object, new GraphResponse(object));
                }
            }
        });
    }

    private JSONObject answerMe() {
        JSONObject object = new JSONObject();
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            return object;
        }
        for (String field : fields.split(",")) {
            if (field.trim().equals("email")) {
                String email = accessToken == null ? null : accessToken.getEmail();
                if (email != null && !email.isEmpty()) {
                    try {
                        object.put("email", email);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return object;
    }
}
