/*
 * Hosts the in-app IVR call dialog. launch starts the activity in a new task, or brings an
 * existing instance to the front, and onCreate shows the dialog fragment unless one is already
 * present. checkWebViewEnabled logs a warning and delegates handling when web views are disabled.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.Logger;
import co.lorbemex.android.ViewStyler;

/**
 * {@link UjetInAppIvrActivity}'s job is to house {@link InAppIvrCallDialogFragment}.
 */
public final class UjetInAppIvrActivity extends ActionBarHost {

  public static final class Companion {
  }

  public static final Companion COMPANION = new Companion();

  public static final void launch(Context context) {
    Intent intent = new Intent(context, UjetInAppIvrActivity.class);
    // NEW_TASK lets a context that is not an activity start this screen, and REORDER_TO_FRONT
    // brings an existing instance forward instead of stacking a new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The tag lookup finds the fragment that the fragment manager restores after the activity is
    // recreated, so a second dialog is never shown on top.
    if (getSupportFragmentManager().findFragmentByTag(
        InAppIvrCallDialogFragment.class.getSimpleName()) == null) {
      final InAppIvrCallDialogFragment fragment = new InAppIvrCallDialogFragment();
      fragment.show(getSupportFragmentManager(),
          InAppIvrCallDialogFragment.class.getSimpleName());
    }
  }

  @Override
  public void checkWebViewEnabled() {
    if (ViewStyler.isWebViewDisabled(getApplicationContext())) {
      Logger.warn("Web view is disabled");
      ViewStyler.handleWebViewDisabled(getApplicationContext());
    }
  }
}
