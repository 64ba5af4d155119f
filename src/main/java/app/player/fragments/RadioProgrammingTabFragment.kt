/*
 * Shows a radio station's programme schedule. A view model built from the injected factory turns a
 * RadioProgramList and program id into row renders. An observer pushes those renders into a
 * ProgrammingRowAdapter. The adapter is created in onViewCreated, which runs before
 * onActivityCreated, so the observer always has an adapter to feed. Tapping an event or
 * long-pressing a program opens a popup menu whose handler gets this fragment and the item.
 */
package app.player.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ProgrammingRowAdapter
import app.adapters.updateProgrammingRows
import app.player.tabs.RadioProgrammingTabViewModel
import app.schedule.RadioEvent
import app.schedule.RadioProgram as ScheduledProgram
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import javax.inject.Inject

class RadioProgrammingTabFragment : NavigationListFragment(), ItemInteractionListener {

    private val tabType: Int
    /**
     * This must be injected before onActivityCreated, or the lateinit access there throws.
     */
    @Inject
    lateinit var viewmodelFactory: ViewModelProvider.Factory
    lateinit var mRadioProgrammingViewModel: RadioProgrammingTabViewModel
    private lateinit var mProgramingRowRenderAdapter: ProgrammingRowAdapter

    /** The view model once onActivityCreated has made it, else null. */
    val viewModel: RadioProgrammingTabViewModel?
        get() = if (::mRadioProgrammingViewModel.isInitialized) mRadioProgrammingViewModel else null

    /**
     * Unlike viewModel, this throws UninitializedPropertyAccessException if called before
     * onActivityCreated.
     */
    fun requireViewModel(): RadioProgrammingTabViewModel = mRadioProgrammingViewModel

    /**
     * A list set before the view model exists waits here and is consumed once in
     * onActivityCreated.
     */
    var radioProgramList: APIResponse.RadioProgramList? = null
    /**
     * -1 means no program is chosen. With -1, a pending list is dropped without building any rows.
     */
    var programId: Long = -1

    init {
        tabType = 2
    }

    override val layoutMode: Int
        get() = tabType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player_radio_programming_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The model is scoped to this fragment's ViewModelStore, so the same instance is returned
        // while that store lives.
        mRadioProgrammingViewModel = ViewModelProvider(this, viewmodelFactory).get(RadioProgrammingTabViewModel::class.java)

        // Observing with viewLifecycleOwner stops updates once the view, and with it the adapter's
        // RecyclerView, is destroyed.
        mRadioProgrammingViewModel.rowRenders.observe(viewLifecycleOwner, Observer {
            updateProgrammingRows(mProgramingRowRenderAdapter, it)
        })
        mRadioProgrammingViewModel.messages.observe(viewLifecycleOwner, Observer {
        })

        radioProgramList?.let {
            if (programId != -1L) mRadioProgrammingViewModel.createRowRenders(it, programId, this)
            // The list is cleared whether or not rows were built, so a later onActivityCreated
            // does not reuse it.
            radioProgramList = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mProgramingRowRenderAdapter = ProgrammingRowAdapter()
        val scheduleRv = requireView().findViewById<RecyclerView>(R.id.radio_programming_rv)
        scheduleRv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mProgramingRowRenderAdapter
        }

    }

    override fun onItemClick(view: View, event: RadioEvent) {
        // A detached fragment has no context, so no menu is shown.
        context?.run {
            PopupMenu(this, view).apply {
                menuInflater.inflate(R.menu.popup_player_event_menu, menu)
                setOnMenuItemClickListener(EventMenuListener(this@RadioProgrammingTabFragment, event))
            }.show()
        }

    }

    override fun onItemLongClick(view: View, program: ScheduledProgram) {
        context?.run {
            PopupMenu(this, view).apply {
                menuInflater.inflate(R.menu.popup_player_program_menu, menu)
                setOnMenuItemClickListener(MenuItemHandler(this@RadioProgrammingTabFragment, program, 1))
            }.show()
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
