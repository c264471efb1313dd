/*
 * Holds a category's integer index and display title as a mutable pair, set by the constructor and
 * replaceable later through the setters.
 */
package gg.op.video.model.container;

public class CategoryContainer {
    private int mCategoryIdx;
    private String mTitle;

    public CategoryContainer(int categoryIdx, String title) {
        setCategoryIdx(categoryIdx);
        setTitle(title);
    }

    public int getCategoryIdx() {
        return mCategoryIdx;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCategoryIdx(int categoryIdx) {
        mCategoryIdx = categoryIdx;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
