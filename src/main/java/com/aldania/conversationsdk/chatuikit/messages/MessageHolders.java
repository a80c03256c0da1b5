/*
 * Decides which kind of row each chat message gets and builds the holder for that kind.
 * getViewType maps a message to a view type number, and config maps that number to a HolderConfig.
 * create then inflates the config's view with its factory and builds its holder class by
 * reflection, passing the config's payload. The setters change a config in place, so they must run
 * before rows are created. Holders bind the message time and their own content, and click targets
 * pass a row's message to the adapter's click listener.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldania.conversationsdk.R;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.conversation.model.ChatMessage;
import app.conversation.types.MessageType;
import app.conversation.view.base.ViewFactory;
import sender.MessageSender;

/**
 * The kinds of rows of the chat list (incoming and outgoing text and images, the agent's typing
 * bubble), each with the view factory that makes its view and the holder class that binds it.
 */
public class MessageHolders {
    /**
     * These are the view type numbers returned by getViewType and accepted by create; config
     * treats any other number as incoming text.
     */
    public static final int VIEW_TYPE_INCOMING_TEXT = 1;
    public static final int VIEW_TYPE_OUTGOING_TEXT = 2;
    public static final int VIEW_TYPE_INCOMING_IMAGE = 3;
    public static final int VIEW_TYPE_OUTGOING_IMAGE = 4;
    public static final int VIEW_TYPE_TYPING = 5;

    /** One kind of row. */
    public static final class HolderConfig {
        /**
         * Must have a public constructor taking (View, Object), because create looks up exactly
         * that one.
         */
        public Class<? extends BaseMessageViewHolder> holderClass;
        /**
         * Null until a layout setter runs; create fails for this kind until then.
         */
        public ViewFactory factory;
        /**
         * Handed unchanged to the holder's constructor and kept as the holder's payload field.
         */
        public Object payload;

        HolderConfig(Class<? extends BaseMessageViewHolder> holderClass) {
            this.holderClass = holderClass;
        }
    }

    /**
     * Each kind starts with its default holder class and no factory; the setters fill in the rest.
     */
    public final HolderConfig incomingText = new HolderConfig(DefaultIncomingTextMessageViewHolder.class);
    public final HolderConfig outgoingText = new HolderConfig(OutcomingTextMessageViewHolder.class);
    public final HolderConfig incomingImage = new HolderConfig(DefaultIncomingImageMessageViewHolder.class);
    public final HolderConfig outgoingImage = new HolderConfig(OutcomingImageMessageViewHolder.class);
    public final HolderConfig typing = new HolderConfig(DefaultTypingMessageViewHolder.class);

    /**
     * Keeps the default holder class and payload and changes only the view factory; incoming text
     * and typing have no setter for the holder class.
     */
    public MessageHolders setIncomingTextLayout(ViewFactory factory) {
        incomingText.factory = factory;
        return this;
    }

    public MessageHolders setTypingLayout(ViewFactory factory) {
        typing.factory = factory;
        return this;
    }

    public MessageHolders setIncomingImageHolder(Class<? extends BaseMessageViewHolder> holderClass, ViewFactory factory, Object payload) {
        return set(incomingImage, holderClass, factory, payload);
    }

    public MessageHolders setOutgoingImageHolder(Class<? extends BaseMessageViewHolder> holderClass, ViewFactory factory, Object payload) {
        return set(outgoingImage, holderClass, factory, payload);
    }

    public MessageHolders setOutgoingTextHolder(Class<? extends BaseMessageViewHolder> holderClass, ViewFactory factory, Object payload) {
        return set(outgoingText, holderClass, factory, payload);
    }

    /**
     * Overwrites all three parts of the config, so a null payload here replaces any earlier one.
     */
    private MessageHolders set(HolderConfig config, Class<? extends BaseMessageViewHolder> holderClass, ViewFactory factory, Object payload) {
        config.holderClass = holderClass;
        config.factory = factory;
        config.payload = payload;
        return this;
    }

