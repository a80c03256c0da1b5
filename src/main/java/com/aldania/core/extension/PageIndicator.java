/*
 * Marker type for page indicators; it adds nothing to the inherited ViewPager page-change
 * callbacks.
 */
package com.aldania.core.extension;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
