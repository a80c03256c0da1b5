/*
 * Wraps an existing matrix as a MatOfPoint, which takes integer point pairs as two 32-bit
 * channels.
 */
package vision;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;

/** One found contour: its integer points, one per row. */
public class ContourMat extends MatOfPoint {
    public ContourMat(Mat points) {
        super(points);
    }
}
