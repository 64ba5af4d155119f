/* Stand-in for Facebook Login (a sign-in service, not rebuilt): a login attempt ends in an error, as no account can sign in here. */
package com.facebook.login;

import android.support.v4.app.Fragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.Collection;

public class LoginManager {
    private static LoginManager sInstance;
    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) { mCallback = callback; }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (mCallback != null) mCallback.onError(new FacebookException("no sign-in service"));
    }

    public void logOut() {}
}
