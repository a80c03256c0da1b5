/*
 * Shows a centered, full-screen dialog where the user filters and picks a country, then sends the
 * chosen region code to the target fragment. onCreate builds a RegionCodePresenterImpl over
 * LocalRepository and gives it this dialog as its RegionCodeView. onCreateDialog routes list
 * clicks and search text to that presenter, and onResume calls start on it. The RegionCodeView
 * overrides are how results come back: showCountries refills the list, returnRegionCode delivers
 * the code, and close dismisses the dialog.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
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
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.ViewStyler

internal class RegionCodeDialogFragment @Keep constructor() : BaseDialogFragment(), RegionCodeView {
    companion object

    /**
     * Stays null if onCreate finds no context; every use checks for null, so clicks, search and
     * start then do nothing.
     */
    private var presenter: RegionCodePresenter? = null
    /**
     * Set in onCreateDialog and cleared in onDestroyView; showCountries works through its adapter.
     */
    private var countryListView: ListView? = null

    override fun close() {
        dismiss()
    }

    override fun showCountries(countries: MutableList<Country>) {
        // Reuses the single CountryListAdapter installed in onCreateDialog, replacing its whole
        // contents; for example, 3 search matches replace a previous list of 200.
        val adapter = countryListView?.adapter as CountryListAdapter
        countryListView?.adapter = null // detach the adapter while its items are replaced
        adapter.clear()
        adapter.addAll(countries)
        // Setting the adapter back makes the ListView redraw from the new contents.
        countryListView?.adapter = adapter
    }

    override val isAttached: Boolean
        get() = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = context

        if (context != null) {
            // Built in onCreate, so the presenter exists before onCreateDialog wires listeners to
            // it and before onResume starts it.
            val repository = LocalRepository.getInstance(context, UjetConfig.instance)
            presenter = RegionCodePresenterImpl(repository, this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder()
            .setGravity(Gravity.CENTER)
            .setLayoutId(R.layout.ujet_dialog_region_code)
            .setTitle(R.string.ujet_country_code_selection_title)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .build()

        // Without an activity the dialog is still returned, but with no adapter, click handling or
        // search listener.
        val context = activity

        if (context != null) {
            val listView = dialog.findViewById<ListView>(R.id.country_list_view)
            if (listView != null) {

                listView.adapter = CountryListAdapter(context, ujetStyle(), mutableListOf())

                listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long,
                    ) {
                        // The Country is read from the adapter at the clicked position, so it
                        // matches the list currently shown.
                        val country = parent.adapter.getItem(position) as Country
                        presenter?.onCountrySelected(country)
                    }
                }
            }
            // Kept so showCountries can later refill this same list.
            countryListView = listView

            val searchView = dialog.findViewById<EditText>(R.id.country_search)
            ViewStyler.styleSearch(ujetStyle(), searchView)
            searchView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // Runs after every edit and passes the whole current text, not just the change;
                // for example, typing "a" after "Can" sends "Cana".
                override fun afterTextChanged(s: Editable) {
                    if(presenter != null) {
                        presenter!!.onSearchChanged(s.toString())
                    }
                }
            })

        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference once the view is destroyed, so the fragment does not keep the old
        // ListView.
        countryListView = null
    }

    override fun onResume() {
        super.onResume()

        if(presenter != null) {
            // Runs on every resume, not only the first, so returning to the dialog starts the
            // presenter again.
            presenter!!.start()
        }
    }

    override fun returnRegionCode(regionCode: String) {
        val targetFragment = targetFragment
        // With no target fragment, or when not added, the code is dropped and nothing is
        // delivered.
        if (targetFragment == null || !isAdded) {
            return
        }

        val intent = Intent()
        intent.putExtra("region_code", regionCode)
        // Calls the target's onActivityResult directly with RESULT_OK, the stored target request
        // code, and the code under the "region_code" extra.
        targetFragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }
}
