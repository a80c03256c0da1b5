/*
 * Loads the OpenCV native library at most once per process, and converts a list of Mats into the
 * single Mat form that the native calls expect.
 */
package natives;

import org.opencv.core.Mat;
import org.opencv.utils.Converters;

import java.util.List;

/**
 * The image library's native side for the check capture screen: load() loads it once (the
 * screen turns auto capture off when this throws), and listToMat packs a list of images into the
 * one Mat that the native calls take.
 */
public class NativeLoader
{
	public static volatile boolean loaded;

	/**
	 * synchronized together with the volatile flag means concurrent callers load only once. If
	 * loadLocally throws, loaded stays false and the next call tries again.
	 */
	public static synchronized void load()
	{
		if (!loaded) {
			nu.pattern.OpenCV.loadLocally();
			loaded = true;
		}
	}

	public static Mat listToMat(List<Mat> mats)
	{
		return Converters.vector_Mat_to_Mat(mats);
	}
}
