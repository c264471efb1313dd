/*
 * Records one cached screen entry: an integer fragment index, a popup-mode flag and an optional
 * Bundle. An entry can be flagged as fake and can hold a list of child entries, which
 * addFakeFragment fills and which getFakeFragmentCount and getFakeFragment read back by position.
 */
package gg.op.video.model.container;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FragmentCacheContainer {
    private int mFragmentIdx;
    private boolean mIsPopupMode;
    private Bundle mBundle;

    private boolean mIsFakeFragment;
    /**
     * Null until the first add and again after clearFakeFragments; the readers below check for
     * null before they use it.
     */
    private List<FragmentCacheContainer> mFakeFragments;

    public FragmentCacheContainer() {
        mFragmentIdx = 0;
        mIsPopupMode = false;
        mBundle = null;

        mIsFakeFragment = false;
        mFakeFragments = null;
    }

    public FragmentCacheContainer(int fragmentIdx, boolean isPopupMode, Bundle bundle) {
        mIsFakeFragment = false;
        mFakeFragments = null;

        setFragmentIdx(fragmentIdx);
        setPopupMode(isPopupMode);
        setBundle(bundle);
    }

    public FragmentCacheContainer(int fragmentIdx, boolean isPopupMode, Bundle bundle, boolean isFakeFragment) {
        mFakeFragments = null;

        setFragmentIdx(fragmentIdx);
        setPopupMode(isPopupMode);
        setBundle(bundle);
        setFakeFragment(isFakeFragment);
    }

    public void addFakeFragment(FragmentCacheContainer fragment) {
        if(mFakeFragments == null) {
            mFakeFragments = new ArrayList<>();
        }

        // Duplicates are kept, in insertion order.
        mFakeFragments.add(fragment);
    }

    public void clearFakeFragments() {
        if(mFakeFragments != null) {
            mFakeFragments.clear();
        }
        // Nulling the list after emptying it restores the no-children state: the count reads 0 and
        // the next add builds a fresh list.
        mFakeFragments = null;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public int getFakeFragmentCount() {
        return (mFakeFragments == null) ? 0 : mFakeFragments.size();
    }

    public int getFragmentIdx() {
        return mFragmentIdx;
    }

    public FragmentCacheContainer getFakeFragment(int index) {
        // An out-of-range index gives null instead of throwing: with two children, 0 and 1 resolve
        // while 2 or -1 give null.
        return (index < 0 || index >= getFakeFragmentCount()) ? null : mFakeFragments.get(index);
    }

    public boolean isFakeFragment() {
        return mIsFakeFragment;
    }

    public boolean isPopupMode() {
        return mIsPopupMode;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setFakeFragment(boolean isFakeFragment) {
        mIsFakeFragment = isFakeFragment;
    }

    public void setFragmentIdx(int fragmentIdx) {
        mFragmentIdx = fragmentIdx;
    }

    public void setPopupMode(boolean isPopupMode) {
        mIsPopupMode = isPopupMode;
    }
}
