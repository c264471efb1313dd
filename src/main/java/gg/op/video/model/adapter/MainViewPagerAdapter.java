/*
 * Creates the main screen's three fragments once, in a fixed order, flags each to use its custom
 * action bar menu, and serves them by index from getItem, with getCount giving the list size.
 */
package gg.op.video.model.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.an;

import gg.op.video.fragment.BaseFragment;
import gg.op.video.fragment.IssueFragment;
import gg.op.video.fragment.NotificationCenterFragment;
import gg.op.video.fragment.PreferenceFragment;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends an {
    private Context mContext;
    private List<BaseFragment> mItems;

    public MainViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mItems = new ArrayList<>();
        mItems.add(new IssueFragment());
        mItems.add(new NotificationCenterFragment());
        mItems.add(new PreferenceFragment());

        // The flag is set on every fragment in the constructor, before any is returned.
        for(int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setCustomActionBarMenu(true);
        }
    }

    @Override
    public BaseFragment getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
