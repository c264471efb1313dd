/*
 * Shows the comments of one issue, or the replies under one parent comment, as a paged list where
 * the user can vote on comments, write a comment and open a comment's reply thread.
 * requestComments is the single loader: the first load in onCreateView, swipe-to-refresh, the
 * order spinner, scrolling to the end and successful votes or writes all go through it. The
 * mIsBusy flag is shared by list loads, votes and writes, so only one of these requests is pending
 * at a time. mNextCommentUrl carries paging state from one response to the next request.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.SimpleDividerItemDecoration;
import gg.op.video.model.adapter.IssueCommentRecyclerAdapter;
import gg.op.video.model.container.IssueCommentContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.IssueCommentManager;
import gg.op.video.model.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class IssueCommentListFragment extends BaseFragment implements TextWatcher {
    private RecyclerView mRecyclerView;
    private TextView mNickItem;
    /**
     * Rows of {order key sent to the server, spinner label}; the row index is
     * mLastRequestOrderTypeIdx. Being static, it is built only by the first onCreate, so the
     * labels keep that first context's strings.
     */
    protected static String[][] COMMENT_LIST_ORDER_TYPE;
    protected int mLastRequestOrderTypeIdx = 0;
    View mProgressBarFromTop, mProgressBarWrapper;
    IssueCommentRecyclerAdapter mRecyclerAdapter;
    LinearLayoutManager mRecyclerViewLayoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewGroup mSnackBarAttachView;
    EditText mInputContent;
    protected int mLastActionBarSpinnerPosition = -1;
    private ImageButton mSendButton, mCloseButton;
    /**
     * mIsBusy guards every request; mIsRequestFromTop and mIsClearList copy the arguments of the
     * pending load so its callback can read them, which stays correct because a second load cannot
     * start while one is pending.
     */
    boolean mIsBusy = false, mIsRequestFromTop = false, mIsClearList = false;
    /**
     * Zero for mParentCommentIdx means the top-level list of the issue; a positive value means a
     * reply thread, which hides the order spinner and disables opening nested threads.
     */
    private int mIssueIdx = 0;
    int mParentCommentIdx = 0;
    private boolean mIsAllowComment = true, mIsAllowChildComment = true;
    /**
     * Null until a page with comments arrives; afterwards it holds the filter for the next page
     * and is only replaced by later non-empty responses.
     */
    String mNextCommentUrl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, menu and title ids are handed over before super.onCreateView runs; mView is
        // read straight after it returns.
        setLayoutResId(R.layout.fragment_issue_comment_list);
        setActionBarMenuResId(R.menu.fragment_issue_comment_list);
        setActionBarTitle(R.string.actionbar_title_issue_comment_list_loading);
        super.onCreateView(inflater, container, savedInstanceState);

        setupViews();
        setupSwipeRefreshView();
        setupRecyclerView();

        // Both checks can hide the write box; a reply thread is additionally blocked by its own
        // flag.
        if (!mIsAllowComment) {
            mView.findViewById(R.id.layout_comment_write).setVisibility(View.GONE);
            Utils.snackbarError(mContext, getString(R.string.issue_comment_message_write_comment_not_allowed), mSnackBarAttachView);
        }

        if (mParentCommentIdx > 0 && !mIsAllowChildComment) {
            mView.findViewById(R.id.layout_comment_write).setVisibility(View.GONE);
            Utils.snackbarError(mContext, getString(R.string.issue_comment_message_write_child_comment_not_allowed), mSnackBarAttachView);
        }

        requestComments(false, false);

        return mView;
    }

    @Override
    public void invalidate(Bundle args) {
        super.invalidate(args);
        if (args != null) {
            mIssueIdx = args.getInt("issueIdx", 0);
            mParentCommentIdx = args.getInt("parentCommentIdx", 0);
            mIsAllowComment = args.getBoolean("isAllowComment", false);
            mIsAllowChildComment = args.getBoolean("isAllowChildComment", false);
        }

        // mNickItem exists only after onCreateOptionsMenu, hence the null check.
        if (mNickItem != null) {
            mNickItem.setText(ConfigManager.getNickname());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The nickname view replaces the menu item's action view, and its clicks reach onClick
        // through this fragment.
        View view = mLayoutInflater.inflate(R.layout.menu_nickname, this.mViewGroup, false);
        mNickItem = (TextView) view.findViewById(R.id.nickname);
        mNickItem.setText(ConfigManager.getNickname());
        view.findViewById(R.id.menu_nickname).setOnClickListener(this);

        MenuItem nicknameMenuItem = menu.findItem(R.id.menu_change_nickname);
        nicknameMenuItem.setActionView(view);
    }

    @Override
    public void onKeyboardOpened() {
        super.onKeyboardOpened();
        try {
            // An empty box shows the close button instead of send; afterTextChanged reruns this on
            // every edit while the keyboard is open.
            if (!mInputContent.getText().toString().equals("")) {
                mSendButton.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
            }
            else {
                mSendButton.setVisibility(View.GONE);
                mCloseButton.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    public void onKeyboardClosed() {
        super.onKeyboardClosed();
        try {
            mSendButton.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.GONE);
        }
        catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_nickname:
                MainActivity.displayFragment(11, true, true);
                break;
            case R.id.layout_like_count:
                // The view tag holds the adapter position of the comment; the vote starts before
                // the icon animation.
                processCommentLikeClick((Integer)view.getTag());

                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale);
                final ImageView likeIcon = (ImageView)view.findViewById(R.id.like_icon);
                likeIcon.startAnimation(animation);

                break;
            case R.id.layout_comment_count:
                processCommentCountClick((Integer)view.getTag());
                break;
            case R.id.send_button:
                processCommentWriteClick();
                break;
            case R.id.close_button:
                mSendButton.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
                MainActivity.hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled once across all instances, using getString from the first fragment to get here.
        if (COMMENT_LIST_ORDER_TYPE == null) {
            COMMENT_LIST_ORDER_TYPE = new String[][] {
                    { "recent", getString(R.string.fragment_issue_comment_list_order_type_recent) },
                    { "best", getString(R.string.fragment_issue_comment_list_order_type_best) },
            };
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the send/close toggle in step with the text only while the keyboard is open.
        if (mIsKeyboardOpened) {
            onKeyboardOpened();
        }
    }

    public void requestComments(boolean isRequestFromTop, boolean isClearList) {
        // A pull dropped while another request is pending stops its own spinner.
        if (mIsBusy && isRequestFromTop) mSwipeRefreshLayout.setRefreshing(false);
        if (!mIsBusy) {
            String filter;
            // With no next page known, or when the list is being rebuilt, the first page is
            // requested; e.g. issue 5, parent 0, order index 0 gives
            // "articleIdx=5&parentIdx=0&isPreview=false&order=recent".
            if (mNextCommentUrl == null || isClearList) {
                filter = "articleIdx=" + mIssueIdx + "&parentIdx=" + mParentCommentIdx + "&isPreview=false&order=" + COMMENT_LIST_ORDER_TYPE[mLastRequestOrderTypeIdx][0];
            } else {
                filter = mNextCommentUrl;
            }

            // A pull already shows the swipe spinner, so the bottom progress bar is only for other
            // loads.
            if (!isRequestFromTop) {
                mProgressBarWrapper.setVisibility(View.VISIBLE);
            }
            mIsBusy = true;
            mIsRequestFromTop = isRequestFromTop;
            mIsClearList = isClearList;
            IssueCommentManager.getComments(filter, new HttpResponseProcessor(mContext, mSnackBarAttachView, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(JSONObject response) {
                    mIsBusy = false;
                    if (mIsRequestFromTop) {
                        mProgressBarFromTop.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        mProgressBarWrapper.setVisibility(View.GONE);
                    }

                    String title = getString(R.string.actionbar_title_issue_comment_list_entire);
                    if (response != null) {
                        List<IssueCommentContainer> comments = IssueCommentManager.processCommentData(response);
                        // An empty or null response leaves the old list, the next-page filter and
                        // the clear request untouched; the list is cleared only once replacement
                        // comments are in hand.
                        if (comments.size() > 0) {
                            if (mIsClearList) {
                                mRecyclerAdapter.removeAllItem(false);
                            }
                            // In a reply thread the title names the author of the first comment
                            // returned, which for a first page is expected to be the thread's
                            // parent.
                            if (mParentCommentIdx > 0) {
                                title = String.format(getString(R.string.actionbar_title_issue_comment_list_personal), comments.get(0).getAuthor());
                            }
                            displayComments(comments);
                            mNextCommentUrl = IssueCommentManager.processNextCommentUrl(response);
                        }
                    }

                    setActionBarTitle(title, true);
                    // The spinner is disabled while an order change loads and is re-enabled here
                    // when it has items.
                    if (mActionBarSpinnerItems.size() > 0) {
                        mActionBarSpinner.setEnabled(true);
                    }
                }
            }));
        }
    }

    /**
     * Appends each comment, then refreshes the adapter once instead of per item.
     */
    final void displayComments(List<IssueCommentContainer> comments) {
        int commentsCount = comments.size();
        if (commentsCount > 0) {
            for (int i = 0; i < commentsCount; i++) {
                IssueCommentContainer issueCommentContainer = comments.get(i);
                mRecyclerAdapter.addItem(issueCommentContainer);
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while any request is pending, so a vote never overlaps a load or write.
     */
    private void processCommentLikeClick(final int clickedCommentPosition) {
        if (!mIsBusy) {
            mIsBusy = true;
            mProgressBarWrapper.setVisibility(View.VISIBLE);

            // Optimistic vote: the count and voted flag change locally before the server answers.
            // For example, a voted comment with 10 likes shows 9 and unvoted at once; on success
            // the whole list is reloaded from the first page, otherwise the change is undone.
            final IssueCommentContainer voteComment = mRecyclerAdapter.getItem(clickedCommentPosition);
            int tempLikeCount = voteComment.getLikeCount();
            voteComment.setLikeCount((voteComment.isVoted() ? -1 :1) + tempLikeCount);
            voteComment.setVoted(!voteComment.isVoted());

            mRecyclerAdapter.notifyItemChanged(clickedCommentPosition);

            IssueCommentManager.vote(voteComment.getIdx(), new HttpResponseProcessor(mContext, mSnackBarAttachView, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(JSONObject response) {
                    mProgressBarWrapper.setVisibility(View.GONE);
                    mIsBusy = false;

                    int result = response == null ? 0 : IssueCommentManager.processCommentVoteResult(response);
                    // A null response counts as result 0, so a failed call also undoes the local
                    // vote; the failure message is shown only when a response arrived.
                    if (result <= 0) {
                        voteComment.setLikeCount(tempLikeCount);
                        voteComment.setVoted(!voteComment.isVoted());
                        mRecyclerAdapter.notifyItemChanged(clickedCommentPosition);
                    }
                    if (response != null) {
                        if (result > 0) {
                            // A successful vote reloads from the first page with the list cleared,
                            // replacing the local count with the server's.
                            requestComments(false, true);
                        }
                        else {
                            Utils.snackbarError(mContext, getString(R.string.issue_comment_vote_result_failure), mSnackBarAttachView);
                        }
                    }
                }
            }));
        }
    }

    private void processCommentCountClick(int clickedCommentPosition) {
        // Only the top-level list opens threads. A top-level comment opens its own thread and a
        // reply opens its parent's: comment 42 with parentIdx 0 gives 42, and a reply whose
        // parentIdx is 42 gives 42 as well.
        if (mParentCommentIdx <= 0) {
            IssueCommentContainer clickedComment = mRecyclerAdapter.getItem(clickedCommentPosition);
            int parentCommentIdx = (clickedComment.getParentIdx() == 0 ? clickedComment.getIdx() : clickedComment.getParentIdx());
            IssueCommentManager.navigateToCommentList(mIssueIdx, parentCommentIdx, mIsAllowComment, clickedComment.isAllowChildComment());
        }
    }

    private void processCommentWriteClick() {
        if (!mIsBusy) {
            String content = mInputContent.getText().toString();
            // Empty text is rejected before the busy flag is set, so no request starts.
            if (content.length() == 0) {
                Utils.alert(mContext, getString(R.string.fragment_issue_comment_list_content_is_empty));
                return;
            }
            mIsBusy = true;
            mProgressBarWrapper.setVisibility(View.VISIBLE);
            setEnabledControls(false);

            // The failure text is given to the response processor; the callback itself only
            // handles the success path.
            IssueCommentManager.write(mIssueIdx, content, mParentCommentIdx, new HttpResponseProcessor(mContext, mSnackBarAttachView, getString(R.string.issue_comment_write_result_failure), new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(JSONObject response) {
                    mProgressBarWrapper.setVisibility(View.GONE);
                    mIsBusy = false;
                    setEnabledControls(true);

                    if (response != null) {
                        boolean result = IssueCommentManager.processCommentWriteResult(response);
                        if (result) {
                            Utils.snackbarInfo(mContext, getString(R.string.issue_comment_write_result_success), mSnackBarAttachView);
                            // After a successful write the list reloads from the first page;
                            // clearing the box fires afterTextChanged, which shows the close
                            // button again if the keyboard is still open.
                            requestComments(false, true);
                            mInputContent.setText("");
                        }
                    }
                }
            }));
        }
    }

    /**
     * Only the text box is toggled; the send button relies on the busy flag to ignore clicks.
     */
    final void setEnabledControls(boolean isEnabled) {
        mInputContent.setEnabled(isEnabled);
    }

    private void setupRecyclerView() {
        // The fragment is passed as the adapter's click listener, which is how like and
        // reply-count clicks reach onClick with a position tag.
        mRecyclerAdapter = new IssueCommentRecyclerAdapter(mContext, this);
        mRecyclerViewLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.a(new SimpleDividerItemDecoration(mContext, R.drawable.line_divider_issue));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mRecyclerViewLayoutManager.o();
                int totalItemCount = mRecyclerViewLayoutManager.w();
                int firstVisibleItem = mRecyclerViewLayoutManager.h();

                // load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Scroll events keep firing at the end of the list; a null next-page filter
                    // stops paging, and requestComments drops calls while a load is pending.
                    if (mNextCommentUrl != null) {
                        requestComments(false, false);
                    }
                }
            }
        });
    }

    private void setupSwipeRefreshView() {
        mProgressBarFromTop = mView.findViewById(R.id.progress_bar_from_top);
        mSwipeRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_accent));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads the first page and replaces the whole list.
                requestComments(true, true);
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setupViews() {
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
        mSnackBarAttachView = (ViewGroup)mView.findViewById(R.id.view_container);
        mInputContent = (EditText)mView.findViewById(R.id.input_content);
        mSendButton = (ImageButton)mView.findViewById(R.id.send_button);
        mCloseButton = (ImageButton)mView.findViewById(R.id.close_button);

        // The fragment is the text listener and the click listener of both buttons, so typing and
        // taps end in afterTextChanged and onClick.
        mInputContent.addTextChangedListener(this);
        mSendButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    @Override
    public void setupActionBarSpinner() {
        // Only the top-level list offers an order choice; reply threads keep their first order.
        if (mParentCommentIdx == 0) {
            // Labels are appended in table order, so a spinner position is used directly as a row
            // index of COMMENT_LIST_ORDER_TYPE.
            for (int i = 0; i < COMMENT_LIST_ORDER_TYPE.length; i++) {
                mActionBarSpinnerItems.add(COMMENT_LIST_ORDER_TYPE[i][1]);
            }

            super.setupActionBarSpinner();
            getActionBarSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback, while the stored position is still -1, only records the
                    // position; the first page is already requested by onCreateView.
                    if (mLastActionBarSpinnerPosition >= 0) {
                        // While a request is pending the reload would be dropped, so the spinner
                        // goes back to the order the list shows.
                        if (mIsBusy) {
                            mActionBarSpinner.setSelection(mLastActionBarSpinnerPosition);
                            return;
                        }
                        mLastRequestOrderTypeIdx = position;
                        mActionBarSpinner.setEnabled(false);
                        requestComments(false, true);
                    }
                    mLastActionBarSpinnerPosition = position;
                    mActionBarSpinner.setSelection(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }
}
