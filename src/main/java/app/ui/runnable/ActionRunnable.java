/*
 * Runs one of two deferred UI steps, chosen by the constructor used. For a floating layout it
 * recomputes the bounds and snaps the layout to the side it already sits on, passing flag along.
 * For a web view screen it reports flag as a photo-save result to the page's savePhotoResult
 * script.
 */
package app.ui.runnable;

import android.webkit.WebView;

import com.aldania.conversationsdk.baseui.floatingview.FloatingMagnetLayout;
import com.aldania.core.activity.utils.WebViewActivity;

public final class ActionRunnable implements Runnable {
  public final Object target;
  public final boolean flag;
  public final int kind;


  public ActionRunnable(FloatingMagnetLayout target, boolean flag) {
    this.kind=0;
    this.target=target;
    this.flag=flag;
  }

  public ActionRunnable(WebViewActivity target, boolean flag) {
    this.kind=1;
    this.target=target;
    this.flag=flag;
  }

  @Override
  public void run() {
    switch (this.kind) {
      case 0:
        ((FloatingMagnetLayout)target).updateBounds();
        ((FloatingMagnetLayout)target).snapToSide(((FloatingMagnetLayout)target).isOnLeft,flag);
        break;
      default:
        WebViewActivity wva=(WebViewActivity)target;
        WebView webView=wva.webView;
        // A screen whose web view is still null skips the call.
        if (webView != null) {
          webView.evaluateJavascript("savePhotoResult('" + String.valueOf(flag) + "')", null);
        }
    }
  }
}
