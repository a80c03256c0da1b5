/*
 * Launches the app from its launcher under Robolectric and follows every activity it hands on to,
 * both for inspection by hand and for the tests. launch is shared with the tests: it resets the
 * process statics, builds each started activity in turn and returns the last. texts and snapshot
 * then read that screen, the first as a depth-first list of shown strings, the second as a 1080 by
 * 1920 bitmap drawn with native graphics.
 */
package com.aldania.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldania.core.activity.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import bankserver.BankServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): `mvn test -Dtest=AppStart`. Starts the bank server stand-in, points
 * ServerConfig at it, launches the launcher, follows the screens it opens, prints the texts the
 * last one shows and writes its window to target/start.png. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		System.out.println("Bank server stand-in: " + BankServer.startForApp());
		Activity screen = launch();
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		// The image goes under the build.dir system property, or under target when that is unset.
		File png = new File(System.getProperty("build.dir", "target"), "start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			snapshot(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window written to " + png.getAbsolutePath());
	}

	/** Starts the launcher and each screen it hands on to; returns the first that stays. */
	public static Activity launch()
	{
		com.aldania.core.activity.ScreenFlow.freshProcess();
		Activity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
		Intent next;
		// Each round pops one started intent; the main looper is idled first so the previous
		// screen's posted work finishes before the next screen is built, and this loop never
		// pauses or destroys earlier activities.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			shadowOf(Looper.getMainLooper()).idle();
			activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent)
	{
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the shown text views, in layout order. */
	public static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<>();
		// A view that is not VISIBLE drops its whole subtree, so no text beneath it is listed.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Buttons and other TextView subclasses count too; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static Bitmap snapshot(Activity activity)
	{
		View root = activity.getWindow().getDecorView();
		// Exact measure specs force the window to the bitmap's size before layout and drawing,
		// whatever the screen configuration.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
