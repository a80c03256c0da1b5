/*
 * One fixed rule for chosen pictures, checked for each picture by accepts.
 */
package utils;

/**
 * Which pictures may be chosen: at least minWidth x minHeight pixels and at most maxSize bytes.
 */
public class ImageSizeFilter {
    public final int minWidth;
    public final int minHeight;
    public final long maxSize;

    public ImageSizeFilter(int minWidth, int minHeight, long maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    /** Whether a picture of this size (pixels and bytes; 0 when unknown) passes. */
    public boolean accepts(int width, int height, long size) {
        if (size > maxSize) return false;
        // When both dimensions are 0 (unknown), only the byte size decides. One 0 dimension fails
        // unless its minimum is 0. With a 100x100 minimum, 80x200 fails and 0x0 passes.
        return (width == 0 && height == 0) || (width >= minWidth && height >= minHeight);
    }
}
