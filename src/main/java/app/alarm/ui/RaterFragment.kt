/*
 * Shows either the enjoy question or the rate question, as chosen by the ARG_TYPE argument, and
 * passes the yes or no answer to the host. onAttach requires the host to implement
 * RaterFragmentListener, and onDetach drops it, so a click after detach is ignored. onCreateView
 * and onClick both read fragmentType, so the layout shown and the callback called always match.
 */
package app.alarm.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garlano.itunerpro.R

class RaterFragment : Fragment(), View.OnClickListener {

    private var listener: RaterFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if ((context is RaterFragmentListener)) {
            listener = context
        } else {
            throw RuntimeException("Context must be of type RaterFragmentListener")
        }
    }

    override fun onClick(view: View) {
        val viewId = view.id
        val fragmentType = fragmentType
        // Clicks on any view other than the yes and no buttons do nothing. A yes calls
        // onEnjoyAnswered(true) for WHICH_ENJOY and onRateAnswered(true) for any other type.
        viewId.let { id ->
            if (id == R.id.tv_rater_yes) {
                listener?.run {
                    if (fragmentType == WHICH_ENJOY) {
                        onEnjoyAnswered(true)
                    } else {
                        onRateAnswered(true)
                    }
                }
            }
            if (id == R.id.tv_rater_no) {
                listener?.run {
                    if (fragmentType == WHICH_ENJOY) {
                        onEnjoyAnswered(false)
                    } else {
                        onRateAnswered(false)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val usedLayout = if (fragmentType == WHICH_ENJOY) R.layout.fragment_rater_enjoy else R.layout.fragment_rater_rate
        return inflater.inflate(usedLayout, container, false).also {
            // These lookups are null-safe, so a layout without one of these views still inflates,
            // and that button is simply left without a handler.
            it.findViewById<View?>(R.id.tv_rater_yes)?.setOnClickListener(this)
            it.findViewById<View?>(R.id.tv_rater_no)?.setOnClickListener(this)
            it.findViewById<View?>(R.id.iv_rater_logo)?.visibility = View.VISIBLE
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    private val fragmentType : Int
        get() = arguments?.getInt(ARG_TYPE, WHICH_ENJOY) ?: WHICH_ENJOY

    private val viewCache = LinkedHashMap<Int, View>()

    fun clearViews() {
        viewCache.clear()
    }

    interface RaterFragmentListener {

        /**
         * This callback is invoked when the user answers the enjoy question.
         * @param positive A boolean indicating if the answer was positive
         */
        fun onEnjoyAnswered(positive: Boolean)

        /**
         * This callback is invoked when the user answers the rate question.
         * @param positive A boolean indicating if the answer was positive
         */
        fun onRateAnswered(positive: Boolean)
    }

    companion object {

        const val WHICH_ENJOY = 0

        private const val ARG_TYPE = "ARG_TYPE"

    }
}
