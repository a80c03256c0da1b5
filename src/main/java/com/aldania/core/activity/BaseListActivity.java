/*
 * Lets list screens set their adapter before or after the ListView exists. Whichever of
 * initListView and setListAdapter runs last joins the two.
 */
package com.aldania.core.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.greendot.walmart.prepaid.R;

/**
 * Base of the screens built around one list: the layout holds a ListView with id "list", which
 * initListView finds and setListAdapter fills, whichever comes first.
 */
public abstract class BaseListActivity extends BaseActivity
{
    public ListView listView;
    public ListAdapter listAdapter;

    public void initListView()
    {
        listView = findViewById(R.id.list);
        // The adapter is attached only when both exist and it is not already set, so calling
        // initListView after setListAdapter does not reset the list.
        if (listView != null && listAdapter != null && listView.getAdapter() != listAdapter) {
            listView.setAdapter(listAdapter);
        }
    }

    public void setListAdapter(ListAdapter adapter)
    {
        listAdapter = adapter;
        if (listView == null) {
            // If the layout is not set yet, listView stays null and a later initListView attaches
            // the stored adapter.
            initListView();
        } else {
            listView.setAdapter(adapter);
        }
    }
}
