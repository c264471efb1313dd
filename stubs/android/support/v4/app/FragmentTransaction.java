// Stand-in for the support library's FragmentTransaction: recorded operations, run by the manager after commit.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Records add, remove, replace, hide and show operations, each with the animations set before it,
 * and runs them when the manager executes the transaction after commit. Unlike the support
 * library, addToBackStack only stores the name, and commit returns -1 even after it, where the
 * library returns the index of the new back-stack entry.
 */
public class FragmentTransaction {
    private static final int ADD = 0, REMOVE = 1, REPLACE = 2, HIDE = 3, SHOW = 4;

    private static class Op {
        int cmd, containerId, enter, exit;
        ViewGroup container;
        Fragment f;
        String tag;
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private int mEnter, mExit;
    private boolean mCommitted;
    String mBackStackName; // recorded only: back is handled by the activity

    FragmentTransaction(FragmentManager manager) { mManager = manager; }

    private FragmentTransaction op(int cmd, int containerId, ViewGroup container, Fragment f, String tag) {
        Op op = new Op();
        op.cmd = cmd;
        op.containerId = containerId;
        op.container = container;
        op.f = f;
        op.tag = tag;
        op.enter = mEnter;
        op.exit = mExit;
        mOps.add(op);
        return this;
    }

    /** add */
    public FragmentTransaction a(int containerId, Fragment f, String tag) { return op(ADD, containerId, null, f, tag); }

    /** add into a given container view (used by the pager adapters) */
    FragmentTransaction a(ViewGroup container, Fragment f, String tag) { return op(ADD, container.getId(), container, f, tag); }

    /** remove */
    public FragmentTransaction a(Fragment f) { return op(REMOVE, 0, null, f, null); }

    /** replace */
    public FragmentTransaction b(int containerId, Fragment f) { return op(REPLACE, containerId, null, f, null); }

    /** hide */
    public FragmentTransaction b(Fragment f) { return op(HIDE, 0, null, f, null); }

    /** show */
    public FragmentTransaction c(Fragment f) { return op(SHOW, 0, null, f, null); }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        mEnter = enter;
        mExit = exit;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mBackStackName = name;
        return this;
    }

    /** commit: runs later on the main looper */
    public int b() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        mManager.enqueue(this);
        return -1;
    }

    void run() {
        for (Op op : mOps) {
            Fragment f = op.f;
            if (f == null) continue;
            switch (op.cmd) {
                case REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded))
                        if (old != f && old.mContainerId == op.containerId) {
                            old.mNextAnim = op.exit;
                            mManager.remove(old);
                        }
                    // fall through
                case ADD:
                    if (!f.mAdded) {
                        f.mContainerId = op.containerId;
                        f.mContainer = op.container;
                        if (op.tag != null) f.mTag = op.tag;
                    }
                    f.mNextAnim = op.enter;
                    mManager.add(f);
                    break;
                case REMOVE:
                    f.mNextAnim = op.exit;
                    mManager.remove(f);
                    break;
                case HIDE:
                    f.mNextAnim = op.exit;
                    mManager.hide(f);
                    break;
                case SHOW:
                    f.mNextAnim = op.enter;
                    mManager.show(f);
                    break;
            }
        }
    }
}
