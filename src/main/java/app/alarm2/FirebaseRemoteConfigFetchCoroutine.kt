/*
 * Chains the remote config fetch tasks held by the activity's config object and attaches a
 * listener, built from the activity, to the end of the chain.
 */
package app.alarm2

import com.garlano.mytunerlib.ui.activities.BaseMainActivity

class FirebaseRemoteConfigFetchCoroutine(private val activity: BaseMainActivity) {

    // Starts a remote config fetch and reports its completion to the activity
    fun fetch() {
        val fetchTimeout = (activity.mFirebaseRemoteConfig.d() as nh.g_2).b.b
        val fetchHandler = activity.mFirebaseRemoteConfig.g
        val task = fetchHandler.f.b()
            .continueWithTask(fetchHandler.c, g9.n_2(fetchHandler, fetchTimeout))
            .onSuccessTask(w9.d_2.B)
        val onSuccessListener = CastAndRemoteConfigListener(activity)
        // A complete listener also fires when the chain fails.
        task.addOnCompleteListener(onSuccessListener)
    }

}
