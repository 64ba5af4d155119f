/*
 * Shows the podcast page of onboarding, reusing the radios page base class for the country list,
 * hideRadios, isShown and the listener fields. onViewCreated builds the country and podcast
 * adapters. onActivityCreated, which the fragment lifecycle calls after onViewCreated, then gets
 * OnboardingListsViewModel, observes countries, podcasts and episodes, and requests the countries
 * for the listener's country code. Picking a country, or the first country opening on its own,
 * loads that country's podcasts, and tapping a podcast loads its episodes. Podcasts and episodes
 * share one PodcastsAdapter whose whole list is replaced by each observer and by the back button,
 * so the list shows whichever of them wrote last.
 */
package app.onboarding2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.UserSelectedEntityManager
import app.onboarding.OnboardingListsViewModel
import app.onboarding.getPodcastEpisodes
import app.onboarding.holders.RadioViewHolder
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

class OnboardingPodcastsFragment : OnboardingRadiosFragment() {

    /**
     * Taken from this fragment's own viewModelStore, so this page has its own
     * OnboardingListsViewModel instance rather than one shared with the activity.
     */
    lateinit var mOnboardingPodcastViewModel: OnboardingListsViewModel
    lateinit var mPodcastsAdapter: PodcastsAdapter

    /**
     * Requests the countries for the current country code again; the countries observer then
     * refreshes the country list and may open the first country if the page is visible and not yet
     * shown.
     */
    override fun onBroadcastReceived() {
        CoroutineScope(Dispatchers.Main).launch {
            mOnboardingPodcastViewModel.loadCountries(countryCode = mOnboardingListener.getCountryCode())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mOnboardingPodcastViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(OnboardingListsViewModel::class.java)
        // Caches the list in the base class's countries field, then opens the first country only
        // when the page is visible, the list is non-empty and isShown is false. The country
        // adapter is refreshed in every case, and the safe call skips it while it is still null.
        mOnboardingPodcastViewModel.countries.observe(this, Observer<List<Country>> { countries ->
            this.countries = countries
            if (userVisibleHint) {
                if (countries.isNotEmpty() && !isShown) {
                    mOnboardingPodcastViewModel.loadPodcastsForCountry(countries[0].countryId)
                }
            }
            mCountryAdapter?.updateItems(countries)
        })
        mOnboardingPodcastViewModel.podcasts.observe(this, Observer<List<Podcast>> { podcasts ->
            if (podcasts.size > 0) hideRadios()
            val navigationItems = ArrayList<NavigationItem>()
            navigationItems.addAll(podcasts)
            mPodcastsAdapter.updateItems(navigationItems)
        })
        // Episodes replace the podcasts in the same adapter; the back button restores the podcasts
        // from podcasts.value, which this observer leaves untouched.
        mOnboardingPodcastViewModel.podcastEpisodes.observe(this, Observer<List<PodcastEpisode>> { podcastEpisodes ->
            val navigationItems = ArrayList<NavigationItem>()
            navigationItems.addAll(podcastEpisodes)
            mPodcastsAdapter.updateItems(navigationItems)
        })

        // Makes the first countries request; later requests come from onBroadcastReceived.
        CoroutineScope(Dispatchers.Main).launch {
            mOnboardingPodcastViewModel.loadCountries(countryCode = mOnboardingListener.getCountryCode())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any data arrives; the podcasts observer calls hideRadios again once podcasts
        // load.
        hideRadios()

        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.TRANS_SPLASH_LOGIN_PODCASTS)
        requireView().findViewById<TextView>(R.id.chooseText).text = resources.getString(R.string.TRANS_FAVORITE_PODCASTS)

        mPodcastsAdapter = PodcastsAdapter(navigationListener)
        // The callback receives a country id, the same kind of value the countries observer passes
        // from countries[0].countryId.
        mCountryAdapter = CountryAdapter {
            mOnboardingPodcastViewModel.loadPodcastsForCountry(it)
        }

        requireView().findViewById<RecyclerView>(R.id.countryRecView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mCountryAdapter
            // The fragment registers itself as the touch listener, so touches on the country list
            // go through the base class's handling.
            addOnItemTouchListener(this@OnboardingPodcastsFragment)
        }

        requireView().findViewById<RecyclerView>(R.id.itemsRecView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mPodcastsAdapter
        }

        // Back from a podcast's episodes to the podcasts; nothing happens while none are loaded.
        requireView().findViewById<ImageView>(R.id.onboarding_list_back_btn).setOnClickListener {
            val podcasts = mOnboardingPodcastViewModel.podcasts.value ?: return@setOnClickListener
            mPodcastsAdapter.updateItems(podcasts)
            // Hiding the button and scrolling back to the top make the restored podcast list start
            // from its first row.
            requireView().findViewById<ImageView>(R.id.onboarding_list_back_btn).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.itemsRecView).scrollToPosition(0)
        }
    }

