/*
 * Singleton state controller whose show method presents a server-failure ConfirmDialog with a
 * retry button and a disconnect icon through the supplied callback. The message and button text
 * come from string resources read through the SDK context. Each falls back to an empty string when
 * the context is missing. Reporting, cleanup and restore do nothing beyond the bundle null check.
 */
package app.conversation.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IGenericCallback;

import app.conversation.controller.StateController;
import app.conversation.ui2.ConfirmDialog;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorStateController implements StateController<ConfirmDialog> {

  public static final ErrorStateController instance = new ErrorStateController();

  @Override
  public void reportConversationEvents() {}

  @Override
  public void show(FragmentManager fragmentManager, IGenericCallback<Fragment> iGenericCallback, Bundle bundle) {
    if (iGenericCallback != null) {
      ConfirmDialog confirmDialog = new ConfirmDialog();
      Context context = ConversationSDKProviderDelegate.getContext();
      String str = "";
      String message;
      // The message becomes "" when there is no context or the lookup yields null, so setMessage
      // never receives null.
      if (context == null || (message = context.getString(R.string.conversation_server_failure)) == null) {
        message = "";
      }
      confirmDialog.setMessage(message);
      Context buttonContext = ConversationSDKProviderDelegate.getContext();
      // The button text is looked up through its own context read and keeps the initial empty
      // string if that read fails.
      if (buttonContext != null) {
        String string;
        if ((string = buttonContext.getString(R.string.conversation_try_again)) != null) {
          str = string;
        }
      }
      confirmDialog.setButtonText(str);
      confirmDialog.iconRes = R.drawable.conversation_ic_disconnect_error;
      iGenericCallback.notifyChanged(confirmDialog, true, false, false);
    }
  }

  @Override
  public void onCleanup(FragmentManager fragmentManager) {}

  @Override
  public void onRestoreState(FragmentManager fragmentManager, Bundle bundle) {
    Intrinsics.checkNotNullParameter(bundle, "bundle");
  }
}
