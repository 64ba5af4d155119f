/*
 * Lists music interests for the user to pick during onboarding. onAttach takes the selection
 * listener from the host. onViewCreated sets the title and background and attaches a
 * MusicListAdapter to a recycler, using three columns on tablets and one otherwise.
 * onActivityCreated gets the view model, observes its interests and starts loading them on an IO
 * coroutine. Results reach the adapter only while the fragment is both resumed and added.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MusicListAdapter
import app.base.BaseDialogFragment
import app.onboarding.OnboardingMusicViewModel
import app.onboarding.getMusicInterests
import com.garlano.itunerpro.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingMusicInterestsFragment : BaseDialogFragment() {

    companion object {
        const val requestCode = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mMusicViewModel: OnboardingMusicViewModel
    private lateinit var mAdapter: MusicListAdapter
    private lateinit var mListener: OnboardingMusicInterestsListener

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mMusicViewModel = ViewModelProvider(
            this.viewModelStore,
            viewModelFactory
        ).get(OnboardingMusicViewModel::class.java)
        // The fragment itself is the lifecycle owner; a value arriving while the fragment is not
        // resumed is not applied by this observer.
        mMusicViewModel.musicInterests.observe(this, Observer {
            if (isResumed && isAdded) {
                // Null values are skipped; a list replaces the adapter's contents wholesale.
                it?.let { interests -> mAdapter.replaceItems(interests) }
            }
        })

        // Loading runs on the IO dispatcher; the result reaches the adapter only through the
        // observer above.
        CoroutineScope(Dispatchers.IO).launch {
            mMusicViewModel.getMusicInterests()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnboardingMusicInterestsListener) {
            mListener = context
        } else {
            throw Exception("$context must implement OnboardingMusicInterestsListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.music_interests_tv_title_vertical_list_top_navigation_item).text = resources.getString(R.string.TRANS_MUSIC_TYPES)
        view.findViewById<View>(R.id.music_interests_title_background_view).background = resources.getDrawable(R.color.whitish_pink)
        mAdapter = MusicListAdapter(mListener)

        // The is_tablet resource flag picks the layout: a vertical, non-reversed grid of three
        // columns on tablets.
        val layoutManager = if (resources.getBoolean(R.bool.is_tablet)) {
            GridLayoutManager(
                context,
                3,
                RecyclerView.VERTICAL,
                false
            )
        } else {
            LinearLayoutManager(context)
        }

        view.findViewById<RecyclerView>(R.id.music_interests_rv_navigation_item_list_vertical).also {
            with(it) {
                this.layoutManager = layoutManager
                this.adapter = mAdapter
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_music_interests, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host. Interests are identified by a Long id, with one query for selection
     * state and one callback when an interest is picked.
     */
    interface OnboardingMusicInterestsListener {
        fun isSelected(id: Long): Boolean
        fun onInterestSelected(id: Long)
    }
}
