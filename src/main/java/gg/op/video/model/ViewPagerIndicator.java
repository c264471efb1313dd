/*
 * Fills a LinearLayout with one inflated TextView per ViewPager page and marks the current page by
 * text colour. The constructor clears the layout and inflates indicatorSize items. setActiveItem
 * then gives the active colour to the item at the given position and the normal colour to all the
 * others.
 */
package gg.op.video.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import gg.op.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief ViewPager Indicator
 */

public class ViewPagerIndicator {
    private List<TextView> mIndicatorItems;
    private LinearLayout mIndicatorLayout;
    private int mItemColor;
    private int mItemColorActive;

    public ViewPagerIndicator(Context context, LayoutInflater layoutInflater, LinearLayout indicatorLayout, int indicatorSize) {
        mItemColor = context.getResources().getColor(R.color.viewpager_indicator_item);
        mItemColorActive = context.getResources().getColor(R.color.viewpager_indicator_item_active);

        mIndicatorLayout = indicatorLayout;
        // Clearing first lets a new indicator replace one built earlier on the same layout.
        mIndicatorLayout.removeAllViews();

        mIndicatorItems = new ArrayList<TextView>();
        for(int idx = 0; idx < indicatorSize; idx++) {
            // Inflated with attachToRoot false, so the layout params come from indicatorLayout
            // while the view is added explicitly below. A size of zero or less adds nothing.
            TextView indicatorItem = (TextView)layoutInflater.inflate(R.layout.viewpager_indicator_item, indicatorLayout, false);

            mIndicatorItems.add(indicatorItem);
            indicatorLayout.addView(indicatorItem);
        }
    }

    /**
     * Equals the indicatorSize given to the constructor, or 0 if that was negative.
     */
    public int getSize() {
        return mIndicatorItems.size();
    }

    public void setActiveItem(int activePosition) {
        TextView item;
        for(int idx = 0; idx < mIndicatorItems.size(); idx++) {
            item = mIndicatorItems.get(idx);

            // Example: with three items, activePosition 1 colours item 1 active and items 0 and 2
            // normal. A position outside 0 to size-1 leaves every item normal.
            item.setTextColor((idx == activePosition) ? mItemColorActive : mItemColor);
        }
    }
}
