// Stand-in for the floating action button library's ActionButton: a round button with a plus sign.
package com.software.shell.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ActionButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ActionButton(Context context) {
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Shows the button. */
    public void b() {
        // Only sets visibility, unlike the library's show, which also plays the button's show
        // animation.
        setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPaint.setColor(0xFFE91E63);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(r / 8);
        canvas.drawLine(cx - r / 3, cy, cx + r / 3, cy, mPaint);
        canvas.drawLine(cx, cy - r / 3, cx, cy + r / 3, mPaint);
    }
}
