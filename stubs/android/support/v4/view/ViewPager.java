// Stand-in for the support library's ViewPager: pages from a PagerAdapter side by side, one child view per page,
// kept for the current page and its neighbours; swiped by touch or moved with setCurrentItem.
package android.support.v4.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    private static class Item {
        final Object object;
        final int position;
        Item(Object object, int position) { this.object = object; this.position = position; }
    }

    private final ArrayList<Item> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private OnPageChangeListener mListener;
    private int mCurItem, mLimit = 1;
    private boolean mFirstLayout = true, mDragging;
    private float mDownX, mDownY, mLastX;
    private final int mTouchSlop;
    private ValueAnimator mScroller;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PagerAdapter getAdapter() { return mAdapter; }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mPager = null;
            for (Item ii : mItems) mAdapter.destroyItem(this, ii.position, ii.object);
            mAdapter.finishUpdate(this);
            mItems.clear();
        }
        stopScroll();
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.mPager = this;
            if (!mFirstLayout) populate();
        }
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) { mListener = listener; }

    public int getCurrentItem() { return mCurItem; }

    public void setOffscreenPageLimit(int limit) {
        mLimit = Math.max(1, limit);
        if (!mFirstLayout) populate();
    }

    public void setCurrentItem(int item) { setCurrentItem(item, !mFirstLayout); }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        if (mFirstLayout) {
            requestLayout();
        } else {
            populate();
            scrollToPage(smoothScroll);
        }
        if (changed && mListener != null) mListener.onPageSelected(item);
    }

    void dataSetChanged() {
        int n = mAdapter.getCount();
        // Only pages past the new count are dropped and all others are kept as they are, unlike
        // the library, which asks the adapter's getItemPosition for each page and rebuilds those
        // it reports gone.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item ii = mItems.get(i);
            if (ii.position >= n) {
                mAdapter.destroyItem(this, ii.position, ii.object);
                mItems.remove(i);
            }
        }
        mCurItem = Math.max(0, Math.min(mCurItem, n - 1));
        if (!mFirstLayout) populate();
        requestLayout();
    }

    /** Instantiates the pages within the offscreen limit of the current one and destroys the others. */
    private void populate() {
        if (mAdapter == null) return;
        int n = mAdapter.getCount(), start = Math.max(0, mCurItem - mLimit), end = Math.min(n - 1, mCurItem + mLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mAdapter.destroyItem(this, ii.position, ii.object);
                mItems.remove(i);
            }
        }
        for (int p = start; p <= end; p++) {
            boolean have = false;
            for (Item ii : mItems) have |= ii.position == p;
            if (!have) mItems.add(new Item(mAdapter.instantiateItem(this, p), p));
        }
        mAdapter.finishUpdate(this);
    }

    private int pageWidth() { return getWidth() - getPaddingLeft() - getPaddingRight(); }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        populate();
        int ws = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(ws, hs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = 0;
            for (Item ii : mItems)
                if (mAdapter.isViewFromObject(child, ii.object)) position = ii.position;
            int left = getPaddingLeft() + position * w;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging && (mScroller == null || !mScroller.isRunning())) scrollTo(mCurItem * w, 0);
        mFirstLayout = false;
    }

    private void stopScroll() {
        if (mScroller != null) mScroller.cancel();
    }

    private void scrollToPage(boolean smooth) {
        stopScroll();
        int target = mCurItem * pageWidth();
        if (!smooth || getScrollX() == target) {
            scrollTo(target, 0);
            pageScrolled(0);
            return;
        }
        if (mListener != null) mListener.onPageScrollStateChanged(2);
        mScroller = ValueAnimator.ofInt(getScrollX(), target);
        // A fixed 250 ms animation, unlike the library's ViewPager, where the settle time depends
        // on the distance left and the fling speed.
        mScroller.setDuration(250);
        mScroller.addUpdateListener(a -> {
            scrollTo((Integer) a.getAnimatedValue(), 0);
            if (a.getAnimatedFraction() >= 1f) pageScrolled(0);
        });
        mScroller.start();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        int w = pageWidth();
        if (mListener != null && w > 0) mListener.onPageScrolled(x / w, (x % w) / (float) w, x % w);
    }

    private void pageScrolled(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Starts a drag once the horizontal move is larger than the vertical one, while
                // the library asks for a horizontal move more than twice the vertical.
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) startDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        stopScroll();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        pageScrolled(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        int w = pageWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) startDrag(ev);
                if (mDragging) {
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, (mAdapter.getCount() - 1) * w)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float moved = mDownX - ev.getX();
                    int page = mCurItem;
                    // Only the distance decides here: past a quarter page the pager turns one
                    // page, whereas the library also turns on a fast fling shorter than that.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > w / 4f) page += moved > 0 ? 1 : -1;
                    if (page == mCurItem) scrollToPage(true);
                    else setCurrentItem(page, true);
                }
                return true;
        }
        return true;
    }
}
