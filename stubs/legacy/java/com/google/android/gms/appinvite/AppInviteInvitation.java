// Stand-in for Google's App Invites API (see AppInvite.java): the invite screen is a plain share of
// the message, and no invitation ids come back.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {

    public static String[] getInvitationIds(int resultCode, Intent result) {
        return new String[0];
    }

    public static final class IntentBuilder {
        /** The share intent being built; callers may add extras to it. */
        public final Intent intent = new Intent(Intent.ACTION_SEND);
        private final String title;
        private CharSequence message = "";
        private Uri deepLink;

        public IntentBuilder(CharSequence title) {
            this.title = String.valueOf(title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence text) {
            return this;
        }

        public IntentBuilder setCustomImage(Uri image) {
            return this;
        }

        public Intent build() {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, deepLink != null ? message + " " + deepLink : String.valueOf(message));
            return intent;
        }
    }

    private AppInviteInvitation() {
    }
}
