/*
 * Tests issue 3's comment list (screen 4) and its replies (screen 5) against the server, using
 * IssuePageTest's helpers. open taps a list row, screen waits until the current fragment index
 * matches, ready waits for the page's progress bar to go away, and json reads the server's answer
 * directly. Most actions are preceded by ready so that the previous request has finished before
 * the next one is sent. Server values are read before and after a vote, because a vote toggles and
 * can move the count either way.
 */
package gg.op.video;

import static gg.op.video.IssuePageTest.back;
import static gg.op.video.IssuePageTest.find;
import static gg.op.video.IssuePageTest.json;
import static gg.op.video.IssuePageTest.loaded;
import static gg.op.video.IssuePageTest.open;
import static gg.op.video.IssuePageTest.reach;
import static gg.op.video.IssuePageTest.ready;
import static gg.op.video.IssuePageTest.screen;
import static gg.op.video.IssuePageTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gg.op.video.model.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comment list (4) and replies (5) of an issue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IssueCommentsTest {
    /**
     * Top-level comments (parentIdx=0) of article 3 in recent order, so "items.0" is the newest
     * comment.
     */
    static final String ALL = "r/comments.json/articleIdx=3&parentIdx=0&isPreview=false&order=recent";

    /** Issue 3's comment list, opened from its article page. */
    static View comments(MainActivity a) {
        // Article 15 is opened from the list, then the test waits for its body and comment preview
        // before following "댓글 전체 보기".
        open(a, "정글러입니다. 무엇이든 물어보세요");
        View article = screen(a, 15);
        loaded(article, "다이아 구간");
        Host.waitFor("preview", () -> find(article, "댓글 전체 보기") != null);
        // Waits for the busy flag to clear so the click on the preview link is not dropped.
        settle(a);
        find(article, "댓글 전체 보기").performClick();
        View page = screen(a, 4);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        Host.waitFor("comments", () -> list.getChildCount() > 0);
        return page;
    }

    /**
     * Climbs from the comment's text view to its row wrapper; up assumes such an ancestor exists.
     */
    static View row(View page, String content) {
        return IssuePageTest.up(find(page, content), R.id.issue_comment_wrapper);
    }

    @Test
    public void orderPagingWriteLikeAndReplies() {
        MainActivity a = Host.startMain();
        View page = comments(a);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        String oldest = "라인전에서 갱 타이밍은 어떻게 잡으세요?";
        // Scrolls, loading further pages, until the oldest comment is on screen.
        reach(page, list, oldest);

        ready(page);
        ((Spinner) page.findViewById(R.id.actionbar_spinner)).setSelection(1);
        // Spinner position 1 is best order, which brings the oldest comment to the top; top
        // scrolls back to the start first.
        Host.waitFor("best order", () -> top(list).contains(oldest));

        ready(page);
        // nanoTime keeps the text unique across runs, so the server's newest item can be matched
        // exactly.
        String text = "질문 있어요 " + System.nanoTime();
        ((EditText) page.findViewById(R.id.input_content)).setText(text);
        page.findViewById(R.id.send_button).performClick();
        Host.waitFor("written", () -> find(page, a.getString(R.string.issue_comment_write_result_success)) != null);
        // The server's newest recent comment must carry the sent text and the saved nickname, and
        // the input is cleared afterwards.
        assertEquals(text, json(ALL, "items.0.content"));
        assertEquals(ConfigManager.getNickname(), json(ALL, "items.0.account.name"));
        assertEquals("", ((TextView) page.findViewById(R.id.input_content)).getText().toString());

        ready(page);
        // The vote of the oldest comment is read from its own thread path, which has parentIdx=1.
        String thread = "r/comments.json/articleIdx=3&parentIdx=1";
        Object votes = json(thread, "items.0.vote");
        row(page, oldest).findViewById(R.id.layout_like_count).performClick();
        Host.waitFor("comment vote", () -> !json(thread, "items.0.vote").equals(votes));

        ready(page);
        row(page, oldest).findViewById(R.id.layout_comment_count).performClick();
        View replies = screen(a, 5);
        Host.waitFor("replies", () -> find(replies, "상대 정글 위치를 먼저 확인하고 잡습니다.") != null);
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains("미드장인님의 댓글"));
    }

    @Test
    public void notAllowedMessages() {
        MainActivity a = Host.startMain();
        View page = comments(a);
        String notice = "답글 없이 공지만 남깁니다. 질문은 새 댓글로!";
        reach(page, page.findViewById(R.id.recycler_view), notice);
        row(page, notice).findViewById(R.id.layout_comment_count).performClick();
        View replies = screen(a, 5);
        // A comment that refuses replies shows the not-allowed message and hides the write box.
        Host.waitFor("no replies message", () -> find(replies, a.getString(R.string.issue_comment_message_write_child_comment_not_allowed)) != null);
        assertEquals(View.GONE, replies.findViewById(R.id.layout_comment_write).getVisibility());

        // Three backs go from replies to comments to the article and then to the list.
        for (int i = 0; i < 3; i++) back(a);
        open(a, "프로 지망생 질문 받습니다 (댓글 마감)");
        View article = screen(a, 15);
        loaded(article, "댓글을 닫았습니다");
        // A closed article with no comments shows the write-first layout, whose button opens
        // screen 4 with the not-allowed message.
        Host.waitFor("no comments yet", () -> article.findViewById(R.id.layout_comment_write_first).isShown());
        settle(a);
        article.findViewById(R.id.navigate_to_comment_write_button).performClick();
        View closed = screen(a, 4);
        assertTrue(find(closed, a.getString(R.string.issue_comment_message_write_comment_not_allowed)) != null);
        assertEquals(View.GONE, closed.findViewById(R.id.layout_comment_write).getVisibility());
    }

    /** A row's menu opens on a tap, closes on the next, moves to another tapped row, and stays with its comment on reload. */
    @Test
    public void rowMenuToggle() {
        MainActivity a = Host.startMain();
        View page = comments(a);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        String first = content(list.getChildAt(0)), second = content(list.getChildAt(1));
        // Tapping the first row shows its menu, the next tap hides it, and a third shows it again;
        // a tap on the second row then hides the first row's menu and shows its own.
        assertEquals(View.VISIBLE, tap(page, first, first));
        assertEquals(View.GONE, tap(page, first, first));
        assertEquals(View.VISIBLE, tap(page, first, first));
        assertEquals(View.GONE, tap(page, second, first));
        assertEquals(View.VISIBLE, menu(page, second));

        ready(page);
        ((Spinner) page.findViewById(R.id.actionbar_spinner)).setSelection(1);
        Host.waitFor("best order", () -> top(list).contains("라인전에서 갱 타이밍은 어떻게 잡으세요?"));
        Host.waitFor("row shown", () -> find(page, second) != null);
        // After the reorder, the open menu still belongs to the second comment, wherever its row
        // now sits.
        assertEquals(View.VISIBLE, menu(page, second));
        assertEquals(View.GONE, tap(page, first, second));
        assertEquals(View.VISIBLE, menu(page, first));
    }

    /** While a vote is pending, a pull stops its spinner and another order is refused. */
    @Test
    public void pullAndOrderWhileAVoteIsPending() {
        MainActivity a = Host.startMain();
        View page = comments(a);
        ViewGroup swipe = page.findViewById(R.id.swipe_container);
        Spinner order = page.findViewById(R.id.actionbar_spinner);
        ready(page);
        // Queues the app's AsyncTasks, so the like below stays pending until release.
        List<Runnable> held = Host.hold();
        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.layout_like_count).performClick();
        Host.pull(swipe);
        // Child 1 of the swipe layout is its refresh spinner; a pull while the vote is pending
        // does not leave it shown.
        assertFalse(swipe.getChildAt(1).isShown());
        order.setSelection(1);
        Host.idle(100);
        // The request for best order is refused, and the spinner falls back to position 0.
        assertEquals("the list's order stays shown", 0, order.getSelectedItemPosition());
        // Releases the vote and waits it out, so no request is still running when the test ends.
        Host.release(held);
        ready(page);
    }

    static List<String> top(RecyclerView list) {
        // Scrolls far past the start to reach the first row; returns an empty list when no row is
        // attached.
        list.scrollBy(0, -100000);
        return list.getChildCount() > 0 ? Host.texts(list.getChildAt(0)) : new ArrayList<>();
    }

    static String content(View row) {
        // Each row's content text view has the id fragment_content.
        return ((TextView) row.findViewById(R.id.fragment_content)).getText().toString();
    }

    /** Taps a row; the other row's menu visibility. */
    static int tap(View page, String content, String other) {
        row(page, content).performClick();
        // 100 ms of idling lets the click's posted work run before the visibility is read.
        Host.idle(100);
        return menu(page, other);
    }

    static int menu(View page, String content) {
        return row(page, content).findViewById(R.id.additional_menu_wrapper).getVisibility();
    }
}
