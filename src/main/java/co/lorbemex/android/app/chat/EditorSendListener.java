/*
 * Sends the chat input's text when Enter is pressed. A non-null key event, a non-empty field and
 * the Enter key code together pass the view's text to the fragment's presenter and clear the
 * field.
 */
package co.lorbemex.android.app.chat;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import co.lorbemex.android.ChatPresenter;

public final class EditorSendListener implements TextView.OnEditorActionListener {
   public final EditText editText;
   public final ChatFragment fragment;

   public EditorSendListener(EditText editText, ChatFragment fragment) {
      this.editText = editText;
      this.fragment = fragment;
   }

   /**
    * A null key event returns false and leaves the action unconsumed. Any other event returns
    * true, so it is consumed whether or not a send happened.
    */
   @Override
   public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
      if (keyEvent == null) {
         return false;
      } else {
         boolean shouldSend = false;
         Editable text = this.editText.getText();
         boolean hasText;
         if (text.length() > 0) {
            hasText = true;
         } else {
            hasText = false;
         }

         if (hasText) {
            switch (keyEvent.getKeyCode()) {
               case KeyEvent.KEYCODE_ENTER:
                  shouldSend = true;
               default:
            }
         }

         if (shouldSend) {
            ChatPresenter presenter = this.fragment.presenter;
            if (presenter != null) {
               presenter.sendText(textView.getText().toString());
            }

            this.editText.setText("");
         }

         return true;
      }
   }
}
