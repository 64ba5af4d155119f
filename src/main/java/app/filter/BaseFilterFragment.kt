/*
 * Shows a list of filter choices with a collapsible search field on top, titled by a numeric
 * filter type that subclasses supply by overriding getFilterType. The arguments give an origin
 * string and an optional parent filter id. onActivityCreated asks FilterListViewModel for the
 * items and passes each result into GenericFilterAdapter, and the text typed into the search field
 * drives that adapter's filter. A receiver, registered between onStart and onStop, reloads the
 * list when a country-changed broadcast arrives.
 */
package app.filter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.GenericFilterAdapter
import app.base.BaseDialogFragment
import app.coroutines.AppBroadcaster
import app.models.list.FilterListViewModel
import app.repository.GeneralRepository
import app.callbacks.SignInCallback as FilterSelectionCallback
import com.garlano.itunerpro.R
import javax.inject.Inject

open class BaseFilterFragment : BaseDialogFragment() {

    companion object {
        const val DEFAULT_FILTER_TYPE = 0
    }

    // DI
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    @Inject lateinit var mGeneralRepository: GeneralRepository

    // ViewModels
    lateinit var mFilterListViewModel: FilterListViewModel

    // Adapter
    lateinit var mListAdapter: GenericFilterAdapter

    // Variables
    private var filterSelectionListener: FilterSelectionCallback? = null

    /**
     * Read from the filter_origin_key argument, or empty when that key is missing. It is passed to
     * the adapter and the view model, and the value podcasts selects the categories title.
     */
    lateinit var mOrigin: String
    /**
     * Null means there is no parent filter, and it is passed as null to both the adapter and the
     * view model.
     */
    private var filterId: Long? = null
    /**
     * Starts at -1, which matches no case in the title switch, so the base class falls through to
     * the origin check. Subclasses override getFilterType instead of setting this field.
     */
    private var filterTypeId = -1
    open fun getFilterType() : Int {
        return filterTypeId
    }

    /**
     * Built in onActivityCreated, which runs before onStart registers it.
     */
    private lateinit var mCountryChangedBroadcastReceiver: BroadcastReceiver

    /**
     * ----------------------------------------------------------------------------------------
     *
     *   Lifecycle
     *
     * ----------------------------------------------------------------------------------------
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            mOrigin = it.getString("filter_origin_key") ?: ""
            // getLong returns -1 when the key is absent, so -1 stands for no filter id and is
            // turned into null.
            filterId = it.getLong("filter_id", -1)
            if (filterId == -1L) {
                filterId = null
            }
        }

        // Maps the type to a title resource. For example, type 1 picks the city title. An unknown
        // type yields the categories title only when the origin is podcasts, and -1 otherwise.
        val title = when (getFilterType()) {
            2 -> R.string.TRANS_MENU_ROW_STATIONS_GENRE
            0 -> R.string.TRANS_MENU_ROW_STATIONS_REGION
            3 -> R.string.TRANS_MENU_ROW_STATIONS_STATE
            1 -> R.string.TRANS_MENU_ROW_STATIONS_CITY
            4 -> R.string.TRANS_MENU_ROW_STATIONS_BEST_OF
            else -> if (mOrigin == "podcasts") R.string.TRANS_GENERAL_CATEGORIES else -1
        }

        requireView().findViewById<ImageView>(R.id.search_generic_list_back_arrow)
            .setOnClickListener { dismissAllowingStateLoss() }

        // Tapping the search icon swaps the title for the search field and focuses it, which fires
        // the focus listener below to show the keyboard.
        requireView().findViewById<ImageView>(R.id.search_generic_list_search_iv).setOnClickListener {
            requireView().findViewById<EditText>(R.id.search_generic_list_search_view).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.search_tv_title_vertical_list_top_navigation_item).visibility =
                View.GONE
            requireView().findViewById<EditText>(R.id.search_generic_list_search_view).requestFocus()
        }

        requireView().findViewById<TextView>(R.id.search_tv_title_vertical_list_top_navigation_item).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<Button>(R.id.search_generic_list_action_btn).visibility =
            View.GONE

        // With -1, the layout's own title text stays in place.
        if (title != -1) {
            requireView().findViewById<TextView>(R.id.search_tv_title_vertical_list_top_navigation_item).text =
                resources.getString(title)
        }

        val context = getContext()

        val mLayoutManager = LinearLayoutManager(context)

        // The listener is set in onAttach, which throws when the host lacks it, so the adapter is
        // built here. It is lateinit and is read later by the text watcher and the item observer.
        filterSelectionListener?.let {
            mListAdapter = GenericFilterAdapter(
                it,
                mOrigin,
                filterId,
                mGeneralRepository
            )
            requireView().findViewById<RecyclerView>(R.id.search_rv_navigation_item_list_vertical).apply {
                adapter = mListAdapter
                layoutManager = mLayoutManager
            }
        }

        requireView().findViewById<EditText>(R.id.search_generic_list_search_view)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Each change re-runs the adapter's filter over the whole text typed so far.
                    mListAdapter.GenericFilter().filter(charSequence)
                }

                override fun afterTextChanged(p0: Editable?) {
                }

            })

        // Gaining focus shows the soft keyboard, and losing focus hides it through the view's
        // window token.
        requireView().findViewById<EditText>(R.id.search_generic_list_search_view).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            } else {
                hideKeyboard()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generic_list_with_search_on_top, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Obtained from this fragment's own viewModelStore, so each fragment instance gets its own
        // view model.
        mFilterListViewModel =
            ViewModelProvider(viewModelStore, viewModelFactory).get(FilterListViewModel::class.java)

        // Init loader and fetch data
        mFilterListViewModel.loading.value = true
        // Each new item list replaces the adapter's contents. Observing with viewLifecycleOwner
        // stops delivery once the view is destroyed.
        mFilterListViewModel.filterItems.observe(viewLifecycleOwner, Observer {
            mListAdapter.updateObjects(it)
        })

        // Because loading was set true just above, this observer shows the progress bar at once
        // and hides it when the view model posts false.
        mFilterListViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })

        // The first load uses the filter type, the origin and the parent id, which is null when
        // there is none.
        mFilterListViewModel.getFilterItems(getFilterType(), mOrigin, filterId)

        // When country-changed arrives while the fragment is started, the list reloads with the
        // same type, origin and parent id as the first load.
        mCountryChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Re-load filter list on country change
                if (filterId == null) {
                    mFilterListViewModel.getFilterItems(getFilterType(), mOrigin, null)
                } else {
                    mFilterListViewModel.getFilterItems(getFilterType(), mOrigin, filterId)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FilterSelectionCallback, and any other context fails here,
        // before the view is built.
        if (context is FilterSelectionCallback) {
            filterSelectionListener = context
        } else {
            throw Exception("$context must implement FilterSelectionInterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment keeps no reference to the host.
        filterSelectionListener = null
    }

    override fun onResume() {
        super.onResume()

        // Each resume collapses the search back to the title, so a search opened before leaving is
        // hidden on return.
        requireView().findViewById<EditText>(R.id.search_generic_list_search_view).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.search_tv_title_vertical_list_top_navigation_item).visibility =
            View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister call in onStop, so broadcasts reload the list only while the
        // fragment is started.
        mBroadcastSenderManager.registerReceiver(mCountryChangedBroadcastReceiver, "country-changed")
    }

    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mCountryChangedBroadcastReceiver)
    }

    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.search_navigation_item_list_progress_bar).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.search_navigation_item_list_progress_bar).visibility = View.GONE
    }

    private fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }
}
