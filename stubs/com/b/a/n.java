// Stand-in for the snackbar library's Snackbar (obfuscated n): a text bar, with an optional action, shown over a view for a while.
package com.b.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class n {
    final Context context;
    private com.b.a.a.a_2 type;
    private String text;
    private int textColor = Color.WHITE;
    private String actionText;
    private int actionColor = Color.YELLOW;
    private com.b.a.c.a_2 actionListener;
    private y position = y.BOTTOM;
    private int paddingX, paddingY;
    private int background;
    private boolean dismissOnAction = true;
    private long duration = 2000;
    private View view;

    private n(Context context) {
        this.context = context;
    }

    public static n a(Context context) {
        return new n(context);
    }

    public n a(com.b.a.a.a_2 type) { this.type = type; return this; }
    public n a(String text) { this.text = text; return this; }
    public n b(int textColor) { this.textColor = textColor; return this; }
    public n b(String actionText) { this.actionText = actionText; return this; }
    public n c(int actionColor) { this.actionColor = actionColor; return this; }
    public n a(com.b.a.c.a_2 listener) { this.actionListener = listener; return this; }
    public n a(y position) { this.position = position; return this; }
    public n a(int paddingX, int paddingY) { this.paddingX = paddingX; this.paddingY = paddingY; return this; }
    public n a(int backgroundResId) { this.background = backgroundResId; return this; }
    /** Whether a tap on the action also dismisses the bar. */
    public n a(boolean dismissOnAction) { this.dismissOnAction = dismissOnAction; return this; }
    public n a(long durationMillis) { this.duration = durationMillis; return this; }

    /** Adds the bar to parent, at its top or bottom, and removes it after the duration. */
    void show(ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding((int) (paddingX * density), (int) (paddingY * density), (int) (paddingX * density), (int) (paddingY * density));
        if (background != 0) bar.setBackgroundResource(background);
        else bar.setBackgroundColor(0xFF323232);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setMaxLines(type != null ? type.maxLines : 1);
        bar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (actionText != null) {
            TextView action = new TextView(context);
            action.setText(actionText);
            action.setTextColor(actionColor);
            action.setPadding((int) (12 * density), 0, 0, 0);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) actionListener.a(n.this);
                    if (dismissOnAction) dismiss();
                }
            });
            bar.addView(action);
        }
        int match = ViewGroup.LayoutParams.MATCH_PARENT, wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean top = position == y.TOP;
        if (parent instanceof FrameLayout) {
            parent.addView(bar, new FrameLayout.LayoutParams(match, wrap, top ? Gravity.TOP : Gravity.BOTTOM));
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(match, wrap);
            params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(bar, params);
        } else {
            parent.addView(bar, top ? 0 : parent.getChildCount(), new ViewGroup.LayoutParams(match, wrap));
        }
        bar.bringToFront();
        view = bar;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    void dismiss() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
