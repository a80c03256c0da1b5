/*
 * Styles a chat message row from a theme. setTheme or invalidateAll set a bit in a dirty mask and
 * request a rebind. The later executeBindings call snapshots and clears that mask, pulls fonts,
 * dimensions and colours out of the theme, and pushes them onto the mapped views through
 * ThemeBindings helpers. Missing theme parts leave the matching values null, and two paddings are
 * derived from dimensions; styling is applied only inside executeBindings.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.binding.ThemeBindings;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.chatuikit.utils.RoundedImageView;
import com.aldania.conversationsdk.theme.iface.ITheme;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public class ChatMessageBinding extends AbstractChatMessageBinding {

    /**
     * Gives the image, its failure icon and the barrier fixed slots 10, 11 and 12 in the array
     * that mapBindings returns.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Bit value 1 means the theme changed and 2 means everything is invalid. It starts at -1, so
     * every bit reads as set until invalidateAll narrows it to 2.
     */
    public long mDirtyFlags;

    @NonNull
    public final ConstraintLayout rootLayout;

    public ChatMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    // Receives the views mapped once from the layout.
    private ChatMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the base constructor's parameter order. A swapped index binds
        // the wrong view silently when the types agree, or throws ClassCastException here when
        // they differ.
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[6],
                (RoundedImageView) bindings[10],
                (Barrier) bindings[12],
                (TextView) bindings[4],
                (ImageView) bindings[11],
                (ImageView) bindings[1],
                (TextView) bindings[9],
                (TextView) bindings[7],
                (TextView) bindings[2],
                (LinearLayout) bindings[5],
                (ConstraintLayout) bindings[3],
                (View) bindings[8]
        );
        this.mDirtyFlags = -1L;
        this.titleText.setTag((Object) null);

        this.subtitleText.setTag((Object) null);

        this.avatar.setTag((Object) null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.timestampText.setTag((Object) null);
        this.statusText.setTag((Object) null);
        this.bodyText.setTag((Object) null);
        this.footerText.setTag((Object) null);
        this.background.setTag((Object) null);
        this.bubble.setTag((Object) null);
        this.setRootTag(root);
        // Sets the mask to 2 and schedules the first rebind, so a new binding applies the current
        // theme, initially null, without waiting for setTheme.
        this.invalidateAll();
    }

    /**
     * Stores the theme, sets bit 1 under the lock, notifies observers of property 1 and schedules
     * a rebind.
     */
    @Override
    public void setTheme(@Nullable ITheme theme) {
        this.theme = theme;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        double doubleMargin = 0.0D;
        long dirtyFlags;
        // Copying and zeroing the mask in one locked step means a setTheme arriving during the
        // rest of this method sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ITheme theme = this.theme;

        FontStyle contentFont = null;
        Double bubblePadding = null;
        Double rootHorizontalMargin = null;
        Double rootVerticalMargin = null;
        Double avatarPadding = null;
        Double horizontalBubbleMargin = null;
        double doubleMarginWithPadding = 0.0D;
        Object bubbleColor = null;
        Object bodyTextColor = null;
        Object subtitleTextColor = null;
        Object primaryTextColor = null;
        Object avatarTintColor = null;
        Object secondaryTextColor = null;
        // Either bit triggers the full restyle. After the constructor the mask is 2, after
        // setTheme it is at least 1, and both 2 & 3 and 1 & 3 are nonzero.
        long dirtyBits = dirtyFlags & 3L;
        if (dirtyBits != 0L) {
            // With a null theme, or a theme missing fonts, dimens or colours, the matching locals
            // stay null and are still passed to the helpers below.
            if (theme != null) {
                Fonts theFonts = theme.getFonts();
                Dimens dims = theme.getDimens();
                Colors colors = theme.getColors();
                if (theFonts != null) {
                    contentFont = theFonts.messageFont;
                }

                if (dims != null) {
                    bubblePadding = dims.innerPadding;
                    rootHorizontalMargin = dims.horizontalSpacing;
                    rootVerticalMargin = dims.verticalSpacing;
                    avatarPadding = dims.textPadding;
                    horizontalBubbleMargin = dims.topSpacing;
                }

                if (colors != null) {
                    bubbleColor = colors.dividerColor;
                    bodyTextColor = colors.secondaryTextColor;
                    subtitleTextColor = colors.tertiaryTextColor;
                    primaryTextColor = colors.primaryTextColor;
                    avatarTintColor = colors.accentColor;
                    secondaryTextColor = colors.hintTextColor;
                }
            }

            // safeUnbox turns a null Double into 0.0. For example, innerPadding 8 and
            // horizontalSpacing 12 give doubleMargin 24 and doubleMarginWithPadding 32, while a
            // null theme gives 0 for both.
            double paddingValue = ViewDataBinding.safeUnbox(bubblePadding);
            doubleMargin = ViewDataBinding.safeUnbox(rootHorizontalMargin) * 2.0D;
            doubleMarginWithPadding = doubleMargin + paddingValue;
        }

        if (dirtyBits != 0L) {
            // One theme value often feeds several views, so changing it restyles them together.
            // contentFont reaches all five text views, and avatarTintColor tints both the avatar
            // and the background.
            ThemeBindings.setTextColorFromTheme(this.titleText, primaryTextColor);
            ThemeBindings.setFontFromTheme(this.titleText, contentFont);
            ThemeBindings.setMarginsFromTheme(this.titleText, (Double) null, (Double) null, (Double) null, rootVerticalMargin, (Double) null, (Double) null);
            ThemeBindings.setFontFromTheme(this.subtitleText, contentFont);
            ThemeBindings.setTextColorFromTheme(this.subtitleText, subtitleTextColor);
            ThemeBindings.setBackgroundTintFromTheme(this.avatar, avatarTintColor);
            // The avatar gets avatarPadding for its first two sides and the derived doubleMargin
            // and doubleMarginWithPadding for the last two.
            ThemeBindings.setPaddingSidesFromTheme(this.avatar, avatarPadding, avatarPadding, doubleMargin, doubleMarginWithPadding);
            ThemeBindings.setMarginsFromTheme(this.rootLayout, rootVerticalMargin, (Double) null, rootHorizontalMargin, rootHorizontalMargin, (Double) null, (Double) null);
            ThemeBindings.setFontFromTheme(this.timestampText, contentFont);
            ThemeBindings.setTextColorFromTheme(this.timestampText, secondaryTextColor);
            ThemeBindings.setMarginsFromTheme(this.timestampText, horizontalBubbleMargin, (Double) null, (Double) null, (Double) null, (Double) null, (Double) null);
            ThemeBindings.setFontFromTheme(this.statusText, contentFont);
            ThemeBindings.setTextColorFromTheme(this.statusText, secondaryTextColor);
            ThemeBindings.setFontFromTheme(this.bodyText, contentFont);
            ThemeBindings.setTextColorFromTheme(this.bodyText, bodyTextColor);
            ThemeBindings.setMarginsFromTheme(this.footerText, horizontalBubbleMargin, (Double) null, (Double) null, rootHorizontalMargin, (Double) null, (Double) null);
            ThemeBindings.setBackgroundTintFromTheme(this.background, avatarTintColor);
            ThemeBindings.setBackgroundColorFromTheme(this.bubble, bubbleColor);
            ThemeBindings.setMarginsFromTheme(this.bubble, (Double) null, (Double) null, bubblePadding, bubblePadding, (Double) null, (Double) null);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the theme, and routing it through setTheme marks it dirty; any other id returns
        // false.
        if (1 == variableId) {
            this.setTheme((ITheme) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending theme bit is folded into the
            // full-invalidation bit; both lead to the same restyle.
            this.mDirtyFlags = 2L;
        }

        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 10);
        sViewsWithIds.put(R.id.image_loading_failed, 11);
        sViewsWithIds.put(R.id.image_failed_set_barrier, 12);
    }
}
