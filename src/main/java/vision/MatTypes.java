/*
 * Names the two OpenCV type constants for frames and contours, so callers share one definition.
 */
package vision;

import org.opencv.core.CvType;

/** The image types the rectangle detection works with. */
public final class MatTypes {
    /** One 8-bit channel: the camera's preview frame. */
    public static final int defaultType = CvType.CV_8UC1;
    /** Two 32-bit int channels: the list of found contours. */
    public static final int pointType = CvType.CV_32SC2;

    private MatTypes() {
    }
}
