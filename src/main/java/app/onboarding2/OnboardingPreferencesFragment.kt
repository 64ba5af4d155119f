/*
 * Displays the onboarding preferences in a dialog as a list backed by PreferenceRowAdapter.
 * onAttach stores the host as mListener, onCreate hands it to the adapter, and onViewCreated
 * attaches the adapter to the list. That order matters, because building the adapter before
 * onAttach would read the uninitialised lateinit field and throw.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PreferenceRowAdapter
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R

/**
 * Onboarding dialog that lists preferences. The host context must implement
 * PreferenceSelectionListener, and each row's selection state lives there.
 */
class OnboardingPreferencesFragment : BaseDialogFragment() {

    lateinit var mListener: PreferenceSelectionListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PreferenceSelectionListener) {
            mListener = context
        } else {
            // The host is checked at attach time, so a wrong host fails at once with its own name
            // in the message.
            throw Exception("$context must implement PreferenceSelectionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_preferences, container, false)
        return view
    }

    lateinit var mAdapter: PreferenceRowAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdapter = PreferenceRowAdapter(mListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // is_tablet is read from resources, so the resource qualifiers chosen for the device
        // decide between a horizontal list on tablets and a vertical one elsewhere.
        val lm =
            if (resources.getBoolean(R.bool.is_tablet))
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            else
                LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.onboarding_preferences_rv).apply {
            layoutManager = lm
            adapter = mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface PreferenceSelectionListener {
        fun setPreferenceSelected(pref: Int, remove: Boolean)
        fun isPreferenceSelected(pref: Int): Boolean
    }
}
