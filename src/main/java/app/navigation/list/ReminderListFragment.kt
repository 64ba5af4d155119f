/*
 * Shows the reminders of one calendar in a dialog list and refreshes them whenever a
 * "delete-sports-reminder" broadcast arrives. The calendar id comes from the arguments in
 * onCreateView, and the adapter is built in onViewCreated. onActivityCreated wires the view model
 * observer, builds the receiver and starts the first load. onStart and onStop register and
 * unregister that receiver, so each lateinit depends on the order view created, activity created,
 * start. The host context supplies the action listener handed to the adapter.
 */
package app.navigation.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ReminderAdapter
import app.base.BaseDialogFragment
import app.coroutines.AppBroadcaster
import app.models.list.ReminderListViewModel
import app.repository.RadiosRepository
import com.garlano.itunerpro.R
import javax.inject.Inject

/**
 * The host must implement ReminderActionListener.
 */
class ReminderListFragment : BaseDialogFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    @Inject lateinit var mRadiosRepo: RadiosRepository

    private lateinit var mReminderViewModel: ReminderListViewModel
    private lateinit var mAdapter: ReminderAdapter

    private lateinit var mBroadcastReceiver: BroadcastReceiver
    private lateinit var mReminderListener: ReminderAdapter.ReminderActionListener

    /**
     * Stays -1 until onCreateView reads the arguments; with arguments present, a missing key reads
     * as 0.
     */
    private var calendarId: Long = -1

    companion object {
        const val DEFAULT_VALUE = 0
    }

    //region LifeCycle

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter already exists from onViewCreated, and the observer below relies on that.
        mReminderViewModel = ViewModelProviders.of(
                this, viewModelFactory
        )[ReminderListViewModel::class.java]

        // Observed with the fragment itself as owner. Each non-null list hides the spinner, shows
        // the list and replaces the adapter's reminders.
        mReminderViewModel.reminders.observe(
                this, Observer { list ->
            list?.let {
                view!!.findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.INVISIBLE
                view!!.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.VISIBLE

                mAdapter.setReminders(it)
            }
        }
        )
        // Built here, not in onStart, so it exists before onStart registers it, and onStop
        // unregisters this same instance.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    when (intent.action) {
                        "delete-sports-reminder" -> {
                            // Reloads the same calendar, which pushes a new list through the
                            // observer above.
                            mReminderViewModel.getRemindersForCalendar(calendarId)
                        }
                    }
                }
            }
        }
        // The first load; later loads come only from the broadcast.
        mReminderViewModel.getRemindersForCalendar(calendarId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws at attach unless the host implements the listener the adapter needs.
        mReminderListener = context as? ReminderAdapter.ReminderActionListener
                ?: throw Exception("$context must implement ReminderActionInterface")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            calendarId = it.getLong("EXTRA_CALENDAR_ID")
        }
        return inflater.inflate(R.layout.fragment_generic_list_with_title_on_top, container, false)
    }

    override fun onStart() {
        super.onStart()
        mBroadcastSenderManager.registerReceiver(
                mBroadcastReceiver, "delete-sports-reminder"
        )
    }

    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is hidden, and the spinner shows until the first reminder list arrives.
        view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.INVISIBLE
        view.findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.VISIBLE

        // The listener set in onAttach goes to the adapter together with the repository.
        mAdapter = ReminderAdapter(mRadiosRepo, mReminderListener)

        view.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    //endregion
}