    /**
     * This can run before onActivityCreated, so the lateinit check guards the view model. It
     * relies on countries already cached there, and when they have not arrived yet the countries
     * observer opens the first country instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Once the page becomes visible, open the first country's list after a short delay
        if (isVisibleToUser) {
            if (!isShown) {
                if (this::mOnboardingPodcastViewModel.isInitialized) {
                    val countries = mOnboardingPodcastViewModel.countries.value
                    if (countries != null) {
                        if (!countries.isEmpty()) {
                            // Passing false makes the timer thread non-daemon. The task runs on
                            // that thread after 850 ms, and run() cancels the timer after its
                            // single task so that the thread can end.
                            val timer = Timer("OpenList", false)
                            val task = object: TimerTask() {
                                override fun run() {
                                    mOnboardingPodcastViewModel.loadPodcastsForCountry(countries[0].countryId)
                                    timer.cancel()
                                }
                            }
                            timer.schedule(task, 850)
                        }
                    }
                }
            }
        }
    }

    /** Marks the episode that is playing in the list. */
    fun selectEpisode(episode: PodcastEpisode) {
        // Returns quietly when called before onViewCreated has built the adapter.
        // notifyDataSetChanged rebinds every row, so the previously marked row is cleared as well.
        if (!this::mPodcastsAdapter.isInitialized) return
        mPodcastsAdapter.selectedId = episode.id
        mPodcastsAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * As an inner class it reaches the fragment's view model and layoutInflater. It holds either
     * podcasts or episodes, and onBindViewHolder chooses each row's behaviour from the item's
     * type.
     */
    inner class PodcastsAdapter constructor(val listener: OnboardingNavigationItemSelectionInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val mItems = ArrayList<NavigationItem>()
        /**
         * Stays -1 until selectEpisode sets an id. Only PodcastEpisode rows are compared with it,
         * so a podcast with the same id is never highlighted.
         */
        var selectedId = -1L

        /**
         * Copies the given items into mItems and redraws the whole list; the caller's list is not
         * kept.
         */
        fun updateItems(items: List<NavigationItem>) {
            mItems.clear()
            mItems.addAll(items)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is RadioViewHolder) {
                val item = mItems[position]

                holder.itemView.isSelected = item is PodcastEpisode && item.id == selectedId
                holder.radioTitle.text = item.title
                // An empty URL skips loading; any pending request is cancelled and the image cleared.
                if (!item.imageUrl.isNullOrEmpty()) {
                    Picasso.get().load(item.imageUrl).fit().centerInside().into(holder.radioImage)
                } else {
                    Picasso.get().cancelRequest(holder.radioImage)
                    holder.radioImage.setImageDrawable(null)
                }

                // Both branches set the star visibility and the click listener on every bind,
                // because recycled holders move between podcast and episode rows and would
                // otherwise keep the old settings.
                if (item is Podcast) {
                    holder.favoriteImage.visibility = View.VISIBLE

                    val instance = UserSelectedEntityManager.instance
                    // When there is no UserSelectedEntityManager instance, the star is drawn
                    // empty.
                    if (instance == null || !instance.isFavorite(item.id, 1)) {
                        holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_compat)
                    } else {
                        holder.favoriteImage.setImageResource(R.drawable.mytuner_vec_star_filled_compat)
                    }
                    // A podcast opens its episodes, loaded on a background scope.
                    holder.itemView.setOnClickListener {
                        CoroutineScope(Dispatchers.IO).launch { mOnboardingPodcastViewModel.getPodcastEpisodes(item) }
                    }
                    holder.favoriteImage.setOnClickListener(FavoriteClickListener(this, item, holder))
                } else if (item is PodcastEpisode) {
                    // INVISIBLE rather than GONE keeps the star's space in the row layout.
                    holder.favoriteImage.visibility = View.INVISIBLE
                    holder.itemView.setOnClickListener { listener.onPodcastSelected(item) }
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
