/*
 * Registers the device through the repository and posts the result to registrationSuccess; any
 * thrown error is posted instead as a one-shot OnceValue message, with fallback text when it has
 * none.
 */
package app.viewmodels

import util.OnceValue

class RegisterDeviceCoroutine(private val viewModel: SplashViewModel) {

    suspend fun run() {
        try{
            val result = viewModel.mainRepo.registerDevice()
            viewModel.registrationSuccess.postValue(result)
        } catch(e:Throwable){
            viewModel.error.postValue(OnceValue(e.message?: "unknown error ocurred"))
        }

    }
}
