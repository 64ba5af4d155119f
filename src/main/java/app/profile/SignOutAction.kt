package app.profile

import android.util.Log

class SignOutAction(private val viewModel: ProfilePageViewModel): () -> Unit {
    /**
     * Sign-out only overwrites the stored token; nothing else is cleared here.
     */
    override fun invoke() {
        Log.e("Huawei Login", "signed out")

        viewModel.preferencesHelper.run {
            putString(tokenKey, "")
        }
    }
}
