// Stand-in for the support library's Fragment, on the platform classes of android-all.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.a.e_2;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the lifecycle state and the links that FragmentManager sets. Unlike the support library,
 * which throws IllegalStateException when getResources or startActivity is called on an unattached
 * fragment, this stub throws a NullPointerException.
 */
public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;
    int mState = INITIALIZING;
    e_2 mActivity;
    FragmentManager mFragmentManager;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    String mTag;
    boolean mAdded, mHidden, mDetached, mHasMenu;
    int mNextAnim;
    private Bundle mArguments;

    public final e_2 getActivity() { return mActivity; }
    public final FragmentManager getFragmentManager() { return mFragmentManager; }
    public final Resources getResources() { return mActivity.getResources(); }
    public final String getString(int resId) { return getResources().getString(resId); }
    public final String getString(int resId, Object... args) { return getResources().getString(resId, args); }
    public final Bundle getArguments() { return mArguments; }
    public void setArguments(Bundle args) { mArguments = args; }
    public void startActivity(Intent intent) { mActivity.startActivity(intent); }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (mHasMenu != hasMenu) {
            mHasMenu = hasMenu;
            if (mAdded && mActivity != null && !mHidden) mActivity.supportInvalidateOptionsMenu();
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}
    public boolean onOptionsItemSelected(MenuItem item) { return false; }
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroyView() {}
    public void onDestroy() {}
}
