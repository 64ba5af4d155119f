/*
 * Observes two kinds of updates for the main activity. Kind 0 takes a OnceValue holding a String
 * and shows it as a long Toast. Any other kind takes a profile image URL and shows it in the
 * toolbar's profile view. Values are cast without checks, so the kind must match the observed
 * source.
 */
package app.alarm2;

import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.ui.activities.BaseMainActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;
import util.OnceValue;

public final class ProfileImageObserver implements Observer {

    public final int kind;
    public final BaseMainActivity activity;

    public ProfileImageObserver(BaseMainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void onMessageChanged(OnceValue event) {
        BaseMainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (event != null) {
            // If getValueOnce returns null, no Toast is shown.
            String message = (String) event.getValueOnce();
            if (message != null) {
                // The 1 here is Toast.LENGTH_LONG.
                Toast.makeText(activity, message, 1).show();
            }
        }
    }

    private void onProfileImageChanged(String imageUrl) {
        BaseMainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // A null URL leaves the image as it is, and an empty URL resets it to the placeholder. For
        // example, "" shows mytuner_vec_user_placeholder, while any non-empty URL is loaded by
        // Picasso and scaled to fit.
        if (imageUrl != null) {
            if (imageUrl.length() > 0) {
                Picasso.get().load(imageUrl).fit().centerInside()
                        .into((RoundedImageView) ((Toolbar) activity.findCachedView(R.id.toolbar_main_activity))
                        .findViewById(R.id.action_bar_view_profile_iv));
            } else {
                ((RoundedImageView) ((Toolbar) activity.findCachedView(R.id.toolbar_main_activity))
                        .findViewById(R.id.action_bar_view_profile_iv))
                        .setImageResource(R.drawable.mytuner_vec_user_placeholder);
            }
        }
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                onMessageChanged((OnceValue) value);
                break;
            }
            default: {
                onProfileImageChanged((String) value);
                break;
            }
        }
    }

}
