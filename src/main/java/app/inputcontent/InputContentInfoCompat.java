/*
 * Holds the details of a piece of inserted content: a content URI, its ClipDescription and an
 * optional link URI. All reads and permission requests go through one InputContentInfoImpl, and
 * the constructor chooses it once. On API 25 and above, InputContentInfoApi25 forwards every call
 * to a platform InputContentInfo. On older releases, InputContentInfoBase simply stores the three
 * values. Callers use impl directly, and unwrap lets them recover the platform object where one
 * exists.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    /**
     * Set only in a constructor and final, so the implementation choice never changes for this
     * instance.
     */
    public final InputContentInfoImpl impl;

    public static final class InputContentInfoApi25 implements InputContentInfoImpl {
        public final InputContentInfo inputContentInfo;

        /**
         * obj must be a platform InputContentInfo, otherwise the cast throws ClassCastException;
         * the companion constructor of the outer class can then take this wrapper.
         */
        public InputContentInfoApi25(Object obj) {
            this.inputContentInfo = (InputContentInfo) obj;
        }

        /**
         * Builds a new platform object from the three values, so the platform constructor's own
         * checks on them apply here.
         */
        public InputContentInfoApi25(Uri uri, ClipDescription clipDescription, Uri uri2) {
            this.inputContentInfo = new InputContentInfo(uri, clipDescription, uri2);
        }

        @Override
        public final Uri getContentUri() {
            return this.inputContentInfo.getContentUri();
        }

        @Override
        public final ClipDescription getDescription() {
            return this.inputContentInfo.getDescription();
        }

        @Override
        public final Uri getLinkUri() {
            return this.inputContentInfo.getLinkUri();
        }

        @Override
        public final void requestPermission() {
            // Forwards to the platform object, which is where a permission grant can actually be
            // requested.
            this.inputContentInfo.requestPermission();
        }

        @Override
        public final Object unwrap() {
            return this.inputContentInfo;
        }
    }

    public interface InputContentInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        /**
         * Gives back the platform object for code that needs it; the base implementation answers
         * null, so callers must allow for that.
         */
        Object unwrap();
    }

    public InputContentInfoCompat(Uri uri, ClipDescription clipDescription, Uri uri2) {
        // N_MR1 is API 25, the first release with android.view.inputmethod.InputContentInfo; older
        // devices get the plain value holder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.impl = new InputContentInfoApi25(uri, clipDescription, uri2);
        } else {
            this.impl = new InputContentInfoBase(uri, clipDescription, uri2);
        }
    }

    /**
     * Takes a ready implementation, for example an InputContentInfoApi25 wrapping a platform
     * object received from elsewhere.
     */
    public InputContentInfoCompat(InputContentInfoImpl inputContentInfoImpl) {
        this.impl = inputContentInfoImpl;
    }

    public static final class InputContentInfoBase implements InputContentInfoImpl {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public InputContentInfoBase(Uri uri, ClipDescription clipDescription, Uri uri2) {
            this.contentUri = uri;
            this.description = clipDescription;
            this.linkUri = uri2;
        }

        @Override
        public final Uri getContentUri() {
            return this.contentUri;
        }

        @Override
        public final ClipDescription getDescription() {
            return this.description;
        }

        @Override
        public final Uri getLinkUri() {
            return this.linkUri;
        }

        /**
         * Does nothing, because before API 25 there is no platform object to forward the request
         * to.
         */
        @Override
        public final void requestPermission() {
        }

        @Override
        public final Object unwrap() {
            // Always null, since this holder wraps no platform object.
            return null;
        }
    }
}
