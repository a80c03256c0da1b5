/*
 * Turns a byte count into a float in KB, MB or GB, paired with a label formatted to at most one
 * decimal place.
 */
package app.format;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileSizeHelper {
    @NonNull
    public static Pair<Float, String> formatSize(int sizeInBytes) {
        float size = 0F;
        NumberFormat format = new DecimalFormat("###.#");
        String unit = " KB";
        // Each step divides by 1024 while the value still exceeds 1024, e.g. 3,145,728 bytes gives
        // 3072 KB, then 3 with " MB".
        if (sizeInBytes > 1024) {
            size = sizeInBytes / 1024F;
            if (size > 1024) {
                size /= 1024;
                if (size > 1024) {
                    size /= 1024;
                    unit = " GB";
                } else {
                    unit = " MB";
                }
            }
        }

        return new Pair<Float, String>(size, String.valueOf(format.format(size) + unit));
    }
}
