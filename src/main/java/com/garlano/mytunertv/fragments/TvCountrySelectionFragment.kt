/*
 * Shows a guided step listing countries as selectable actions; choosing one stores it as the
 * current country, broadcasts the change and pops back to the previous screen. The list is
 * requested from the main repository while the actions are created, and a failed or empty result
 * sends the user to the error screen instead. Each action's id is the country id, which the click
 * handler uses to load the country again from the local repository.
 */
package com.garlano.mytunertv.fragments

import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment.findNavController
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunertv.R
import com.garlano.mytunertv.managers.InjectionManager

class TvCountrySelectionFragment : GuidedStepSupportFragment() {
    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        context?.theme?.applyStyle(R.style.myTunerTvGuidedStepStyle, true)
        return GuidanceStylist.Guidance(getString(R.string.country_selection_title),
                getString(R.string.country_selection_description),
                null,
                activity?.getDrawable(R.drawable.mytunertv_country_selection_icon))
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        super.onCreateActions(actions, savedInstanceState)

        val mainRepo = InjectionManager.getInstance(requireActivity().application).mainRepository
        val countries = mainRepo.requestCountriesSync()
        if (countries is GenericViewResult.Ok) {
            // A non-Ok result, a null list and an empty list all fall through to the error
            // navigation below.
            if (!countries.value.isNullOrEmpty()) {
                countries.value?.forEach { country ->
                    val action = GuidedAction.Builder(context)
                            .id(country.id)
                            .title(country.name)
                            .hasNext(false)
                            .build()
                    actions.add(action)
                }
                // Returning here keeps the error navigation from running once actions were added.
                return
            }
        }

        // No countries available: show the error screen
        Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(R.id.action_tvCountrySelectionFragment_to_tvErrorFragment)
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        super.onGuidedActionClicked(action)

        val injectionManager = InjectionManager.getInstance(requireActivity().application)
        // A null action, or an id the local repository cannot resolve, skips saving and
        // broadcasting, but the screen is still popped below.
        val country = action?.id?.let {
            injectionManager.localRepository.getCountry(it)
        }
        country?.let {
            injectionManager.preferences.setCurrentCountry(it.id, it.code)
            with(injectionManager.tvBroadcastManager) {
                sendBroadcast(createCountryChangedIntent(it.id))
            }
        }

        // Runs in every case, so the screen closes even when no country was stored.
        findNavController(this).popBackStack()
    }
}
