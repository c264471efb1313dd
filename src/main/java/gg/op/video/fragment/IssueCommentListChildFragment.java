/*
 * Extends IssueCommentListFragment without adding or overriding anything, so it behaves exactly as
 * its parent.
 */
package gg.op.video.fragment;

public class IssueCommentListChildFragment extends IssueCommentListFragment {
}
