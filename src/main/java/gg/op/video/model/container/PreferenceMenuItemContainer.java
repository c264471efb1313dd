/*
 * Describes one settings-menu row by an integer menu type plus optional title, value, key and tag
 * strings. The four constructors fill progressively more of these and leave the rest null.
 */
package gg.op.video.model.container;

public class PreferenceMenuItemContainer {
    private int mMenuType;
    private String mMenuKey;
    private String mTag;
    private String mTitle;
    private String mValue;

    /**
     * Only the type is set; title, value, key and tag stay null.
     */
    public PreferenceMenuItemContainer(int menuType) {
        mMenuType = -1;

        setMenuType(menuType);
    }

    /**
     * Sets type and title; value, key and tag stay null.
     */
    public PreferenceMenuItemContainer(int menuType, String title) {
        mMenuType = -1;

        setMenuType(menuType);
        setTitle(title);
    }

    /**
     * Leaves only the tag null; the five-argument form is the one that also sets a tag.
     */
    public PreferenceMenuItemContainer(int menuType, String title, String value, String menuKey) {
        mMenuType = -1;

        setMenuType(menuType);
        setTitle(title);
        setValue(value);
        setMenuKey(menuKey);
    }

    public PreferenceMenuItemContainer(int menuType, String title, String value, String menuKey, String tag) {
        mMenuType = -1;

        setMenuType(menuType);
        setTitle(title);
        setValue(value);
        setMenuKey(menuKey);
        setTag(tag);
    }

    public String getMenuKey() {
        return mMenuKey;
    }

    public int getMenuType() {
        return mMenuType;
    }

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public void setMenuKey(String menuKey) {
        mMenuKey = menuKey;
    }

    public void setMenuType(int menuType) {
        mMenuType = menuType;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
