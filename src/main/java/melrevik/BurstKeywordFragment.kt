/*
 * Lists keywords with the adapter and sends each keyword tap back to the view model. onViewCreated
 * creates the adapter, the list, the title and the back actions. onActivityCreated then gets the
 * view model and observes preferences, replacing the list's contents on each emission. It also
 * launches RequestUserKeywordsCoroutine to load them. Taps reach onKeywordClick, which launches
 * KeywordPressedCoroutine in the view model's scope.
 */
package melrevik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PreferenceKeywordsAdapter
import app.viewmodel2.BurstKeywordSelectionViewModel
import app.viewmodel2.KeywordPressedCoroutine
import app.viewmodel2.RequestUserKeywordsCoroutine
import com.garlano.itunerpro.R
import com.norvinia.library.models.Key
import android.widget.ProgressBar
import app.base.BaseDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Lists the Norvinia keywords so the user can pick favourite ones.
 */
class BurstKeywordFragment: BaseDialogFragment(), PreferenceKeywordsAdapter.OnKeywordClickListener {
    /**
     * Created in onViewCreated, which runs before onActivityCreated attaches the observer that
     * fills it.
     */
    private lateinit var mAdapter: PreferenceKeywordsAdapter
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var burstKeywordViewModel: BurstKeywordSelectionViewModel

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_generic_list_with_title_on_top, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stored in this fragment's own ViewModelStore, so the view model is tied to this
        // fragment.
        burstKeywordViewModel = ViewModelProvider(viewModelStore, viewModelFactory)
            .get(BurstKeywordSelectionViewModel::class.java)
        // Each emission replaces the adapter's items entirely, so only the latest list is shown.
        // INVISIBLE keeps the progress bar's space in the layout.
        burstKeywordViewModel.preferences.observe(
            viewLifecycleOwner, Observer {
                // The rows and the list shown (CallbackDispatcher's case 6).
                mAdapter.items.clear()
                mAdapter.items.addAll(it)
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.INVISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.VISIBLE
            }
        )
        // The list fills only when preferences emits in response to this request.
        burstKeywordViewModel.scope.launch {
            RequestUserKeywordsCoroutine(burstKeywordViewModel)()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This fragment is passed as the adapter's click listener, so row taps arrive in
        // onKeywordClick.
        mAdapter = PreferenceKeywordsAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).apply {
            layoutManager = LinearLayoutManager(this@BurstKeywordFragment.context)
            adapter = mAdapter
        }
        // The back arrow and the title both pop the back stack.
        requireView().findViewById<ImageView>(R.id.generic_list_back_arrow).setOnClickListener {
                parentFragmentManager.popBackStack()
            }
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).setOnClickListener {
                parentFragmentManager.popBackStack()
            }


        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).apply {
            text = this@BurstKeywordFragment.context?.getString(R.string.TRANS_CHOOSE_FAV_KEYWORDS)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both the Key and its keyword string are handed to the coroutine, which runs in the view
     * model's scope rather than the view's.
     */
    override fun onKeywordClick(key: Key, keyword: String) {
        burstKeywordViewModel.scope.launch {
            KeywordPressedCoroutine(burstKeywordViewModel, keyword, key)()
        }
    }


}
