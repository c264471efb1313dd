// Stand-in for the support library's FragmentPagerAdapter (obfuscated an): each page is a fragment of the manager,
// detached (view destroyed, fragment kept) when it leaves the pager's window and attached again when it comes back.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class an extends PagerAdapter {
    final FragmentManager mManager;

    public an(FragmentManager fm) { mManager = fm; }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        mManager.attachPage(f, container);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { mManager.detachPage((Fragment) object, false); }

    @Override
    public boolean isViewFromObject(View view, Object object) { return ((Fragment) object).mView == view; }
}
