/*
 * Full-screen version of the region code picker: it lists countries, filters them by the search
 * box and returns the chosen region code to its target fragment. onCreate creates a
 * RegionCodePresenterImpl over LocalRepository, with this fragment as its RegionCodeView.
 * onCreateView inflates and styles the layout and routes list clicks and search text to the
 * presenter, and onResume calls start. The screen also adds an options menu: the exit item
 * finishes the host activity, and the home item, like close, pops the back stack.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import androidx.annotation.Keep

import co.lorbemex.android.R
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.CallStarter
import co.lorbemex.android.UjetConfig
import co.lorbemex.android.Country
import co.lorbemex.android.CountryListAdapter
import co.lorbemex.android.RegionCodePresenter
import co.lorbemex.android.RegionCodeView
import co.lorbemex.android.RegionCodePresenterImpl
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.ViewStyler

/**
 * Screen to select region code from a list of region codes
 */
internal class RegionCodeFragment @Keep constructor() : BaseFragment(), RegionCodeView {
    companion object

    /**
     * Stays null if onCreate finds no context; clicks, search and start all check for it and then
     * do nothing.
     */
    private var presenter: RegionCodePresenter? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; showCountries reuses its adapter.
     */
    private var countryListView: ListView? = null

    override fun close(){
        // Leaves by popping the parent fragment manager's back stack rather than removing this
        // fragment directly.
        parentFragmentManager.popBackStack()
    }

    override fun showCountries(countries: MutableList<Country>) {
        // Keeps the one adapter created in onCreateView and swaps all of its items for the new
        // list.
        val adapter = countryListView?.adapter as CountryListAdapter
        countryListView?.adapter = null // detach the adapter while its items are replaced
        adapter.clear()
        adapter.addAll(countries)
        countryListView?.adapter = adapter
    }

    override val isAttached: Boolean
        get() = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = context

        if (context != null) {
            val repository = LocalRepository.getInstance(context, UjetConfig.instance)
            // Created before onCreateView and onResume, which both rely on it being ready.
            presenter = RegionCodePresenterImpl(repository, this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items added earlier by others, so only the items from ujet_menu_exit are shown.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an activity no view is created, so the list, search box and menu are never set
        // up.
        val context = activity ?: return null

        val v = inflater.inflate(R.layout.ujet_fragment_region_code, container, false)
        ViewStyler.style(ujetStyle(), v)

        val listView = v.findViewById<ListView>(R.id.country_list_view)
        if (listView != null) {

            listView.adapter = CountryListAdapter(context, ujetStyle(), mutableListOf())

            listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                ) {
                    // Reads the Country from the adapter at the clicked row, so it matches what is
                    // currently displayed.
                    val country = parent.adapter.getItem(position) as Country
                    presenter?.onCountrySelected(country)
                }
            }
        }
        countryListView = listView

        // The layout must contain country_search; otherwise !! throws here.
        val searchView = v.findViewById<EditText>(R.id.country_search)!!
        ViewStyler.styleSearch(ujetStyle(), searchView)
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Sends the full current query after every edit; for example, deleting the last letter
            // of "Peru" sends "Per".
            override fun afterTextChanged(s: Editable) {
                if(presenter != null) {
                    presenter!!.onSearchChanged(s.toString())
                }
            }
        })

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        return v
    }


    override fun onDestroyView() {
        super.onDestroyView()
        countryListView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ujet_menu_item_exit) {
            // Exit closes the whole host activity, not just this screen.
            activity?.finish()
            return true
        }

        if (item.itemId == android.R.id.home) {
            // The toolbar home button does the same as close.
            parentFragmentManager.popBackStack()
            return true
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        if(presenter != null) {
            // Runs on every resume, so coming back to this screen starts the presenter again.
            presenter!!.start()
        }
    }

    override fun returnRegionCode(regionCode: String) {
        // Only being added is checked here; if there is no target fragment, the safe call below
        // makes delivery a no-op.
        if (!isAdded) {
            return
        }

        val intent = Intent()
        intent.putExtra("region_code", regionCode)
        // Sends RESULT_OK with the code under "region_code" to the target's onActivityResult,
        // using the stored target request code.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }
}
