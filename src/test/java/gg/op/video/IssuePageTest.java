/*
 * Opens issue rows from the main list and checks the pages they lead to: an article (15) with
 * likes, comment votes, image taps and replies, a YouTube player (16) and a link page (8). Likes
 * and votes are checked against the server itself through json, which requests the same paths with
 * the app's HTTP client. The static helpers are shared with the comment tests: settle waits for
 * MainActivity's busy flag, screen waits for a fragment index, and reach and find locate visible
 * text by scrolling.
 */
package gg.op.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import gg.op.video.model.SimpleHttpClient;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** A list row opens the article (15), YouTube (16) or link (8) page; likes reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IssuePageTest {

    @Test
    public void articlePageLikesCommentsImageAndReplies() throws Exception {
        MainActivity a = Host.startMain();
        open(a, "정글러입니다. 무엇이든 물어보세요");
        View page = screen(a, 15);
        loaded(page, "다이아 구간 정글러입니다");
        Host.waitFor("comment preview", () -> find(page, "라인전에서 갱 타이밍은 어떻게 잡으세요?") != null);
        WebView web = page.findViewById(R.id.content_webview);

        String detail = "r/article.json/?idx=3";
        // A like toggles, so the expected message and count depend on isVoted; e.g. vote 10 with
        // isVoted 1 should become 9 with the undo message.
        int votes = num(detail, "article.vote"), voted = num(detail, "article.isVoted");
        page.findViewById(R.id.like_count_wrapper).performClick();
        String said = a.getString(voted > 0 ? R.string.issue_vote_toggle_result_success_undo : R.string.issue_vote_toggle_result_success);
        Host.waitFor("vote snackbar", () -> find(page, said) != null);
        assertEquals(votes + (voted > 0 ? -1 : 1), num(detail, "article.vote"));
        // The shown like count must match the server's new count.
        assertEquals("" + num(detail, "article.vote"), ((TextView) page.findViewById(R.id.like_count)).getText().toString());

        String thread = "r/comments.json/articleIdx=3&parentIdx=1";
        int commentVotes = num(thread, "items.0.vote"), commentVoted = num(thread, "items.0.isVoted");
        View firstComment = ((ViewGroup) page.findViewById(R.id.comments_container)).getChildAt(0);
        firstComment.findViewById(R.id.layout_like_count).performClick();
        Host.waitFor("comment vote", () -> num(thread, "items.0.vote") != commentVotes);
        assertEquals(commentVotes + (commentVoted > 0 ? -1 : 1), num(thread, "items.0.vote"));

        String src = "https://www.stats.example/images/article/3-1.png";
        // The web view reports an image under the finger, and an ACTION_UP then opens
        // ImageViewActivity with that image as the "url" extra.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, src));
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent image = shadowOf(a).getNextStartedActivity();
        // Class name and extra are joined into one string, so a single assert checks both.
        assertEquals(ImageViewActivity.class.getName() + src, image.getComponent().getClassName() + image.getStringExtra("url"));

        ready(page);
        ((ViewGroup) page.findViewById(R.id.comments_container)).getChildAt(0).findViewById(R.id.layout_comment_count).performClick();
        View replies = screen(a, 5);
        Host.waitFor("replies", () -> find(replies, "상대 정글 위치를 먼저 확인하고 잡습니다.") != null);
    }

    @Test
    public void youtubeAndLinkIssues() {
        MainActivity a = Host.startMain();
        open(a, "바론 스틸 장면 모음");
        View player = screen(a, 16);
        // The player screen shows the video id in its texts.
        Host.waitFor("player", () -> Host.texts(player).toString().contains("YouTube Xk3mP9qLw2A"));
        back(a);
        open(a, "전적 검색 사이트 개편 안내");
        View link = screen(a, 8);
        assertEquals("https://www.stats.example/", shadowOf((WebView) link.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains("통계팀님의 원문"));
    }

    /** A value ("items.0.vote") in the server's answer, asked through the app's client and session. */
    static Object json(String path, String key) {
        try {
            // Requested through SimpleHttpClient, so the app's session applies to the request.
            Object o = new JSONObject(SimpleHttpClient.request("https://www.stats.example/app/" + path, null));
            // Dotted keys walk the answer one step at a time, with numeric parts used as array
            // indexes: "items.0.vote" goes to items, then its first element, then vote.
            for (String k : key.split("\\.")) o = o instanceof JSONArray ? ((JSONArray) o).get(Integer.parseInt(k)) : ((JSONObject) o).get(k);
            return o;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void settle(MainActivity a) {
        // Polls MainActivity's busy flag, so that a following screen change is not dropped.
        Host.waitFor("screen settled", () -> !a.mIsDisplayFragmentBusy);
    }

    static void loaded(View page, String content) {
        WebView web = page.findViewById(R.id.content_webview);
        // The article body is loaded as data, so the test waits until the last loaded data
        // contains the text.
        Host.waitFor("content", () -> shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains(content));
    }

    /** Waits until the page's progress bar is gone. */
    static void ready(View page) {
        Host.waitFor("requests done", () -> !page.findViewById(R.id.progressbar_wrapper).isShown());
    }

    static void back(MainActivity a) {
        settle(a);
        a.onBackPressed();
    }

    static View screen(MainActivity a, int idx) {
        // Requires both the fragment index and a shown view, so a screen that is still being
        // attached is not returned.
        Host.waitFor("screen " + idx, () -> MainActivity.mCurrentFragmentIdx == idx && view() != null && view().isShown());
        return view();
    }

    static View view() {
        try {
            // Reads the support Fragment's private mView field of the current fragment by
            // reflection.
            Field f = android.support.v4.app.Fragment.class.getDeclaredField("mView");
            f.setAccessible(true);
            return (View) f.get(MainActivity.mCurrentFragment);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the issue row (or banner) with the title. */
    static void open(MainActivity a, String title) {
        settle(a);
        View root = a.getWindow().getDecorView();
        // Searches the first view pager page's list, scrolling as needed, and then climbs to the
        // nearest ancestor with a click listener, because the title text itself is not the
        // clickable view.
        View v = reach(root, ((ViewGroup) root.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.recycler_view), title);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /** Scrolls down (loading pages) to the text. */
    static View reach(View root, RecyclerView list, String text) {
        // At most 40 tries of 300 px each (12000 px) with 100 ms of idling between them, which
        // lets further pages load.
        for (int i = 0; find(root, text) == null; i++) {
            assertTrue("no row " + text, i < 40);
            list.scrollBy(0, 300);
            Host.idle(100);
        }
        return find(root, text);
    }

    static int num(String path, String key) {
        // The cast only holds for values the JSON parser returns as Integer, such as votes and
        // flags.
        return (Integer) json(path, key);
    }

    static TextView find(View v, String text) {
        // Hidden subtrees are skipped; the search is depth-first and returns the first view whose
        // whole text equals the target.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
