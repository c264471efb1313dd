/*
 * Draws a divider drawable under each visible RecyclerView child. It draws after the children, so
 * the divider lies on top of them. The divider spans the list's width inside its horizontal
 * padding and starts at the child's bottom plus its bottom margin.
 */
package gg.op.video.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import gg.op.video.R;

/**
 * @brief Recycler View에 디바이더 표시
 */

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        // Uses the line_divider drawable; the second constructor takes any drawable resource
        // instead.
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    public SimpleDividerItemDecoration(Context context, int dividerResId) {
        mDivider = context.getResources().getDrawable(dividerResId);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

            // Example: a child bottom of 200, a bottomMargin of 4 and an intrinsic height of 2
            // give bounds from 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            // One drawable is reused for every child, so its bounds are reset before each draw.
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
