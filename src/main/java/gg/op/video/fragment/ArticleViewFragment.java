/*
 * Shows one article: title, author, date, category, view and like counts, an HTML body in a
 * WebView, and a short preview of its comments, with voting on the article and on comments. Once
 * the view exists, onCreateView waits the short animation time, then starts requestIssueDetail and
 * requestComments. The detail reply wraps the body in a full HTML page whose script reports the
 * body height back through the MyApp bridge, and resize turns that height into the WebView's size.
 * mIsRequestDetailBusy is shared by detail loading, article votes and comment votes, so only one
 * of these runs at once. The comment list interleaves item views with dividers, and positions
 * stored in view tags index the parallel lists mCommentContainers and mAdditionalMenuVisibility.
 */
package gg.op.video.fragment;

import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gg.op.video.ImageViewActivity;
import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.container.IssueCommentContainer;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.IssueCommentManager;
import gg.op.video.model.manager.IssueManager;
import gg.op.video.model.util.Utils;
import gg.op.video.model.vo.IssueContainerVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static gg.op.video.model.util.LogUtils.makeLogTag;
import static gg.op.video.model.util.Utils.convertDpToPixel;
import static gg.op.video.model.util.Utils.formatTimeString;
import static gg.op.video.model.util.Utils.numberFormat;

/**
 * Serves as the click listener for every view it wires with this, and is exposed to page scripts
 * as MyApp, so onClick and resize are entry points called from outside the fragment.
 */
public class ArticleViewFragment extends BaseFragment {

    private static final String TAG = makeLogTag(ArticleViewFragment.class);

    protected View mContentView;
    protected IssueContainer mIssueContainer;
    int mAuthorColorMember;
    int mAuthorColorGuest;
    /**
     * Position in mCommentContainers of the comment whose extra menu was last toggled, or -1 when
     * none has been; it is reset to -1 whenever the list is rebuilt.
     */
    int mLastAdditionalMenuVisiblePosition;
    /**
     * Server idx of the comment whose extra menu is open, 0 for none; unlike the position, it
     * outlives a reload, so requestComments can reopen the same comment's menu wherever that
     * comment lands.
     */
    int mLastAdditionalMenuVisibleCommentIdx;
    private ImageView mLikeIcon;
    private TextView mLikeCountTextView;
    TextView mCommentCountTextView;
    /**
     * Overlay over the comment list while comments load or a comment vote runs;
     * mProgressBarWrapperIssue does the same for the article body.
     */
    View mProgressBarWrapper;
    View mProgressBarWrapperIssue;
    ViewGroup mSnackBarAttachView;
    WebView mContentWebView;
    LinearLayout mContentWebViewWrapper;
    LinearLayout mCommentsContainerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View.OnClickListener mToggleAdditionalMenuClickListener;
    /**
     * Kept in step with the item views: entry i of both lists belongs to the comment view at child
     * 2 * i of mCommentsContainerView.
     */
    List<IssueCommentContainer> mCommentContainers;
    List<Boolean> mAdditionalMenuVisibility;
    /**
     * One flag for detail loading, article votes and comment votes; while any of them is pending
     * the others are ignored, and comment navigation in onClick is skipped as well.
     */
    boolean mIsRequestDetailBusy = false;
    boolean mIsRequestCommentsBusy = false;
    /**
     * In onCreateView the first page loaded is the emptied content, whose finish only sets this
     * flag; each later page finish stops the page's height polling.
     */
    boolean mIsResizeRequired = false;

