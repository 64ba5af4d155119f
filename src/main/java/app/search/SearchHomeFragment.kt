/*
 * Home page of the search screen. It inflates its layout and, on attach, requires the host context
 * to implement CustomRadioListener, which it keeps in listener.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R

class SearchHomeFragment : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search_home, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Null until onAttach sets it to the host context.
     */
    var listener: CustomRadioListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface makes attaching throw.
        if (context as? CustomRadioListener == null) throw Exception(
            context.toString() + " must implement CustomRadioListener")

        listener = context as CustomRadioListener
    }

    /**
     * Declares no members, so a host only has to be marked with it.
     */
    interface CustomRadioListener
}
