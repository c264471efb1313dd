/*
 * Pairs a top-menu title with an int icon resource id, both set at construction and replaceable
 * through the setters.
 */
package gg.op.video.model.container;

public class TopMenuContainer {
    private int mIconResId;
    private String mTitle;

    public TopMenuContainer(String title, int iconResId) {
        setTitle(title);
        setIconResId(iconResId);
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
