/*
 * A ViewPager whose paging and touch handling can be switched off separately. Both flags start
 * true, so it behaves as a plain ViewPager until a setter is called. When scrolling is off, the
 * touch flag decides one of two things: the pager swallows every touch, or it lets touches fall
 * through to its pages.
 */
package gg.op.video.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @brief 스크롤을 가능/불가능하게 수정
 */

public class CustomViewPager extends ViewPager {
    private boolean mIsScrollEnabled;
    private boolean mIsTouchEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScrollEnabled(true);
        setIsTouchEnabled(true);
    }

    public boolean isScrollEnabled() {
        return mIsScrollEnabled;
    }

    public boolean isTouchEnabled() {
        return mIsTouchEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling and touch both off this returns true, so the pager takes every gesture
        // away from its pages. With scrolling off and touch on it returns false, so the children
        // still receive taps.
        return isScrollEnabled() ? super.onInterceptTouchEvent(ev) : !isTouchEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the superclass's touch handling throws, the exception is swallowed and the result
        // falls back to the touch flag, as if scrolling were off.
        try {
            if(isScrollEnabled()) return super.onTouchEvent(event);
        } catch(Exception e) {

        }
        return !isTouchEnabled();
    }

    public void setIsTouchEnabled(boolean isTouchEnabled) {
        this.mIsTouchEnabled = isTouchEnabled;
    }
    // ViewPager 패닝 금지 변수
    public void setScrollEnabled(boolean isScrollEnabled) {
        this.mIsScrollEnabled = isScrollEnabled;
    }
}
