/*
 * Handles the onboarding play and next buttons, chosen by kind: kind 0 toggles playback and any
 * other kind moves the pager forward. On the last page the next button instead sends a
 * COMPLETED_ONBOARDING analytics event and saves the onboarding changes.
 */
package app.alarm2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;
import com.garlano.mytunerlib.ui.activities.OnboardingActivity;
import com.garlano.mytunerlib.ui.views.ProfileFavoritesViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingNextClickListener implements View.OnClickListener {

    public final int kind;
    public final OnboardingActivity activity;

    public OnboardingNextClickListener(OnboardingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void onToggleClick() {
        OnboardingActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.togglePlayback();
    }

    private void onNextClick() {
        OnboardingActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // On the last page the onboarding is completed, otherwise advance one page
        if (((ProfileFavoritesViewPager) activity.findCachedView(R.id.pager)).getCurrentItem() == activity.pages.size() - 1) {
            // The event is sent before saving, so it is recorded even if the save step throws.
            MyTunerApp.Companion.getInstance().getAnalyticsManager().sendEvent("ONBOARDING", "COMPLETED_ONBOARDING", "", 0L);
            activity.saveOnboardingChanges();
        } else {
            ViewPager pager = (ProfileFavoritesViewPager) activity.findCachedView(R.id.pager);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                onToggleClick();
                break;
            }
            default: {
                onNextClick();
                break;
            }
        }
    }
}
