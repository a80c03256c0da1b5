/*
 * Lists the retailers passed in the intent as a serializable list, showing each by its description
 * or, when that is null, by its name. Tapping a row opens DepositBarcodeActivity with that
 * retailer's key, description and brand as extras. The list is kept as a field so the tap handler
 * can map a row position back to its retailer.
 */
package com.aldania.core.activity.deposit.ecash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ECashRetailer;

import java.util.ArrayList;

/**
 * The retailers where cash can be deposited, when there is more than one; picking one opens its
 * barcode. The list comes from the deposit cash flow.
 */
public class ECashDepositRetailersActivity extends BaseActivity
{
    public ArrayList<ECashRetailer> retailers;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecash_deposit_retailers);
        titleBar.setTitle(R.string.ecash_retailers_title);

        // The cast is unchecked. A missing list is replaced by an empty one, so the screen still
        // opens, just with no rows.
        retailers = (ArrayList<ECashRetailer>) getIntent().getSerializableExtra("intent_extra_ecash_retailer_list");
        if (retailers == null) {
            retailers = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        for (ECashRetailer retailer : retailers) {
            // Names are added in list order, so a row's position is its index into retailers.
            names.add(retailer.description != null ? retailer.description : retailer.name);
        }
        ListView list = (ListView) findViewById(R.id.list_ecash_retailers);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ECashRetailer retailer = retailers.get(position);
                Intent intent = new Intent(ECashDepositRetailersActivity.this, DepositBarcodeActivity.class);
                intent.putExtra("intent_extra_ecash_retailer_key", retailer.retailerkey);
                intent.putExtra("intent_extra_ecash_retailer_name", retailer.description);
                intent.putExtra("intent_extra_ecash_retailer_brand", retailer.brand);
                // This screen does not finish, so Back from the barcode returns to the list.
                startActivity(intent);
            }
        });
    }
}
