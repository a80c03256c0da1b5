/*
 * A dialog that lists a fixed set of four products for sign-up. When the user taps one, it tells
 * the hosting activity which product name was chosen and records that product's code for
 * registration. onCreate builds the adapter from ProductFields entries, and onCreateDialog hands
 * that adapter to an AlertDialog list. The click handler looks the row up by position. The product
 * code is stored on the registration data manager only when the hosting activity implements
 * IpsSelectorFragmentListener.
 */
package com.aldania.core.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.service.CoreServices;

/**
 * Shows a list view of the product which the user wishes to sign up for
 */
public class IpsSelectorFragment extends DialogFragment {

    /**
     * The activity is checked for this interface at click time, not at attach time, so a host
     * without it gets no callback.
     */
    public interface IpsSelectorFragmentListener {
        /**
         * User has selected a type of product
         *
         * @param product_name_string_res name of the selected product
         */
        void onProductSelected(@StringRes int product_name_string_res);

    }

    /**
     * Pairs the string resource shown in the list with the product code stored when that row is
     * picked.
     */
    public static class ProductFields {
        public final int stringResId;
        public final String productCode;

        public ProductFields(@StringRes int product_name_string_res, String product_code) {
            stringResId = product_name_string_res;
            productCode = product_code;
        }
    }

    /**
     * Renders each product row from item_product_field, putting the product's name resource in the
     * product_name view.
     */
    public static class ProductFieldsArrayAdapter extends ArrayAdapter<ProductFields> {
        public final Activity activity;

        /**
         * Kept in the row's tag so recycled rows reuse the TextView without another findViewById.
         */
        public static class ViewHolderItem {
            public TextView productNameView;
        }

        public ProductFieldsArrayAdapter(Activity activity, ProductFields[] products) {
            // The layout id is 0 because getView inflates its own layout and never uses
            // ArrayAdapter's default view.
            super(activity, 0, products);

            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderItem holder;

            // A null convertView means a new row must be inflated and tagged. Otherwise the holder
            // is read back from the recycled row.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_product_field, parent, false);
                holder = new ViewHolderItem();
                holder.productNameView = (TextView) convertView.findViewById(R.id.product_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderItem) convertView.getTag();
            }

            ProductFields field = getItem(position);
            // A null item leaves the row's previous text in place.
            if (field != null) {
                holder.productNameView.setText(field.stringResId);
            }

            return convertView;
        }
    }

    /**
     * Built in onCreate, which the fragment lifecycle runs before onCreateDialog, so both the
     * dialog and the click handler can rely on it.
     */
    public ArrayAdapter<ProductFields> productAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order here is the order shown in the dialog and the position given in onClick.
        productAdapter = new ProductFieldsArrayAdapter(
                getActivity(),
                new ProductFields[] {
                        new ProductFields(R.string.product_5468, "5468"),
                        new ProductFields(R.string.product_7231, "7231"),
                        new ProductFields(R.string.product_8231, "8231"),
                        new ProductFields(R.string.product_8468, "8468")
                    });

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(productAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                // The position indexes the array given in onCreate. For example, position 2 yields
                // product_8231 with code "8231".
                ProductFields product = productAdapter.getItem(position);

                // The listener is called before the code is stored. With a non-listener host,
                // neither happens.
                if (getActivity() instanceof IpsSelectorFragmentListener) {
                    ((IpsSelectorFragmentListener) getActivity()).onProductSelected(product.stringResId);
                    CoreServices.instance.registrationDataManager.productCode = product.productCode;
                }
            }
        });

        return builder.create();
    }
}
