/*
 * Shows the profile bursts panel and passes taps on its keywords label or button to the host,
 * which must implement SelectionListener. onAttach captures that host before any view exists,
 * onCreateView inflates the layout, onViewCreated registers this fragment as click listener, and
 * onClick picks the action by comparing view ids.
 */
package app.profile2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R

class ProfileBurstsFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Assigned in onAttach, which runs before the view is created, so any click reaching onClick
     * finds it set.
     */
    private lateinit var mSelectionListener: SelectionListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the keywords label and button are registered here.
        requireView().findViewById<TextView>(R.id.profile_bursts_keywords_tv).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.profile_bursts_keywords_btn).setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches none of the checks. The categories check runs
     * first; a match sets viewHandledByParent and skips the keywords branch, so the listener hears
     * nothing.
     */
    override fun onClick(clickedView: View?) {
        var viewHandledByParent = false;
        val clickedViewId: Int? = clickedView?.id

        // Clicks on the categories item are consumed without notifying the listener
        if (clickedViewId == requireView().findViewById<ImageButton>(R.id.profile_bursts_categories_btn).id ||
                clickedViewId == requireView().findViewById<TextView>(R.id.profile_bursts_categories_tv).id) {
            viewHandledByParent = true
        }

        if (!viewHandledByParent) {
            if (clickedViewId == requireView().findViewById<ImageButton>(R.id.profile_bursts_keywords_btn).id ||
                    clickedViewId == requireView().findViewById<TextView>(R.id.profile_bursts_keywords_tv).id) {
                mSelectionListener.onKeywordsClicked()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_bursts, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement SelectionListener, attaching throws at once rather than
        // failing at the first click.
        if (context is SelectionListener) {
            this.mSelectionListener = context
        } else {
            throw Exception("$context must implement SelectionListener");
        }
    }

    interface SelectionListener {
        fun onKeywordsClicked()
    }

}