    /** The row kind of a message: the typing bubble, or text or image, outgoing when the sender wrote it. */
    public int getViewType(ChatMessage message, String senderId) {
        // Typing is checked first, so a typing message never becomes an outgoing row, whoever its
        // user is.
        if (message.type == MessageType.TYPING_MSG) return VIEW_TYPE_TYPING;
        // A message is outgoing only when it has a user whose id equals senderId, so a null
        // senderId makes every row incoming. For example, user id "a" with senderId "a" and type
        // IMAGE gives 4.
        boolean outgoing = message.user != null && message.user.id != null && message.user.id.equals(senderId);
        if (message.type == MessageType.IMAGE) return outgoing ? VIEW_TYPE_OUTGOING_IMAGE : VIEW_TYPE_INCOMING_IMAGE;
        return outgoing ? VIEW_TYPE_OUTGOING_TEXT : VIEW_TYPE_INCOMING_TEXT;
    }

    /**
     * Package-private; the default branch serves VIEW_TYPE_INCOMING_TEXT as well as any unknown
     * number.
     */
    HolderConfig config(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_OUTGOING_TEXT: return outgoingText;
            case VIEW_TYPE_INCOMING_IMAGE: return incomingImage;
            case VIEW_TYPE_OUTGOING_IMAGE: return outgoingImage;
            case VIEW_TYPE_TYPING: return typing;
            default: return incomingText;
        }
    }

    /**
     * Called for each new row. imageLoader is stored on every holder, though only the image
     * holders use it in bind.
     */
    public BaseMessageViewHolder create(ViewGroup parent, int viewType, MessageSender imageLoader) {
        HolderConfig config = config(viewType);
        // Checked before inflating, so a missing setter shows up as this message, naming the view
        // type.
        if (config.factory == null) {
            throw new IllegalStateException("No layout set for chat rows of type " + viewType);
        }
        View view = config.factory.inflateView(parent);
        try {
            // getConstructor finds only public constructors. A holder class with a non-public
            // (View, Object) constructor, or a non-static inner class, ends up here as the wrapped
            // reflective exception, as does a constructor that throws.
            Constructor<? extends BaseMessageViewHolder> constructor = config.holderClass.getConstructor(View.class, Object.class);
            BaseMessageViewHolder holder = constructor.newInstance(view, config.payload);
            // Set after construction, so holder constructors see imageLoader as null.
            holder.imageLoader = imageLoader;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + config.holderClass, e);
        }
    }

    /** A click on a row, told to the adapter's message click listener with the row's message. */
    public static class RowClickTarget {
        public final BaseMessageViewHolder<?> holder;
        public final MessagesListAdapter.OnItemClickListener listener;

        public RowClickTarget(BaseMessageViewHolder<?> holder, MessagesListAdapter.OnItemClickListener listener) {
            this.holder = holder;
            this.listener = listener;
        }

        /**
         * Whatever the row kind, this calls the listener's onImageClick with the holder's last
         * bound message; with no listener, nothing happens.
         */
        public void click(View view) {
            if (listener != null) listener.onImageClick(view, holder.message);
        }
    }

    /** Holder of one chat row: the message's time, and what the row kind adds. */
    public abstract static class BaseMessageViewHolder<M extends ChatMessage> extends RecyclerView.ViewHolder {
        public final Object payload;
        public MessageSender imageLoader;
        /** The time line under the message (also its status line for outgoing messages), if the row has one. */
        public final TextView timeView;
        /**
         * The same view as timeView, so setting one sets both.
         */
        public final View statusView;
        public M message;

        /**
         * A row whose layout has no messageTime view gets a null timeView and shows no time.
         */
        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
            this.timeView = itemView.findViewById(R.id.messageTime);
            this.statusView = timeView;
        }

        /**
         * Stores the message so click targets can read it. The time is shown as hours and minutes
         * on a 24-hour clock, for example 14:05.
         */
        public void bind(M message) {
            this.message = message;
            if (timeView != null && message != null && message.createdAt != null) {
                timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.createdAt));
            }
        }
    }

    public static class IncomingTextMessageViewHolder<M extends ChatMessage> extends BaseMessageViewHolder<M> {
        /**
         * Null when the layout has no messageText view; bind then sets no text.
         */
        public final TextView text;

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void bind(M message) {
            // Calls super first, so the message and time are stored before the body is written.
            super.bind(message);
            if (text != null && message != null) text.setText(message.body);
        }
    }

    /**
     * Differs from the incoming holder only by its class, which lets the outgoing text config name
     * a class of its own.
     */
    public static class OutcomingTextMessageViewHolder<M extends ChatMessage> extends IncomingTextMessageViewHolder<M> {
        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    /** An image row: the image is loaded by the adapter's image loader, told through createTarget. */
    public static class IncomingImageMessageViewHolder<M extends ChatMessage> extends BaseMessageViewHolder<M> {
        public final ImageView image;

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void bind(M message) {
            super.bind(message);
            // Loading needs the image view, the loader passed in by create, and a message; if any
            // is missing, loading is skipped.
            if (image != null && imageLoader != null && message != null) {
                // Passes the holder itself and createTarget's result to the loader, along with the
                // view and the message.
                imageLoader.loadImage(image, message, this, createTarget(message));
            }
        }

        /** What the image loader tells when the image is loaded; nothing by default. */
        public Object createTarget(M message) {
            return null;
        }
    }

    public static class OutcomingImageMessageViewHolder<M extends ChatMessage> extends IncomingImageMessageViewHolder<M> {
        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    /**
     * The default holder for incoming text rows, named in incomingText.
     */
    public static class DefaultIncomingTextMessageViewHolder extends IncomingTextMessageViewHolder<ChatMessage> {
        public DefaultIncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        /** A click on an incoming text row. */
        public static final class ClickTarget extends RowClickTarget {
            public ClickTarget(BaseMessageViewHolder<?> holder, MessagesListAdapter.OnItemClickListener listener) {
                super(holder, listener);
            }
        }

        /**
         * Forwards a text-row click to the target, which calls the listener's onImageClick.
         */
        public static void onTextClick(ClickTarget target, View view) {
            target.click(view);
        }
    }

    /**
     * The default holder for incoming image rows, named in incomingImage; outgoing images default
     * to OutcomingImageMessageViewHolder.
     */
    public static class DefaultIncomingImageMessageViewHolder extends IncomingImageMessageViewHolder<ChatMessage> {
        public DefaultIncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        /** A click on an incoming image row. */
        public static final class ImageClickTarget extends RowClickTarget {
            public ImageClickTarget(BaseMessageViewHolder<?> holder, MessagesListAdapter.OnItemClickListener listener) {
                super(holder, listener);
            }
        }

        public static void handleClick(ImageClickTarget target, View view) {
            target.click(view);
        }
    }

    /** The agent's typing bubble: the message's drawable. */
    public static class DefaultTypingMessageViewHolder extends BaseMessageViewHolder<ChatMessage> {
        public DefaultTypingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            // Runs only when the row's root view is itself an ImageView and the message names a
            // drawable; a drawableRes of 0 leaves the image as it was.
            if (itemView instanceof ImageView && message != null && message.drawableRes != 0) {
                ((ImageView) itemView).setImageResource(message.drawableRes);
            }
        }

        /** A click on the typing bubble. */
        public static final class TypingClickTarget extends RowClickTarget {
            public TypingClickTarget(BaseMessageViewHolder<?> holder, MessagesListAdapter.OnItemClickListener listener) {
                super(holder, listener);
            }
        }

        public static void handleClick(TypingClickTarget target, View view) {
            target.click(view);
        }
    }

    /** A date header row (its text is the date). */
    public static class DefaultHeaderMessageViewHolder extends BaseMessageViewHolder<ChatMessage> {
        public DefaultHeaderMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void bind(ChatMessage message) {
            super.bind(message);
            // Runs only when the root view is a TextView. The date uses the default locale's date
            // style, while the base bind writes the time only into a messageTime child.
            if (itemView instanceof TextView && message != null && message.createdAt != null) {
                ((TextView) itemView).setText(java.text.DateFormat.getDateInstance().format(message.createdAt));
            }
        }

        /** A click on a date header. */
        public static final class ClickTarget extends RowClickTarget {
            public ClickTarget(BaseMessageViewHolder<?> holder, MessagesListAdapter.OnItemClickListener listener) {
                super(holder, listener);
            }
        }

        public static void onHeaderClick(ClickTarget target, View view) {
            target.click(view);
        }
    }

    /** A footer row under the list. */
    public static class DefaultFooterMessageViewHolder extends BaseMessageViewHolder<ChatMessage> {
        /**
         * Adds nothing to the base bind; only a messageTime child, if present, is filled.
         */
        public DefaultFooterMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        /** A click on the footer. */
        public static final class FooterClickTarget extends RowClickTarget {
            public FooterClickTarget(BaseMessageViewHolder<?> holder, MessagesListAdapter.OnItemClickListener listener) {
                super(holder, listener);
            }
        }

        /**
         * Like every click target here, forwards to the listener's onImageClick.
         */
        public static void handleClick(FooterClickTarget target, View view) {
            target.click(view);
        }
    }
}
