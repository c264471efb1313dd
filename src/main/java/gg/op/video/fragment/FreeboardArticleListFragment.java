/*
 * Shows a pull-to-refresh list of free-board articles filled with generated sample entries rather
 * than fetched data. setupRecyclerView wires the swipe layout, the shared static adapter and a
 * scroll listener. A swipe and scrolling near the end both call requestArticles, which clears the
 * adapter on a swipe and then appends fifteen entries. The scroll position is saved in static
 * fields in onStop and reapplied in onResume, so a later instance opens where the previous one
 * stopped.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.bj;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ao;
import android.support.v7.widget.cu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.SimpleDividerItemDecoration;
import gg.op.video.model.adapter.FreeboardArticleListRecyclerAdapter;
import gg.op.video.model.container.FreeboardArticleContainer;
import gg.op.video.model.util.LogUtils;

public class FreeboardArticleListFragment extends BaseFragment {
    private static final String TAG = LogUtils.makeLogTag(FreeboardArticleListFragment.class);
    /**
     * Static, so one adapter and its items outlive this fragment and are reused by every later
     * instance. Each instance hands it its own context.
     */
    private static FreeboardArticleListRecyclerAdapter mRecyclerAdapter;
    LinearLayoutManager mRecyclerViewLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBarFromTop;
    private View mProgressBarWrapper;

    /**
     * Checked by requestArticles, which returns at once while this is true.
     */
    private boolean mIsLoading = false;
    /**
     * Records whether the latest request came from a swipe refresh.
     */
    private boolean mIsRequestFromTop = false;

    /**
     * Static like the adapter, so the position written in onStop is read by whichever instance
     * resumes next.
     */
    private static int mLastVisibleIndex;
    private static int mLastScrollPosition;
    
    public FreeboardArticleListFragment() {
        setLayoutResId(R.layout.fragment_freeboard);
        setActionBarMenuResId(R.menu.fragment_freeboard_article_list);
    }

    private void setupRecyclerView() {
        mProgressBarFromTop = (ProgressBar) mView.findViewById(R.id.progress_bar_from_top);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_accent));
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new bj() {
            @Override
            public void onRefresh() {
                requestArticles(true);
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);

        // Only the first instance builds the adapter, so entries appended earlier are still shown
        // when a new instance attaches it.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new FreeboardArticleListRecyclerAdapter(mContext);
        } else {
            mRecyclerAdapter.setContext(mContext);
        }

        mRecyclerViewLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mRecyclerAdapter); // RecyclerView Adapter 연결
        mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager); // RecyclerView LayoutManager 연결
        mRecyclerView.setItemAnimator(new ao());
        // Fires on each scroll step; once the first two layout-manager values added together reach
        // the item count, another fifteen entries are appended, so repeated scroll events near the
        // end keep extending the list.
        mRecyclerView.setOnScrollListener(new cu() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentFirstVisibleItem = mRecyclerViewLayoutManager.o();
                int totalItemCount = mRecyclerViewLayoutManager.w();
                if (currentFirstVisibleItem + mRecyclerViewLayoutManager.h() >= totalItemCount) {
                    // Load from bottom
                    requestArticles();
                }
            }
        });
        mRecyclerView.a(new SimpleDividerItemDecoration(mContext));

        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitle(R.string.actionbar_title_freeboard);
        super.onCreateView(inflater, container, savedInstanceState);

        // setupRecyclerView must run first, because requestArticles uses the adapter and the swipe
        // layout that it assigns.
        setupRecyclerView();
        requestArticles();

        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_freeboard_write:
                // Asks MainActivity to show fragment 7, then still returns the superclass's
                // result.
                MainActivity.displayFragment(7, true, true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index and offset both zero mean the list was at the top, so no scroll is needed.
        if (mLastVisibleIndex != 0 || mLastScrollPosition != 0) {
            LogUtils.LOGI(TAG, "LastVisibleIndex: " + mLastVisibleIndex + ", ScrollPosition: " + mLastScrollPosition);
            mRecyclerViewLayoutManager.a(mLastVisibleIndex, mLastScrollPosition);
        }
    }

    @Override
    public void onStop() {
        // With no attached first child, both saved values reset to zero, which onResume treats as
        // nothing to restore.
        View firstItem = mRecyclerViewLayoutManager.f(0);
        if (firstItem != null) {
            mLastVisibleIndex = mRecyclerViewLayoutManager.h();
            mLastScrollPosition = firstItem.getTop() - mRecyclerViewLayoutManager.s();
        } else {
            mLastVisibleIndex = 0;
            mLastScrollPosition = 0;
        }
        super.onStop();
    }

    public void requestArticles() {
        requestArticles(false);
    }
    public void requestArticles(boolean fromTop) {
        if (mIsLoading) {
            return;
        }
        mIsRequestFromTop = fromTop;

        // A swipe refresh empties the adapter first, so the fifteen new entries replace the list
        // instead of extending it.
        if (fromTop) {
            mRecyclerAdapter.removeAllItem();
        }

        // Each entry's first argument is the item count before it is added, and its label number
        // is one higher. From an empty list the entries get 0 to 14, labelled 1 to 15, and the
        // next call adds 15 to 29, labelled 16 to 30.
        for (int i = 0; i < 15; i++) {
            mRecyclerAdapter.addItem(new FreeboardArticleContainer(
                    mRecyclerAdapter.getItemCount(),
                    "내용 " + (mRecyclerAdapter.getItemCount() + 1 ),
                    "SampleUser",
                    1426852942,
                    10,
                    0,
                    "test",
                    "http://images.example/images/medals_30/platinum_4.png"
            ));
        }
        mRecyclerAdapter.notifyDataSetChanged();

        // Clears the swipe spinner once the entries are in place, for swipe and scroll requests
        // alike.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
