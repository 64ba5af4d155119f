/*
 * Lists the user's program reminders and reloads them whenever a program reminder is added or
 * deleted. onViewCreated runs first: it builds the adapter from the radio repository and the
 * host's action listener, hides the progress bar and sets the title. onActivityCreated then gets
 * the view model and passes each reminders value to that adapter. It also registers a receiver for
 * the two program reminder actions and starts the first load. When the view is destroyed, the
 * receiver is unregistered.
 */
package com.garlano.mytunerlib.ui.fragments.profile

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
import app.coroutines.AppBroadcaster
import app.profile.ProgramRemindersViewModel
import app.repository.RadiosRepository
import com.garlano.itunerpro.R
import app.base.BaseDialogFragment
import javax.inject.Inject

class ProfileProgramRemindersFragment : BaseDialogFragment() {


    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    @Inject lateinit var mRadioRepo: RadiosRepository
    lateinit var mProgramRemindersViewModel: ProgramRemindersViewModel
    private lateinit var reminderReceiver: BroadcastReceiver
    private lateinit var mAdapter: ReminderAdapter
    private lateinit var mReminderListener: ReminderAdapter.ReminderActionListener

    companion object {
        const val initialValue: Int = 0
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.mProgramRemindersViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(ProgramRemindersViewModel::class.java)
        // mAdapter is set because onViewCreated runs first; bound to viewLifecycleOwner, this
        // observer stops when the view is destroyed, and a new one is added for each new view.
        viewModel.reminders.observe(viewLifecycleOwner, Observer {
            mAdapter.setReminders(it)
        })


        this.reminderReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null intent or action, or any other action, is ignored; both program reminder
                // actions reload the full list, and the result reaches the adapter through the
                // observer.
                intent?.action?.let {
                    when (it) {
                        "add-program-reminder", "delete-program-reminder" -> {
                            viewModel.loadReminders()
                        }
                    }
                }
            }
        }
        mBroadcastSenderManager.registerReceivers(this.reminderReceiver, "delete-program-reminder", "add-program-reminder")

        // First load; after this, only the receiver triggers reloads.
        viewModel.loadReminders()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ReminderActionListener, or attaching throws;
        // onViewCreated passes it to the adapter.
        if (context !is ReminderAdapter.ReminderActionListener)
            throw Exception("$context must implement ReminderActionInterface")

        mReminderListener = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = ReminderAdapter(mRadioRepo, mReminderListener)
        // Hidden as soon as the view exists; nothing in this fragment shows it again.
        requireView().findViewById<ProgressBar>(R.id.item_list_progress_bar).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.title_tv).text = getString(R.string.TRANS_REMINDERS_PROGRAMS).toString()

        requireView().findViewById<RecyclerView>(R.id.rv_item_list).layoutManager =
            LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rv_item_list).context)
        requireView().findViewById<RecyclerView>(R.id.rv_item_list).adapter = mAdapter
    }


    /**
     * Reads the lateinit field, so any use before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    private val viewModel: ProgramRemindersViewModel
        get() {
            return mProgramRemindersViewModel
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.generic_list_not_restrained, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registered again by onActivityCreated when a new view is made.
        mBroadcastSenderManager.unregisterReceiver(reminderReceiver)
    }
}
