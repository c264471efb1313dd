/*
 * Makes the network requests for issue lists, details, categories, votes and new posts, and parses
 * their JSON replies. Each request builds a URL or form parameters and passes the caller's
 * HttpResponseProcessor to SimpleHttpClient. The process methods turn a reply into issue lists,
 * grouped lists, flags, a vote count or a paging URL. navigateToDetail picks a detail fragment by
 * the issue's site and asks MainActivity to display it.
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
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.container.IssuesContainer;
import gg.op.video.model.vo.IssueContainerVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueManager {

    /**
     * The issue index is appended as the idx query parameter of the detail URL.
     */
    public static void getIssueDetail(final int issueIdx, final HttpResponseProcessor httpResponseProcessor) {
        final String url = Config.URL_ISSUE_DETAIL + "?idx=" + issueIdx;
        final SimpleHttpClient client = new SimpleHttpClient(url, httpResponseProcessor);
        client.get();
    }

    /**
     * Absolute URLs are used unchanged, and anything else is appended to the issue-list base URL;
     * a null nextUrl would throw.
     */
    public static void getIssues(final String nextUrl, final HttpResponseProcessor httpResponseProcessor) {
        final String url = (nextUrl.startsWith("http://") || nextUrl.startsWith("https://")) ? nextUrl : Config.URL_ISSUE_LIST + nextUrl;
        final SimpleHttpClient client = new SimpleHttpClient(url, httpResponseProcessor);
        client.get();
    }

    /**
     * Returns -1 when "vote" is missing or not an integer, so callers can tell a failed read apart
     * from a real count of 0.
     */
    public static int getVoteCount(final JSONObject jsonObject) {
        int voteCount = -1;
        try {
            voteCount = jsonObject.getInt("vote");
        } catch (Exception e) {
        }
        return voteCount;
    }

    /**
     * The issue is put in the bundle as an IssueContainerVO. Site "youtube" selects index 16,
     * "unknown" selects 8 after pointing WebViewFragment at the issue link with a title built from
     * its author, and any other site selects 15.
     */
    public static void navigateToDetail(final Context context, final IssueContainer issueContainer) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("issueContainer", new IssueContainerVO(issueContainer));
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
        MainActivity.displayFragment(fragmentIdx, true, true, bundle);
    }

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
     * A list reply under "items" takes precedence over a single "article". Unparsed entries are
     * dropped, and a JSONException stops the loop but keeps the issues already added, so a broken
     * third item still returns the first two.
     */
    public static ArrayList<IssueContainer> processIssueData(final JSONObject jsonObject) {
        final ArrayList<IssueContainer> issues = new ArrayList<IssueContainer>();
        try {
            if (jsonObject.has("items")) {
                final JSONArray items = jsonObject.getJSONArray("items");
                for (int i = 0; i < items.length(); ++i) {
                    final JSONObject item = items.getJSONObject(i);
                    final IssueContainer issue = new IssueContainer(item);
                    if (issue.isParsed()) {
                        issues.add(issue);
                    }
                }
            } else if (jsonObject.has("article")) {
                final JSONObject article = jsonObject.getJSONObject("article");
                final IssueContainer issue = new IssueContainer(article);
                if (issue.isParsed()) {
                    issues.add(issue);
                }
            }
        } catch (JSONException e) {
        }
        return issues;
    }
    /**
     * Returns null only when the reply has no "items" array, and an empty list when the array is
     * empty. Each item must have a "type" and is parsed with processIssueData. Groups with no
     * parsed issues are left out.
     */
    public static ArrayList<IssuesContainer> processIssuesData(final JSONObject jsonObject) {
        final JSONArray items;
        final ArrayList<IssuesContainer> issueGroups;
        try {
            items = jsonObject.getJSONArray("items");
            issueGroups = new ArrayList<IssuesContainer>();
        } catch (Exception e) {
            return null;
        }
        // groups parsed so far are kept if a later item fails
        try {
            for (int i = 0; i < items.length(); ++i) {
                final JSONObject item = items.getJSONObject(i);
                final String type = item.getString("type");
                final ArrayList<IssueContainer> issues = processIssueData(item);
                if (issues.size() == 0) continue;
                issueGroups.add(new IssuesContainer(type, issues));
            }
        } catch (Exception e) {
        }
        return issueGroups;
    }
    public static String processNextIssueUrl(final JSONObject jsonObject) {
        String nextUrl = null;
        try {
            nextUrl = jsonObject.getString("nextUrl");
        } catch (Exception e) {
            nextUrl = null;
        }
        return nextUrl;
    }
    /**
     * True only for a positive integer "isVoted"; a missing or unreadable value gives false.
     */
    public static boolean processVoteToggleResult(final JSONObject jsonObject) {
        boolean isVoted = false;
        try {
            final int i = jsonObject.getInt("isVoted");
            if (i > 0) {
                isVoted = true;
            }
        } catch (Exception e) {
            isVoted = false;
        }
        return isVoted;
    }
    public static boolean processWriteResult(final JSONObject jsonObject) {
        return processBooleanResult(jsonObject);
    }

    public static void requestCategories(final HttpResponseProcessor httpResponseProcessor) {
        final SimpleHttpClient client = new SimpleHttpClient(Config.URL_ISSUE_CATEGORY, httpResponseProcessor);
        client.get();
    }

    /**
     * The vote is sent as a POST with the issue index as idx.
     */
    public static void vote(final int issueIdx, final HttpResponseProcessor httpResponseProcessor) {
        final List<y> postParam = new ArrayList<y>();
        postParam.add(new m("idx", "" + issueIdx));
        final SimpleHttpClient client = new SimpleHttpClient(Config.URL_ISSUE_VOTE, httpResponseProcessor);
        client.post(postParam);
    }
    /**
     * title, content and link are always sent, even when null, unlike comment writes, which add
     * optional fields only when present.
     */
    public static void write(final String title, final String content, final String link, final HttpResponseProcessor httpResponseProcessor) {
        final List<y> postParam = new ArrayList<y>();
        postParam.add(new m("title", title));
        postParam.add(new m("content", content));
        postParam.add(new m("link", link));
        final SimpleHttpClient client = new SimpleHttpClient(Config.URL_ISSUE_WRITE, httpResponseProcessor);
        client.post(postParam);
    }
}
