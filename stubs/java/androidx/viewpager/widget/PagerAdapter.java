// Stand-in for androidx.viewpager.widget.PagerAdapter: makes and drops the pages of a ViewPager.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike androidx PagerAdapter, this stub lacks notifyDataSetChanged and getPageWidth.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) { }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void setPrimaryItem(ViewGroup container, int position, Object object) { }

    public void finishUpdate(ViewGroup container) { }
}
