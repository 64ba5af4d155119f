package app.dialogs

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.alarm2.CallbackDispatcher
import app.alarm2.ScreenObserver
import app.base.BaseDialogFragment
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.viewmodel2.LoadCountriesBlock
import app.viewmodel2.PickCountryDialogViewModel
import com.garlano.itunerpro.R
import com.makeramen.roundedimageview.RoundedImageView
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Offers two countries. The first option only dismisses. The second reports the loaded pair's
 * second value to the host before dismissing.
 */
class CountryPickDialogFragment : BaseDialogFragment(), View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    lateinit var mPickCountryViewModel: PickCountryDialogViewModel

    lateinit var mSelectionInterface: BrowseFragment.CountrySelectionInterface

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement BrowseFragment.CountrySelectionInterface. Any other host throws
        // at attach time.
        if (context is BrowseFragment.CountrySelectionInterface) {
            this.mSelectionInterface = context
        } else {
            throw Exception("$context must implement CountrySelectionInterface")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment's own viewModelStore.
        mPickCountryViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(PickCountryDialogViewModel::class.java)
        mPickCountryViewModel.countryPair.observe(
                viewLifecycleOwner,
                ScreenObserver(
                        this,
                        8
                )
        )

        mPickCountryViewModel.error.observe(
                viewLifecycleOwner,
                CallbackDispatcher(
                        this,
                        8
                )
        )

        val currentCountry = mPreferencesHelper.getCurrentCountryId()
        // Loading starts only when a suggested country id exists. Without one, countryPair gets no
        // value from here, and the second option just dismisses.
        mPreferencesHelper.getSuggestedCountryId()?.let { countries ->
            Log.e("PickDialog", "getting coutries: $countries ")

            // This scope has its own Job and no dispatcher, so the block runs on
            // Dispatchers.Default and is not cancelled by the dialog's lifecycle.
            CoroutineScope(Job()).launch(
                    block = LoadCountriesBlock(
                            mPickCountryViewModel,
                            currentCountry,
                            countries,
                            null
                    )
            )
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater
                .inflate(
                        R.layout.dialog_pick_start_country,
                        container,
                        false
                )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pick_country_tv_1).setOnClickListener(this)
        requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pick_country_tv_2).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each case looks up ids through requireView(), so a click arriving after the view is
            // destroyed throws.
            requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_1).id, requireView().findViewById<TextView>(R.id.pick_country_tv_1).id -> {
                dismiss()
            }

            requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_2).id, requireView().findViewById<TextView>(R.id.pick_country_tv_2).id -> {
                // If no pair has loaded yet, nothing is reported, but the dialog still closes.
                mPickCountryViewModel.countryPair.value?.second?.let { selectedCountry ->
                    mSelectionInterface.onCountrySelected(
                            selectedCountry,
                            true
                    )
                }
                dismiss()
            }
        }
    }

}
