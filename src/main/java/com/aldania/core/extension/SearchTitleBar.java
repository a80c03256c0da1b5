/*
 * A title bar that switches between its title and a search field with suggestions.
 * setSearchListeners connects the field's suggestion clicks and keyboard actions to an
 * OnSearchActionListener, which learns whether a suggestion was picked. It also makes the right
 * button open the keyboard for the field. setSearchMode swaps which of the title, the right
 * button, the search line and the search field are visible.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

public class SearchTitleBar extends AbstractTitleBar {

    public interface OnSearchActionListener {
        /**
         * true when a suggestion was picked, false when the keyboard's action key was used.
         */
        void onSearchAction(boolean isItemSelected);
    }

    public SearchTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * These run as field initializers right after the AbstractTitleBar constructor returns, so
     * they find the views only if the search layout has been inflated by then.
     */
    public final LptInstantAutoCompleteTextView searchField = findViewById(R.id.edt_search_field);
    public final View searchLine = findViewById(R.id.image_search_line);

    @Override
    public void inflateContent(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this bar.
        layoutInflater.inflate(R.layout.item_header_bar_search, SearchTitleBar.this, true);
    }

    public void setSearchListeners(final OnSearchActionListener searchListener, final OnClickListener clickListener) {
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Suggestions appear after a single typed character, in a drop-down anchored to the
        // title_bar view.
        searchField.setThreshold(1);
        searchField.setDropDownAnchor(R.id.title_bar);
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                if (searchListener != null) {
                    searchListener.onSearchAction(true);
                }
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                searchField.dismissDropDown();
                inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                if (searchListener != null) {
                    searchListener.onSearchAction(false);
                }
                return true;
            }
        });
        rightButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                // The keyboard is requested after the caller's handler has run, and it targets the
                // search field.
                inputMethodManager.showSoftInput(searchField, 0);
            }
        });
    }

    /**
     * Search mode hides the title and the right button and shows the field with its line; turning
     * it off reverses each of the four.
     */
    public void setSearchMode(boolean enabled) {
        if (enabled) {
            this.rightButtonLayout.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            this.searchLine.setVisibility(View.VISIBLE);
            this.searchField.setVisibility(View.VISIBLE);
        }
        else {
            this.rightButtonLayout.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.searchLine.setVisibility(View.GONE);
            this.searchField.setVisibility(View.GONE);
        }
    }
}
