/*
 * Shows two countries side by side, each with a name and a flag, and lets the user close the
 * dialog from the first or choose the second. Once the activity exists, the fragment gets its view
 * model and observes two streams: the country pair fills both slots, and the error stream closes
 * the dialog. It then starts loadCountriesBlock with the stored current and IP country ids. Clicks
 * on either slot's image or text go to onClick. Slot 1 just dismisses, while slot 2 passes the
 * pair's second country to the host listener captured in onAttach and then dismisses.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import com.squareup.picasso.Picasso
import app.base.BaseDialogFragment
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.viewmodel2.loadCountriesBlock
import app.viewmodel2.PickCountryDialogViewModel
import com.garlano.itunerpro.R
import com.makeramen.roundedimageview.RoundedImageView
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Both injected fields are lateinit and are first read in onActivityCreated, so injection has to
 * happen before that callback or it throws.
 */
class CountryPickDialogFragment : BaseDialogFragment(), View.OnClickListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    /**
     * Assigned in onActivityCreated; onClick reads its current country pair to find what slot 2
     * shows.
     */
    lateinit var mPickCountryViewModel: PickCountryDialogViewModel

    /**
     * Holds the host activity captured in onAttach; slot 2 clicks report their country to it.
     */
    lateinit var mSelectionInterface: CountrySelectionDialog.CountrySelectionListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement CountrySelectionDialog.CountrySelectionListener. Any other host throws
        // at attach time.
        if (context is CountrySelectionDialog.CountrySelectionListener) {
            this.mSelectionInterface = context
        } else {
            throw Exception("$context must implement CountrySelectionInterface")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keyed on this dialog's own view model store, so the view model lives as long as this
        // fragment, not its activity.
        mPickCountryViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(PickCountryDialogViewModel::class.java)
        // Bound to the view lifecycle, so the callback runs only while the view exists, which the
        // requireView calls inside depend on.
        mPickCountryViewModel.countryPair.observe(
                viewLifecycleOwner,
                Observer { pair ->
                    // The pair's first country fills slot 1 and its second fills slot 2. A blank
                    // flag URL keeps the image already shown.
                    requireView().findViewById<TextView>(R.id.pick_country_tv_1).text = pair.first.name
                    // fit defers the load until the image view is measured, and centerInside
                    // scales the flag to fit within it without cropping.
                    if (pair.first.flagUrl.isNotBlank()) Picasso.get().load(pair.first.flagUrl).fit().centerInside().into(requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_1))
                    requireView().findViewById<TextView>(R.id.pick_country_tv_2).text = pair.second.name
                    if (pair.second.flagUrl.isNotBlank()) Picasso.get().load(pair.second.flagUrl).fit().centerInside().into(requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_2))
                }
        )

        mPickCountryViewModel.error.observe(
                viewLifecycleOwner,
                // Only true dismisses the dialog.
                Observer { if (it.take() == true) dismiss() }
        )

        val currentCountry = mPreferencesHelper.getCurrentCountryId()
        // A null IP country id skips loading, leaving both slots with their layout contents.
        mPreferencesHelper.getIpCountryId()?.let { countries ->
            Log.e("PickDialog", "getting coutries: $countries ")

            // The scope has its own Job and no dispatcher, so loadCountriesBlock runs on the
            // default dispatcher, independent of this fragment's lifecycle.
            CoroutineScope(Job()).launch {
                loadCountriesBlock(mPickCountryViewModel, currentCountry, countries)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the dialog adds the returned view itself.
        return inflater
                .inflate(
                        R.layout.dialog_pick_start_country,
                        container,
                        false
                )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All four views share this fragment as click listener, and onClick tells the slots apart
        // by view id.
        requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pick_country_tv_1).setOnClickListener(this)
        requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pick_country_tv_2).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // A null view or an id outside both slots matches no branch, and nothing happens.
        when (v?.id) {
            requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_1).id, requireView().findViewById<TextView>(R.id.pick_country_tv_1).id -> {
                dismiss()
            }

            requireView().findViewById<RoundedImageView>(R.id.pick_country_iv_2).id, requireView().findViewById<TextView>(R.id.pick_country_tv_2).id -> {
                // If no pair has arrived yet, nothing is reported, but the dialog still closes
                // below.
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
