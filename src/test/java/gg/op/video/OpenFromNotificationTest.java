/*
 * Cold-starts MainActivity from a notification intent for member 1, whose session is saved before
 * the activity is built. A guest reply creates a fresh unread notification, which the test reads
 * straight from the server. Launching with notificationType comment must open the reply thread (5)
 * and mark the notification read. The same extras with type article, delivered through
 * onNewIntent, must open the article (15).
 */
package gg.op.video;

import static gg.op.video.IssuePageTest.back;
import static gg.op.video.IssuePageTest.find;
import static gg.op.video.IssuePageTest.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import gg.op.video.model.Member;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.MemberManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MainActivity started from a notification (a cold start with a stored member session). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenFromNotificationTest {
    static final String SESSION = "3f6b2c9e8d7a41f0b5c4e2d1a0f9e8d7"; // member 1's seeded session

    /** Member 1's newest notification, as the server holds it. */
    static JSONObject newest() throws Exception {
        // Reads the list with member 1's session cookie and takes the first item, which the test
        // treats as the one just created.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.stats.example/app/notification/list.json/").openConnection();
        c.setRequestProperty("Cookie", "SID=" + SESSION);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("items").getJSONObject(0);
    }

    @Test
    public void marksReadAndOpensThreadOrArticle() throws Exception {
        String tag = "d" + System.nanoTime();
        NotificationCenterTest.guest("articleIdx=3&parentIdx=5&content=" + tag);
        JSONObject note = newest();
        assertFalse(note.getBoolean("isRead"));
        ConfigManager.getInstance(RuntimeEnvironment.getApplication());
        Member member = new Member();
        member.setSessionId(SESSION);
        MemberManager.saveMemberSession(member);

        // The base intent is copied for each launch, so adding notificationType to one copy leaves
        // the other free to take a different type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFromNotification", 1)
                .putExtra("notificationIdx", note.getInt("idx")).putExtra("articleIdx", 3).putExtra("commentIdx", 5);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(intent).putExtra("notificationType", "comment")).setup().get();
        View thread = screen(a, 5);
        Host.waitFor("reply", () -> find(thread, tag) != null);
        assertTrue(newest().getBoolean("isRead"));

        // Two backs return from the thread to the main screen (1) before the second intent
        // arrives.
        back(a);
        back(a);
        screen(a, 1);
        a.onNewIntent(new Intent(intent).putExtra("notificationType", "article"));
        View article = screen(a, 15);
        Host.waitFor("article", () -> find(article, "정글러입니다. 무엇이든 물어보세요") != null);
    }
}
