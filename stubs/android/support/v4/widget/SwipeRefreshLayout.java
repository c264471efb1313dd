// Stand-in for the support library's SwipeRefreshLayout: a FrameLayout around one child; pulling down while the child is at its top shows a spinner and calls the listener.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener extends bj {}

    private final ProgressBar mSpinner;
    private final int mTouchSlop, mTrigger;
    private bj mListener;
    private boolean mRefreshing, mDragging;
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(mSpinner, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL)); // last child: drawn over the content
    }

    public void setOnRefreshListener(bj listener) { mListener = listener; }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mSpinner.setTranslationY(refreshing ? mTrigger / 2f : 0);
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour tints the spinner, unlike the library, which cycles through all
        // the given colours.
        if (colors.length > 0) mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    private boolean canPull() {
        View target = getChildAt(0);
        return isEnabled() && !mRefreshing && target != null && target != mSpinner && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) return mDragging = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) mDragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        float pulled = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                mSpinner.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
                mSpinner.setTranslationY(Math.min(pulled, 2 * mTrigger) / 2f);
                mSpinner.setAlpha(Math.min(1f, pulled / mTrigger));
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mSpinner.setAlpha(1f);
                // Refreshes once the finger has moved past the 64 dp trigger, while the library
                // halves the pull distance, so there the finger must travel about twice as far.
                if (pulled > mTrigger) {
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setRefreshing(false);
                return true;
        }
        return true;
    }
}
