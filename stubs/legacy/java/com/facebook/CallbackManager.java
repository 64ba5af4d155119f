/* Stand-in for Facebook Login (a sign-in service, not rebuilt): a login attempt ends in an error, as no account can sign in here. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {}
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
