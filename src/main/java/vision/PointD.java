/*
 * A thin Point subclass whose constructor only passes on x and y.
 */
package vision;

import org.opencv.core.Point;

/** A point with double coordinates. */
public class PointD extends Point {
    public PointD(double x, double y) {
        super(x, y);
    }
}
