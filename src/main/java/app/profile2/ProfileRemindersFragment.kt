/*
 * Shows the program reminders and event reminders lists, each in its own container of the
 * reminders layout. Each time the view is created, both fragments are looked up by tag and reused,
 * or created new if absent. One transaction then puts each into its container under that same tag.
 */
package app.profile2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.fragments.profile.ProfileEventsRemindersFragment
import com.garlano.mytunerlib.ui.fragments.profile.ProfileProgramRemindersFragment

class ProfileRemindersFragment : BaseDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val programRemindersFragment: ProfileProgramRemindersFragment = childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_PROGRAMS_FRAGMENT")
                // The safe cast means a fragment of another type under this tag is ignored and a
                // fresh ProfileProgramRemindersFragment is used instead.
                as? ProfileProgramRemindersFragment ?: ProfileProgramRemindersFragment()

        val eventsRemindersFragment: ProfileEventsRemindersFragment = childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_EVENTS_FRAGMENT")
                // The events list follows the same reuse-or-create rule under its own tag.
                as? ProfileEventsRemindersFragment ?: ProfileEventsRemindersFragment()

        // Both lists show one above the other, each under the tag it is looked up by.
        childFragmentManager.beginTransaction()
                .replace(R.id.profile_reminders_programs_container, programRemindersFragment, "MY_TUNER_PROFILE_PROGRAMS_FRAGMENT")
                .replace(R.id.profile_reminders_events_container, eventsRemindersFragment, "MY_TUNER_PROFILE_EVENTS_FRAGMENT")
                .commit()

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_reminders, container, false)
    }
}
