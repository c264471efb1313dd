/*
 * Makes the network requests for an issue's comments and turns their JSON replies into app values.
 * Requests for listing, voting and writing go through SimpleHttpClient, and the caller's
 * HttpResponseProcessor gets the reply. The process methods then read that reply into lists, flags
 * or a paging URL, and on missing or malformed fields they return an empty list, false, 0 or null
 * instead of throwing. navigateToCommentList builds a fragment descriptor and hands it to
 * MainActivity to show the comment list.
 */
package gg.op.video.model.manager;

import android.content.Context;
import android.os.Bundle;

import b.a.a.a.k.m;
import b.a.a.a.y;

import gg.op.video.Config;
import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.fragment.WebViewFragment;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.SimpleHttpClient;
import gg.op.video.model.container.FragmentCacheContainer;
import gg.op.video.model.container.IssueCommentContainer;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.vo.IssueContainerVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssueCommentManager {

    public static void getComments(final String nextUrl, final HttpResponseProcessor httpResponseProcessor) {
        final String url = (nextUrl.startsWith("http://") || nextUrl.startsWith("https://")) ? nextUrl : Config.URL_ISSUE_COMMENT_LIST + nextUrl;
        final SimpleHttpClient client = new SimpleHttpClient(url, httpResponseProcessor);
        client.get();
    }
    /**
     * Shorthand overloads pass a null context and issue and no extra fragment, so those nulls are
     * never dereferenced.
     */
    public static void navigateToCommentList(final int articleIdx, final int parentIdx, final boolean isAllowComment) {
        navigateToCommentList(articleIdx, parentIdx, isAllowComment, true);
    }
    public static void navigateToCommentList(final int articleIdx, final int parentIdx, final boolean isAllowComment, final boolean isAllowChildComment) {
        navigateToCommentList(articleIdx, parentIdx, isAllowComment, isAllowChildComment, null, null, false);
    }
    /**
     * When addIssueFakeFragment is true, context and issueContainer must be non-null. A descriptor
     * for the issue itself is then queued under the comment list, with its fragment index chosen
     * by site, as in IssueManager.navigateToDetail.
     */
    public static void navigateToCommentList(final int articleIdx, final int parentIdx, final boolean isAllowComment, final boolean isAllowChildComment, final Context context, final IssueContainer issueContainer, final boolean addIssueFakeFragment) {
        final FragmentCacheContainer fake = new FragmentCacheContainer();
        if (addIssueFakeFragment) {
            final Bundle issueBundle = new Bundle();
            issueBundle.putParcelable("issueContainer", new IssueContainerVO(issueContainer));
            final String site = issueContainer.getSite();
            int fragmentIdx;
            if (site.equals("youtube")) {
                fragmentIdx = 16;
            } else if (site.equals("unknown")) {
                fragmentIdx = 8;
                WebViewFragment.setUrl(issueContainer.getLink());
                WebViewFragment.setTitle(String.format(context.getString(R.string.actionbar_title_webview_original_article), issueContainer.getAuthor()));
            } else {
                fragmentIdx = 15;
            }
            fake.addFakeFragment(new FragmentCacheContainer(fragmentIdx, true, issueBundle, true));
        }
        // Top-level comments use index 4. A positive parentIdx switches to index 5 and adds the
        // child-comment flag; for example, parentIdx 12 gives index 5 with isAllowChildComment
        // set.
        int fragmentIdx = 4;
        final Bundle bundle = new Bundle();
        bundle.putInt("issueIdx", articleIdx);
        bundle.putInt("parentCommentIdx", parentIdx);
        bundle.putBoolean("isAllowComment", isAllowComment);
        if (parentIdx > 0) {
            bundle.putBoolean("isAllowChildComment", isAllowChildComment);
            fragmentIdx = 5;
        }
        fake.setFragmentIdx(fragmentIdx);
        fake.setPopupMode(false);
        fake.setBundle(bundle);
        MainActivity.displayFragment(fake, true);
    }
    /**
     * True only when "success" is present and its integer value is positive; a missing key, a zero
     * or a value that cannot be read as an int all give false.
     */
    private static boolean processBooleanResult(final JSONObject jsonObject) {
        boolean result = false;
        try {
            if (jsonObject.has("success")) {
                if (jsonObject.getInt("success") > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    /**
     * The getInt on "totalComments" runs before the loop, so a reply without it, or without
     * "items", yields an empty list. Items whose container reports not parsed are skipped.
     */
    public static ArrayList<IssueCommentContainer> processCommentData(final JSONObject jsonObject) {
        final ArrayList<IssueCommentContainer> comments = new ArrayList<IssueCommentContainer>();
        try {
            final JSONArray items = jsonObject.getJSONArray("items");
            jsonObject.getInt("totalComments");
            for (int i = 0; i < items.length(); ++i) {
                final JSONObject item = items.getJSONObject(i);
                final IssueCommentContainer comment = new IssueCommentContainer(item);
                if (comment.isParsed()) {
                    comments.add(comment);
                }
            }
        } catch (Exception e) {
        }
        return comments;
    }
    /**
     * Returns 1 when "isVoted" is positive, 2 when it is zero or negative, and 0 when it is
     * missing or unreadable; for example, isVoted 0 gives 2.
     */
    public static int processCommentVoteResult(final JSONObject jsonObject) {
        int status = 0;
        try {
            if (jsonObject.has("isVoted")) {
                if (jsonObject.getInt("isVoted") > 0) {
                    // 댓글 추천 기능
                    status = 1;
                } else {
                    // 댓글 추천 취소 기능
                    status = 2;
                }
            }
        } catch (Exception e) {
            status = 0;
        }
        return status;
    }
    public static boolean processCommentWriteResult(final JSONObject jsonObject) {
        return processBooleanResult(jsonObject);
    }
    /**
     * Returns null when "nextUrl" is absent or is not a string, which callers can take as the end
     * of paging.
     */
    public static String processNextCommentUrl(final JSONObject jsonObject) {
        String nextUrl = null;
        try {
            nextUrl = jsonObject.getString("nextUrl");
        } catch (Exception e) {
            nextUrl = null;
        }
        return nextUrl;
    }
    public static void vote(final int issueCommentIdx, final HttpResponseProcessor httpResponseProcessor) {
        final List<y> postParam = new ArrayList<y>();
        postParam.add(new m("idx", "" + issueCommentIdx));
        final SimpleHttpClient client = new SimpleHttpClient(Config.URL_ISSUE_COMMENT_VOTE, httpResponseProcessor);
        client.post(postParam);
    }

    /**
     * parentIdx is sent only for a reply (positive parentCommentIdx). A guest, detected by having
     * no login type, also sends the current nickname as name, which relies on ConfigManager having
     * been initialized.
     */
    public static void write(final int issueIdx, final String content, final int parentCommentIdx, final HttpResponseProcessor httpResponseProcessor) {
        final List<y> postParam = new ArrayList<y>();
        postParam.add(new m("articleIdx", "" + issueIdx));
        postParam.add(new m("content", content));
        if (parentCommentIdx > 0) {
            postParam.add(new m("parentIdx", "" + parentCommentIdx));
        }
        if (ConfigManager.getLoginType() == null) {
            postParam.add(new m("name", ConfigManager.getNickname()));
        }
        final SimpleHttpClient client = new SimpleHttpClient(Config.URL_ISSUE_COMMENT_WRITE, httpResponseProcessor);
        client.post(postParam);
    }
}
