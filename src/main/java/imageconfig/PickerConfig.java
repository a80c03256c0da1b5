/*
 * Keeps the picker's settings in one process-wide Holder singleton whose public fields are written
 * by the chat list and read by the picker. accepts runs a picture's width, height and byte size
 * through every configured ImageSizeFilter.
 */
package imageconfig;

import java.util.ArrayList;

import loader.PickerImageLoader;
import utils.ImageSizeFilter;

/**
 * Settings of the chat's picture picker, set by the chat list before it starts the picker.
 */
public class PickerConfig {

    /** The settings in use. */
    public static final class Holder {
        /**
         * Created eagerly when Holder loads; every field keeps its default until something assigns
         * it.
         */
        public static final Holder INSTANCE = new Holder();

        public boolean squareThumbnails;
        public int themeRes;
        /** 1: newest first. */
        public int defaultOrder;
        public ArrayList<ImageSizeFilter> imageFilters;
        public int defaultDirection;
        /** Part of the screen a preview takes. */
        public float previewRequestSize;
        public PickerImageLoader imageLoader;
        public boolean internalStorageCompatEnabled;

        private Holder() {
        }

        /** Whether a picture passes every filter. */
        public boolean accepts(int width, int height, long size) {
            // A null list accepts every picture, and so does an empty list, since the loop finds
            // no rejection.
            if (imageFilters == null) return true;
            for (ImageSizeFilter filter : imageFilters) {
                // Stops at the first filter that rejects, so later filters are not consulted.
                if (!filter.accepts(width, height, size)) return false;
            }
            return true;
        }
    }
}
