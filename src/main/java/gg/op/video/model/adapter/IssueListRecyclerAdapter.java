/*
 * Feeds a RecyclerView with IssuesContainer entries and shows each one either as a single article
 * row or as a swipeable advertisement banner, depending on the entry's type string. Article rows
 * are filled in onBindViewHolder from the first issue of the entry. Banners get their pager
 * adapter, page indicator and auto-advance timer in onViewAttachedToWindow instead, each time they
 * come back on screen. Banner holders reach the list's SwipeRefreshLayout through their adapter
 * and turn it off while the pager is touched. Entries are appended with addItem, which never
 * notifies, and cleared with removeAllItem, which notifies unless told not to.
 */
package gg.op.video.model.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gg.op.video.R;
import gg.op.video.model.ViewPagerIndicator;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.container.IssuesContainer;
import gg.op.video.model.manager.IssueManager;
import gg.op.video.model.util.LogUtils;
import gg.op.video.model.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class IssueListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtils.makeLogTag(IssueListRecyclerAdapter.class);

    /**
     * Package-private so that the nested banner holders can toggle refresh through their adapter
     * reference.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context mContext;
    private LayoutInflater mLayoutInflater;
    private FragmentManager mFragmentManager;
    /**
     * Both category colors are resolved once in the constructor, so binding only picks one of
     * them.
     */
    private int mCategoryColor;
    private int mCategoryColorHighlight;

    /**
     * One entry per row; an adapter position indexes this list directly.
     */
    private List<IssuesContainer> mItems = new ArrayList<>();

    /**
     * Article row inflated from list_item_issue; all view lookups happen once, at creation, so
     * each bind only sets values.
     */
    public static class ViewHolderSingle extends RecyclerView.ViewHolder {
        final IssueListRecyclerAdapter adapter;

        public View mWrapper;
        public ImageView mThumbnail;
        public TextView mPartner;
        public TextView mRank;
        public TextView mTitle;
        public TextView mAuthor;
        public TextView mDate;
        public TextView mCategory;
        public View mNew;
        public View mHot;
        public ImageView mLikeIcon;
        public TextView mLikeCount;
        public LinearLayout mCommentCountLayout;
        public TextView mCommentCount;

        public ViewHolderSingle(IssueListRecyclerAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            mWrapper = v.findViewById(R.id.issue_wrapper);
            mThumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            mPartner = (TextView) v.findViewById(R.id.partner);
            mRank = (TextView) v.findViewById(R.id.rank);
            mTitle = (TextView) v.findViewById(R.id.title);
            mAuthor = (TextView) v.findViewById(R.id.author);
            mDate = (TextView) v.findViewById(R.id.date);
            mCategory = (TextView) v.findViewById(R.id.category);
            mNew = v.findViewById(R.id.badge_new);
            mHot = v.findViewById(R.id.badge_hot);
            mLikeIcon = (ImageView) v.findViewById(R.id.like_icon);
            mLikeCount = (TextView) v.findViewById(R.id.like_count);
            mCommentCountLayout = (LinearLayout) v.findViewById(R.id.layout_comment_count);
            mCommentCount = (TextView) v.findViewById(R.id.comment_count);
        }
    }

    /**
     * Banner row; the handler and runnable belong to the holder, so every banner row runs its own
     * timer.
     */
    public static class ViewHolderMulti extends RecyclerView.ViewHolder {
        final IssueListRecyclerAdapter adapter;

        public ViewPager mViewPager;
        public LinearLayout mIndicatorLayout;
        public ViewPagerIndicator mViewPagerIndicator;

        /**
         * A Handler built with no Looper argument is bound to the thread that runs the
         * constructor, which here is the thread creating view holders, so the runnable runs on
         * that thread too.
         */
        Handler mHandler;
        Runnable mRunnable;

        public ViewHolderMulti(IssueListRecyclerAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            mViewPager = (ViewPager) v.findViewById(R.id.pager);
            // Disable pull-to-refresh while the banner is being touched
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Refresh is disabled on every touch event and re-enabled when the gesture
                    // ends or is cancelled, so a horizontal swipe on the banner does not start a
                    // pull-to-refresh.
                    adapter.mSwipeRefreshLayout.setEnabled(false);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            adapter.mSwipeRefreshLayout.setEnabled(true);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the ViewPager still receives
                    // it and can page; the listener only watches the gesture.
                    return false;
                }
            });
            mIndicatorLayout = (LinearLayout) v.findViewById(R.id.indicator_layout);

            // Advance the banner every five seconds, wrapping back to the first page
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops once the banner has left the window, releasing it;
                    // onViewAttachedToWindow starts it again.
                    if (mViewPager.getWindowToken() == null) return;
                    try {
                        // The adapter's page count is the wrap bound. With 3 pages and current
                        // item 2, next is 3, which is at least 3, so it wraps to 0.
                        int pageCount = mViewPager.getAdapter().getCount();
                        int nextItem = 0;
                        if (pageCount != 0) {
                            nextItem = mViewPager.getCurrentItem() + 1;
                            if (nextItem >= pageCount) {
                                nextItem = 0;
                            }
                            mViewPager.setCurrentItem(nextItem);
                        }
                    } catch (Exception e) {

                    }
                    // The runnable reposts itself, including after an exception, so the chain only
                    // ends at the window-token check.
                    mHandler.postDelayed(mRunnable, 5000);
                }
            };
            // The first advance comes 5000 ms, or 5 s, after the holder is created, or after its
            // latest attach.
            mHandler.postDelayed(mRunnable, 5000);
        }
    }

    public IssueListRecyclerAdapter(Context context, FragmentManager fm, SwipeRefreshLayout swipeRefreshLayout) {
        super();
        mContext = context;
        mFragmentManager = fm;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSwipeRefreshLayout = swipeRefreshLayout;

        mCategoryColor = mContext.getResources().getColor(R.color.list_item_issue_category);
        mCategoryColorHighlight = mContext.getResources().getColor(R.color.list_item_issue_category_highlight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The viewType comes from getItemViewType: 0 for an article, 1 for an advertisement.
        switch (viewType) {
            case 0:
                viewHolder = new ViewHolderSingle(this, mLayoutInflater.inflate(R.layout.list_item_issue, parent, false));
                break;
            case 1:
                viewHolder = new ViewHolderMulti(this, mLayoutInflater.inflate(R.layout.list_item_issue_banner, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final IssuesContainer issues = mItems.get(position);

        List<IssueContainer> items = issues.getIssues();
        switch (getItemViewType(position)) {
            case 0:
                final ViewHolderSingle viewHolderSingle = (ViewHolderSingle) holder;
                // An article row shows only the first issue of its entry, so that entry's issue
                // list must not be empty.
                final IssueContainer item = items.get(0);
                Utils.displayImage(mContext, viewHolderSingle.mThumbnail, item.getThumbUrl());
                // Three rank cases: an empty rank hides both views, "제휴" shows the partner view
                // with no text, and any other value is shown as rank text; a rank of "3" shows
                // mRank reading "3".
                if (item.getRank().equals("")) {
                    viewHolderSingle.mPartner.setVisibility(View.GONE);
                    viewHolderSingle.mRank.setVisibility(View.GONE);
                } else if (item.getRank().equals("제휴")) {
                    viewHolderSingle.mPartner.setVisibility(View.VISIBLE);
                    viewHolderSingle.mRank.setVisibility(View.GONE);
                } else {
                    viewHolderSingle.mPartner.setVisibility(View.GONE);
                    viewHolderSingle.mRank.setVisibility(View.VISIBLE);
                    viewHolderSingle.mRank.setText(item.getRank());
                }
                viewHolderSingle.mTitle.setText(item.getTitle());
                viewHolderSingle.mAuthor.setText("by " + item.getAuthor());
                viewHolderSingle.mDate.setText(Utils.formatTimeString(mContext, item.getDatetime()));
                viewHolderSingle.mDate.setTag(item.getDatetime());
                viewHolderSingle.mCategory.setText(item.getCategory());
                // Categories "AMA" and "정보" get the highlight color; every other category gets the
                // normal one.
                if (item.getCategory().equals("AMA") || item.getCategory().equals("정보")) {
                    viewHolderSingle.mCategory.setTextColor(mCategoryColorHighlight);
                } else {
                    viewHolderSingle.mCategory.setTextColor(mCategoryColor);
                }
                // Every visibility and color is set in both states because holders are recycled; a
                // row that once showed a badge would otherwise keep it for a later issue.
                viewHolderSingle.mNew.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
                viewHolderSingle.mHot.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
                viewHolderSingle.mLikeIcon.setImageResource(item.isVoted() ? R.mipmap.ic_detail_like_andcomment_on : R.mipmap.ic_detail_like_andcomment);
                viewHolderSingle.mLikeCount.setText(Utils.numberFormat(item.getLikeCount()));
                // A count of zero hides the whole comment layout instead of showing "0".
                if (item.getCommentCount() > 0) {
                    viewHolderSingle.mCommentCount.setText(Utils.numberFormat(item.getCommentCount()));
                    viewHolderSingle.mCommentCountLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSingle.mCommentCountLayout.setVisibility(View.GONE);
                }

                // The listener is replaced on every bind and captures the final item, so a click
                // opens the issue bound right now and not one from an earlier bind of this holder.
                viewHolderSingle.mWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IssueManager.navigateToDetail(mContext, item);
                    }
                });
                break;
            // Nothing is bound here for a banner; its setup runs in onViewAttachedToWindow.
            case 1:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        int v = -1;
        IssuesContainer issueList = mItems.get(position);
        // The type string alone decides the row kind; any other string leaves the value at -1.
        if (issueList.getType().equals("advertisement")) {
            v = 1;
        } else if (issueList.getType().equals("article")) {
            v = 0;
        }
        return v;
    }

    /**
     * Appends without notifying; the RecyclerView sees the entry only after a later notify call.
     */
    public void addItem(IssuesContainer issues) {
        mItems.add(issues);
    }

    /**
     * Bounds-checked: any position outside 0 to size minus 1 returns null rather than throwing.
     */
    public IssuesContainer getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The holder's layout position picks the entry, the same index getItemViewType uses below.
        final int position = holder.getLayoutPosition();
        final IssuesContainer issues = mItems.get(position);
        List<IssueContainer> items = issues.getIssues();
        switch (getItemViewType(position)) {
            case 1:
                final ViewHolderMulti multi = (ViewHolderMulti) holder;
                // The indicator is rebuilt only when it is missing or the page count changed.
                if (multi.mViewPagerIndicator == null || multi.mViewPagerIndicator.getSize() != items.size()) {
                    // With an indicator sized 3 and an entry that now has 4 issues, the sizes
                    // differ and a 4-dot indicator replaces it.
                    multi.mViewPagerIndicator = new ViewPagerIndicator(mContext, mLayoutInflater, multi.mIndicatorLayout, items.size());
                }
                // The new pager adapter below starts on page 0, and so does the indicator.
                multi.mViewPagerIndicator.setActiveItem(0);
                // The five-second advance restarts with the banner back in a window.
                multi.mHandler.removeCallbacks(multi.mRunnable);
                multi.mHandler.postDelayed(multi.mRunnable, 5000);

                // A fresh pager adapter built from the entry's issues is set on every attach,
                // which is why the indicator is reset to page 0 above.
                IssueListBannerViewPagerAdapter adapter = new IssueListBannerViewPagerAdapter(mContext, mFragmentManager);
                adapter.initWithItems(items);
                multi.mViewPager.setAdapter(adapter);
                // setCurrentItem from the timer also fires onPageSelected, so the indicator
                // follows both timed and hand-swiped page changes.
                multi.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        multi.mViewPagerIndicator.setActiveItem(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                break;
        }
    }

    public void removeAllItem() {
        // The no-argument form always notifies.
        removeAllItem(true);
    }

    /**
     * With changed false the list empties without a notify, so the view keeps its old rows until
     * the next notify call.
     */
    public void removeAllItem(boolean changed) {
        mItems.clear();
        if (changed) {
            notifyDataSetChanged();
        }
    }
}
