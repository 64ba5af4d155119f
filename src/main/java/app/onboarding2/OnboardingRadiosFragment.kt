/*
 * Base page for the onboarding radio step; subclasses react to updates by overriding
 * onBroadcastReceived. hideRadios slides a radios panel off to the right and showRadios brings it
 * back, with the state kept in isShown. As a RecyclerView touch listener, the page hides the panel
 * on any touch passing through a list it is attached to. A receiver for location and
 * country-change actions is registered from onStart to onStop. CountryAdapter lists countries with
 * flags and passes the clicked country's id to its callback.
 */
package app.onboarding2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.alarm2.OnboardingListener
import app.base.BaseDialogFragment
import app.coroutines.AppBroadcaster
import app.onboarding.holders.CountryViewHolder
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.squareup.picasso.Picasso
import javax.inject.Inject

open class OnboardingRadiosFragment : BaseDialogFragment(), RecyclerView.OnItemTouchListener {

    companion object {
        const val requestCode = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var mBroadcastSenderManager: AppBroadcaster
    private lateinit var mBroadcastReceiver: BroadcastReceiver

    /**
     * showRadios sets this to true and hideRadios sets it to false, except when hideRadios returns
     * early because there is no view.
     */
    var isShown = false

    lateinit var mOnboardingListener: OnboardingListener
    lateinit var navigationListener: OnboardingNavigationItemSelectionInterface

    lateinit var mCountryAdapter: CountryAdapter

    /** The countries the page lists, as last loaded. */
    var countries: List<Country>? = null

    fun hideRadios() {
        // Returns without animating, and without clearing isShown, when the view is gone;
        // showRadios has no such guard, so it needs the view to exist.
        val radios = view?.findViewById<LinearLayout>(R.id.radios_container_wrapper) ?: return

        // Slides by the panel's own width so it ends just off screen, e.g. a 1080-wide panel moves
        // 1080 pixels; before layout the width is 0, so 2000 is used instead.
        val wrapH = if (requireView().findViewById<LinearLayout>(R.id.radios_container_wrapper).width == 0) 2000f else requireView().findViewById<LinearLayout>(R.id.radios_container_wrapper).width.toFloat()
        val animator = requireView().findViewById<LinearLayout>(R.id.radios_container_wrapper)
            .animate()
        animator.translationX(wrapH)
        animator.duration = 250
        animator.start()

        isShown = false
    }

    fun showRadios() {
        val animator = requireView().findViewById<LinearLayout>(R.id.radios_container_wrapper)
            .animate()
        animator.translationX(0f)
        animator.duration = 250
        animator.start()

        isShown = true
    }

    /**
     * Final, like the other lifecycle and touch overrides, so subclasses customise only
     * onBroadcastReceived and onDestroyView; throws if the host lacks either interface.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnboardingNavigationItemSelectionInterface) {
            navigationListener = context
        } else {
            throw Exception("$context must implement OnboardingNavigationItemSelectionInterface")
        }

        if (context is OnboardingListener) {
            mOnboardingListener = context
        } else {
            throw Exception("$context must implement OnboardingListener")
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Both action strings must match those passed to registerReceivers in onStart.
                if (intent.action == "location-updated" || intent.action == "onboarding-country-changed") {
                    onBroadcastReceived()
                }
            }
        }
    }

    final override fun onStart() {
        super.onStart()
        // Registration spans onStart to onStop, so broadcasts sent while the fragment is stopped
        // are never received.
        mBroadcastSenderManager.registerReceivers(mBroadcastReceiver, "location-updated", "onboarding-country-changed")
    }

    final override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Called for either action; the base page does nothing with it.
     */
    open fun onBroadcastReceived() {
        //override
    }

    /**
     * Returning false leaves every touch to the list itself; hiding is a side effect, so any
     * touch, including a scroll, closes the panel.
     */
    final override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        hideRadios()
        return false
    }

    final override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    final override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    inner class CountryAdapter(val listener: (Long) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val mItems = ArrayList<Country>()

        /**
         * Replaces the whole list and redraws every row.
         */
        fun updateItems(items: List<Country>) {
            mItems.clear()
            mItems.addAll(items)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.country_onboarding_list_layout, parent, false)
            return CountryViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CountryViewHolder) {
                val item = mItems[position]
                holder.countryTitle.text = item.name
                // An empty flag URL is passed to Picasso as null rather than as an empty path.
                Picasso.get()
                    .load(item.flagUrl.ifEmpty { null })
                    .fit()
                    .centerInside()
                    .into(holder.countryImage)

                // Only the country id, not the Country, reaches the callback given to the
                // constructor.
                holder.itemView.setOnClickListener {
                    listener(item.countryId)
                }
            }
        }

        override fun getItemCount(): Int = mItems.size
    }

    /**
     * Implemented by the host and checked in onAttach; onEntitySelected, unlike the radio and
     * podcast callbacks, returns a Boolean.
     */
    interface OnboardingNavigationItemSelectionInterface {
        fun onRadioSelected(radio: Radio)
        fun onPodcastSelected(episode: PodcastEpisode)
        fun onEntitySelected(entity: UserSelectedEntity): Boolean
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_radios, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
