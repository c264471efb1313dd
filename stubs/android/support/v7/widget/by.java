// Stand-in for the support library's PopupMenu (obfuscated by): hands on to android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

public class by {
    private final PopupMenu mPopup;

    public by(Context context, View anchor) { mPopup = new PopupMenu(context, anchor); }

    /** getMenu */
    public Menu a() { return mPopup.getMenu(); }

    /** getMenuInflater */
    public MenuInflater b() { return mPopup.getMenuInflater(); }

    /** setOnMenuItemClickListener */
    public void a(final ca listener) { mPopup.setOnMenuItemClickListener(listener == null ? null : listener::onMenuItemClick); }

    /** show */
    public void c() { mPopup.show(); }

    /** dismiss */
    public void d() { mPopup.dismiss(); }
}
