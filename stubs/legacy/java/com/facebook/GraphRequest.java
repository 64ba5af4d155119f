/* Stand-in for Facebook Login (a sign-in service, not rebuilt): a login attempt ends in an error, as no account can sign in here. */
package com.facebook;

import android.os.Bundle;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private Bundle mParameters;

    private GraphRequest() {}

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) { return new GraphRequest(); }
    public void setParameters(Bundle parameters) { mParameters = parameters; }
    /** No graph service here: the request is dropped. */
    public void executeAsync() {}
}
