/*
 * Shows a paged list of issues filtered by category, sort mode and search keyword, and keeps that
 * list when the view is recreated. onCreateView builds the views, marks the remembered category,
 * then either refills the adapter from the static backup or requests the first page. onDestroyView
 * copies the adapter items and scroll place into that backup, or resets all static state when
 * MainActivity reports it is being destroyed. Scrolling, pull-to-refresh, category taps and search
 * all go through requestIssuesToWeb. That method lets only one request run at a time through
 * mIsRequestListBusy and pages with the next-page string from the last answer. Category, order
 * type, keyword and scroll place are static, so they outlive any single fragment instance.
 */
package gg.op.video.fragment;

import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.shell.fab.ActionButton;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.SimpleDividerItemDecoration;
import gg.op.video.model.adapter.IssueListRecyclerAdapter;
import gg.op.video.model.container.CategoryContainer;
import gg.op.video.model.container.IssuesContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.IssueManager;
import gg.op.video.model.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IssueFragment extends BaseFragment {
    /**
     * Tab list for the category bar, built once per process and reused by later instances. A tab's
     * position in this list is also its view tag, while getCategoryIdx gives the index into
     * sIssueCategory.
     */
    private static List<CategoryContainer> mCategories;
    /**
     * Offset saved by onDestroyView as the first child's top minus the manager's s(). onCreateView
     * passes it back with mLastVisibleIndex to a(index, offset).
     */
    private static int mLastScrollPosition = 0;
    private static int mLastVisibleIndex = 0;
    /**
     * Adapter items saved by onDestroyView so a recreated view shows them without a new request.
     * onCreateView empties it after copying them back.
     */
    private static List<IssuesContainer> mRecyclerBannerItemBackup = null;

    /**
     * Values sent as the mode parameter; changeOrderType picks one by index, so that index must be
     * 0 to 2.
     */
    private static final String[] sIssueOrderType = { "best", "recent", "news" };
    /**
     * Category parameter values, indexed by category index 0 to 4. They start empty and are
     * public, so they can be set from outside the class.
     */
    public static String[] sIssueCategory = {"", "", "", "", ""};
    /**
     * Tab titles with the same indexing; setupCategories reads them only once, when mCategories is
     * first built.
     */
    public static String[] sIssueCategoryTitle = {"", "", "", "", ""};

    private static int mLastOrderTypeIdx = 0;
    /**
     * Set from index 0 at class load, then kept in step with mLastOrderTypeIdx by changeOrderType
     * and clearStaticData.
     */
    private static String mLastOrderType = sIssueOrderType[mLastOrderTypeIdx];

    static int mLastCategoryIdx = 0;
    /**
     * Holds the string sIssueCategory[0] had at class load until changeCategory runs.
     * setupCategories calls changeCategory on every view creation.
     */
    private static String mLastCategory = sIssueCategory[0];

    /**
     * Current search keyword; empty means no search. It is static, so only a new search or
     * clearStaticData changes it.
     */
    static String mKeyword = "";

    /**
     * Child position in mCategoryWrapper whose active line is shown, or -1 when none is marked.
     */
    private static int mLastCategoryViewIdx = -1;

    private ActionButton mActionButton;
    private LinearLayout mCategoryWrapper;
    private View mCategoryWrapperWithBackground;
    private RecyclerView mRecyclerView;

    /**
     * Next-page request string taken from the last answer. When it is null, scroll paging sends
     * nothing, and a clearing request ignores it.
     */
    String mNextIssueUrl;

    View mProgressBarWrapper;
    View mProgressBarWrapperFromTop;
    IssueListRecyclerAdapter mRecyclerAdapter;
    LinearLayoutManager mRecyclerViewLayoutManager;
    ViewGroup mSnackBarAttachView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Copies of the arguments of the request in flight, so the callback knows which indicator to
     * hide and whether to empty the adapter.
     */
    boolean mIsRequestFromTop = false;
    boolean mIsClearList = false;
    /**
     * True from the start of a request until its callback runs; requestIssuesToWeb refuses new
     * requests while it is set.
     */
    boolean mIsRequestListBusy = false;

    /**
     * Guards changeCategory, changeOrderType, requestIssuesToWeb and a pending answer against
     * running while the views don't exist.
     */
    private boolean mIsViewCreated = false;

    public IssueFragment() {
        setLayoutResId(R.layout.fragment_issue);
        setActionBarMenuResId(R.menu.fragment_issue);
    }

    /**
     * Guests get an alert whose button calls MainActivity.displayFragment(12, true); logged-in
     * users go straight to displayFragment(3, true, true).
     */
    private void processIssueWriteClick() {
        if(!ConfigManager.isLoggedIn()) {
            Utils.alert(
                mContext,
                null,
                getString(R.string.fragment_issue_write_alert_no_guest),
                getString(R.string.fragment_issue_write_alert_button_title_move_to_login),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.displayFragment(12, true);
                    }
                },
                null,
                null
            );
        } else {
            MainActivity.displayFragment(3, true, true);
        }
    }

    /**
     * Inflates one tab per category, each tagged with its list position for onClick and
     * changeCategory. The tabs are in order 0, 1, 4, 3, 2, so the third tab (tag 2) means category
     * 4. The method ends by re-marking mLastCategoryIdx, which only works because onCreateView has
     * already set mIsViewCreated.
     */
    private void setupCategories() {
        if(mCategories == null) {
            mCategories = new ArrayList<>();
            mCategories.add(new CategoryContainer(0, sIssueCategoryTitle[0]));
            mCategories.add(new CategoryContainer(1, sIssueCategoryTitle[1]));
            mCategories.add(new CategoryContainer(4, sIssueCategoryTitle[4]));
            mCategories.add(new CategoryContainer(3, sIssueCategoryTitle[3]));
            mCategories.add(new CategoryContainer(2, sIssueCategoryTitle[2]));

        }

        LinearLayout wrapper = (LinearLayout)mView.findViewById(R.id.category_wrapper);
        for(int i = 0; i < mCategories.size(); i++) {
            CategoryContainer category = mCategories.get(i);
            View item = mLayoutInflater.inflate(R.layout.list_item_category, mViewGroup, false);
            item.setOnClickListener(this);
            item.setTag(i);
            // Width 0 with weight 1 splits the bar evenly among the tabs.
            item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            ((TextView)item.findViewById(R.id.title)).setText(category.getTitle());
            wrapper.addView(item);
        }

        mCategoryWrapper = wrapper;

        changeCategory(mLastCategoryIdx);
    }

    /**
     * Must run after setupSwipeRefreshView, because the adapter receives mSwipeRefreshLayout when
     * it is constructed.
     */
    private void setupRecyclerView() {
        mRecyclerAdapter = new IssueListRecyclerAdapter(mContext, getFragmentManager(), mSwipeRefreshLayout);
        mRecyclerViewLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);
        mRecyclerView.setItemAnimator(new ao());
        mRecyclerView.setOnScrollListener(new cu() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mRecyclerViewLayoutManager.o();
                int totalItemCount = mRecyclerViewLayoutManager.w();

                // Asks for the next page once o() plus h() reaches w(). This can fire on every
                // scroll step near the end, and mIsRequestListBusy keeps it to a single request.
                if(visibleItemCount + mRecyclerViewLayoutManager.h() >= totalItemCount) {
                    if(mNextIssueUrl != null) {
                        requestIssuesToWeb(false, false);
                    }
                }
            }
        });
        mRecyclerView.a(new SimpleDividerItemDecoration(mContext));
    }

    private void setupSwipeRefreshView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_accent));
        mSwipeRefreshLayout.setOnRefreshListener(new bj() {
            @Override
            public void onRefresh() {
                // A pull reloads the first page and empties the list. The spinner is stopped by
                // the callback, or at once by requestIssuesToWeb if it refuses the request.
                requestIssuesToWeb(true, true);
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setupViews() {
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
        mProgressBarWrapperFromTop = mView.findViewById(R.id.progressbar_wrapper_from_top);

        mSnackBarAttachView = (ViewGroup)mView.findViewById(R.id.view_container);

        mActionButton = (ActionButton)mView.findViewById(R.id.action_button);
        mActionButton.setOnClickListener(this);
        // Starts hidden; after this it is only touched through b() in onClick and in the request
        // callback.
        mActionButton.setVisibility(View.GONE);
        mCategoryWrapperWithBackground = mView.findViewById(R.id.category_wrapper_with_background);
        mView.findViewById(R.id.category_wrapper_background).setOnClickListener(this);
    }

    /**
     * Hides the line of the previously marked tab and shows it on the first tab whose category
     * index equals idx, then stores idx and its parameter string. If no tab matches, the category
     * is still stored but no tab is marked. idx must be 0 to 4 to index sIssueCategory.
     */
    public void changeCategory(int idx) {
        if(!mIsViewCreated) {
            return;
        }

        if(mLastCategoryViewIdx >= 0) {
            mCategoryWrapper.getChildAt(mLastCategoryViewIdx).findViewById(R.id.active_line).setVisibility(View.INVISIBLE);
        }

        for(int i = 0; i < mCategoryWrapper.getChildCount(); i++) {
            View categoryView = mCategoryWrapper.getChildAt(i);
            if(mCategories.get((int)categoryView.getTag()).getCategoryIdx() == idx) {
                mLastCategoryViewIdx = i;
                categoryView.findViewById(R.id.active_line).setVisibility(View.VISIBLE);
                break;
            }
        }

        mLastCategoryIdx = idx;
        mLastCategory = sIssueCategory[idx];
    }

    /**
     * Only records the order type and sends nothing; the next requestIssuesToWeb call uses it.
     */
    public void changeOrderType(int idx) {
        if(!mIsViewCreated) {
            return;
        }

        mLastOrderTypeIdx = idx;
        mLastOrderType = sIssueOrderType[idx];
    }

    /**
     * Resets the static browsing state to its defaults; onDestroyView calls it when MainActivity
     * is being destroyed. mLastCategory is left as it is, but setupCategories sets it again from
     * index 0 on the next view. The backup list must already exist, which onCreate ensures.
     */
    public void clearStaticData() {
        mLastCategoryViewIdx = -1;
        mLastCategoryIdx = 0;
        mLastOrderTypeIdx = 0;
        mLastOrderType = sIssueOrderType[0];

        mKeyword = "";

        mLastVisibleIndex = 0;
        mLastScrollPosition = 0;

        mRecyclerBannerItemBackup.clear();
    }

    /**
     * When a search keyword is active, reopens the search bar with that keyword so it matches the
     * filtered list.
     */
    @Override
    public void invalidate(Bundle data) {
        super.invalidate(data);

        if(!mKeyword.equals("")) {
            MainActivity activity = ((MainActivity)getActivity());
            activity.setSearchFragmentKeywordValue(mKeyword);
            activity.setSearchFragmentVisibility(true);
        }
    }

    /**
     * Takes the keyword from data; a missing bundle or key counts as empty. Only the case of no
     * old and no new keyword is skipped. Repeating the same non-empty keyword still reloads, and
     * an empty keyword after a search drops the filter and reloads.
     */
    @Override
    public void invalidateFromSearch(Bundle data) {
        super.invalidateFromSearch(data);

        String keyword = "";

        if(data != null) {
            keyword = data.getString("keyword", "");
        }

        if(mKeyword.equals("") && keyword.equals(mKeyword)) {
            return;
        }

        mKeyword = keyword;
        // Clears the list and starts from the first page, because the cursor belongs to the old
        // keyword.
        requestIssuesToWeb(false, true);
    }

    public boolean isRequestListBusy() {
        return mIsRequestListBusy;
    }

    /**
     * The floating button opens the category overlay, tapping its background closes it, and
     * tapping a tab closes it and switches category. Only a tab sets categoryIdx, so only that
     * path reloads; other ids return before that point.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int categoryIdx = -1;
        switch (v.getId()) {
            case R.id.action_button:
                mActionButton.setVisibility(View.INVISIBLE);
                mCategoryWrapperWithBackground.setVisibility(View.VISIBLE);
                break;
            case R.id.category_wrapper_background:
                mActionButton.b();
                mCategoryWrapperWithBackground.setVisibility(View.GONE);
                break;
            case R.id.category_item:
                // The tag is the list position, mapped to the real category index through
                // mCategories.
                categoryIdx = mCategories.get((int)v.getTag()).getCategoryIdx();
                mActionButton.b();
                mCategoryWrapperWithBackground.setVisibility(View.GONE);
                // requestIssuesToWeb 호출
                break;
            default:
                return;
        }

        if(categoryIdx >= 0) {
            changeCategory(categoryIdx);

            // If a request is still running, this reload is refused, but the category change above
            // is already applied.
            requestIssuesToWeb(false, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created only once per process because the list is static; later instances keep what an
        // earlier onDestroyView saved.
        if(mRecyclerBannerItemBackup == null) {
            mRecyclerBannerItemBackup = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitle(R.string.actionbar_title_issue);
        super.onCreateView(inflater, container, savedInstanceState);

        // Set before the setup calls because changeCategory, reached from setupCategories, returns
        // early while it is false.
        mIsViewCreated = true;

        setupViews();
        setupCategories();
        setupSwipeRefreshView();
        setupRecyclerView();

        int backupItemSize = mRecyclerBannerItemBackup.size();

        if(backupItemSize > 0) {
            for (int i = 0; i < backupItemSize; i++) {
                mRecyclerAdapter.addItem(mRecyclerBannerItemBackup.get(i));
            }

            mRecyclerAdapter.notifyDataSetChanged();

            // Emptied at once so the next onDestroyView does not add the same items a second time.
            mRecyclerBannerItemBackup.clear();

            // Index and offset both 0 mean the list was at the top, so no scroll is needed.
            if(mLastVisibleIndex != 0 || mLastScrollPosition != 0) {
                mRecyclerViewLayoutManager.a(mLastVisibleIndex, mLastScrollPosition);
            }
        } else {
            mProgressBarWrapper.setVisibility(View.VISIBLE);
            // A new instance has a null mNextIssueUrl, so this builds the filter query for the
            // first page.
            requestIssuesToWeb(false, false);
        }

        return mView;
    }

    /**
     * Unless MainActivity is being destroyed, saves the scroll place and every adapter item into
     * the static backup, then empties the adapter; otherwise all static state is reset.
     * mIsViewCreated goes false before super runs, so later calls and late answers find no views.
     */
    @Override
    public void onDestroyView() {
        if(!MainActivity.isDestroyCalled()) {
            View firstVisibleItemView = mRecyclerViewLayoutManager.f(0);
            if (firstVisibleItemView != null) {
                mLastVisibleIndex = mRecyclerViewLayoutManager.h();
                // Example: if f(0) has top -40 and s() gives 0, the pair saved is (h(), -40).
                mLastScrollPosition = firstVisibleItemView.getTop() - mRecyclerViewLayoutManager.s();
            } else {
                mLastVisibleIndex = 0;
                mLastScrollPosition = 0;
            }

            int itemCount = mRecyclerAdapter.getItemCount();

            for (int i = 0; i < itemCount; i++) {
                IssuesContainer item = mRecyclerAdapter.getItem(i);
                mRecyclerBannerItemBackup.add(item);
            }

            mRecyclerAdapter.removeAllItem();
            mRecyclerAdapter.notifyDataSetChanged();
        } else {
            clearStaticData();
        }

        mIsViewCreated = false;
        super.onDestroyView();
    }

    /**
     * Write goes through the login check. Search opens the search bar filled with the current
     * keyword and focuses it. Both cases still reach the base handler, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_issue_write:
                processIssueWriteClick();
                break;
            case R.id.menu_issue_search:
                MainActivity activity = ((MainActivity)getActivity());
                activity.setSearchFragmentKeywordValue(mKeyword);
                activity.setSearchFragmentVisibility(true);
                activity.setSearchFragmentFocus();
                break;
        } // switch

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With isClearList set, ignores the cursor and rebuilds the query from order type, encoded
     * keyword and category, as in mode=recent&keyword=...&categoryIdx=..., and the callback
     * empties the list and scrolls to the top. Otherwise a known cursor fetches the next page.
     * isRequestFromTop makes the swipe spinner the only indicator, so the centre progress bar
     * stays hidden.
     */
    public void requestIssuesToWeb(boolean isRequestFromTop, boolean isClearList) {
        if(!mIsViewCreated || mIsRequestListBusy) {
            // A pull dropped here stops its own spinner.
            if(isRequestFromTop) mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        String requestParams;

        if(mNextIssueUrl != null && !isClearList) {
            requestParams = mNextIssueUrl;
        } else {
            requestParams = "mode=" + mLastOrderType + "&keyword=" + Utils.urlEncode(mKeyword) + "&categoryIdx=" + mLastCategory;
        }

        if(!isRequestFromTop) {
            mProgressBarWrapper.setVisibility(View.VISIBLE);
        }

        // Set before sending, so scroll events during the request cannot start a second one.
        mIsRequestListBusy = true;

        // Kept in fields for the callback; since only one request runs at a time, they cannot be
        // overwritten while it is running.
        mIsRequestFromTop = isRequestFromTop;
        mIsClearList = isClearList;

        IssueManager.getIssues(
            requestParams,
            new HttpResponseProcessor(
                mContext,
                mSnackBarAttachView,
                getString(R.string.network_status_message_error_get_issues),
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(JSONObject responseResult) {
                        // Cleared before the view check, so a later view can send requests again.
                        mIsRequestListBusy = false;
                        // An answer that arrives after the view is gone is dropped, so the
                        // cursor stays at the page after the items saved in onDestroyView.
                        if(!mIsViewCreated) return;
                        if(mIsRequestFromTop) {
                            mProgressBarWrapperFromTop.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            mProgressBarWrapper.setVisibility(View.GONE);
                        }

                        // A null result leaves the list and the cursor unchanged.
                        if (responseResult != null) {
                            mActionButton.b();
                            ArrayList<IssuesContainer> containers = IssueManager.processIssuesData(responseResult);
                            if(containers != null) {
                                int containerSize = containers.size();
                                // The list is emptied only once a parsed answer is in hand, so a
                                // failed reload keeps the old items.
                                if(mIsClearList) {
                                    mRecyclerAdapter.removeAllItem(false);
                                }

                                if(containerSize > 0) {
                                    // The search result message shows only on the first page of a
                                    // search, when the adapter was empty before these adds.
                                    if(!mKeyword.equals("") && mRecyclerAdapter.getItemCount() == 0) {
                                        String message = String.format(getString(R.string.fragment_issue_message_search_result), mKeyword);
                                        Utils.snackbarInfo(mContext, message, mSnackBarAttachView);
                                    }

                                    for (int i = 0; i < containerSize; i++) {
                                        IssuesContainer container = containers.get(i);
                                        mRecyclerAdapter.addItem(container);
                                    }

                                    if(mIsClearList) {
                                        // A replaced list starts at the top instead of keeping the
                                        // old scroll place.
                                        mRecyclerViewLayoutManager.a(0, 0);
                                    }
                                } else {
                                    // Category index 0 uses the messages without a title. For
                                    // category 2 with no keyword, sIssueCategoryTitle[2] is placed
                                    // into the no-more-issues text.
                                    String message;
                                    if (!mKeyword.equals("")) {
                                        if(mLastCategoryIdx > 0) {
                                            message = String.format(getString(R.string.fragment_issue_message_no_search_result_in_category), mKeyword, sIssueCategoryTitle[mLastCategoryIdx]);
                                        } else {
                                            message = String.format(getString(R.string.fragment_issue_message_no_search), mKeyword);
                                        }
                                    } else {
                                        if(mLastCategoryIdx > 0) {
                                            message = String.format(getString(R.string.fragment_issue_message_no_more_issue_in_category), sIssueCategoryTitle[mLastCategoryIdx]);
                                        } else {
                                            message = getString(R.string.fragment_issue_message_no_more_issue);
                                        }
                                    }
                                    Utils.snackbarError(mContext, message, mSnackBarAttachView);
                                }
                                // An empty page updates the cursor too, so the end of a list or a
                                // filter with no results stops paging.
                                mNextIssueUrl = IssueManager.processNextIssueUrl(responseResult);
                                // One notify covers the clear and all the adds above.
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            )
        );
    }
}