    /**
     * Updates the icon and count at once, before the server answers, and leaves the container
     * untouched so the old vote can be restored from it. A positive vote result reloads the whole
     * comment list, which replaces these views; a null response or a result of 0 or less puts the
     * old icon and count back.
     */
    private void processCommentLikeClick(int commentListPosition) {
        if (!mIsRequestDetailBusy) {
            mIsRequestDetailBusy = true;
            mProgressBarWrapper.setVisibility(View.VISIBLE);
            // commentListPosition is the tag set on the comment's like wrapper, which equals its
            // index in mCommentContainers.
            final IssueCommentContainer container = mCommentContainers.get(commentListPosition);
            // comment views alternate with divider lines in the container
            final View childView = mCommentsContainerView.getChildAt(commentListPosition * 2);
            final ImageView likeIcon = (ImageView) childView.findViewById(R.id.like_icon);
            final TextView likeCountTextView = (TextView) childView.findViewById(R.id.like_count);

            boolean isVoted = container.isVoted();
            // Voting toggles: a comment with 5 likes that the user already voted on shows +4 and
            // the off icon; an unvoted one shows +6 and the on icon.
            int likeCount = container.getLikeCount() + (isVoted ? -1 : 1);

            likeIcon.setImageResource(isVoted ? R.mipmap.ic_detail_like_andcomment : R.mipmap.ic_detail_like_andcomment_on);
            likeCountTextView.setText("+" + numberFormat(likeCount));

            IssueCommentManager.vote(container.getIdx(),
                    new HttpResponseProcessor(mContext, mSnackBarAttachView, getString(R.string.issue_comment_vote_result_failure),
                            new OnTaskCompleted() {
                                @Override
                                public void onTaskCompleted(JSONObject response) {
                                    // The progress overlay is hidden here and shown again by
                                    // requestComments if the vote succeeds.
                                    mProgressBarWrapper.setVisibility(View.GONE);
                                    mIsRequestDetailBusy = false;
                                    if (response != null) {
                                        int result = IssueCommentManager.processCommentVoteResult(response);
                                        if (result > 0) {
                                            // Returning here skips the restore below, because the
                                            // reload rebuilds these views from server data.
                                            requestComments();
                                            return;
                                        }
                                        Utils.snackbarError(mContext, getString(R.string.issue_comment_vote_result_failure), mSnackBarAttachView);
                                    }
                                    // The vote did not count: the comment shows its old vote again.
                                    likeIcon.setImageResource(container.isVoted() ? R.mipmap.ic_detail_like_andcomment_on : R.mipmap.ic_detail_like_andcomment);
                                    likeCountTextView.setText("+" + numberFormat(container.getLikeCount()));
                                }
                            })
            );
        }
    }

