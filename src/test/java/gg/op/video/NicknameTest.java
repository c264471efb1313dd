/*
 * Checks the nickname screen opened from the settings page. As a guest, the name is validated and
 * stored locally while a counter shows its length out of ten. As a member, the new name is saved
 * on the server and read back by logging in again, without the login screen, and the seeded name
 * is put back afterwards.
 */
package gg.op.video;

import static gg.op.video.SettingsTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import b.a.a.a.k.m;
import b.a.a.a.y;

import gg.op.video.model.SimpleHttpClient;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.MemberManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change nickname (11) from the settings page, as a guest and as a member. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NicknameTest {
    /**
     * Login form fields for the seeded user2 account; they are posted to the login URL both to
     * start a session and to read the account back.
     */
    private static final List<y> USER2 = Arrays.<y>asList(new m("identifier", "user2@stats.example"), new m("password", "pass1234"));

    private static EditText openNickname(MainActivity a) {
        openSettings(a);
        tap(a, row(a, "닉네임"));
        return (EditText) await(a, R.id.input_nickname);
    }

    /**
     * Presses the done menu, then waits for the nickname input to disappear, which marks the
     * return to settings, and for the new name to show there.
     */
    private static void submit(MainActivity a, String name) {
        Host.waitFor("navigation ready", () -> !a.mIsDisplayFragmentBusy);
        shadowOf(a).clickMenuItem(R.id.menu_change_nickname_done);
        Host.waitFor("settings page", () -> shown(a, R.id.input_nickname) == null);
        waitText(a, name);
    }

    @Test
    public void guestSavesLocallyWithAlertsAndCounter() {
        MainActivity a = Host.startMain();
        String old = ConfigManager.getNickname();
        EditText input = openNickname(a);
        TextView counter = (TextView) shown(a, R.id.nickname_length_view);
        assertEquals(old, input.getText().toString());
        assertEquals(old.length() + "/10", counter.getText().toString());

        shown(a, R.id.input_nickname_clear_button).performClick();
        assertEquals("0/10", counter.getText().toString());
        shadowOf(a).clickMenuItem(R.id.menu_change_nickname_done);
        assertEquals("닉네임을 입력해 주세요.", dialogMessage());
        input.setText(old);
        shadowOf(a).clickMenuItem(R.id.menu_change_nickname_done);
        assertEquals("지금 쓰는 닉네임과 같습니다.", dialogMessage());

        // Two letters plus at most six digits keep the name within the ten-character counter and
        // unique per run.
        String name = "손님" + System.nanoTime() % 1000000;
        input.setText(name);
        assertEquals(name.length() + "/10", counter.getText().toString());
        submit(a, name);
        assertEquals(name, ConfigManager.getNickname(true));
    }

    @Test
    public void memberChangesItOnTheServer() throws Exception {
        MainActivity a = Host.startMain();
        // The session is built from a direct login answer and saved, so the settings page then
        // treats the app as a member without going through the login screen.
        MemberManager.saveMemberSession(MemberManager.processLoginResult(new JSONObject(SimpleHttpClient.request(Config.URL_LOGIN, USER2))));
        String name = "t3" + System.nanoTime() % 100000000;
        try {
            EditText input = openNickname(a);
            assertEquals("정글러", input.getText().toString());
            input.setText(name);
            submit(a, name);
            JSONObject again = new JSONObject(SimpleHttpClient.request(Config.URL_LOGIN, USER2));
            assertEquals(name, again.getJSONObject("account").getString("name"));
        } finally {
            SimpleHttpClient.request(Config.URL_CHANGE_NICKNAME, Arrays.<y>asList(new m("name", "정글러")));
            MemberManager.clearMemberSession(a);
        }
    }
}
