/*
 * Popup overlay that shows a help image right-aligned and vertically centered on another view. It
 * fills the PopupContainerLayout hooks with a plain LinearLayout holding the image. showNear
 * places the image by setting top padding and shows the container. A click anywhere on the
 * container, or a call to hide, sets it to GONE.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.res.DrawableResources;

public class CVVHelpLayout extends PopupContainerLayout
{
    ImageView helpImage;

    @Override
    protected final void createContent(Context context)
    {
        helpImage = new ImageView(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 20 dp of margin above and below the image, converted to pixels.
        contentParams.setMargins(0, dpToPx(20),0,dpToPx(20));
        contentParams.gravity = Gravity.RIGHT;

        helpImage.setImageDrawable( context.getResources().getDrawable( DrawableResources.cvv_pop ) );
        container.addView(helpImage, contentParams);

        container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Starts INVISIBLE rather than GONE, so it still takes part in layout and the image has a
        // measured height before the first showNear.
        container.setVisibility(View.INVISIBLE);
        container.setOnClickListener(new OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                hide();
            }
        });
    }

    /* (non-Javadoc)
     * @see com.zenlero.extension.PopupContainerLayout#createContainer(android.content.Context)
     */
    @Override
    protected final LinearLayout createContainer(Context context)
    {
        return new LinearLayout(context);
    }

    public CVVHelpLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (isInEditMode()) return;
    }

    public final void showNear(View near, int yOffset)
    {
        int[] buttonPos = new int[2];
        int[] childPos = new int[2];

        near.getLocationOnScreen(buttonPos);
        getLocationOnScreen(childPos);

        // Turns the target's screen y into a y relative to this layout.
        buttonPos[1] -= childPos[1];

        int buttonHeightCenter = near.getMeasuredHeight()/2;

        int imageHeightCenter = helpImage.getHeight()/2;

        // Centers the image on the target; e.g. target at relative y 400 and 60 high, image 80
        // high, yOffset 0 gives 400 + 30 - 40 = 390.
        int topOffset = buttonPos[1] + buttonHeightCenter - imageHeightCenter + yOffset;

        // Negative right padding shifts the image 10 dp past the container's right edge.
        container.setPadding( 0, topOffset, -dpToPx(10), 0);
        container.setVisibility(View.VISIBLE);
    }

    public final void hide()
    {
        container.setVisibility(View.GONE);
    }
}
