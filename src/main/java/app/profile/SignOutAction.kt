package app.profile

import android.util.Log
import com.garlano.mytunerlib.managers.BroadcastSenderManager

class SignOutAction(private val viewModel: ProfilePageViewModel): () -> Unit {
    /**
     * Sign-out only overwrites the stored user token; nothing else is cleared here. The screens
     * hear of it through the "user-logout" broadcast.
     */
    override fun invoke() {
        Log.e("Huawei Login", "signed out")

        viewModel.preferencesHelper.run {
            setUserToken("")
        }
        BroadcastSenderManager(viewModel.getApplication()).run { sendBroadcast(createUserLogoutIntent()) }
    }
}
