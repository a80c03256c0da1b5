/*
 * ListView adapter over a ChatDataSource that builds each row in code as a vertical LinearLayout
 * holding one TextView, reused through convertView. The data source calls onDataChanged to refresh
 * the list, and with no data source set the list is empty. textOf reduces each message type to a
 * display string. getView then adds failure and time markers and picks the side and colours by
 * whether the end user sent the message.
 */
package co.lorbemex.android;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

/**
 * The chat's message rows: the end user's messages on the right, the agent's and the chat's notices
 * on the left; a message that failed says so.
 */
public class ChatAdapter extends BaseAdapter implements ChatDataSource.Listener {

    /** Hears the rows' own actions: sending a failed message again, an answer button. */
    public interface ChatItemClickListener {
        void sendChatMessage(ChatItem chatMessage);

        void onInlineButtonClick(ButtonChatMessage chatMessage, InlineButton inlineButton);
    }

    public final Context context;
    public final UjetStyle style;
    @Nullable
    public ChatDataSource dataSource;
    @Nullable
    public ChatItemClickListener chatItemClickListener;
    /**
     * When true, each row gets a second line with the message's display time in the device's 12-
     * or 24-hour format.
     */
    public boolean showTimestamps;

    public ChatAdapter(Context context, UjetStyle style) {
        this.context = context;
        this.style = style;
    }

    @Override
    public void onDataChanged() {
        // Redraws the visible rows from the data source.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until a data source is set.
        return dataSource == null ? 0 : dataSource.getCount();
    }

    @Nullable
    @Override
    public ChatMessage getItem(int position) {
        return dataSource == null ? null : dataSource.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        ChatMessage message = getItem(position);
        // Falls back to the position when no message exists at that index.
        return message == null ? position : message.localId;
    }

    /** The text a message shows. */
    public String textOf(ChatMessage message) {
        // The checks run in order and the first match wins, so a subtype of an earlier class gets
        // the earlier branch's text.
        if (message instanceof TextChatMessage) {
            return ((TextChatMessage) message).text;
        } else if (message instanceof MediaChatMessage) {
            // Media messages always show the generic attachment label.
            return context.getString(R.string.ujet_common_attachment);
        } else if (message instanceof ChatImageMessage || message instanceof ChatVideoMessage
                || message instanceof ChatDocumentMessage || message instanceof ChatLinkMessage) {
            // Shows the file name, or the URL for a link; if that is missing, the attachment label
            // is shown.
            String name = message instanceof ChatImageMessage ? ((ChatImageMessage) message).name
                    : message instanceof ChatVideoMessage ? ((ChatVideoMessage) message).name
                    : message instanceof ChatDocumentMessage ? ((ChatDocumentMessage) message).name
                    : ((ChatLinkMessage) message).url;
            return name != null ? name : context.getString(R.string.ujet_common_attachment);
        } else if (message instanceof ChatTemplateMessage) {
            return ((ChatTemplateMessage) message).text;
        } else if (message instanceof ButtonChatMessage) {
            return ((ButtonChatMessage) message).text;
        } else if (message instanceof AssignedAgentMessage) {
            return ((AssignedAgentMessage) message).text;
        } else if (message instanceof ChatEndedMessage) {
            return ((ChatEndedMessage) message).text;
        }
        // Message types not listed show as an empty row.
        return "";
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView text;
        // A recycled row is reused only if it is a LinearLayout, and its first child is taken to
        // be the TextView built below.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            text = (TextView) row.getChildAt(0);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 8 dp converted to pixels; at density 2.0 that is 16 px on the sides and 8 px above
            // and below, for both the row and the text.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            text = new TextView(context);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ChatMessage message = getItem(position);
        // A position with no message gets a blank row.
        if (message == null) {
            text.setText("");
            return row;
        }
        // Only participant messages from the end user count as the user's own; agent messages and
        // chat notices go on the left.
        boolean mine = message instanceof ParticipantMessage && ((ParticipantMessage) message).isFromEndUser();
        String body = textOf(message);
        if (message.status == MessageStatus.Failed) {
            // A failed "Hello" shows as "Hello (" plus the error string plus ")".
            body = body + " (" + context.getString(R.string.ujet_common_error) + ")";
        }
        if (showTimestamps) {
            // The time goes after the failure marker, so a failed message shows both, with the
            // marker first.
            body = body + "\n" + DateFormat.getTimeFormat(context).format(message.getDisplayTimestamp());
        }
        text.setText(body);
        text.setTypeface(style.getTypeface());
        if (mine) {
            // Colours are set on every bind because a recycled row may still carry the other
            // side's colours.
            text.setBackgroundColor(style.getPrimaryColor());
            text.setTextColor(android.graphics.Color.WHITE);
        } else {
            text.setBackgroundColor(style.getDividerColor());
            text.setTextColor(style.getTextColor());
        }
        // The row's gravity moves the wrap-content text to the right for the user's own messages
        // and to the left otherwise.
        row.setGravity(mine ? Gravity.END : Gravity.START);
        return row;
    }
}
