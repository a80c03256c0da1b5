/*
 * A vertical LinearLayout that, after its first layout, moves into a new FrameLayout at its own
 * place in the parent and stacks a subclass-built popup view over itself. Subclasses supply the
 * popup through createPopupView and any further setup through setupPopup, both called from the
 * constructor. The swap runs in a one-shot global layout listener, because the parent is not known
 * while the constructor runs.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PopupContainerLayout extends LinearLayout {

    public abstract LinearLayout createPopupView(Context context);
    public abstract void setupPopup(Context context);
    public FrameLayout frameContainer;
    public LinearLayout popupView;
    public float density = 1;
    public PopupContainerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        density = getResources().getDisplayMetrics().density;

        setOrientation(LinearLayout.VERTICAL);

        // In the layout editor preview the popup and the re-parenting are skipped, leaving
        // frameContainer and popupView null.
        if (isInEditMode()) {
            return;
        }

        frameContainer = new FrameLayout(context);
        // These hooks run inside this constructor, before a subclass's own field initializers and
        // constructor body, so they must not rely on subclass fields.
        popupView = createPopupView(context);
        setupPopup(context);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                PopupContainerLayout popupLayout = PopupContainerLayout.this;
                ViewParent parent = popupLayout.getParent();
                if(parent != null) {
                    ViewGroup parentViewGroup = ((ViewGroup) parent);
                    int containerIndex = parentViewGroup.indexOfChild(popupLayout);
                    // The layout is detached first so it can become the frame's child; the frame
                    // takes over its index and layout params, keeping its place in the parent.
                    parentViewGroup.removeViewAt(containerIndex);

                    if(containerIndex >= 0) {
                        parentViewGroup.addView(frameContainer, containerIndex, popupLayout.getLayoutParams());
                    }
                    else {
                        parentViewGroup.addView(frameContainer, popupLayout.getLayoutParams());
                    }

                    FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    frameContainer.addView(popupLayout, containerLayoutParams);
                }

                FrameLayout.LayoutParams popupLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

                // Added after the layout itself, so the popup is drawn above it and fills the
                // frame.
                frameContainer.addView(popupView, popupLayoutParams);
                // Removing the listener makes the swap happen once; a second run would try to
                // re-parent views that already moved.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75 + 0.5 = 14.25, which becomes 14.
     */
    public int dpToPx(int dp) {
        return (int)(dp * density + 0.5f);
    }
}
