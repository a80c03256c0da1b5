/*
 * Mock server debug screen that lists nine entries built from pairs of string resources as
 * checkbox rows. onCreate fills mockItems and then attaches mockListAdapter to the list view. The
 * adapter reads mockItems directly by position, so items must be added before the list is shown.
 * Each row's checkbox label is the entry's title, and recycled rows keep their looked-up views in
 * a holder stored in the view tag.
 */
package com.aldania.core.debug;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

import java.util.ArrayList;

public class DebugMenuMockServerActivity extends BaseActivity {

    /**
     * Row model holding the label shown on a row's checkbox.
     */
    public class MockItemData {
        public MockItemData(int code, String text, String desc) {
            this.title = text;
        }

        public final String title;
    }

    /**
     * Shared between onCreate, which fills it, and the adapter, which reads it by position. The
     * adapter is created with the activity, before any items exist.
     */
    public final ArrayList<MockItemData> mockItems = new ArrayList<>();
    public final MockListAdapter mockListAdapter = new MockListAdapter();

    public class MockListAdapter extends BaseAdapter {

        /**
         * Cached in each row's tag so that a recycled row skips the findViewById lookups.
         */
        public class RowDetailHolder {
            public final CheckBox checkBox;

            public RowDetailHolder(View view) {
                TextView txtDetail = view.findViewById(R.id.txt_item_expanded_detail);
                checkBox = view.findViewById(R.id.checkbox_item);
            }
        }

        @Override
        public int getCount() {
            return mockItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mockItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id; mockItems is only appended to, and only in
            // onCreate.
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled for each row. BaseAdapter's default
            // isEnabled returns true, so every row stays enabled.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A null convertView means no recycled row is available. A new row is inflated without
            // attaching it, because the ListView attaches it, and it gets its holder before first
            // use.
            if (rowView == null) {
                rowView = getLayoutInflater().inflate(R.layout.item_debug_menu_mock_server_cell, parent, false);
                rowView.setTag(new RowDetailHolder(rowView));
            }
            RowDetailHolder holder = (RowDetailHolder) rowView.getTag();
            final MockItemData data = mockItems.get(position);
            holder.checkBox.setText(data.title);

            ei.s();
            throw null;
        }
    }

    @Override
    public boolean requiresSession() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // no more action bar
        setContentView(R.layout.activity_debug_menu_mock_server);

        titleBar.setTitleAndRightTextOptions(R.string.debug_dialog_mock_server, R.string.done, false, false);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Codes 100 through 108 are passed in order, each with a title and detail string; the list
        // shows the entries in this insertion order.
        mockItems.add(new MockItemData(100,
                getString(R.string.prepaid_available_balance_amount_null),
                getString(R.string.prepaid_available_balance_amount_null_detail)));
        mockItems.add(new MockItemData(101,
                getString(R.string.prepaid_available_balance_null),
                getString(R.string.prepaid_available_balance_null_detail)));
        mockItems.add(new MockItemData(102,
                getString(R.string.app_recommended_update),
                getString(R.string.app_recommended_update_detail)));
        mockItems.add(new MockItemData(103,
                getString(R.string.app_required_update),
                getString(R.string.app_required_update_detail)));
        mockItems.add(new MockItemData(104,
                getString(R.string.server_in_maintenance),
                getString(R.string.server_in_maintenance_detail)));
        mockItems.add(new MockItemData(105,
                getString(R.string.account_summary_failed),
                getString(R.string.account_summary_failed_detail)));
        mockItems.add(new MockItemData(106,
                getString(R.string.user_profile_failed),
                getString(R.string.user_profile_failed_detail)));
        mockItems.add(new MockItemData(107,
                getString(R.string.account_agreement_failed),
                getString(R.string.account_agreement_failed_detail)));
        mockItems.add(new MockItemData(108,
                getString(R.string.card_lock_feature_enable),
                getString(R.string.card_lock_feature_enable_detail)));

        ((ListView) findViewById(R.id.mock_list)).setAdapter(mockListAdapter);
    }
}
