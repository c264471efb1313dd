// Stand-in for the support library's AppCompatActivity (obfuscated e_2): fragments, the Toolbar as action bar and fragment menus, on android.app.Activity.
package android.support.v7.a;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

public class e_2 extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);
    private ActionBar mActionBar;

    public FragmentManager getSupportFragmentManager() { return mFragments; }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mActionBar = toolbar == null ? null : new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() { return mActionBar; }

    public void supportInvalidateOptionsMenu() { invalidateOptionsMenu(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are not rebuilt from savedInstanceState in this stub, unlike the library's
        // activity, which restores its fragments from the saved state after a recreation.
        mFragments.dispatch(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatch(2);
        mFragments.b();
        mFragments.dispatch(3);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.b();
        mFragments.dispatch(4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatch(3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatch(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatch(0);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL)
            show |= mFragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) return true;
        return featureId == Window.FEATURE_OPTIONS_PANEL && mFragments.dispatchOptionsItemSelected(item);
    }
}
