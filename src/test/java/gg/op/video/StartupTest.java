/*
 * Drives MainActivity under Robolectric through its startup: the splash and its loading texts, the
 * top menu and the issue list after it, a stored session that logs in, and the alerts that the
 * server's status answer brings. Host supplies the shared helpers these tests use, such as
 * starting the activity, advancing the looper, waiting on a named condition and collecting a view
 * tree's texts. The status and version tests swap public static Config fields only while the
 * activity starts, and they restore the fields in finally blocks so later tests in the same
 * process see the original values.
 */
package gg.op.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gg.op.video.model.manager.ConfigManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash with its loading texts, the main screen, and the status check's answer by version. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void splashThenMainScreenWithTopMenu() {
        // Taken before setup, so the 2 s check below covers the whole splash, including the time
        // the status check is held.
        long launched = System.currentTimeMillis();
        List<Runnable> held = Host.hold(); // the status check, answered after the first text is read
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.loading_status);
        assertTrue(activity.findViewById(R.id.splash_wrapper).isShown());
        // Checked while the status check is still held, before any answer can replace the first
        // loading text.
        assertEquals(activity.getString(R.string.activity_main_loading_message_app_launcehd), status.getText().toString());
        Host.release(held);
        Host.waitFor("login checked", () -> status.getText().toString().equals(activity.getString(R.string.activity_main_loading_message_login_checked)));
        Host.waitFor("main screen", () -> activity.findViewById(R.id.splash_wrapper).getVisibility() == View.INVISIBLE);
        assertTrue("the splash stays 2 s", System.currentTimeMillis() - launched >= 2000);
        Host.idle(400);
        assertFalse(status.isShown());
        // containsAll ignores order and any other texts, so these four labels only need to be
        // somewhere under the top menu.
        assertTrue(Host.texts(activity.findViewById(R.id.top_menu)).containsAll(List.of("TOP20", "최신순", "알림센터", "설정")));
        Host.waitFor("issues", () -> Host.texts(activity.getWindow().getDecorView()).contains("펜타킬 하이라이트"));
        // With the unchanged Config values, the status check raises neither the retry alert nor an
        // update alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storedSessionLogsInDuringSplash() {
        ConfigManager.getInstance(RuntimeEnvironment.getApplication());
        // Stores a session login before MainActivity starts, so the splash finds it.
        ConfigManager.setLoginType("session");
        ConfigManager.setSessionId("3f6b2c9e8d7a41f0b5c4e2d1a0f9e8d7"); // member 1's seeded session
        MainActivity activity = Host.startMain();
        ((ViewGroup) activity.findViewById(R.id.top_menu)).getChildAt(3).performClick();
        Host.waitFor("logged in as 미드장인", () -> Host.texts(activity.getWindow().getDecorView()).containsAll(List.of("로그아웃", "미드장인")));
    }

    @Test
    public void answerWithoutTheStatusOffersTheRetry() {
        // Initialized first because initialize runs once per process, so no later call of it
        // writes over the swapped field.
        Config.initialize(RuntimeEnvironment.getApplication());
        String own = Config.URL_APP_STATUS;
        Config.URL_APP_STATUS = Config.URL_ISSUE_CATEGORY; // a good answer, but not a status
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.waitFor("retry alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // Restored in finally even when the wait fails, so later tests post to the real status
            // URL.
            Config.URL_APP_STATUS = own;
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.activity_main_message_check_status_failure), shadowOf(alert).getMessage().toString());
        // The positive button retries, and the own URL is already back by then, so this time
        // startup is expected to reach the main screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("main screen", () -> activity.findViewById(R.id.splash_wrapper).getVisibility() == View.INVISIBLE);
    }

    /** Starts MainActivity posting an older appVersion (initialize runs once per process). */
    static MainActivity startAs(String version, boolean main) {
        Config.initialize(RuntimeEnvironment.getApplication());
        String own = Config.APP_VERSION;
        // Swapped only around the start; the finally block puts the own version back whether the
        // start returns or throws.
        Config.APP_VERSION = version;
        try {
            // With main true this uses Host.startMain, as the newer-version test does. The
            // outdated-version test takes the plain setup, because its startup stops at a blocking
            // alert.
            return main ? Host.startMain() : Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            Config.APP_VERSION = own;
        }
    }

    @Test
    public void newerVersionIsAnnouncedOverTheMainScreen() {
        // 0.9.8 is older than the 1.0.0 that the answer names but is still allowed, so the alert
        // only announces the new version and offers a later button.
        MainActivity activity = startAs("0.9.8", true);
        Host.waitFor("update alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("새 버전 1.0.0이(가) 나왔습니다.", shadowOf(alert).getMessage().toString());
        assertEquals("나중에", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(50);
        assertFalse(alert.isShowing());
        // Choosing later starts no activity, unlike the update button in the next test.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void outdatedVersionIsBlockedAndOffersTheUpdate() {
        // 0.9.0 is no longer allowed, so the alert blocks startup and shows no negative button.
        MainActivity activity = startAs("0.9.0", false);
        Host.waitFor("blocking alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0.9.0 버전은 더 이상 쓸 수 없습니다. 1.0.0 버전으로 업데이트해 주세요.", shadowOf(alert).getMessage().toString());
        assertEquals("업데이트", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(alert.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // 2.5 s of looper time runs past the 2 s splash, so a splash still shown afterwards means
        // the alert stopped startup, not a slow timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue("startup stops at the alert", activity.findViewById(R.id.splash_wrapper).isShown());
        // The status answer sets this static flag even though startup goes no further.
        assertTrue(Config.IS_NEW_VERSION_EXISTS);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(50);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The update button opens this package's store page through a market: URI.
        assertEquals("market://details?id=gg.op.video", market.getDataString());
    }
}
