/*
 * Shows a snapping wheel of countries and keeps it centred on the country stored in settings. When
 * the view is made, the wheel gets a slower layout manager, an adapter that reports to the host, a
 * scroll listener and a snap helper. Once the activity is created, the view model's countries
 * value is loaded from the repository, and an observer copies it into selectedCountry. Each
 * finished layout calls onLayoutReady, which scrolls to that country until the first scroll's
 * timer fires and clears canAutoScroll. The item the snap helper centres shows its top and bottom
 * dividers while the wheel rests and hides them while it is dragged.
 */
package com.garlano.mytunerlib.ui.fragments.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.adapters.CountryAdapter
import app.profile.CountryViewModel
import app.base.BaseDialogFragment
import javax.inject.Inject
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.ui.views.SlowScrollingRecyclerView
import com.garlano.mytunerlib.utility.extensions.SlowerLinearLayoutManager
import app.dialogs.CountrySelectionDialog
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as the layout manager's completion listener and as the adapter's source of the selected
 * code.
 */
class ProfileCountryFragment : BaseDialogFragment(), SlowerLinearLayoutManager.OnLayoutCompleteListener,
    CountryAdapter.CountryCodeProvider {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var mProfileCountryViewModel: CountryViewModel
    private lateinit var mSnapHelper: LinearSnapHelper
    lateinit var mCountryWheelAdapter: CountryAdapter
    private lateinit var mCountryListener: CountrySelectionDialog.CountrySelectionListener
    /**
     * Timer for the pending divider update after a programmatic scroll; each scroll replaces it,
     * and onDestroyView cancels it.
     */
    private var dividerTimer : Timer ?= null

    private var selectedCountry: Country? = null
    private var isUserScrolling: Boolean = false
    /**
     * Starts true and is cleared by the first divider timer, so later layouts no longer pull the
     * wheel back to the selected country.
     */
    private var canAutoScroll: Boolean = true

    companion object {
        const val initialValue: Int = 0
    }
    /**
     * Scrolls to the index after the country's adapter position, e.g. a country at position 3
     * makes the wheel scroll to 4, then shows the centre dividers 500 ms later from the timer's
     * own thread.
     */
    private fun scrollToCountry(country: Country) {
        val positionToScroll = mCountryWheelAdapter.positionOf(country)
        requireView().findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel)
            .smoothScrollToPosition(positionToScroll + 1)
        // Cancelling the old timer stops a quick second scroll from showing dividers early from
        // the first scroll's task.
        dividerTimer?.cancel()
        dividerTimer = Timer("Dividers", false)
        dividerTimer?.schedule(object : TimerTask() {
            override fun run() {
                updateCenterDividers(true)
                canAutoScroll = false
            }
        }, 500)
    }

    private fun updateCenterDividers(show: Boolean) {
        // The timer calls this from a background thread, so the view work is moved to the main
        // thread; if the view is gone by then, nothing happens.
        CoroutineScope(Dispatchers.Main).launch {
            if (view?.findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel) == null)
                return@launch

            // Only the child the snap helper picks as centred is changed; with no child to pick,
            // findSnapView gives null and nothing changes.
            val view = mSnapHelper.findSnapView(view?.findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel)?.layoutManager)
            if (view != null) {
                if (show) {
                    view.findViewById<View>(R.id.wheel_country_item_divider_top).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.wheel_country_item_divider_bottom).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.wheel_country_item_divider_top).visibility = View.INVISIBLE
                    view.findViewById<View>(R.id.wheel_country_item_divider_bottom).visibility = View.INVISIBLE
                }
            }
        }

    }

    inner class CountryWheelScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Dividers return when the wheel settles and hide when a drag starts; SETTLING changes
         * nothing, and neither case acts while isUserScrolling is true.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isUserScrolling) {
                updateCenterDividers(true)
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !isUserScrolling) {
                updateCenterDividers(false)
            }
        }

    }

    override fun onLayoutReady() {
        if (canAutoScroll)
           selectedCountry?.let { scrollToCountry(it) }
    }

    /**
     * Code of the country the view model holds, or an empty string while it holds none.
     */
    override val selectedCode: String
        get() = mProfileCountryViewModel.countries.value?.code ?: ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mProfileCountryViewModel = ViewModelProviders.of(this, viewModelFactory).get(CountryViewModel::class.java)
        // LiveData delivers to this observer only while the fragment is started, so
        // selectedCountry is filled after this method returns; a null value keeps the last
        // country.
        mProfileCountryViewModel.countries.observe(this, Observer { countryResource ->
            if (countryResource == null) return@Observer
            selectedCountry = countryResource
        })
        // Putting the stored country into the view model is what triggers the observer above.
        mProfileCountryViewModel.countries.value = mProfileCountryViewModel.mainRepository.settings.getCountryById(mProfileCountryViewModel.mainRepository.getCurrentCountryId())
    }

    /** After a country change the wheel marks, and centres on, the country now stored. */
    fun updateWithCurrentCountry() {
        // While the fragment is started, setting the value runs the observer at once, so
        // selectedCountry already holds the new country when scrollToCountry runs below.
        mProfileCountryViewModel.countries.value = mProfileCountryViewModel.mainRepository.settings.getCountryById(mProfileCountryViewModel.mainRepository.getCurrentCountryId())
        // Rebinds every row so the wheel reflects the newly stored country.
        mCountryWheelAdapter.notifyDataSetChanged()
        selectedCountry?.let { scrollToCountry(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the selection listener, or attaching throws; onViewCreated,
        // which runs later, hands the listener to the adapter.
        if (context !is CountrySelectionDialog.CountrySelectionListener) {
            throw Exception("$context must implement CountrySelectionInterface")
        }
        mCountryListener = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mCountryListener is already set here because onAttach runs before this.
        mCountryWheelAdapter = CountryAdapter(mCountryListener, this)
        requireView().findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel).layoutManager =
            SlowerLinearLayoutManager(requireView().findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel).context,this)
        requireView().findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel).adapter = mCountryWheelAdapter
        requireView().findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel).addOnScrollListener(CountryWheelScrollListener())
        mSnapHelper = LinearSnapHelper()
        mSnapHelper.attachToRecyclerView(view.findViewById<SlowScrollingRecyclerView>(R.id.fragment_profile_country_wheel))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_country, container, false)
    }

    override fun onDestroyView() {
        // Cancels the pending divider task so it does not fire after the view is gone.
        dividerTimer?.cancel()
        dividerTimer = null
        super.onDestroyView()
    }
}
