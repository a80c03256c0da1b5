/*
 * Listener for the chat list host that handles a dialog button click and a permission result. A
 * click at position -1 opens the system's app-details settings page for this package; other
 * positions do nothing. A granted permission launches the host's image picker and a denied one
 * shows its storage permission error, both with the argument false.
 */
package app.conversation.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import ui.ButtonClickListener;
import app.media.PermissionRequester;
import app.conversation.ui.KeyboardListener;
import conversation.chatlist.ChatListFragment;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionAndKeyboardListener implements ButtonClickListener, KeyboardListener {

  public final ChatListFragment host;

  public PermissionAndKeyboardListener(ChatListFragment fragment, int i) {
    this.host = fragment;
  }

  @Override
  public void onButtonClick(View view, int position) {
    ChatListFragment fragment = this.host;
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullParameter(view, "view");
    if (position == -1) {
      ArrayList<String> arrayList = PermissionRequester.permissions;
      // Open this app's system settings page
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
      // a Context rather than an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The data URI has the form package:<name>, which the settings action uses to select the
      // app; requireContext throws if the fragment is not attached.
      intent.setData(Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
      fragment.requireContext().startActivity(intent);
    }
  }

  @Override
  public void onPermissionResult(boolean granted) {
    ChatListFragment fragment = this.host;
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    if (granted) {
      fragment.launchImagePicker(false);
    } else {
      fragment.showStoragePermissionError(false);
    }
  }
}
