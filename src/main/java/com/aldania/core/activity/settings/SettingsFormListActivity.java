/*
 * Lists the yearly forms passed in the intent, one row each, by handing the list to
 * SettingsFormAdapter.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.adapter.SettingsFormAdapter;
import com.aldania.core.data.gateway.GetFormsDocumentsResponse;
import com.greendot.walmart.prepaid.R;

import java.util.ArrayList;

/**
 * The yearly forms the settings screen found: one row a year, each opening its detail screen.
 */
public class SettingsFormListActivity extends BaseActivity
{
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_form_list);
		titleBar.setTitle(R.string.forms_title);
		// The list comes as a Serializable extra set by the caller, and this unchecked cast is why
		// the method suppresses the warning; a missing extra passes null to the adapter.
		ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> forms =
				(ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem>) getIntent().getSerializableExtra("intent_extra_form_data");
		RecyclerView list = findViewById(R.id.form_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(new SettingsFormAdapter(this, forms));
	}
}
