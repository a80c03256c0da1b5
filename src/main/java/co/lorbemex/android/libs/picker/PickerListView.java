/*
 * A list in which tapping a row picks it. The adapter's centre mark moves to the tapped row, and
 * the row's position and text go both to this list's listener and to the listener of the nearest
 * enclosing Picker. The adapter stores the centre as the row position plus 2, and
 * getItemInListCenter removes that shift again.
 */
package co.lorbemex.android.libs.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ListView;

import androidx.annotation.Nullable;

import co.lorbemex.android.PickerAdapter;

import java.util.List;

/**
 * The list of a {@link Picker}: tapping a row makes it the centred (picked) item, and the picker's
 * listener hears of it.
 */
public class PickerListView extends ListView {

    /** Hears taps on the picker's rows; the picker itself forwards them to its listener. */
    public interface PickerItemClickListener {
        default void onItemClickPickerUI(int position, String value) {
        }
    }

    @Nullable
    public List<String> items;
    public int offset;
    @Nullable
    public PickerAdapter pickerUIAdapter;
    @Nullable
    public PickerItemClickListener itemClickListener;

    public PickerListView(Context context) {
        this(context, null);
    }

    public PickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener((parent, view, position, id) -> pick(position));
    }

    @Nullable
    public PickerAdapter getPickerUIAdapter() {
        return pickerUIAdapter;
    }

    public void setOnClickItemPickerUIListener(PickerItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The picked (centred) row. */
    public int getItemInListCenter() {
        // Undoes the shift of 2 that pick adds: after pick(3), centerOffset is 5 and this returns
        // 3. With no adapter it returns 0.
        return pickerUIAdapter == null ? 0 : pickerUIAdapter.centerOffset - 2;
    }

    /** Makes the row the picked one and tells the picker's listener. */
    public void pick(int position) {
        // Taps outside the items, or before items are set, are ignored and no listener is told.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        String value = items.get(position);
        if (pickerUIAdapter != null) {
            pickerUIAdapter.centerOffset = position + 2;
            pickerUIAdapter.notifyDataSetChanged();
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClickPickerUI(position, value);
        }
        ViewParent parent = getParent();
        // Walks up the view tree to the first Picker ancestor; if there is none, only this list's
        // listener hears of the pick.
        while (parent != null && !(parent instanceof Picker)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            Picker picker = (Picker) parent;
            picker.currentPosition = position;
            if (picker.listener != null) {
                // Both position arguments are the tapped row.
                picker.listener.onItemPicked(position, position, value);
                picker.listener.onCenterPositionChanged(position);
            }
        }
    }
}
