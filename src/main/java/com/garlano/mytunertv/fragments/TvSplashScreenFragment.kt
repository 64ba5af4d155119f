/*
 * Shows the splash layout while two things race: a fixed timer and a device registration
 * coroutine. Each side sets its own flag when it is done, and it navigates only if the other flag
 * is already set. The move to the media browser therefore happens when whichever of the two
 * finishes last completes. A failed registration shows a toast but still counts as finished, and
 * onDestroyView cancels both the pending timer and the registration job.
 */
package com.garlano.mytunertv.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.garlano.mytunertv.MyTunerTvApp
import com.garlano.mytunertv.R
import com.garlano.mytunertv.managers.InjectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Splash Screen Fragment
 */
class TvSplashScreenFragment : Fragment() {

    /**
     * Runs the delayed splash callback; all of its messages are dropped in onDestroyView so the
     * timer cannot navigate after the view is gone.
     */
    private val handler: Handler = Handler()

    /**
     * Set in the registration coroutine's finally block, so it becomes true after success, failure
     * or cancellation; read by the timer callback.
     */
    private var finishedRegistration: Boolean = false
    /**
     * Set when the SPLASH_DELAY_TIME timer fires; read by the coroutine to decide whether it is
     * the last to finish.
     */
    private var handlerFinished: Boolean = false
    /**
     * Kept only so onDestroyView can cancel registration; the delta request started inside it runs
     * in its own scope and is not cancelled with it.
     */
    private var registrationJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.splash_screen_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Example: if registration ends at 1 s, the coroutine only sets its flag and the timer
        // navigates at 2.5 s; if registration ends at 4 s, the timer has already set its flag and
        // the coroutine navigates.
        registerDeviceOnStart()
        handler.postDelayed({
            handlerFinished = true
            if (finishedRegistration) {
                navigateToMainFragment()
            }
        }, SPLASH_DELAY_TIME)
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        registrationJob?.cancel()
        super.onDestroyView()
    }

    private fun registerDeviceOnStart() {
        // A fresh scope that is not tied to the fragment lifecycle; registrationJob is the only
        // handle for stopping it.
        registrationJob = CoroutineScope(Job() + Dispatchers.Main).launch {
            try {
                val mainRepository = InjectionManager.getInstance(requireActivity().application).mainRepository
                // initData runs only when registerDevice returns true, while the delta request is
                // started in either case.
                if (mainRepository.registerDevice()) {
                    mainRepository.initData()
                }
                requestDatabaseDeltas()
            } catch (e: Throwable) {
                // After cancellation isActive is false, so the CancellationException caught here
                // produces no toast.
                if (isActive) {
                    Toast.makeText(context, e.message ?: "unknown error ocurred", Toast.LENGTH_LONG).show()
                }
            } finally {
                finishedRegistration = true
                if (handlerFinished && isActive) {
                    navigateToMainFragment()
                }
            }
        }
    }

    private fun requestDatabaseDeltas() {
        // Fire-and-forget on the IO dispatcher in a separate scope: the splash does not wait for
        // it, and its errors never affect navigation.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            try {
                InjectionManager.getInstance(MyTunerTvApp.getInstance()).mainRepository
                    .requestDatabaseDeltas(true, "en_US")
            } catch (e: Throwable) {
                // failures are ignored
            }
        }
    }

    private fun navigateToMainFragment() {
        Navigation.findNavController(activity as Activity, R.id.fragment_container)
            .navigate(R.id.action_splashScreen_to_media_browser_fragment)
    }

    companion object {
        /**
         * Delay in milliseconds for postDelayed, so the splash stays up at least 2.5 seconds.
         */
        const val SPLASH_DELAY_TIME = 2500L
    }
}
