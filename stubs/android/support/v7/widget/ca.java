// Stand-in for the support library's PopupMenu.OnMenuItemClickListener (obfuscated ca).
package android.support.v7.widget;

import android.view.MenuItem;

public interface ca {
    boolean onMenuItemClick(MenuItem item);
}
