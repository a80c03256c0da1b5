/*
 * A Runnable that reports a failed photo save to the web page by running a JavaScript callback in
 * the activity's web view.
 */
package photos;

import android.webkit.WebView;

import com.aldania.core.activity.utils.WebViewActivity;

/**
 * Tells the page that a photo it asked to save could not be saved (no photo data came with the
 * request): the same savePhotoResult('false') call the screen makes when the storage permission
 * is refused. Runs on the UI thread; a web view that is already gone is skipped.
 */
public class SavePhotoFailureRunnable implements Runnable
{
	public final WebViewActivity.JavaScriptMethods methods;

	public SavePhotoFailureRunnable(WebViewActivity.JavaScriptMethods methods)
	{
		this.methods = methods;
	}

	@Override
	public void run()
	{
		// The web view is read when run executes, not when the runnable is built, so a view
		// cleared after posting is seen as null and skipped. The null callback discards the
		// script's result.
		WebView webView = methods.activity.webView;
		if (webView != null) {
			webView.evaluateJavascript("savePhotoResult('false')", null);
		}
	}
}
