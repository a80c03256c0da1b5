/*
 * Turns an array of repeat-option labels into two parallel lists, the label text and a day word,
 * plus an icon list, then puts them with a title into an Intent and launches the selection
 * activity for a result. The day words come from calendar, and only when dateText already holds
 * text; otherwise every day word stays empty and labels pass unchanged. The caller gets the choice
 * back in onActivityResult under request code 1.
 */
package com.aldania.core.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the repeat-frequency choice list and opens SelectionDialogActivity with request
 * code 1.
 */
public final class FrequencySelectionUtil {

    public static void showFrequencyDialog(Activity activity, 
            String[] items, Integer[] icons, EditText dateText, Calendar calendar){
        String title = activity.getString(R.string.dialog_repeat_option_title);
        final Intent intent = new Intent(activity, SelectionDialogActivity.class);
        ArrayList<String> repeatOption = new ArrayList<String>();
        ArrayList<String> repeatOptionWordDay= new ArrayList<String>();

        for (int i = 0; i < items.length; i++) {
            String option = items[i];
            String word_day = "";
            // Calendar is read only inside this branch, so it is used only when the date field is
            // non-null and non-empty.
            if(dateText != null && dateText.getEditableText().toString().length() > 0) {
                // The pattern "EEEE" gives the full weekday name in the default locale, which is
                // uppercased below.
                DateFormat df = new SimpleDateFormat("EEEE");
                String selectedDt = df.format(calendar.getTime());
                // Index 0 and any index above 3 keep the label unchanged with an empty day word.
                // Example: on a Wednesday, the item at index 1 becomes its label plus " ON " with
                // day word "WEDNESDAY".
                switch(i) {
                case 1:
                case 2:
                    word_day = selectedDt.toUpperCase();
                    option +=" ON ";
                    break;
                case 3:
                    option +=" ON THE ";
                    // Example: day 3 becomes "3" plus the uppercased suffix from
                    // getOrdinalSuffix.
                    word_day = Integer.toString(calendar.get(calendar.DAY_OF_MONTH)) + LptUtil.getOrdinalSuffix(calendar.get(calendar.DAY_OF_MONTH)).toUpperCase();
                    break;
                }
            }
            repeatOption.add(option);
            // Both lists get exactly one entry per item, so position i in each describes the same
            // option.
            repeatOptionWordDay.add(word_day);
        }

        ArrayList<Integer> iconlist = new ArrayList<Integer>();

        // The icons go into an ArrayList so the list can be put in the Intent as a Serializable
        // extra.
        for (int i = 0; i < icons.length; i++) {
            iconlist.add(icons[i]);
        }

        intent.putExtra("utils_dialog_options", repeatOption);
        intent.putExtra("utils_dialog_extra_options", repeatOptionWordDay);
        intent.putExtra("utils_dialog_option_icons", iconlist);
        // The selection screen is told to hide its checkboxes for this list.
        intent.putExtra("utils_dialog_options_hide_checkbox", true);
        intent.putExtra("utils_dialog_title", title);

        activity.startActivityForResult(intent, 1);
    }
}
