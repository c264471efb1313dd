/*
 * Drives the issue-writing screen (3) through a Robolectric MainActivity. A guest is turned away
 * with an alert, then logs in and submits the form until each check has fired. The checks run in a
 * fixed order: the URL alert comes before the title alert, and a URL without a scheme reaches the
 * failure snackbar while the screen stays at 3. The accepted post is then looked up by its unique
 * title through the recent-articles JSON.
 */
package gg.op.video;

import static gg.op.video.IssuePageTest.find;
import static gg.op.video.IssuePageTest.json;
import static gg.op.video.IssuePageTest.screen;
import static gg.op.video.IssuePageTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import gg.op.video.model.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Writing an issue (3), for members only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IssueWriteTest {

    /** Logs in on the login screen (12), which goes back to the main screen. */
    static void login(MainActivity a, String email) {
        View page = screen(a, 12);
        ((EditText) page.findViewById(R.id.input_email)).setText(email);
        ((EditText) page.findViewById(R.id.input_password)).setText("pass1234");
        page.findViewById(R.id.login).performClick();
        // Waits for both the login flag and fragment index 1, because the login screen returns to
        // the main screen only after the server answers.
        Host.waitFor("logged in", () -> ConfigManager.isLoggedIn() && MainActivity.mCurrentFragmentIdx == 1);
    }

    /**
     * Checks the newest alert against a string resource and dismisses it with its positive button,
     * so it must only be called after a dialog has been shown.
     */
    static void alert(MainActivity a, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void guestAlertEmptyFieldsFailureAndPost() throws Exception {
        MainActivity a = Host.startMain();
        settle(a);
        shadowOf(a).clickMenuItem(R.id.menu_issue_write);
        alert(a, R.string.fragment_issue_write_alert_no_guest);
        login(a, "user1@stats.example");

        settle(a);
        shadowOf(a).clickMenuItem(R.id.menu_issue_write);
        View page = screen(a, 3);
        EditText url = page.findViewById(R.id.input_youtube_url), title = page.findViewById(R.id.input_title);
        page.findViewById(R.id.submit).performClick();
        alert(a, R.string.fragment_issue_write_alert_youtube_url_is_empty);
        url.setText("youtu.be/Ab3dE6gH9jK");
        page.findViewById(R.id.submit).performClick();
        alert(a, R.string.fragment_issue_write_alert_title_is_empty);

        String name = "t2 write " + System.nanoTime();
        title.setText(name);
        page.findViewById(R.id.submit).performClick();
        Host.waitFor("failure snackbar", () -> find(page, "주소를 확인하세요: http:// 또는 https://로 시작해야 합니다.") != null);
        assertEquals(3, MainActivity.mCurrentFragmentIdx);

        url.setText("https://youtu.be/Ab3dE6gH9jK");
        page.findViewById(R.id.submit).performClick();
        screen(a, 1);
        // Spaces in the title become plus signs in the query, so "t2 write 123" is searched as
        // keyword=t2+write+123.
        String found = "r/articles.json/mode=recent&keyword=" + name.replace(' ', '+') + "&categoryIdx=0";
        assertEquals(name, json(found, "items.0.article.title"));
        assertEquals("https://www.youtube.com/watch?v=Ab3dE6gH9jK", json(found, "items.0.article.link"));
    }
}
