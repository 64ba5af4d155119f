/*
 * Sends a token through the general repository's syncHuaweiAccountData call and reports success to
 * the profile view model as a one-shot true in bindResult. The trailing extension lets the view
 * model call the action directly.
 */
package app.profile

import android.util.Log
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import util.OnceValue

object BindHuaweiAccountAction {
    suspend operator fun invoke(viewModel: ProfilePageViewModel, token: String) {
        viewModel.
        generalRepository.
        syncHuaweiAccountData(token).let{ result ->
                if (result is SimpleApiResult.Ok) {
                    (result.value as APIResponse.BaseResponse).apply {
                        // Only error code zero counts as bound. Every other outcome is just
                        // logged, so observers only ever see success.
                        if (mErrorCode == 0) {
                            viewModel.bindResult.postValue(OnceValue(true))
                        } else {
                            Log.e("Huawei Account", "already bound")
                        }
                    }
                } else {
                    Log.e("Huawei Account", "set true 2")
                }
            }
    }
}


suspend fun ProfilePageViewModel.bindHuaweiAccount(token: String) = BindHuaweiAccountAction(this, token)
