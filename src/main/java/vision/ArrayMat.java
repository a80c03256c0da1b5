/*
 * Builds the point matrix from the given points. The no-argument constructor gives an empty matrix
 * that can be filled as output.
 */
package vision;

import org.opencv.core.MatOfPoint2f;

/** A one-column image of 2D float points, as the contour approximation takes and gives. */
public class ArrayMat extends MatOfPoint2f {
    public ArrayMat() {
    }

    public ArrayMat(PointD... points) {
        super(points);
    }
}
