/*
 * Backs a pager of issue banners. initWithItems turns each IssueContainer into an
 * IssueBannerFragment whose arguments hold an IssueContainerVO under the key issueContainer.
 * getCount and getItem then serve those fragments by position. Each call rebuilds the whole list
 * and then calls notifyDataSetChanged.
 */
package gg.op.video.model.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.ap;

import gg.op.video.fragment.IssueBannerFragment;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.vo.IssueContainerVO;

import java.util.ArrayList;
import java.util.List;

public class IssueListBannerViewPagerAdapter extends ap {
    private Context mContext;
    private List<Fragment> mFragments = new ArrayList<>();

    public IssueListBannerViewPagerAdapter(Context context, ac fm) {
        super(fm);

        mContext = context;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * Replaces rather than appends: an empty list leaves the pager with zero pages, and the
     * fragment order follows the input order.
     */
    public void initWithItems(List<IssueContainer> issueContainers) {
        if (mFragments.size() > 0) {
            mFragments.clear();
        }

        for (int i = 0; i < issueContainers.size(); i++) {
            IssueContainer issueContainer = issueContainers.get(i);
            IssueBannerFragment issueBannerFragment = new IssueBannerFragment();
            Bundle args = new Bundle();
            args.putParcelable("issueContainer", new IssueContainerVO(issueContainer));
            issueBannerFragment.setArguments(args);
            mFragments.add(issueBannerFragment);
        }

        notifyDataSetChanged();
    }
}
