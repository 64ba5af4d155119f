/*
 * Shows the radio page of onboarding, built on the same base class as the podcast page and
 * following the same flow. onViewCreated builds the country and radio adapters, then
 * onActivityCreated observes countries and radios and requests the countries; choosing a country
 * loads its radios. This page keeps its own userVisible flag for the countries observer and guards
 * the delayed first-country open with openListTask, so only one open is pending at a time. It
 * calls hideRadios when fewer than three radios arrive, and its star toggles favourites through
 * the navigation listener.
 */
package app.onboarding2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.UserSelectedEntityManager
import app.onboarding.OnboardingListsViewModel
import app.onboarding.holders.RadioViewHolder
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Radio
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

class OnboardingRadiosFragment2 : OnboardingRadiosFragment() {

    /**
     * Taken from this fragment's own viewModelStore, so this page has its own
     * OnboardingListsViewModel instance.
     */
    lateinit var mOnboardingRadiosViewModel: OnboardingListsViewModel
    lateinit var mRadiosAdapter: RadiosAdapter

    /**
     * Requests the countries again; the countries observer may then open the first country if the
     * page is visible and not yet shown.
     */
    override fun onBroadcastReceived() {
        CoroutineScope(Dispatchers.Main).launch {
            mOnboardingRadiosViewModel.loadCountries(mOnboardingListener.getCountryCode())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mOnboardingRadiosViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(OnboardingListsViewModel::class.java)
        // Reads userVisible, this class's copy of the latest visibility hint, which stays false
        // until setUserVisibleHint first runs.
        mOnboardingRadiosViewModel.countries.observe(this, Observer<List<Country>> { countries ->
            this.countries = countries
            if (userVisible) {
                if (!countries.isEmpty()) {
                    if (!isShown) {
                        mOnboardingRadiosViewModel.loadRadiosForCountry(countries[0].countryId)
                    }
                }
            }
            mCountryAdapter?.updateItems(countries)
        })
        mOnboardingRadiosViewModel.radios.observe(this, Observer<List<Radio>> { radios ->
            if (radios.size < 3) {
                hideRadios()
            }
            // The observer fills the adapter's list directly and then redraws all rows, which
            // replaces the previous country's radios.
            mRadiosAdapter.mItems.clear()
            mRadiosAdapter.mItems.addAll(radios)
            mRadiosAdapter.notifyDataSetChanged()
        })

        // Makes the first countries request; later requests come from onBroadcastReceived.
        CoroutineScope(Dispatchers.Main).launch {
            mOnboardingRadiosViewModel.loadCountries(mOnboardingListener.getCountryCode())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hideRadios()

        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.TRANS_SPLASH_LOGIN_RADIOS)
        requireView().findViewById<TextView>(R.id.chooseText).text = resources.getString(R.string.TRANS_FAVORITE_STATIONS)

        mRadiosAdapter = RadiosAdapter(navigationListener)
        // The callback receives a country id, the same kind of value as countries[0].countryId.
        mCountryAdapter = CountryAdapter {
            mOnboardingRadiosViewModel.loadRadiosForCountry(it)
        }

        requireView().findViewById<RecyclerView>(R.id.countryRecView).run {
            adapter = mCountryAdapter
            layoutManager = LinearLayoutManager(context)
            // The fragment registers itself as the touch listener, so touches on the country list
            // go through the base class's handling.
            addOnItemTouchListener(this@OnboardingRadiosFragment2)
        }

        requireView().findViewById<RecyclerView>(R.id.itemsRecView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mRadiosAdapter
        }
    }

    /**
     * Non-null only from scheduling until the task runs. For example, hiding and showing the page
     * again within 650 ms still opens the list only once.
     */
    var openListTask: TimerTask? = null

    var userVisible: Boolean = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Set before any of the checks below, so the countries observer sees the latest visibility
        // even when nothing gets scheduled here.
        userVisible = isVisibleToUser
        // Once the page becomes visible, open the first country's list after a short delay,
        // unless such a request is already pending
        if (isVisibleToUser) {
            if (!isShown && openListTask == null) {
                if (this::mOnboardingRadiosViewModel.isInitialized) {
                    val countries = mOnboardingRadiosViewModel.countries.value
                    if (countries != null) {
                        if (!countries.isEmpty()) {
                            // Passing false makes the timer thread non-daemon. The task runs on
                            // that thread after 650 ms.
                            val timer = Timer("OpenList", false)
                            val task = object: TimerTask() {
                                override fun run() {
                                    mOnboardingRadiosViewModel.loadRadiosForCountry(countries[0].countryId)
                                    // Cleared before the timer is cancelled, so a later visible
                                    // call can schedule a new open.
                                    openListTask = null
                                    timer.cancel()
                                }
                            }
                            timer.schedule(task, 650)
                            openListTask = task
                        }
                    }
                }
            }
        }
    }

    /** Marks the radio that is playing in the list. */
    fun selectRadio(radio: Radio) {
        // Returns quietly before onViewCreated has built the adapter; the full redraw also clears
        // the previously marked row.
        if (!this::mRadiosAdapter.isInitialized) return
        mRadiosAdapter.selectedId = radio.id
        mRadiosAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class RadiosAdapter constructor(val listener: OnboardingNavigationItemSelectionInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Public because the radios observer fills it directly.
         */
        val mItems = ArrayList<Radio>()
        var selectedId = -1L

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is RadioViewHolder) {
                val item = mItems[position]

                val entityManager = UserSelectedEntityManager.instance
                // When there is no UserSelectedEntityManager instance, the star is drawn empty.
                if (entityManager == null || !entityManager.isFavorite(item.id, 0)) {
                    holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_compat)
                } else {
                    holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled_compat)
                }

                // selectedId stays -1 until selectRadio sets an id.
                holder.itemView.isSelected = item.id == selectedId
                holder.radioTitle.text = item.title
                if (item.imageUrl.isNotEmpty()) {
                    Picasso.get().load(item.imageUrl).fit().centerInside().into(holder.radioImage)
                }

                // The listeners are set on every bind because recycled holders move between
                // radios.
                holder.itemView.setOnClickListener { listener.onRadioSelected(item) }
                // The star follows the value that the host's favourite toggle returns.
                holder.favoriteImage.setOnClickListener {
                    if (listener.onEntitySelected(item)) {
                        holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled)
                    } else {
                        holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val rowView = layoutInflater.inflate(R.layout.radio_onboarding_list_layout, parent, false)
            return RadioViewHolder(rowView)
        }

        override fun getItemCount(): Int {
            return mItems.size
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
