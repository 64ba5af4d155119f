/*
 * Listens for cast state changes and for task completion. On completion it copies the remote
 * config string "consert_ads" into the static ConsentDialogFragment.consentAdsConfig. A cast state
 * change only checks that the activity is non-null. The config read runs whether or not the task
 * succeeded; success only adds the call to a() before it.
 */
package app.alarm2;

import com.garlano.mytunerlib.ui.activities.BaseMainActivity;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.dialogs.ConsentDialogFragment;
import kotlin.jvm.internal.Intrinsics;

public final class CastAndRemoteConfigListener implements CastStateListener, OnCompleteListener {

    public final BaseMainActivity activity;

    public CastAndRemoteConfigListener(BaseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCastStateChanged(int state) {
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
    }

    @Override
    public final void onComplete(Task task) {
        BaseMainActivity activity = this.activity;
        if (task.isSuccessful()) {
            mh.a_2 remoteConfig = activity.mFirebaseRemoteConfig;
            if (remoteConfig == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
                throw null;
            }
            remoteConfig.a();
        }
        // This read also runs when the task failed, so a failed task still picks up whatever value
        // the config already holds.
        mh.a_2 remoteConfig = activity.mFirebaseRemoteConfig;
        if (remoteConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
            throw null;
        }
        // Read the string value from the active config, falling back to the defaults
        nh.e_2 handler = remoteConfig.h;
        String value = nh.e_2.d(handler.c, "consert_ads");
        if (value != null) {
            handler.a("consert_ads", nh.e_2.b(handler.c));
        } else {
            value = nh.e_2.d(handler.d, "consert_ads");
            if (value == null) {
                nh.e_2.f("consert_ads", "String");
                value = "";
            }
        }
        // When both lookups come back empty, the empty string is used here, which leaves
        // consentAdsConfig at its previous value instead of clearing it.
        if (value.length() > 0) {
            ConsentDialogFragment.consentAdsConfig = value;
        }
    }
}
