/*
 * One tutorial step: the anchor view, plus an offset that showTooltip uses as the message text
 * resource id.
 */
package com.zenlero.extension;

import android.view.View;

public final class TutorialLayout$Tutorial {
    public TutorialLayout$Tutorial(View v, int offset) {
        this.view = v;
        this.offset = offset;
    }

    public View view;
    public int offset;
}
