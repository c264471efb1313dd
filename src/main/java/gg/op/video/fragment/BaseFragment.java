/*
 * Serves as the base for the app's screens. Subclasses set a layout, title, icon and menu resource
 * through the setters. onCreateView then inflates the layout and uses it to wire a toolbar, an
 * optional spinner and the options menu. The inflated view, its context and the inflater are kept
 * in protected fields that subclasses read after calling super.onCreateView. onClick here has an
 * empty body, so subclasses register themselves as the listener and override it. The keyboard
 * callbacks only record a flag.
 */
package gg.op.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.a.a_2;
import android.support.v7.a.e_2;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import gg.op.video.R;
import gg.op.video.model.util.LogUtils;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    @SuppressWarnings("unused")
    private final static String TAG = LogUtils.makeLogTag(BaseFragment.class);
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected ViewGroup mViewGroup;
    protected boolean mIsKeyboardOpened = false;
    protected View mView;
    private String mActionBarTitle;
    private int mActionBarIcon;
    /**
     * Zero means no layout; onCreateView then falls back to the default Fragment view and leaves
     * mView null.
     */
    private int mLayoutResId = 0;
    private boolean mIsFloatingView = false;
    /**
     * Zero means no options menu is requested or inflated.
     */
    private int mActionBarMenuResId = 0;
    protected Spinner mActionBarSpinner;
    /**
     * Created empty in onCreate; if a subclass fills it before onCreateView, the spinner is shown
     * and the title hidden.
     */
    protected ArrayList<String> mActionBarSpinnerItems;
    protected a_2 mActionBar;
    protected Toolbar mToolbar;
    private boolean mIsCustomActionBarMenu;
    private int mTopMenuIdx;


    public int getActionBarIcon() {
        return mActionBarIcon;
    }

    public int getActionBarMenuResId() {
        return mActionBarMenuResId;
    }

    public Spinner getActionBarSpinner() {
        return mActionBarSpinner;
    }

    public String getActionBarTitle() {
        return mActionBarTitle;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public int getTopMenuIdx() {
        return mTopMenuIdx;
    }

    /**
     * Only hides the title while spinner items exist; it does not show the title again when the
     * list is empty.
     */
    public void invalidate(Bundle args) {
        if (mActionBarSpinnerItems != null && mActionBarSpinnerItems.size() > 0) {
            setActionBarTitleVisibility(false);
        }
    }

    public void invalidateFromSearch(Bundle args) {
    }

    public boolean isCustomActionBarMenu() {
        return mIsCustomActionBarMenu;
    }

    public boolean isFloatingView() {
        return mIsFloatingView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBarSpinnerItems = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isCustomActionBarMenu()) {
            int actionBarMenuResId = getActionBarMenuResId();
            if (actionBarMenuResId != 0) {
                // Clearing first keeps items already in the menu from appearing beside this
                // fragment's own items.
                if (menu.hasVisibleItems())
                    menu.clear();

                inflater.inflate(actionBarMenuResId, menu);
            }
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once here, so a subclass must set the layout before this runs, either in its
        // constructor or before calling super.
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            mView = inflater.inflate(layoutResId, container, false);

            // The context comes from the inflated view, so mContext is null until this point and
            // stays null for fragments without a layout.
            mContext = mView.getContext();
            mLayoutInflater = inflater;
            mViewGroup = container;

            // Toolbar setup comes first because setupActionBarSpinner may call
            // setActionBarTitleVisibility, which uses the mActionBar field assigned in
            // setupActionBar.
            setupActionBar();
            setupActionBarSpinner();

            // The options menu is requested only when a menu resource is set and the menu is not
            // marked custom.
            if (getActionBarMenuResId() != 0) {
                if (!isCustomActionBarMenu()) {
                    setHasOptionsMenu(true);
                }
            }

            return mView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onKeyboardClosed() {
        mIsKeyboardOpened = false;
    }

    public void onKeyboardOpened() {
        mIsKeyboardOpened = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setActionBarIcon(int drawableResId) {
        mActionBarIcon = drawableResId;
    }

    public void setActionBarMenuResId(int menuResId) {
        mActionBarMenuResId = menuResId;
    }

    public void setActionBarSpinner(Spinner actionBarSpinner) {
        mActionBarSpinner = actionBarSpinner;
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, false);
    }

    /**
     * Without forced, the title is only stored and takes effect the next time setupActionBar runs;
     * with forced, it is also passed to mActionBar when one exists.
     */
    public void setActionBarTitle(String title, boolean forced) {
        mActionBarTitle = title;

        if (forced) {
            if (mActionBar != null) {
                mActionBar.a(title);
            }
        }
    }

    /**
     * Relies on mActionBar, which setupActionBar assigns only when the layout contains a toolbar.
     */
    public void setActionBarTitleVisibility(boolean isVisible) {
        mActionBar.c(isVisible);
    }

    public void setCustomActionBarMenu(boolean isCustomActionBarMenu) {
        mIsCustomActionBarMenu = isCustomActionBarMenu;
    }

    public void setLayoutResId(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    /**
     * When the layout has no R.id.toolbar, mToolbar becomes null and mActionBar is left unchanged.
     * Otherwise the activity, cast to e_2, receives the toolbar through setSupportActionBar.
     */
    public void setupActionBar() {
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);

        if (mToolbar != null) {
            final e_2 appCompatActivity = (e_2) getActivity();
            appCompatActivity.setSupportActionBar(mToolbar);

            final a_2 actionBar = appCompatActivity.getSupportActionBar();

            final String title = getActionBarTitle();
            if (title != null) {
                actionBar.a(title);
            }

            final int icon = getActionBarIcon();
            // A back listener is attached only for a non-zero icon other than
            // ic_dehaze_white_24dp. With icon 0 or the dehaze icon, the toolbar navigation is left
            // untouched.
            if (icon != 0 && icon != R.mipmap.ic_dehaze_white_24dp) {
                mToolbar.setNavigationIcon(icon);
                mToolbar.setNavigationOnClickListener(new NavigateBackListener(this));
            }

            mActionBar = actionBar;
        }
    }

    /**
     * Must run after mView and mContext are set. The spinner is looked up even with no items, but
     * it is filled and shown only when the list is non-empty.
     */
    public void setupActionBarSpinner() {
        setActionBarSpinner((Spinner) mView.findViewById(R.id.actionbar_spinner));

        if (mActionBarSpinnerItems.size() > 0) {
            setActionBarTitleVisibility(false);

            ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.list_item_actionbar_spinner, mActionBarSpinnerItems);
            mActionBarSpinner.setVisibility(View.VISIBLE);
            mActionBarSpinner.setAdapter(adapter);
        }
    }
}
