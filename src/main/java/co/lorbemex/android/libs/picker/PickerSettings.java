/*
 * Turns a builder, filled under several alias names, into one set of picker settings and carries
 * them across parcels. The constructor collapses each group of aliases into one value. When no
 * colour is given, the colours come from the theme.
 */
package co.lorbemex.android.libs.picker;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link Picker} shows: its items, the picked one and its colours. The screens fill the
 * builder under different names (items or languageList; selectedPosition, selectedIndex or
 * selectedItemPosition; textColor or color); each name sets the same setting.
 */
public class PickerSettings implements Parcelable {

    public static class Builder {
        @Nullable public List<String> items;
        @Nullable public List<String> languageList;
        public int selectedPosition = -1;
        public int selectedIndex = -1;
        public int selectedItemPosition = -1;
        public int textColor;
        public int color;
        /** 1 dark, 0 light. */
        public int theme;
    }

    public List<String> items;
    public int position;
    public int colorTextCenter;
    public int colorTextNoCenter;
    public int backgroundColor;
    public int separatorColor;

    public PickerSettings(Builder builder) {
        // items wins over languageList; with neither, an empty list is used, so items is never
        // null after this constructor.
        items = builder.items != null ? builder.items
                : builder.languageList != null ? builder.languageList : new ArrayList<String>();
        // Takes the largest of the three position aliases, but at least 0. With selectedIndex 2
        // and the others left at -1, the position is 2; with all three unset, it is 0.
        position = Math.max(0, Math.max(builder.selectedPosition,
                Math.max(builder.selectedIndex, builder.selectedItemPosition)));
        boolean dark = builder.theme == 1;
        // A colour of 0 counts as unset. A textColor of 0 falls back to color, and if both are 0
        // the text is white on the dark theme (theme 1) and black on any other.
        int text = builder.textColor != 0 ? builder.textColor : builder.color;
        colorTextCenter = text != 0 ? text : (dark ? Color.WHITE : Color.BLACK);
        colorTextNoCenter = Color.GRAY;
        backgroundColor = dark ? Color.BLACK : Color.WHITE;
        separatorColor = Color.LTGRAY;
    }

    protected PickerSettings(Parcel in) {
        // Reads in the same order writeToParcel writes; the two must change together.
        items = in.createStringArrayList();
        position = in.readInt();
        colorTextCenter = in.readInt();
        colorTextNoCenter = in.readInt();
        backgroundColor = in.readInt();
        separatorColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(items);
        dest.writeInt(position);
        dest.writeInt(colorTextCenter);
        dest.writeInt(colorTextNoCenter);
        dest.writeInt(backgroundColor);
        dest.writeInt(separatorColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerSettings> CREATOR = new Creator<PickerSettings>() {
        @Override
        public PickerSettings createFromParcel(Parcel in) {
            return new PickerSettings(in);
        }

        @Override
        public PickerSettings[] newArray(int size) {
            return new PickerSettings[size];
        }
    };
}