    /**
     * Only the count text changes before the reply; the icon waits for the server. A null response
     * redraws from the unchanged mIssueContainer, which undoes the shown count. On a reply, the
     * new vote state and count are stored only when getVoteCount gives 0 or more. refreshViews
     * also reloads the WebView with the stored content, so a vote reply reruns the page and its
     * resize script.
     */
    private void processIssueLikeClick(int idx) {
        if(!mIsRequestDetailBusy){
            mIsRequestDetailBusy = true;
            mLikeCountTextView.setText(numberFormat(mIssueContainer.getLikeCount() + (mIssueContainer.isVoted() ? -1 : 1)));
            IssueManager.vote(idx,
                    new HttpResponseProcessor(mContext, mSnackBarAttachView, new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(JSONObject response) {
                            mIsRequestDetailBusy = false;
                            if (response == null) {
                                refreshViews();
                            } else {
                                boolean voted = IssueManager.processVoteToggleResult(response);
                                Utils.snackbarInfo(mContext, getString(voted ? R.string.issue_vote_toggle_result_success : R.string.issue_vote_toggle_result_success_undo), mSnackBarAttachView);

                                int likeCount = IssueManager.getVoteCount(response);
                                if (likeCount >= 0) {
                                    mIssueContainer.setVoted(voted);
                                    mIssueContainer.setLikeCount(likeCount);
                                    refreshViews();
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Copies every shown field of mIssueContainer into the header views and reloads the WebView
     * with its content, so any change to the container appears only after this runs.
     */
    final void refreshViews() {
        ((TextView) mView.findViewById(R.id.title)).setText(mIssueContainer.getTitle());

        // From API 16 the charset rides in the MIME type and the encoding argument is null; below
        // that, UTF-8 is passed as the separate encoding argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentWebView.loadData(mIssueContainer.getContent(), "text/html; charset=UTF-8", null);
        } else {
            mContentWebView.loadData(mIssueContainer.getContent(), "text/html", "UTF-8");
        }

        ((TextView) mView.findViewById(R.id.author)).setText(mIssueContainer.getAuthor());
        ((TextView) mView.findViewById(R.id.date)).setText(formatTimeString(mContext, mIssueContainer.getDatetime()));
        ((TextView) mView.findViewById(R.id.category)).setText(mIssueContainer.getCategory());
        // The article uses its own large like icons, not the small comment icons set in
        // requestComments.
        mLikeIcon.setImageResource(mIssueContainer.isVoted() ? R.mipmap.ic_detail_btn_like_on : R.mipmap.ic_detail_btn_like_off);
        ((TextView) mView.findViewById(R.id.view_count))
                .setText(String.format(getString(R.string.fragment_youtube_player_detail_view_count), numberFormat(mIssueContainer.getViewCount())));

        mLikeCountTextView.setText(numberFormat(mIssueContainer.getLikeCount()));

    }

    /**
     * Plain reload of the comment preview, used at startup and after a successful comment vote.
     */
    final void requestComments() {
        requestComments(false);
    }

    /**
     * While the request runs, both the view-all button and the write-first prompt are hidden and
     * the overlay covers the list. The reply rebuilds the list from scratch: old views and both
     * parallel lists are cleared, then one divider and one item view are added per comment, each
     * wired with its position as a tag. A second call made while one is pending is ignored.
     */
    final void requestComments(boolean isRequestFromTop) {
        if (!mIsRequestCommentsBusy) {
            mIsRequestCommentsBusy = true;
            mProgressBarWrapper.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.layout_comment_write_first).setVisibility(View.GONE);
            mView.findViewById(R.id.comment_view_all_wrapper).setVisibility(View.GONE);

            // Asks for the article's comment preview with parentIdx 0.
            String params = "articleIdx=" + mIssueContainer.getIdx() + "&parentIdx=0&isPreview=true";

            // The measured height is 0 before the first layout, so the overlay keeps its own
            // height until the list has been laid out once.
            int height = mCommentsContainerView.getMeasuredHeight();
            if (height > 0)
                mProgressBarWrapper.getLayoutParams().height = height;

            IssueCommentManager.getComments(params,
                    new HttpResponseProcessor(mContext, mSnackBarAttachView, getString(R.string.network_status_message_error_get_issue_comments), new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(JSONObject response) {
                            mIsRequestCommentsBusy = false;
                            mProgressBarWrapper.setVisibility(View.GONE);
                            int commentCount = 0;
                            int dataCount = 0;

                            if (response != null) {
                                try {
                                    // A missing or non-integer totalComments leaves commentCount
                                    // at 0; the list is still built from the same response.
                                    commentCount = response.getInt("totalComments");
                                } catch (Exception e) {
                                }

                                List<IssueCommentContainer> list = IssueCommentManager.processCommentData(response);

                                // Views, parallel lists and the open-menu position are reset
                                // together, so that index i in the lists keeps matching child 2 *
                                // i after the rebuild.
                                if (mCommentsContainerView.getChildCount() > 0) {
                                    mCommentsContainerView.removeAllViews();
                                    mAdditionalMenuVisibility.clear();
                                    mCommentContainers.clear();
                                    mLastAdditionalMenuVisiblePosition = -1;

                                }

                                dataCount = list.size();

                                // One divider drawable is fetched per reply and shared by every
                                // divider view made from it.
                                Drawable dividerLine = getResources().getDrawable(R.drawable.line_divider_issue);

                                if (dataCount > 0) {
                                    for (int i = 0; i < dataCount; i++) {
                                        IssueCommentContainer container = list.get(i);
                                        mCommentContainers.add(container);

                                        // The menu is reopened by server idx, not by position: if
                                        // comment idx 42 had its menu open at position 3 and now
                                        // arrives at position 1, entry 1 is true and
                                        // mLastAdditionalMenuVisiblePosition becomes 1.
                                        boolean isAdditionalMenuWrapperVisible = mLastAdditionalMenuVisibleCommentIdx == container.getIdx();

                                        mAdditionalMenuVisibility.add(isAdditionalMenuWrapperVisible);
                                        if (isAdditionalMenuWrapperVisible) {
                                            mLastAdditionalMenuVisiblePosition = i;
                                        }

                                        // A divider goes before every item except the first, so n
                                        // comments give 2n - 1 children; with 3 comments the items
                                        // sit at children 0, 2 and 4 and the dividers at 1 and 3.
                                        if (i > 0) {
                                            LinearLayout lineView = new LinearLayout(mContext);
                                            LinearLayout.LayoutParams lineDividerViewLayoutParams =
                                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) convertDpToPixel(1, mContext));
                                            lineView.setLayoutParams(lineDividerViewLayoutParams);
                                            lineView.setBackgroundDrawable(dividerLine);
                                            mCommentsContainerView.addView(lineView);
                                        }

                                        // Comments with a nonzero parentIdx use the child layout.
                                        // Inflating against mViewGroup with attach false supplies
                                        // layout params, and the view is added to the list at the
                                        // end of the loop.
                                        View issueCommentListItemView = mLayoutInflater.inflate(container.getParentIdx() == 0 ? R.layout.list_item_issue_comment : R.layout.list_item_issue_comment_child, mViewGroup, false);

                                        View issueCommentWrapper = issueCommentListItemView.findViewById(R.id.issue_comment_wrapper);
                                        TextView authorTextView = (TextView) issueCommentListItemView.findViewById(R.id.author);
                                        View bestReplyWrapperView = issueCommentListItemView.findViewById(R.id.best_reply_wrapper);
                                        LinearLayout lolNickWrapperLayout = (LinearLayout) issueCommentListItemView.findViewById(R.id.layout_lol_nick);
                                        TextView lolNickTextView = (TextView) issueCommentListItemView.findViewById(R.id.lol_nick);
                                        ImageView tierIconImageView = (ImageView) issueCommentListItemView.findViewById(R.id.tier_icon);
                                        TextView commentContentTextView = (TextView) issueCommentListItemView.findViewById(R.id.fragment_content);
                                        TextView commentDateTextView = (TextView) issueCommentListItemView.findViewById(R.id.date);
                                        View likeCountWrapperLayout = issueCommentListItemView.findViewById(R.id.layout_like_count);
                                        ImageView likeIconImageView = (ImageView) issueCommentListItemView.findViewById(R.id.like_icon);
                                        View commentCountWrapperLayout = issueCommentListItemView.findViewById(R.id.layout_comment_count);
                                        TextView likeCountTextView = (TextView) issueCommentListItemView.findViewById(R.id.like_count);
                                        TextView commentCountTextView = (TextView) issueCommentListItemView.findViewById(R.id.comment_count);

                                        View additionalMenuWrapperView = issueCommentListItemView.findViewById(R.id.additional_menu_wrapper);

                                        // The tag is the position that the menu toggle listener
                                        // reads; the like and reply wrappers get the same tag for
                                        // onClick.
                                        issueCommentWrapper.setTag(i);
                                        issueCommentWrapper.setOnClickListener(mToggleAdditionalMenuClickListener);

                                        bestReplyWrapperView.setVisibility(container.isBest() ? View.VISIBLE : View.GONE);

                                        authorTextView.setText(container.getAuthor());
                                        // Only the author type GUEST gets the guest color; any
                                        // other type gets the member color.
                                        authorTextView.setTextColor(container.getAuthorType().equals("GUEST") ? mAuthorColorGuest : mAuthorColorMember);

                                        // The nick row appears only when the comment has a nick,
                                        // and the tier icon inside it only when there is also a
                                        // tier URL.
                                        if (container.getLolNick() != null) {
                                            lolNickWrapperLayout.setVisibility(View.VISIBLE);

                                            lolNickTextView.setText(container.getLolNick());
                                            if (container.getTierUrl() != null) {
                                                Utils.displayImage(mContext, tierIconImageView, container.getTierUrl());
                                                tierIconImageView.setVisibility(View.VISIBLE);
                                            } else {
                                                tierIconImageView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            lolNickWrapperLayout.setVisibility(View.GONE);
                                        }
                                        commentContentTextView.setText(container.getContent());
                                        commentDateTextView.setText(formatTimeString(mContext, container.getDatetime()));
                                        likeCountWrapperLayout.setTag(i);
                                        likeCountWrapperLayout.setOnClickListener(ArticleViewFragment.this);
                                        likeIconImageView.setImageResource(container.isVoted() ? R.mipmap.ic_detail_like_andcomment_on : R.mipmap.ic_detail_like_andcomment);
                                        likeCountTextView.setText("+" + numberFormat(container.getLikeCount()));

                                        commentCountWrapperLayout.setTag(i);
                                        commentCountWrapperLayout.setOnClickListener(ArticleViewFragment.this);

                                        // The reply button is hidden for child comments that are
                                        // not best; top-level and best comments show it.
                                        if (container.getParentIdx() > 0 && !container.isBest()) {
                                            commentCountWrapperLayout.setVisibility(View.GONE);
                                        } else {
                                            commentCountWrapperLayout.setVisibility(View.VISIBLE);

                                            // With replies the button shows their count; without
                                            // replies, best comments read as view-replies and the
                                            // rest as reply.
                                            if (container.getChildCommentCount() > 0) {
                                                commentCountTextView.setText(String.format(mContext.getString(R.string.list_item_issue_comment_button_title_reply_with_count), numberFormat(container.getChildCommentCount())));
                                            } else {
                                                commentCountTextView.setText(mContext.getResources().getString(container.isBest() ? R.string.list_item_issue_comment_button_title_view_replies : R.string.list_item_issue_comment_button_title_reply));
                                            }
                                        }

                                        additionalMenuWrapperView.setVisibility(isAdditionalMenuWrapperVisible ? View.VISIBLE : View.GONE);

                                        mCommentsContainerView.addView(issueCommentListItemView);
                                    }
                                }

                            }

                            View displayView = null;

                            // The header shows the server's totalComments, not the number of
                            // preview items, so it can be larger than the list.
                            mCommentCountTextView.setText(String.format(mContext.getString(R.string.fragment_youtube_player_comment_count), numberFormat(commentCount)));
                            mCommentCountTextView.setVisibility(View.VISIBLE);

                            // Exactly one of the two prompts ends up visible: view-all when the
                            // reply had comments, write-first when it had none.
                            if (dataCount > 0) {
                                displayView = mView.findViewById(R.id.comment_view_all_wrapper);
                                mView.findViewById(R.id.layout_comment_write_first).setVisibility(View.GONE);
                            } else {
                                displayView = mView.findViewById(R.id.layout_comment_write_first);
                                mView.findViewById(R.id.comment_view_all_wrapper).setVisibility(View.GONE);
                            }
                            displayView.setVisibility(View.VISIBLE);
                        }
                    })
            );
        }
    }

    /**
     * isRequestFromTop marks a swipe refresh whose spinner must be stopped, and showProgress
     * decides whether the body overlay is shown and later hidden here. When a call is skipped as
     * busy and came from a swipe, the spinner is stopped at once, so it does not keep spinning for
     * a request that never ran.
     */
    final void requestIssueDetail(int idx, final boolean isRequestFromTop, final boolean showProgress) {
        if(!mIsRequestDetailBusy){
            mIsRequestDetailBusy = true;

            if (showProgress) {
                mProgressBarWrapperIssue.setVisibility(View.VISIBLE);
            }

            // The overlay grows to the current body height when the body is taller, so it covers
            // the old content while the new one loads; this code never shrinks it.
            int height = mContentWebViewWrapper.getMeasuredHeight();
            if (height > mProgressBarWrapperIssue.getHeight())
                mProgressBarWrapperIssue.getLayoutParams().height = mContentWebViewWrapper.getMeasuredHeight();

            IssueManager.getIssueDetail(idx,
                    new HttpResponseProcessor(mContext, mSnackBarAttachView, getString(R.string.network_status_message_error_get_issue), new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(JSONObject response) {
                            mIsRequestDetailBusy = false;

                            if (isRequestFromTop) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                            // On a failed request the old content stays in place, and only an
                            // overlay this call showed is hidden.
                            if (response == null) {
                                if (showProgress) {
                                    mProgressBarWrapperIssue.setVisibility(View.GONE);
                                }
                            } else {
                                List<IssueContainer> list = IssueManager.processIssueData(response);

                                // An empty result alerts the user and goes back, but only while
                                // this fragment class is the active one, so a reply arriving after
                                // the user left does not pop another screen.
                                if (list.size() == 0) {
                                    Utils.alert(mContext, getString(R.string.fragment_issue_detail_message_cannot_load_data));
                                    if (MainActivity.isFragmentActive(ArticleViewFragment.this.getClass())) {
                                        MainActivity.displayPrevFragment();
                                    }
                                } else {
                                    IssueContainer container = list.get(0);

                                    // Content made only of newlines counts as empty: "\n\n"
                                    // becomes "" and takes the else branch.
                                    if (!container.getContent().replace("\n", "").equals("")) {
                                        // Script for the page: it reads the body height at once
                                        // and then every 500 ms while polling is enabled, calls
                                        // MyApp.resize whenever the height changes, and also calls
                                        // it once straight away.
                                        String webViewResizeCallbackScript = "" +
                                                "<script>\n" +
                                                "var isResizeTimerEnabled = true;\n" +
                                                "function disableResizeTimer() {\n" +
                                                "    isResizeTimerEnabled = false;" +
                                                "}\n" +
                                                "function getDocumentSize() {\n" +
                                                "    return document.body.getBoundingClientRect().height;\n" +
                                                "}\n" +
                                                "function checkDocumentHeight(callback){\n" +
                                                "    var lastHeight = getDocumentSize(), newHeight, timer;\n" +
                                                "    (function run(){\n" +
                                                "        newHeight = document.body.getBoundingClientRect().height;\n" +
                                                "        if( lastHeight != newHeight )\n" +
                                                "            callback();\n" +
                                                "        lastHeight = newHeight;\n" +
                                                "        if (isResizeTimerEnabled) {\n" +
                                                "            timer = setTimeout(run, 500);\n" +
                                                "        }\n" +
                                                "    })();\n" +
                                                "}\n" +
                                                "\n" +
                                                "function documentSizeChanged(){\n" +
                                                "    MyApp.resize(getDocumentSize());\n" +
                                                "}\n" +
                                                "\n" +
                                                "checkDocumentHeight(documentSizeChanged);\n" +
                                                "documentSizeChanged();\n" +
                                                "</script>";

                                        // The script goes last so it runs after the body it
                                        // measures, and the page is closed after it.
                                        webViewResizeCallbackScript += "</html>";

                                        // The viewport pins the scale at 1 and the width to the
                                        // device, and images are capped at the page width, so the
                                        // reported height matches the body as laid out on screen.
                                        container.setContent("<html><meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0 , width=device-width\" /><style>img { max-width: 100% !important; }</style>" + container.getContent() + webViewResizeCallbackScript);
                                    } else {
                                        // Stored as empty so resize ignores any height calls; the
                                        // overlay is hidden here because no resize call will hide
                                        // it.
                                        container.setContent("");
                                        if (showProgress) {
                                            mProgressBarWrapperIssue.setVisibility(View.GONE);
                                        }
                                    }

                                    // The new container replaces the old one before the views are
                                    // redrawn; refreshViewsSafe drops any exception from
                                    // refreshViews, so the callback still finishes.
                                    mIssueContainer = container;
                                    refreshViewsSafe();
                                }
                            }
                        }
                    })
            );
        } else if (isRequestFromTop) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * A swipe reloads the article without its body overlay and reloads the comments with theirs;
     * the spinner is stopped in the detail callback or at once if that request is skipped.
     */
    private void setupSwipeRefreshView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_accent));

        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestIssueDetail(mIssueContainer.getIdx(), true, false);
                requestComments(true);
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The content container doubles as the snackbar anchor, so view_container must be a ViewGroup.
     * The article-level like, reply, view-all and write buttons all go to onClick.
     */
    private void setupViews() {
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
        mProgressBarWrapperIssue = mView.findViewById(R.id.progressbar_wrapper_issue);
        mContentView = mView.findViewById(R.id.view_container);

        mSnackBarAttachView = (ViewGroup) mContentView;

        mLikeIcon = (ImageView) mView.findViewById(R.id.like_icon);
        mLikeCountTextView = (TextView) mView.findViewById(R.id.like_count);
        mCommentCountTextView = (TextView) mView.findViewById(R.id.comment_count);

        mCommentsContainerView = (LinearLayout) mView.findViewById(R.id.comments_container);

        mView.findViewById(R.id.like_count_wrapper).setOnClickListener(this);
        mView.findViewById(R.id.reply_wrapper).setOnClickListener(this);
        mView.findViewById(R.id.comment_view_all_wrapper).setOnClickListener(this);
        mView.findViewById(R.id.navigate_to_comment_write_button).setOnClickListener(this);
    }

    /**
     * Scrollbars and the scroll container are turned off so that resize sets the page height and
     * the outer layout scrolls. JavaScript must be on for the height script to run.
     */
    private void setupWebView() {
        mContentWebViewWrapper = (LinearLayout) mView.findViewById(R.id.content_webview_wrapper);
        mContentWebView = (WebView) mView.findViewById(R.id.content_webview);
        mContentWebView.setVerticalScrollBarEnabled(false);
        mContentWebView.setHorizontalScrollBarEnabled(false);
        mContentWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mContentWebView.setScrollContainer(false);
        WebSettings webSettings = mContentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        mContentWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Example: the empty page from onCreateView finishes first and only sets the flag;
                // when the detail page finishes, disableResizeTimer runs, so the page's polling
                // stops at its next tick.
                if (mIsResizeRequired) {
                    mContentWebView.loadUrl("javascript:disableResizeTimer();");
                } else {
                    mIsResizeRequired = true;
                }
                // Without the bridge no resize arrives, so the page shows at the WebView's own size.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mProgressBarWrapperIssue.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

        });
        // Before API 17 every public method of the bridge, reflection included, is open to the
        // page's scripts, so the bridge is added from API 17 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The name matches the MyApp object the height script calls.
            mContentWebView.addJavascriptInterface(this, "MyApp");
        }

        // Only ACTION_UP is handled: it is consumed so the WebView does not act on the tap itself,
        // and any other action returns false so scrolling still reaches the WebView.
        mContentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        WebView webView = (WebView) v;
                        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                        if (hitTestResult != null) {
                            switch (hitTestResult.getType()) {
                                // A tapped image opens ImageViewActivity with its address under
                                // the url extra.
                                case WebView.HitTestResult.IMAGE_TYPE:
                                    String imageUrl = hitTestResult.getExtra();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", imageUrl);

                                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;
                                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                                // Links, including images inside links, open in WebViewFragment
                                // after its title and address are set; the title is built from the
                                // article's author.
                                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                    String url = hitTestResult.getExtra();

                                    WebViewFragment.setTitle(String.format(getString(R.string.actionbar_title_webview_original_article), mIssueContainer.getAuthor()));
                                    WebViewFragment.setUrl(url);
                                    MainActivity.displayFragment(8, true, true);

                                    break;
                            }
                        }
                        v.clearFocus();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Replaces the shown article with the one parcelled under issueContainer; a null bundle keeps
     * the current one. onCreateView loads data only when a container is set, so this has to run
     * before the view is created.
     */
    @Override
    public void invalidate(Bundle bundle) {
        super.invalidate(bundle);
        if (bundle != null)
            mIssueContainer = new IssueContainer((IssueContainerVO) bundle.getParcelable("issueContainer"));
    }

    /**
     * Every clickable view wired with this arrives here and is told apart by id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_count_wrapper:
                processIssueLikeClick(mIssueContainer.getIdx());
                // The scale animation plays on each tap, even when the vote is skipped because a
                // request is pending.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale);
                mLikeIcon.startAnimation(animation);
                break;
            case R.id.layout_comment_count:
            case R.id.reply_wrapper:
            case R.id.comment_view_all_wrapper:
            case R.id.navigate_to_comment_write_button:
                // The reply button on a comment opens that comment's thread: its own idx for a
                // top-level comment, its parent's idx for a child; the article-level buttons pass
                // 0.
                int parentIdx = 0;
                if (v.getId() == R.id.layout_comment_count) {
                    int listItemIdx = (int) v.getTag();
                    IssueCommentContainer container = mCommentContainers.get(listItemIdx);
                    parentIdx = container.getParentIdx() == 0 ? container.getIdx() : container.getParentIdx();
                }
                if(!mIsRequestDetailBusy){
                    IssueCommentManager.navigateToCommentList(mIssueContainer.getIdx(), parentIdx, mIssueContainer.isAllowComment());
                }

                break;
            // The tag is the comment's position; the animation plays on the tapped item's own like
            // icon.
            case R.id.layout_like_count:
                int commentListItemIdx = (int) v.getTag();
                processCommentLikeClick(commentListItemIdx);
                Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale);
                ((ImageView) v.findViewById(R.id.like_icon)).startAnimation(animation2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the layout that provides every view id looked up in this fragment.
        setLayoutResId(R.layout.fragment_article_view);
    }

    /**
     * super.onCreateView runs first because every setup step below looks up views in mView. The
     * parallel lists and menu state are created fresh on each view creation, before any request
     * can fill them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setupActionBar();
        setupViews();
        setupSwipeRefreshView();
        setupWebView();

        mAuthorColorMember = mContext.getResources().getColor(R.color.list_item_issue_comment_author_member);
        mAuthorColorGuest = mContext.getResources().getColor(R.color.list_item_issue_comment_author_guest);

        mCommentContainers = new ArrayList<>();
        mAdditionalMenuVisibility = new ArrayList<>();

        mLastAdditionalMenuVisiblePosition = -1;
        mLastAdditionalMenuVisibleCommentIdx = 0;
        // Keeps at most one extra menu open. Example with the menu on position 2: tapping 2 closes
        // it and stores idx 0; tapping 2 again reopens it; tapping 5 closes 2, opens 5 and moves
        // the position to 5.
        mToggleAdditionalMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int listItemIdx = (int) v.getTag();
                boolean oldValue = false;

                if (mLastAdditionalMenuVisiblePosition >= 0) {
                    // oldValue becomes true only when the same item is tapped while its menu is
                    // closed, which reopens it; in every other case the last item's menu is
                    // closed.
                    if (listItemIdx == mLastAdditionalMenuVisiblePosition && !mAdditionalMenuVisibility.get(mLastAdditionalMenuVisiblePosition)) {
                        oldValue = true;
                    }

                    mAdditionalMenuVisibility.set(mLastAdditionalMenuVisiblePosition, oldValue);
                    View oldView = mCommentsContainerView.getChildAt(mLastAdditionalMenuVisiblePosition * 2);
                    oldView.findViewById(R.id.additional_menu_wrapper).setVisibility(oldValue ? View.VISIBLE : View.GONE);
                }

                if (mLastAdditionalMenuVisiblePosition != listItemIdx) {
                    oldValue = mAdditionalMenuVisibility.get(listItemIdx);
                    mAdditionalMenuVisibility.set(listItemIdx, !oldValue);
                    // Children come at 2 * position because dividers sit between the items.
                    View newView = mCommentsContainerView.getChildAt(listItemIdx * 2);
                    newView.findViewById(R.id.additional_menu_wrapper).setVisibility(oldValue ? View.GONE : View.VISIBLE);
                    mLastAdditionalMenuVisiblePosition = listItemIdx;
                }

                IssueCommentContainer container = mCommentContainers.get(listItemIdx);
                // The open comment's idx is saved so a reload can reopen its menu; 0 is stored
                // when nothing is open.
                mLastAdditionalMenuVisibleCommentIdx = mAdditionalMenuVisibility.get(listItemIdx) ? container.getIdx() : 0;
            }
        };

        // The body is cleared before the first draw, so the first page loaded is empty and resize
        // ignores heights until detail arrives. The header is filled from the parcelled data at
        // once, and both requests start after the system's short animation time.
        if (mIssueContainer != null) {
            mIssueContainer.setContent("");
            setActionBarTitle(String.format(getString(R.string.actionbar_title_issue_detail), mIssueContainer.getAuthor()), true);
            refreshViews();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestIssueDetail(mIssueContainer.getIdx(), false, true);
                    requestComments();
                }
            }, getResources().getInteger(android.R.integer.config_shortAnimTime));
        }

        return mView;
    }

    /**
     * Runs refreshViews and drops any exception it throws, so the detail callback ends normally
     * even when the views cannot be filled.
     */
    protected void refreshViewsSafe(){
        try {
            refreshViews();
        }catch(Exception ex){

        }
    }

    /**
     * Called by the page script through the bridge, off the UI thread, so the layout change is
     * posted to the UI thread. The height comes in CSS pixels; for example 300 at density 2 gives
     * (300 + 10) * 2 = 620 pixels, with the width set to the screen width and a 20 pixel bottom
     * margin. Calls are ignored while the content is empty.
     */
    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIssueContainer.getContent().equals("")) {
                    mProgressBarWrapperIssue.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            getResources().getDisplayMetrics().widthPixels,
                            (int) ((height + 10) * getResources().getDisplayMetrics().density));

                    layoutParams.setMargins(0, 0, 0, 20);
                    mContentWebViewWrapper.getChildAt(0).setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the player's space in the layout; the call does nothing before the view
     * exists or when the layout has no player view.
     */
    public void setPlayerVisibility(boolean visible){
        if(mView != null) {
            View view = mView.findViewById(R.id.youtube_player_place);
            if (view != null){
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
