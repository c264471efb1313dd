/*
 * Shows notifications fetched from the server in a list, reloaded on view creation, on each
 * invalidate and by pull-to-refresh. Each successful response replaces the whole list, shows the
 * placeholder for an empty result and passes the returned count to MainActivity.refreshBadgeCount.
 * A tap marks the notification read on the server and, depending on its link type, loads the
 * linked article or comment list and opens it. Three boolean flags guard the asynchronous calls:
 * one blocks overlapping list requests, one records which indicator the pending request showed,
 * and one blocks a second navigation while one is loading.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.SimpleDividerItemDecoration;
import gg.op.video.model.adapter.NotificationCenterRecyclerAdapter;
import gg.op.video.model.container.IssueCommentContainer;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.container.NotificationContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.IssueCommentManager;
import gg.op.video.model.manager.IssueManager;
import gg.op.video.model.manager.NotificationCenterManager;
import gg.op.video.model.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class NotificationCenterFragment extends BaseFragment {

    /**
     * Built with this fragment in setupRecyclerView; onClick expects item views with id
     * notification_wrapper to carry their list position as an Integer tag.
     */
    NotificationCenterRecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mRecyclerViewLayoutManager;
    private ViewGroup mSnackBarAttachView;
    View mProgressBarWrapper;
    View mProgressBarFromTop;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set when an article or comment load starts and cleared at the end of its callback, so taps
     * in between are ignored.
     */
    boolean mIsNavigateBusy;
    boolean mIsRequestFromTop;
    boolean mIsRequestNotificationsBusy;

    View mPlaceHolder;

    public NotificationCenterFragment() {
        super();

        setLayoutResId(R.layout.fragment_notification_center);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        // The views must be bound before requestNotifications, which shows the progress bar and
        // whose callback fills the adapter.
        setupViews();
        setupSwipeRefreshView();
        setupRecyclerView();

        requestNotifications();

		return mView;
	}

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.notification_wrapper:
                processNotificationClick((Integer) view.getTag());
                break;
        }
    }

	@Override
	public void invalidate(Bundle bundle) {
	    super.invalidate(bundle);

        ((MainActivity) getActivity()).setSearchFragmentVisibility(false);

        // An exception from the request, such as one thrown before the views exist, is swallowed
        // here and does not leave invalidate.
        try {
            requestNotifications();
        } catch (Exception e) {
            // nothing to do
        }
	}

    /**
     * A plain reload that uses the full progress bar rather than the swipe spinner.
     */
    public void requestNotifications() {
        requestNotifications(false);
    }

    public void requestNotifications(boolean fromTop) {
        // Overlapping calls are dropped, so only one response is pending at a time and
        // mIsRequestFromTop holds a single value. A dropped swipe stops its own spinner, as the
        // pending request's callback only hides the indicator that request started.
        if (mIsRequestNotificationsBusy) {
            if (fromTop) mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // A swipe refresh shows its own spinner, so the full progress bar is only for other
        // requests. Before onCreateView the view is null and this throws before the busy flag is
        // set, so a later request is not blocked.
        if (!fromTop) {
            mProgressBarWrapper.setVisibility(View.VISIBLE);
        }

        mIsRequestNotificationsBusy = true;
        mIsRequestFromTop = fromTop;

        NotificationCenterManager.getNotifications(
                new HttpResponseProcessor(
                        mContext,
                        mSnackBarAttachView,
                        new OnTaskCompleted() {
                            @Override
                            public void onTaskCompleted(JSONObject json) {
                                // Cleared before the response is handled, so a new request can
                                // start even if handling below fails.
                                mIsRequestNotificationsBusy = false;

                                // Hides the indicator that matches how this request was started.
                                if (mIsRequestFromTop) {
                                    mProgressBarFromTop.setVisibility(View.GONE);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                else {
                                    mProgressBarWrapper.setVisibility(View.GONE);
                                }

                                // A null response leaves the current list in place; otherwise the
                                // list is emptied and rebuilt from the response.
                                if (json != null) {
                                    if (mRecyclerAdapter.getItemCount() > 0) {
                                        mRecyclerAdapter.removeAllItem(false);
                                    }

                                    List<NotificationContainer> dataArray = NotificationCenterManager.processNotifications(json);

                                    if (dataArray != null) {
                                        int dataArraySize = dataArray.size();

                                        // The placeholder shows only for an empty result; for
                                        // example, 5 parsed items are added in response order and
                                        // the placeholder is hidden.
                                        if (dataArraySize > 0) {
                                            for (int i = 0; i < dataArraySize; i++) {
                                                mRecyclerAdapter.addItem(dataArray.get(i));
                                            }

                                            mPlaceHolder.setVisibility(View.GONE);
                                        }
                                        else {
                                            mPlaceHolder.setVisibility(View.VISIBLE);
                                        }

                                        // Applied only when the list parsed; a null list leaves
                                        // the badge count unchanged.
                                        int newBadgeCount = NotificationCenterManager.processNotificationCount(json);

                                        MainActivity.refreshBadgeCount(newBadgeCount);
                                    }

                                    // One full redraw after all removals and additions.
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                )
        );
    }

    private void setupViews() {
        mSnackBarAttachView = (ViewGroup) mView.findViewById(R.id.view_container);
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
        mPlaceHolder = mView.findViewById(R.id.placeholder);
    }

    private void setupSwipeRefreshView() {
        mProgressBarFromTop = mView.findViewById(R.id.progress_bar_from_top);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // The spinner uses the theme accent color; a pull starts a request flagged as coming from
        // the top, which hides only the spinner when it finishes.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_accent));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()  {
                requestNotifications(true);
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setupRecyclerView() {
        mRecyclerAdapter = new NotificationCenterRecyclerAdapter(mContext, this);
        mRecyclerViewLayoutManager = new LinearLayoutManager(mContext);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext, R.drawable.line_divider_issue));
    }

    private void processNotificationClick(final int listItemIdx) {
        // A tap while an earlier article or comment load is pending is dropped completely,
        // including the read marking.
        if (mIsNavigateBusy) {
            return;
        }

        final NotificationContainer notificationContainer = mRecyclerAdapter.getItem(listItemIdx);

        // The read marking runs alongside navigation and only for unread items; the local item is
        // flipped and redrawn only when processSetReadResult confirms the change.
        if (!notificationContainer.isRead()) {
            NotificationCenterManager.setRead(
                    notificationContainer.getIdx(),
                    new HttpResponseProcessor(
                            mContext,
                            mSnackBarAttachView,
                            new OnTaskCompleted() {
                                @Override
                                public void onTaskCompleted(JSONObject json) {
                                    if (json != null) {
                                        if (NotificationCenterManager.processSetReadResult(json)) {
                                            notificationContainer.setRead(true);
                                            mRecyclerAdapter.changeItem(listItemIdx, notificationContainer);
                                        }
                                    }
                                }
                            }
                    )
            );
        }

        // navigate
        if (notificationContainer.getLinkType().equals("article")) {
            // Set before the request, so a second tap during the load is ignored.
            mIsNavigateBusy = true;

            mProgressBarWrapper.setVisibility(View.VISIBLE);

            IssueManager.getIssueDetail(
                    notificationContainer.getArticleIdx(),
                    new HttpResponseProcessor(
                            mContext,
                            mSnackBarAttachView,
                            new OnTaskCompleted() {
                                @Override
                                public void onTaskCompleted(JSONObject json) {
                                    mProgressBarWrapper.setVisibility(View.GONE);

                                    if (json != null) {
                                        List<IssueContainer> dataArray = IssueManager.processIssueData(json);
                                        // Only the first parsed issue is used; an empty result
                                        // shows the cannot-load alert instead of navigating.
                                        int dataArraySize = dataArray.size();

                                        if (dataArraySize == 0) {
                                            Utils.alert(mContext, getString(R.string.fragment_issue_detail_message_cannot_load_data));
                                        }
                                        else {
                                            IssueContainer issueContainer = dataArray.get(0);
                                            IssueManager.navigateToDetail(mContext, issueContainer);
                                        }
                                    }

                                    mIsNavigateBusy = false;
                                }
                            }
                    )
            );
        }
        else if (notificationContainer.getLinkType().equals("comment")) {
            // Same guard and progress bar as the article branch; any other link type gets only the
            // read marking.
            mIsNavigateBusy = true;
            mProgressBarWrapper.setVisibility(View.VISIBLE);

            // Filters by the notification's article and comment indices; for example, article 12
            // and comment 34 give "articleIdx=12&parentIdx=34&isPreview=false".
            String queryParam = "articleIdx=" + notificationContainer.getArticleIdx();
            queryParam += "&parentIdx=" + notificationContainer.getCommentIdx();
            queryParam += "&isPreview=false";

            IssueCommentManager.getComments(
                    queryParam,
                    new HttpResponseProcessor(
                            mContext,
                            new OnTaskCompleted() {
                                @Override
                                public void onTaskCompleted(JSONObject json) {
                                    mProgressBarWrapper.setVisibility(View.GONE);

                                    if (json != null) {
                                        try {
                                            List<IssueCommentContainer> dataArray = IssueCommentManager.processCommentData(json);
                                            // Throws when the response has no "article" object.
                                            // The catch below then shows the same alert as an
                                            // article that can't be read, and navigation does not
                                            // happen.
                                            IssueContainer issueContainer = new IssueContainer(json.getJSONObject("article"));

                                            // An article that didn't parse shows the same alert as
                                            // a failed load.
                                            if (issueContainer.isParsed()) {
                                                // The child-comment permission comes from the
                                                // returned comment whose index matches the notified
                                                // comment; if none matches it stays false.
                                                boolean isAllowChildComment = false;

                                                for (int i = 0; i < dataArray.size(); i++) {
                                                    IssueCommentContainer issueCommentContainer = dataArray.get(i);

                                                    if (issueCommentContainer.getIdx() == notificationContainer.getCommentIdx()) {
                                                        isAllowChildComment = issueCommentContainer.isAllowChildComment();
                                                        break;
                                                    }
                                                }

                                                // Opens the comment list at the notified comment,
                                                // using the article's own comment permission.
                                                IssueCommentManager.navigateToCommentList(
                                                        issueContainer.getIdx(),
                                                        notificationContainer.getCommentIdx(),
                                                        issueContainer.isAllowComment(),
                                                        isAllowChildComment,
                                                        mContext,
                                                        issueContainer,
                                                        true
                                                );
                                            } else {
                                                Utils.alert(mContext, mContext.getString(R.string.fragment_issue_detail_message_cannot_load_data));
                                            }
                                        }
                                        catch (Exception e) {
                                            Utils.alert(mContext, mContext.getString(R.string.fragment_issue_detail_message_cannot_load_data));
                                        }
                                    }

                                    // Released after every outcome that reaches this point,
                                    // including the null-response and alert paths.
                                    mIsNavigateBusy = false;
                                }
                            }
                    )
            );
        }
    }
}
