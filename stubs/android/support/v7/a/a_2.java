// Stand-in for the support library's ActionBar type (obfuscated a_2): title setters over the platform ActionBar.
package android.support.v7.a;

public class a_2 {
    protected final android.app.ActionBar mBar;

    protected a_2(android.app.ActionBar bar) { mBar = bar; }

    /** setTitle */
    public void a(String title) { mBar.setTitle(title); }

    /** setDisplayShowTitleEnabled */
    public void c(boolean show) { mBar.setDisplayShowTitleEnabled(show); }
}
