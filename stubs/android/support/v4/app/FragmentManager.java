// Stand-in for the support library's FragmentManager: fragments of one activity, moved through their lifecycle with it.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.a.e_2;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one activity's added fragments, runs committed transactions from a task posted to the main
 * looper, and walks each fragment through its callbacks to the state that dispatch last set.
 * Unlike the support library, it keeps no back stack and restores no saved state.
 */
public class FragmentManager extends ac {
    final e_2 mActivity;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExec = this::b;
    private int mCurState;
    private boolean mExecuting;

    public FragmentManager(e_2 activity) { mActivity = activity; }

    public FragmentTransaction a() { return new FragmentTransaction(this); }

    /** executePendingTransactions */
    public boolean b() {
        // A call made while transactions are already running returns false here, whereas the
        // support library throws IllegalStateException on such a recursive entry.
        if (mExecuting) return false;
        mHandler.removeCallbacks(mExec);
        boolean did = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                for (Fragment f : new ArrayList<>(mAdded)) moveToState(f, target(f));
                did = true;
            }
        } finally {
            mExecuting = false;
        }
        if (did) mActivity.supportInvalidateOptionsMenu();
        return did;
    }

    public List<Fragment> getFragments() { return new ArrayList<>(mAdded); }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--)
            if (tag != null && tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        return null;
    }

    void enqueue(FragmentTransaction t) {
        mPending.add(t);
        mHandler.removeCallbacks(mExec);
        mHandler.post(mExec);
    }

    void add(Fragment f) {
        if (f.mAdded) return;
        mAdded.add(f);
        f.mAdded = true;
        f.mActivity = mActivity;
        f.mFragmentManager = this;
    }

    void remove(Fragment f) {
        if (!mAdded.remove(f)) return;
        f.mAdded = false;
        moveToState(f, Fragment.INITIALIZING);
    }

    /** A pager page: added into the pager view (or attached again) and brought to the manager's state now. */
    void attachPage(Fragment f, ViewGroup container) {
        if (!f.mAdded) {
            f.mContainerId = container.getId();
            f.mContainer = container;
            add(f);
        }
        f.mDetached = false;
        moveToState(f, mCurState);
        mActivity.supportInvalidateOptionsMenu();
    }

    void detachPage(Fragment f, boolean remove) {
        if (remove) {
            remove(f);
        } else {
            f.mDetached = true;
            moveToState(f, Math.min(mCurState, Fragment.CREATED));
        }
    }

    void hide(Fragment f) {
        if (f.mHidden) return;
        f.mHidden = true;
        if (f.mView != null) {
            animate(f);
            f.mView.setVisibility(View.GONE); // a view with a running animation is still drawn until it ends
        }
    }

    void show(Fragment f) {
        if (!f.mHidden) return;
        f.mHidden = false;
        if (f.mView != null) {
            f.mView.setVisibility(View.VISIBLE);
            animate(f);
        }
    }

    private void animate(Fragment f) {
        if (f.mNextAnim != 0 && f.mView != null) f.mView.startAnimation(AnimationUtils.loadAnimation(mActivity, f.mNextAnim));
        f.mNextAnim = 0;
    }

    /** moves every added fragment to state (0 none .. 4 resumed) as the activity moves */
    public void dispatch(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) moveToState(f, target(f));
        if (state == Fragment.INITIALIZING) mHandler.removeCallbacks(mExec);
    }

    private int target(Fragment f) { return f.mDetached ? Math.min(mCurState, Fragment.CREATED) : mCurState; }

    private void moveToState(Fragment f, int state) {
        while (f.mState < state) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mActivity = mActivity;
                    f.mFragmentManager = this;
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    ViewGroup c = f.mContainer;
                    if (c == null && f.mContainerId != 0) {
                        c = (ViewGroup) mActivity.findViewById(f.mContainerId);
                        if (c == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                    }
                    f.mContainer = c;
                    f.mView = f.onCreateView(mActivity.getLayoutInflater(), c, null);
                    if (f.mView != null) {
                        if (c != null) c.addView(f.mView);
                        if (f.mHidden) f.mView.setVisibility(View.GONE);
                        else animate(f);
                    }
                    f.onActivityCreated(null);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    break;
            }
            f.mState++;
        }
        while (f.mState > state) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        animate(f);
                        f.mContainer.removeView(f.mView); // a view with an animation is drawn until the animation ends
                    }
                    f.mView = null;
                    break;
                case Fragment.CREATED:
                    f.onDestroy();
                    f.mActivity = null;
                    f.mFragmentManager = null;
                    break;
            }
            f.mState--;
        }
    }

    public boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(mAdded))
            if (!f.mHidden && !f.mDetached && f.mHasMenu) {
                f.onCreateOptionsMenu(menu, inflater);
                show = true;
            }
        return show;
    }

    public boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(mAdded))
            if (!f.mHidden && !f.mDetached && f.mHasMenu && f.onOptionsItemSelected(item)) return true;
        return false;
    }
}
