/*
 * Routes a click on the onboarding screen by kind: kind 0 toggles playback on the
 * OnboardingActivity, and any other kind finishes the activity.
 */
package app.alarm2;

import android.app.Activity;
import android.view.View;

import com.garlano.mytunerlib.ui.activities.OnboardingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingClickListener implements View.OnClickListener {

    public final int kind;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void onCloseClick() {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // finish() closes the onboarding directly, and saveOnboardingChanges is not called on this
        // path.
        activity.finish();
    }

    private void onToggleClick() {
        OnboardingActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.togglePlayback();
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the toggle; every other value, not just 1, closes the activity.
        switch (this.kind) {
            case 0: {
                onToggleClick();
                break;
            }
            default: {
                onCloseClick();
                break;
            }
        }
    }
}
