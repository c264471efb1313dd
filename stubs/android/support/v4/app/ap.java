// Stand-in for the support library's FragmentStatePagerAdapter (obfuscated ap): like an, but a page leaving the
// pager's window is removed from the manager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class ap extends an {
    public ap(ac fm) { super((FragmentManager) fm); }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { mManager.detachPage((Fragment) object, true); }
}
