/*
 * Exercises login from the settings page against the test server's seeded accounts, along with the
 * find-password and register flows. Each step goes through the SettingsTest helpers, which wait
 * for views to be shown and for the navigation busy flag to clear before tapping. Outcomes are
 * read from alert messages, settings row texts and ConfigManager's login state. Registration is
 * confirmed by calling the login URL directly.
 */
package gg.op.video;

import static gg.op.video.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import b.a.a.a.k.m;
import b.a.a.a.y;

import gg.op.video.model.SimpleHttpClient;
import gg.op.video.model.manager.ConfigManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login (12) from the settings page, find password (13), register (14) with its web pages (8). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    /**
     * Starts the app, opens settings and taps the login row, and returns once the login button is
     * shown.
     */
    private static MainActivity openLogin() {
        MainActivity a = Host.startMain();
        openSettings(a);
        tap(a, row(a, "로그인"));
        await(a, R.id.login);
        return a;
    }

    private static void type(MainActivity a, int id, String text) {
        ((EditText) await(a, id)).setText(text);
    }

    /**
     * The null check comes first so dialogMessage is read only once a dialog exists.
     */
    private static void waitDialog(String message) {
        Host.waitFor(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().equals(message));
    }

    private static void login(MainActivity a, String email) {
        type(a, R.id.input_email, email);
        type(a, R.id.input_password, "pass1234");
        tap(a, shown(a, R.id.login));
    }

    @Test
    public void loginFromSettingsThenLogout() {
        MainActivity a = openLogin();
        login(a, "user1@stats.example");
        waitText(a, "로그아웃");
        waitText(a, "미드장인");
        assertTrue(ConfigManager.isLoggedIn());

        row(a, "로그아웃").performClick();
        assertEquals("로그아웃 하시겠습니까?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitText(a, "로그인");
        assertFalse(ConfigManager.isLoggedIn());
        // After logout the row shows the locally kept nickname again instead of the member's name.
        waitText(a, ConfigManager.getNickname());
    }

    @Test
    public void unverifiedAccountIsOfferedTheVerificationMail() {
        login(openLogin(), "new@stats.example");
        waitDialog("아직 이메일 인증을 마치지 않은 계정입니다. 인증 메일을 다시 받으시겠습니까?");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitDialog("인증 메일을 보냈습니다. 메일함을 확인해 주세요.");
        assertFalse(ConfigManager.isLoggedIn());
    }

    @Test
    public void findPassword() {
        MainActivity a = openLogin();
        tap(a, shown(a, R.id.find_password));
        View send = await(a, R.id.send_verify_email);
        type(a, R.id.input_email, "nobody@stats.example");
        tap(a, send);
        waitDialog("가입되지 않은 이메일입니다.");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        type(a, R.id.input_email, "user2@stats.example");
        tap(a, send);
        waitDialog("비밀번호 재설정 메일을 보냈습니다. 메일함을 확인해 주세요.");
        await(a, R.id.login);

        // The answer still shows its alert when it comes after the screen was left and opened anew.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        tap(a, shown(a, R.id.find_password));
        send = await(a, R.id.send_verify_email);
        type(a, R.id.input_email, "user2@stats.example");
        // Between hold and release the test leaves the screen and reopens it, so the
        // reset-password answer arrives only after a new find-password screen is up.
        List<Runnable> held = Host.hold();
        tap(a, send);
        a.onBackPressed();
        tap(a, await(a, R.id.find_password));
        await(a, R.id.send_verify_email);
        // Clearing the earlier dialogs means the wait below can match only the alert raised by the
        // late answer.
        ShadowAlertDialog.reset();
        Host.release(held);
        waitDialog("비밀번호 재설정 메일을 보냈습니다. 메일함을 확인해 주세요.");
    }

    @Test
    public void registerWithAgreementAndPrivacyPages() throws Exception {
        MainActivity a = openLogin();
        tap(a, shown(a, R.id.register));
        String[][] pages = {{"이용약관", Config.URL_REGISTER_AGREEMENT}, {"개인정보 처리방침", Config.URL_PRIVACY_POLICY}};
        for (String[] page : pages) {
            // The reference comparison picks the agreement link for the first pair and the privacy
            // link for the second.
            tap(a, await(a, page == pages[0] ? R.id.register_agreement : R.id.privacy_policy));
            assertEquals(page[1], shadowOf((WebView) await(a, R.id.webview)).getLastLoadedUrl());
            assertEquals(page[0], String.valueOf(a.getActionBar().getTitle()));
            Host.waitFor("navigation ready", () -> !a.mIsDisplayFragmentBusy);
            a.onBackPressed();
        }
        String digits = String.valueOf(System.nanoTime() % 100000000L), email = "t3" + digits + "@stats.example";
        type(a, R.id.input_email, email);
        type(a, R.id.input_password, "pass1234");
        type(a, R.id.input_nickname, "t3" + digits);
        tap(a, shown(a, R.id.register));
        waitDialog("가입 신청이 완료되었습니다. 메일함의 인증 메일을 확인한 뒤 로그인해 주세요.");
        // Logging in straight through the HTTP client shows that the new account exists but is not
        // yet verified.
        String answer = SimpleHttpClient.request(Config.URL_LOGIN, Arrays.<y>asList(new m("identifier", email), new m("password", "pass1234")));
        assertFalse(new JSONObject(answer).getBoolean("isVerified"));
    }
}
