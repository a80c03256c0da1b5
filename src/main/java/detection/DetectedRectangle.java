/*
 * Converts a bounding-rect array into four public int fields, with toString for debug output.
 */
package detection;

/**
 * The bounding box of the rectangle found in a camera preview frame, in preview pixels, built
 * from the image library's bounding-rect values {x, y, width, height}.
 */
public class DetectedRectangle
{
	public int x;
	public int y;
	public int width;
	public int height;

	public DetectedRectangle(double[] values)
	{
		// Null leaves all four at 0. A short array fills only what it has, and (int) truncates:
		// {5.9, 2} gives x=5, y=2, width=0, height=0.
		if (values != null) {
			x = values.length > 0 ? (int) values[0] : 0;
			y = values.length > 1 ? (int) values[1] : 0;
			width = values.length > 2 ? (int) values[2] : 0;
			height = values.length > 3 ? (int) values[3] : 0;
		}
	}

	@Override
	public String toString()
	{
		return "DetectedRectangle{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
	}
}
