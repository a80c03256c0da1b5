package com.aldania.core.activity.utils;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

import java.util.ArrayList;

/**
 *
 * This activity displays a list of options for selection. All Activities which derive from
 * SelectionDialogTemplateActivity accept the following intent name/value pairs.
 *
 *  utils_dialog_title: name of the dialog
 *
 *  utils_dialog_options: A string array of options which can be selected
 *
 *  utils_dialog_default_option: The index into the string array of the initial selected option
 *      (usually 0).
 *
 * It is meant to be started using startActivityForResult(). When an option is picked it calls
 * setResult(...) with "RESULT_OK" and an Intent that has the following name/value attribute.
 * <p>
 * utils_dialog_selected_option: (Integer) The index of the selected option.
 * </p>
 * Other appearance Options:
 *
 *  utils_dialog_extra_options: A string array of text that will be displayed with each option.
 *      Optional.
 *  utils_dialog_option_icons: An integer array of image resource ids. Optional.
 *  utils_dialog_options_hide_checkbox: Hides the check boxes. Optional.
 *
 */
public abstract class SelectionDialogTemplateActivity extends ListActivity {

    // The array of strings that represents the options to display to the users.
    public ArrayList<String> options;

    // The array of strings that represent additional information to display to the user.
    public ArrayList<String> extraOptions;
    public ArrayList<Integer> optionIcons;

    // The index of the selected option.
    public int selectedOption;
    public boolean hideCheckBoxes;
    public LayoutInflater inflater;
    public View selectedView = null;

    /**
     * The lists start empty so the size checks and getView still work when the intent leaves out
     * the optional extras.
     */
    public SelectionDialogTemplateActivity() {
        super();

        options = new ArrayList<>();
        extraOptions = new ArrayList<>();
        optionIcons = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		// Must come before setDialogLayout, because a window feature can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The subclass sets the content view here. The findViewById calls below depend on it.
		setDialogLayout();
		inflater = LayoutInflater.from(this);

		// Set the title of the dialog box.
        TextView choiceTitle = findViewById(R.id.selection_title);
        Intent intent = getIntent();
        choiceTitle.setText(intent.getStringExtra("utils_dialog_title"));

		ArrayList<String> optionsData = intent
                .getStringArrayListExtra("utils_dialog_options");
		if (optionsData != null) 
		{
            options = optionsData;
        }

		ArrayList<String> extraOptionsData = intent
                .getStringArrayListExtra("utils_dialog_extra_options");
		if (extraOptionsData != null)
		{
            extraOptions = extraOptionsData;
        }
		
		ArrayList<Integer> optionIconsData = intent
                .getIntegerArrayListExtra("utils_dialog_option_icons");
		if (optionIconsData != null) 
		{
            optionIcons = optionIconsData;
        }
		
		//need some sanity check here, numbers must match up
		if (optionIcons.size() > 0 && optionIcons.size() != options.size())
        {
            finish();
        }
		if(extraOptions.size() > 0 && extraOptions.size() != options.size())
        {
            finish();
        }
		
		// Index of the option checked on first display. A value outside 0..size-1 leaves every row
		// unchecked.
		selectedOption = intent.getIntExtra("utils_dialog_default_option", 0);
		hideCheckBoxes = intent.
                getBooleanExtra("utils_dialog_options_hide_checkbox", false);
		
		// The rows are clickable and focusable themselves, so they receive focus and taps
		// directly.
		getListView().setItemsCanFocus(true);
		setListAdapter(new DialogListAdapter());
	}

	public abstract void setDialogLayout();
	
	/**
	 * One row per option, with the position used as the item id.
	 */
	public class DialogListAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			return options.size();
		}

		@Override
		public Object getItem(int position)
		{
			return options.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_utils_selection_dialog_row, parent, false);
			}

			// Rows handle their own clicks, so the result is sent from the row listener rather
			// than from list item clicks.
			convertView.setClickable(true);
			convertView.setFocusable(true);

			// format of list: icon | name | value | chk
			// 		icon is optional
			// 		value is optional
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CheckBox chk = v.findViewById(R.id.option_radio);
					// Every tap returns the tapped position and closes the dialog. This block only
					// moves the visible check mark first.
					if(!chk.isChecked() || hideCheckBoxes)
					{
                        chk.setChecked(true);
                        chk.setVisibility(View.VISIBLE);

						if (selectedView != null)
						{
							chk = selectedView.findViewById(R.id.option_radio);
							chk.setChecked(false);
							chk.setVisibility(View.INVISIBLE);
						}
						selectedOption = position;
						selectedView = v;
					}

					Intent returnIntent = new Intent();
					returnIntent.putExtra("utils_dialog_selected_option",
                            position);
					setResult(Activity.RESULT_OK, returnIntent);
					finish(); //still need to finish or it'll hang around for no reason.
				}
			});

			String s = options.get(position);
			TextView tv = convertView.findViewById(R.id.option_name);
			tv.setText(s);
			convertView.setContentDescription(s);
			
			// The extra text and icon views are made visible only when their lists were supplied.
			if (extraOptions.size() > 0)
			{
                s = extraOptions.get(position);
                tv = convertView.findViewById(R.id.option_extra_name);
                tv.setVisibility(View.VISIBLE);
                tv.setText(s);
            }
			
			if (optionIcons.size() > 0)
			{
				int icon = optionIcons.get(position);
				ImageView iv = convertView.findViewById(R.id.dialog_option_icon);
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(icon);
			}

			// Manually check the selected option and make sure no other options are checked.
			CheckBox chk = convertView.findViewById(R.id.option_radio);
			// Recycled rows are reset here. selectedView follows whichever view was last bound at
			// the selected position.
			if (position == selectedOption) 
			{
                chk.setChecked(true);
                chk.setVisibility(View.VISIBLE);
                selectedView = convertView;
            }
			else 
			{
                chk.setChecked(false);
                chk.setVisibility(View.INVISIBLE);
            }
			
			// GONE also removes the space the check box would take.
			if(hideCheckBoxes)
			{
                chk.setVisibility(View.GONE);
            }
			
			return convertView;
		}
	}
}
