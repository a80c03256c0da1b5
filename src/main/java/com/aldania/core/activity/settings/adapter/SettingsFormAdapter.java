/*
 * Shows a list of form items in a RecyclerView, one row per item, with a title built from the
 * item's Year. Tapping a row opens SettingsFormDetailActivity for that item. The constructor
 * stores the caller's list reference itself, so later changes to that list appear only after the
 * adapter is notified.
 */
package com.aldania.core.activity.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.settings.SettingsFormDetailActivity;
import com.aldania.core.data.gateway.GetFormsDocumentsResponse;

import java.util.ArrayList;

public class SettingsFormAdapter extends RecyclerView.Adapter{

    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never asked to read it.
     */
    public ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> items;
    public Context context;

    public SettingsFormAdapter(Context context, ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> items) {
        this.items = items;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_settings_form,parent,false);
        return new SettingsFormHolder(v);
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingsFormHolder formHolder = (SettingsFormHolder) holder;
        GetFormsDocumentsResponse.GetFormsDocumentsItem formItem = items.get(position);
        // Year is formatted into the forms_detail_title resource, and the same text is passed to
        // the detail screen as its title extra.
        String formTitle = context.getString(R.string.forms_detail_title,formItem.Year);
        formHolder.titleView.setText(formTitle);
        // A new listener replaces the previous one on every bind, so a recycled row always opens
        // the item it currently shows.
        formHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsFormDetailActivity.class);
                // The detail activity receives both the formatted title and the raw Year under
                // these two extra keys.
                intent.putExtra("intent_extra_form_title", formTitle);
                intent.putExtra("intent_extra_form_year", formItem.Year);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Inner holder that looks up the title TextView once, when the row is inflated, so binds do
     * not search the view tree again.
     */
    public class SettingsFormHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public SettingsFormHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.form_title);
        }
    }
}
