/*
 * Tests the notification centre page for member 1 against the test server. Guest comments posted
 * straight to the server create the notifications, and the per-instance tag makes each message
 * unique. Views are therefore found by their text and climbed to their row. The test follows one
 * notification from the badge count through the unread and read colours to the screen it opens,
 * then checks pull-to-refresh both while a load is held and after a new reply.
 */
package gg.op.video;

import static gg.op.video.IssuePageTest.back;
import static gg.op.video.IssuePageTest.find;
import static gg.op.video.IssuePageTest.json;
import static gg.op.video.IssuePageTest.num;
import static gg.op.video.IssuePageTest.screen;
import static gg.op.video.IssuePageTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notification centre page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationCenterTest {
    static final String LIST = "notification/list.json/";
    /**
     * Appended to every comment body so this run's rows never match rows left by earlier runs.
     */
    final String tag = "" + System.nanoTime();

    /** A guest with a session of its own comments; on issue 2 or comment 5 this notifies member 1. */
    static void guest(String form) throws Exception {
        // Posts the form as the request body with name=t2 appended, so "articleIdx=2&content=a1"
        // is sent as "articleIdx=2&content=a1&name=t2", and requires an HTTP 200 answer.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.stats.example/app/r/writeComment.json/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((form + "&name=t2").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Climbs from the text view showing this message up to its notification_wrapper row.
     */
    static View row(MainActivity a, String message) {
        return IssuePageTest.up(find(a.getWindow().getDecorView(), message), R.id.notification_wrapper);
    }

    static int background(MainActivity a, String message) {
        // Assumes the row background is a ColorDrawable; any other drawable makes this cast fail.
        return ((ColorDrawable) row(a, message).getBackground()).getColor();
    }

    @Test
    public void listColoursBadgeTapsAndRefresh() throws Exception {
        // Posted before the app starts, so the badge shown after login already counts it.
        guest("articleIdx=2&content=a" + tag);
        MainActivity a = Host.startMain();
        View root = a.getWindow().getDecorView();
        settle(a);
        MainActivity.displayFragment(12, true);
        IssueWriteTest.login(a, "user1@stats.example");
        TextView badge = a.findViewById(R.id.badge_view);
        assertTrue(badge.isShown());
        assertEquals("" + num(LIST, "notificationCount"), badge.getText().toString());

        settle(a);
        ((ViewGroup) a.findViewById(R.id.top_menu)).getChildAt(2).performClick();
        String article = "t2님이 회원님의 이슈에 댓글을 남겼습니다: a" + tag;
        Host.waitFor("list", () -> find(root, article) != null);
        assertFalse(badge.isShown());
        // Opening the list must also reset the server's unread count to zero, not just hide the
        // badge.
        Host.waitFor("count cleared", () -> num(LIST, "notificationCount") == 0);
        assertEquals(a.getColor(R.color.list_item_notification_background), background(a, article));

        row(a, article).performClick();
        screen(a, 16);
        Host.waitFor("read on the server", () -> Boolean.TRUE.equals(json(LIST, "items.0.isRead")));
        back(a);
        screen(a, 1);
        Host.waitFor("read colour", () -> background(a, article) == a.getColor(R.color.list_item_notification_background_read));

        View page = ((ViewGroup) a.findViewById(R.id.view_pager)).getChildAt(1), swipe = page.findViewById(R.id.swipe_container);
        Host.waitFor("list loaded", () -> !page.findViewById(R.id.progressbar_wrapper).isShown());
        // While the held load is pending, the reload and a pull overlap, and the assertion checks
        // that the pull's spinner is not left showing.
        List<Runnable> held = Host.hold();
        ((ViewGroup) a.findViewById(R.id.top_menu)).getChildAt(2).performClick(); // reloads the list
        Host.pull(swipe);
        assertFalse("a pull while the list loads stops its spinner", ((ViewGroup) swipe).getChildAt(1).isShown());
        Host.release(held);
        Host.waitFor("list loaded", () -> !page.findViewById(R.id.progressbar_wrapper).isShown());
        // A reply to comment 5 on issue 3 reaches member 1 as a reply notification, which must
        // appear after the next pull.
        guest("articleIdx=3&parentIdx=5&content=b" + tag);
        Host.pull(swipe);
        String reply = "t2님이 회원님의 댓글에 답글을 남겼습니다: b" + tag;
        Host.waitFor("refreshed", () -> find(root, reply) != null);
        settle(a);
        row(a, reply).performClick();
        View replies = screen(a, 5);
        Host.waitFor("thread", () -> find(replies, "b" + tag) != null);
    }
}
