package co.lorbemex.android.libs.picker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import co.lorbemex.android.R;
import co.lorbemex.android.PickerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Wheel-style picker built from the ujet_picker layout. In edit mode only the layout is inflated,
 * so listView, hiddenPanel and the separators stay null there and attributes are not read.
 */
public class Picker extends RelativeLayout {

    public static final String LOG_TAG = Picker.class.getSimpleName();

    public int centerTextColor;

    public int noCenterTextColor;

    public int currentPosition;

    public PickerSettings settings;

    public Context context;

    public PickerListener listener;

    public PickerListView listView;

    public View hiddenPanel;

    public View topSeparator;

    public View bottomSeparator;

    public int panelBackgroundColor;

    /**
     * Constructor of one parameter
     * @param context
     */
    public Picker(Context context) {
        super(context);
        this.context = context;

        if (isInEditMode()) {
            inflateLayout();
        } else {
            initViews();
        }
    }

    /**
     * Method that inflate the layout view
     */
    public final void inflateLayout() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ujet_picker, this, true);

    }

    /**
     * Constructor of 2 parameters
     * @param context
     * @param attrs
     */
    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (isInEditMode()) {
            inflateLayout();
        } else {
            initViews();
            // Must run after initViews, because a declared entries array is pushed straight into
            // listView.
            readAttributes(attrs);
        }
    }

    /**
     * Constructor of 3 parameters
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public Picker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        if (isInEditMode()) {
            inflateLayout();
        } else {
            initViews();
            readAttributes(attrs);
        }
    }

    /**
     * Method for initialize components
     */
    public final void initViews() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.ujet_picker, this, true);

        hiddenPanel = view.findViewById(R.id.hidden_panel);

        listView = (PickerListView) view.findViewById(R.id.picker_ui_listview);

        topSeparator = view.findViewById(R.id.tv_top_separator);
        bottomSeparator = view.findViewById(R.id.tv_bottom_separator);

    }

    /**
     * Method for reading the attributes and set their values over the PickerView
     * @param attrs
     */
    public final void readAttributes(AttributeSet attrs) {


        // Every branch below must reach recycle(), which the finally block ensures.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UjetPickerUI, 0, 0);

        if (a != null) {

            try {
                // get the background color
                panelBackgroundColor = a.getColor(R.styleable.UjetPickerUI_backgroundColor, getResources().getColor(R.color.ujet_background));

                // get the text colors
                centerTextColor = a.getColor(R.styleable.UjetPickerUI_textCenterColor, getResources().getColor(R.color.ujet_primary));
                noCenterTextColor = a.getColor(R.styleable.UjetPickerUI_textNoCenterColor, getResources().getColor(R.color.ujet_disabled));

                // get a list of items
                int entries = a.getResourceId(R.styleable.UjetPickerUI_entries, -1);
                // -1 means the entries attribute is absent; the list is then left empty.
                if (entries != -1) {

                    List<String> list = Arrays.asList(getResources().getStringArray(entries));

                    if (list != null) {
                        // The middle item starts centred: 5 entries give position 2, 4 entries
                        // give position 2.
                        populateList(context, list, 0, list.size() / 2);
                    }
                }


            } catch (Exception e) {
                // Any failure while reading attributes is only logged; the view keeps whatever
                // values were already assigned.
                Log.e(LOG_TAG, "Error while creating the view PickerUI: " + e.getMessage());
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Method called to populate the list with a list of strings
     * @param context
     * @param items
     * @param offset
     * @param currentPosition
     */
    public void populateList(Context context, List<String> items, int offset, int currentPosition) {

        if (items != null) {
            listView.items = items;
            listView.offset = offset;
            // A new adapter is created on every call, so per-adapter settings such as the typeface
            // are not carried over.
            listView.setAdapter(listView.pickerUIAdapter = new PickerAdapter(context, R.layout.ujet_picker_item, items, currentPosition));
            // Colours are re-applied because the fresh adapter does not hold the current ones yet.
            setColorTextCenter(centerTextColor);
            setColorTextNoCenter(noCenterTextColor);
        }
    }

    /**
     * Method to set the color of the panel
     * @param color
     */
    public void setBackgroundColorPanel(int color) {
        this.panelBackgroundColor = color;
    }

    /**
     * Method to set the text center color
     * @param color
     */
    public void setColorTextCenter(int color) {

        if (listView != null) {

            // The argument may be a colour resource id or a plain ARGB value. If no resource
            // matches, the value is used unchanged.
            try {
                color = getResources().getColor(color);
            } catch (Resources.NotFoundException notFoundException) {
                //Let the color as is
            }
            centerTextColor = color;

            if (listView.getPickerUIAdapter() != null) {
                listView.getPickerUIAdapter().centerTextColor = centerTextColor;
            }

        }

    }

    /**
     * Method to set the text color
     * @param color
     */
    public void setColorTextNoCenter(int color) {

        if (listView != null) {

            try {
                color = getResources().getColor(color);
            } catch (Resources.NotFoundException notFoundException) {
                //Let the color as is
            }

            noCenterTextColor = color;

            if (listView.getPickerUIAdapter() != null) {
                listView.getPickerUIAdapter().noCenterTextColor = noCenterTextColor;
            }
        }

    }

    /**
     * Trigger when the use clicks on any item
     * @param listener
     */
    public void setOnClickItemPickerListener(PickerListener listener) {
        this.listener = listener;

        listView.setOnClickItemPickerUIListener(new PickerListView.PickerItemClickListener() {
        });
    }

    /**
     * Restores the settings and position saved by onSaveInstanceState
     * @param state
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // A null or non-Bundle state goes straight to the superclass.
        if (state instanceof Bundle) // implicit null check
        {
            Bundle bundle = (Bundle) state;

            // If reading the bundle throws, the bundle itself is what reaches the superclass.
            Parcelable superState = state;
            try {
                superState = bundle.getParcelable("instanceState");

                PickerSettings settings = bundle.getParcelable("stateSettings");
                if (settings != null) {
                    // The centred item recorded at save time overrides the position stored inside
                    // the settings.
                    settings.position = bundle.getInt("statePosition", 0);
                    setSettings(settings);
                }

                final boolean showMenu = bundle.getBoolean("stateIsPanelShown");
                if (showMenu) {
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }

            } catch (Exception ex) {

            }
            // Always called when a Bundle was passed, even if restoring the settings failed.
            super.onRestoreInstanceState(superState);

            return;
        }
        super.onRestoreInstanceState(state);

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", superState);

        // May be null if setSettings was never called; restore checks for null.
        bundle.putParcelable("stateSettings", settings);
        bundle.putBoolean("stateIsPanelShown", hiddenPanel.getVisibility() == View.VISIBLE);

        // Saved as the position to re-centre on restore.
        int position = listView.getItemInListCenter();
        bundle.putInt("statePosition", position);

        return bundle;
    }

    /**
     * Only affects the current adapter, so call it after populateList or setSettings.
     */
    public void setTypeFace(Typeface typeFace) {
        if (listView.getPickerUIAdapter() != null) {
            listView.getPickerUIAdapter().typeface = typeFace;
        }
    }

    /**
     * Method to set entire settings
     * @param settings
     */
    public void setSettings(PickerSettings settings) {

        // settings must be non-null. The colours are read before populateList so the new adapter
        // receives them.
        this.settings = settings;

        setColorTextCenter(settings.colorTextCenter);
        setColorTextNoCenter(settings.colorTextNoCenter);

        populateList(context, settings.items, 0, settings.position);
        setBackgroundColorPanel(settings.backgroundColor);

        currentPosition = settings.position;

        hiddenPanel.setVisibility(View.VISIBLE);
        // Like the text colours, accepts a resource id or a raw colour.
        int colorId = panelBackgroundColor;
        try {

            colorId = getResources().getColor(panelBackgroundColor);

        } catch (Resources.NotFoundException e) {
            // ignored
        }

        hiddenPanel.setBackgroundColor(colorId);

        // Relies on populateList having created an adapter. Null settings.items leaves the
        // previous adapter, or none.
        PickerAdapter adapter = listView.getPickerUIAdapter();
        // For example, position 3 gives centerOffset 5.
        adapter.centerOffset = currentPosition + 2;
        adapter.notifyDataSetChanged();
        listView.setSelection(currentPosition);
        setSeparatorColor(settings.separatorColor);

    }

    /**
     * Accepts a resource id or a raw colour, resolved the same way as the text colours.
     */
    public void setSeparatorColor(int color) {

        try {
            color = getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            //do nothing
        }

        if (topSeparator != null) {
            topSeparator.setBackgroundColor(color);
        }
        if (bottomSeparator != null) {
            bottomSeparator.setBackgroundColor(color);
        }
    }

    /**
     * Interface with listener events
     */
    public interface PickerListener {

        /**
         * Method triggered after a item is picked
         * @param position
         * @param index
         * @param value
         */
        void onItemPicked(int position, int index, String value);

        /**
         * Method triggered after a scroll of view is done
         * @param position
         */
        void onCenterPositionChanged(int position);
    }

    /**
     * The picker listener under the names its screens use: a pick reaches onItemClick, then
     * onItemClicked; a change of the centred item reaches onItemSelected, then onItemPicked(index).
     * A screen overrides the names it uses. The second argument is the picked index.
     */
    public interface OnClickItemPickerListener extends PickerListener {
        @Override
        default void onItemPicked(int position, int index, String value) {
            onItemClick(position, index, value);
        }

        default void onItemClick(int scrollState, int selectedPosition, String selectedName) {
            onItemClicked(scrollState, selectedPosition, selectedName);
        }

        default void onItemClicked(int position, int id, String name) {
        }

        @Override
        default void onCenterPositionChanged(int position) {
            onItemSelected(position);
        }

        default void onItemSelected(int selectedPosition) {
            onItemPicked(selectedPosition);
        }

        default void onItemPicked(int index) {
        }
    }
}
