/*
 * Shows a Leanback error screen with the app name, a sad-cloud image, a message and a button that
 * goes back through the navigation controller.
 */
package com.garlano.mytunertv.fragments

import android.os.Bundle
import androidx.leanback.app.ErrorSupportFragment
import androidx.navigation.Navigation
import com.garlano.mytunertv.R

class TvErrorFragment : ErrorSupportFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.app_name)
    }

    /**
     * Setting the content in onStart reapplies it each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        setErrorContent()
    }

    private fun setErrorContent() {
        imageDrawable = resources.getDrawable(R.drawable.lb_ic_sad_cloud, null)
        message = getString(R.string.tv_error_message)
        setDefaultBackground(TRANSLUCENT)
        buttonText = getString(R.string.tv_error_button_message)
        setButtonClickListener {
            try {
                Navigation.findNavController(requireActivity(), R.id.fragment_container).popBackStack()
            } catch (e: Exception) {
                // If finding the controller or popping throws, the activity is finished instead.
                requireActivity().finish()
            }
        }
    }

    companion object {
        private const val TRANSLUCENT = true
    }
}
