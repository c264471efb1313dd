// Stand-in for the support library's PagerAdapter: the pages a ViewPager asks for.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager mPager;

    public abstract int getCount();
    public abstract Object instantiateItem(ViewGroup container, int position);
    public abstract void destroyItem(ViewGroup container, int position, Object object);
    public abstract boolean isViewFromObject(View view, Object object);
    public void finishUpdate(ViewGroup container) {}

    public void notifyDataSetChanged() { if (mPager != null) mPager.dataSetChanged(); }
}
