// Stand-in for the support library's ActionBar: the platform Toolbar action bar with the display switches the code sets.
package android.support.v7.app;

import android.support.v7.a.a_2;

public class ActionBar extends a_2 {
    public ActionBar(android.app.ActionBar bar) { super(bar); }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean up) { mBar.setDisplayHomeAsUpEnabled(up); }

    /** setDisplayShowHomeEnabled */
    public void b(boolean show) { mBar.setDisplayShowHomeEnabled(show); }

    /** setDisplayShowCustomEnabled */
    public void d(boolean show) { mBar.setDisplayShowCustomEnabled(show); }
}
