/*
 * Copies width and height from another Size into a new instance.
 */
package vision;

import org.opencv.core.Size;

/** An image size in pixels. */
public class SizeD extends Size {
    public SizeD(Size size) {
        super(size.width, size.height);
    }
}
