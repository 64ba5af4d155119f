/*
 * Lets the user pick a country from a list and reports the choice to the host. onAttach requires
 * the host to implement CountrySelectionListener. onCreate reads the current country code, and
 * onCreateView builds the list adapter with that listener and this dialog. onActivityCreated then
 * gets the view model, refills the adapter from its countries LiveData, and starts the country
 * request. The adapter must exist before the observer fires, which holds because onCreateView runs
 * before onActivityCreated.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CountryFilterAdapter
import app.base.BaseDialogFragment
import app.viewmodel2.CountrySelectionViewModel
import app.viewmodel2.RequestCountriesCoroutine
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class CountrySelectionDialog : BaseDialogFragment(), Dismissible {

    lateinit var mCountrySelectionViewModel: CountrySelectionViewModel

    lateinit var mListAdapter: CountryFilterAdapter

    /**
     * Set in onAttach, which runs before onCreateView builds the adapter from it.
     */
    lateinit var mSelectionInterface: CountrySelectionListener

    /** The code of the country shown as selected (from the arguments). */
    private var countryCode: String? = null

    /**
     * Injected; it must be available before onActivityCreated builds the view model from it.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory


    interface CountrySelectionListener {
        fun onCountrySelected(country: Country, reload: Boolean)
    }

    companion object {
        const val DEFAULT = 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this dialog's own viewModelStore, so the view model is not shared with the
        // activity or other fragments.
        mCountrySelectionViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(CountrySelectionViewModel::class.java)

        mCountrySelectionViewModel.countries.observe(
                viewLifecycleOwner,
                Observer { countries ->
                    mListAdapter.countries.clear()
                    // A null emission throws here, because of the non-null assertion.
                    mListAdapter.countries.addAll(countries!!)
                    mListAdapter.notifyDataSetChanged()
                }

        )

        // The request runs in a new main-thread scope that is not cancelled when the dialog goes
        // away.
        CoroutineScope(Dispatchers.Main).launch { RequestCountriesCoroutine(mCountrySelectionViewModel)() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is CountrySelectionListener) {
            mSelectionInterface = context
        } else {
            // Attaching to a host without the listener fails at once instead of later on a click.
            throw Exception("$context must implement CountrySelectionInterface")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_toolbar_country_selection_dialog, container, false)

        dialog?.setTitle(this.resources.getString(R.string.TRANS_CHANGE_REGION))

        val layoutManager = LinearLayoutManager(context)

        // The dialog is passed as its own Dismissible, together with the listener.
        mListAdapter = CountryFilterAdapter(mSelectionInterface, this)

        val listRecyclerView = rootView.findViewById<RecyclerView>(R.id.country_dialog_recycler_view)
        listRecyclerView.layoutManager = layoutManager
        listRecyclerView.adapter = mListAdapter

        val negativeButton = rootView.findViewById<Button>(R.id.country_dialog_cancel_button)
        negativeButton.setOnClickListener {

            // Cancel reports the country that was already selected with reload false. If no loaded
            // country matches countryCode, including when it is null or the list is still empty,
            // nothing is reported before dismissal.
            mListAdapter.countries.forEach {
                if (it.code == countryCode) {
                    mSelectionInterface.onCountrySelected(it, false)
                }
            }
            this.dismiss()
        }

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays null when the argument is missing, and then cancel reports no country.
        countryCode = arguments?.getString("bundle.country_code.key")
    }

}
