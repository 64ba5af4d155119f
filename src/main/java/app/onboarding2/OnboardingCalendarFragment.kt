/*
 * Shows the onboarding list of sport calendars grouped by interest. onAttach takes both listeners
 * from the host, and onViewCreated attaches an expandable-list adapter. onActivityCreated then
 * gets the view model, observes its groups and asks for interests for the host's country code.
 * Each delivered pair is loaded through loadCalendarInterests on a main-thread coroutine. The
 * adapter has to exist before data arrives, and the fragment lifecycle runs onViewCreated before
 * onActivityCreated.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.adapters.CountryTeamExpandableAdapter
import app.alarm2.OnboardingListener
import app.base.BaseDialogFragment
import app.onboarding.OnboardingCalendarViewModel
import com.garlano.itunerpro.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingCalendarFragment : BaseDialogFragment() {

    companion object {
        const val requestCode = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mCalendarViewModel: OnboardingCalendarViewModel
    private lateinit var mListener: OnboardingCalendarInterface
    lateinit var mOnboardingListener: OnboardingListener
    lateinit var mAdapter: CountryTeamExpandableAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment's own view model store, so the view model lives with this
        // fragment rather than with the activity.
        mCalendarViewModel = ViewModelProvider(
            this.viewModelStore,
            viewModelFactory
        ).get(OnboardingCalendarViewModel::class.java)
        // Values that arrive while the fragment is not added are ignored, and nothing here asks
        // for them again.
        mCalendarViewModel.groupsLiveData.observe(this, Observer { interests ->
            if (isAdded) {
                CoroutineScope(Dispatchers.Main).launch {
                    loadCalendarInterests(interests)
                }
            }
        })

        CoroutineScope(Dispatchers.Main).launch {
            // The result is not used here; it comes back through groupsLiveData observed above.
            mCalendarViewModel.getInterests(mOnboardingListener.getCountryCode())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws unless the host implements both interfaces; the calendar interface is checked
        // first.
        if (context is OnboardingCalendarInterface) {
            mListener = context;
        } else {
            throw Exception("$context must implement OnboardingCalendarInterface");
        }

        if (context is OnboardingListener) {
            mOnboardingListener = context;
        } else {
            throw Exception("$context must implement OnboardingListener");
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the calendar listener, so it must be built after onAttach has set that
        // listener.
        mAdapter = CountryTeamExpandableAdapter(mListener)
        view.findViewById<ExpandableListView>(R.id.expandable_list_lv).setAdapter(mAdapter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expandable_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
