/*
 * Maps this module's data-binding layouts to their generated binding classes and back. An R.layout
 * id is first turned into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder
 * then switches on that number, checks the root view's tag against the exact string expected for
 * that layout, and builds the matching binding. getLayoutId goes the other way, from tag string to
 * resource id through InnerLayoutIdLookup, and convertBrIdToString turns BR ids into names. The
 * three tables list the same sixteen layouts under the same tag strings, and collectDependencies
 * returns the base-adapters and chatuikit mappers to be used alongside this one.
 */
package com.aldania.conversationsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import theme.bindings.ActivityMessagesBinding;
import theme.bindings.BackgroundBinding;
import theme.bindings.CardThemeBinding;
import theme.bindings.ChatMessageBinding;
import theme.bindings.DialogBottomChatBinding;
import theme.bindings.DialogBottomChatChannelsBinding;
import theme.bindings.EditLabelInputViewBinding;
import theme.bindings.FailureThemeBinding;
import theme.bindings.FloatingBgThemeBinding;
import theme.bindings.HeaderBinding;
import theme.bindings.ImageLoadingFailureBinding;
import theme.bindings.ImageThemeBinding;
import theme.bindings.InputViewThemeBinding;
import theme.bindings.LayoutBottomDialogWithLoadingBinding;
import theme.bindings.OverlayButtonsBinding;
import theme.bindings.TextBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not a layout of this module".
   */
  public static final int LAYOUT_ACTIVITYMESSAGES = 1;

  public static final int LAYOUT_ALERTDIALOGLAYOUT = 2;

  public static final int LAYOUT_CONVERSATIONITEMDATEHEADER = 3;

  public static final int LAYOUT_CONVERSATIONITEMINCOMINGIMAGEMESSAGE = 4;

  public static final int LAYOUT_CONVERSATIONITEMINCOMINGTEXTMESSAGE = 5;

  public static final int LAYOUT_CONVERSATIONITEMOUTCOMINGIMAGEMESSAGE = 6;

  public static final int LAYOUT_CONVERSATIONITEMOUTCOMINGTEXTMESSAGE = 7;

  public static final int LAYOUT_CONVERSATIONITEMTYPINGMESSAGE = 8;

  public static final int LAYOUT_CONVERSATIONMINIMIZEFLOATINGVIEW = 9;

  public static final int LAYOUT_CONVERSATIONVIEWMESSAGEINPUT = 10;

  public static final int LAYOUT_DIALOGATTACHMENTLAYOUT = 11;

  public static final int LAYOUT_DIALOGBOTTOMCHAT = 12;

  public static final int LAYOUT_DIALOGBOTTOMCHATCHANNELS = 13;

  public static final int LAYOUT_EDITLABELINPUTVIEW = 14;

  public static final int LAYOUT_LAYOUTBOTTOMDIALOGWITHLOADING = 15;

  public static final int LAYOUT_LAYOUTCUSTOMOVERLAY = 16;

  /**
   * Keyed by R.layout resource id, with values from 1 to 16; the initial capacity of 16 equals the
   * number of entries put in below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_messages, LAYOUT_ACTIVITYMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_dialog_layout, LAYOUT_ALERTDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_date_header, LAYOUT_CONVERSATIONITEMDATEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_incoming_image_message, LAYOUT_CONVERSATIONITEMINCOMINGIMAGEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_incoming_text_message, LAYOUT_CONVERSATIONITEMINCOMINGTEXTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_outcoming_image_message, LAYOUT_CONVERSATIONITEMOUTCOMINGIMAGEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_outcoming_text_message, LAYOUT_CONVERSATIONITEMOUTCOMINGTEXTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_typing_message, LAYOUT_CONVERSATIONITEMTYPINGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_minimize_floating_view, LAYOUT_CONVERSATIONMINIMIZEFLOATINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_view_message_input, LAYOUT_CONVERSATIONVIEWMESSAGEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_attachment_layout, LAYOUT_DIALOGATTACHMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_chat, LAYOUT_DIALOGBOTTOMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_chat_channels, LAYOUT_DIALOGBOTTOMCHATCHANNELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_label_input_view, LAYOUT_EDITLABELINPUTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bottom_dialog_with_loading, LAYOUT_LAYOUTBOTTOMDIALOGWITHLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_custom_overlay, LAYOUT_LAYOUTCUSTOMOVERLAY);
  }

  /**
   * Resolves a binding for one root view in three steps: resource id to local number, local number
   * to expected tag, then tag check to binding instance.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_bottom_chat gives 12 and reaches the LAYOUT_DIALOGBOTTOMCHAT case,
    // while an id from another module gives 0, skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag throws at once instead of returning null, so the
      // caller never receives a binding that could not be checked.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every value the lookup can return has a case here, and each case either returns a binding
      // or throws IllegalArgumentException naming the layout and the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMESSAGES: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and leads to the IllegalArgumentException below.
          if ("layout/activity_messages_0".equals(tag)) {
            return new ActivityMessagesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGLAYOUT: {
          if ("layout/alert_dialog_layout_0".equals(tag)) {
            // Binding class names need not match layout names, as here where alert_dialog_layout
            // yields OverlayButtonsBinding, so use this switch rather than the names to find a
            // layout's binding.
            return new OverlayButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMDATEHEADER: {
          if ("layout/conversation_item_date_header_0".equals(tag)) {
            return new TextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_date_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMINCOMINGIMAGEMESSAGE: {
          if ("layout/conversation_item_incoming_image_message_0".equals(tag)) {
            return new ImageLoadingFailureBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_incoming_image_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMINCOMINGTEXTMESSAGE: {
          if ("layout/conversation_item_incoming_text_message_0".equals(tag)) {
            return new HeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_incoming_text_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMOUTCOMINGIMAGEMESSAGE: {
          if ("layout/conversation_item_outcoming_image_message_0".equals(tag)) {
            return new ChatMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_outcoming_image_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMOUTCOMINGTEXTMESSAGE: {
          if ("layout/conversation_item_outcoming_text_message_0".equals(tag)) {
            return new FailureThemeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_outcoming_text_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMTYPINGMESSAGE: {
          if ("layout/conversation_item_typing_message_0".equals(tag)) {
            return new ImageThemeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_typing_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONMINIMIZEFLOATINGVIEW: {
          if ("layout/conversation_minimize_floating_view_0".equals(tag)) {
            return new FloatingBgThemeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_minimize_floating_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONVIEWMESSAGEINPUT: {
          if ("layout/conversation_view_message_input_0".equals(tag)) {
            return new InputViewThemeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_view_message_input is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGATTACHMENTLAYOUT: {
          if ("layout/dialog_attachment_layout_0".equals(tag)) {
            return new CardThemeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_attachment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOMCHAT: {
          if ("layout/dialog_bottom_chat_0".equals(tag)) {
            return new DialogBottomChatBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOMCHATCHANNELS: {
          if ("layout/dialog_bottom_chat_channels_0".equals(tag)) {
            return new DialogBottomChatChannelsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_chat_channels is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITLABELINPUTVIEW: {
          if ("layout/edit_label_input_view_0".equals(tag)) {
            return new EditLabelInputViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_label_input_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOTTOMDIALOGWITHLOADING: {
          if ("layout/layout_bottom_dialog_with_loading_0".equals(tag)) {
            return new LayoutBottomDialogWithLoadingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bottom_dialog_with_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCUSTOMOVERLAY: {
          if ("layout/layout_custom_overlay_0".equals(tag)) {
            return new BackgroundBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_custom_overlay is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because the switch covers each of the sixteen local
    // numbers and every case returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read past
    // the end.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a layout in the table only the first view's tag is checked, and a null tag throws; every
    // path through this method ends by returning null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    // A missing key yields null, which is turned into 0 here instead of failing when unboxed to
    // int.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry; for example 1 gives "theme", matching
    // BR.theme.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 equals the two mappers added below, and each call builds new instances of
    // both.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.aldania.conversationsdk.chatuikit.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Indices follow the BR constants, 0 for _all and 1 for theme, so a BR id without an entry
     * here converts to null.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "theme");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Each tag string maps to the R.layout id whose case in getDataBinder expects that same tag,
     * so getLayoutId followed by INTERNAL_LAYOUT_ID_LOOKUP leads back to that case.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/activity_messages_0", R.layout.activity_messages);
      sKeys.put("layout/alert_dialog_layout_0", R.layout.alert_dialog_layout);
      sKeys.put("layout/conversation_item_date_header_0", R.layout.conversation_item_date_header);
      sKeys.put("layout/conversation_item_incoming_image_message_0", R.layout.conversation_item_incoming_image_message);
      sKeys.put("layout/conversation_item_incoming_text_message_0", R.layout.conversation_item_incoming_text_message);
      sKeys.put("layout/conversation_item_outcoming_image_message_0", R.layout.conversation_item_outcoming_image_message);
      sKeys.put("layout/conversation_item_outcoming_text_message_0", R.layout.conversation_item_outcoming_text_message);
      sKeys.put("layout/conversation_item_typing_message_0", R.layout.conversation_item_typing_message);
      sKeys.put("layout/conversation_minimize_floating_view_0", R.layout.conversation_minimize_floating_view);
      sKeys.put("layout/conversation_view_message_input_0", R.layout.conversation_view_message_input);
      sKeys.put("layout/dialog_attachment_layout_0", R.layout.dialog_attachment_layout);
      sKeys.put("layout/dialog_bottom_chat_0", R.layout.dialog_bottom_chat);
      sKeys.put("layout/dialog_bottom_chat_channels_0", R.layout.dialog_bottom_chat_channels);
      sKeys.put("layout/edit_label_input_view_0", R.layout.edit_label_input_view);
      sKeys.put("layout/layout_bottom_dialog_with_loading_0", R.layout.layout_bottom_dialog_with_loading);
      sKeys.put("layout/layout_custom_overlay_0", R.layout.layout_custom_overlay);
    }
  }
}
