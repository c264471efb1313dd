/*
 * Tests the settings page with the package version lowered below the server's 1.0.0, and supplies
 * the view-finding and dialog helpers used by LoginTest and NicknameTest. The helpers search the
 * decor view depth-first over shown views only and wait through Host.waitFor until a view or text
 * appears. They also wait for MainActivity's navigation busy flag before tapping. The dialog
 * helpers act on the latest alert and idle briefly after a button click.
 */
package gg.op.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gg.op.video.model.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings page, with an app older than the server's latest version. Its helpers serve LoginTest and NicknameTest. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /** The shown view with this id, or else the shown text view with this text. */
    static View shown(View v, int id, String text) {
        // A hidden view ends the search for its whole subtree.
        if (!v.isShown()) return null;
        // A non-zero id selects matching by id, while id 0 matches by text, so text must not be
        // null in that case.
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    static View shown(Activity a, int id) { return shown(a.getWindow().getDecorView(), id, null); }

    static View await(Activity a, int id) {
        // The resource entry name labels the wait, and the view is looked up again once it shows.
        Host.waitFor(a.getResources().getResourceEntryName(id), () -> shown(a, id) != null);
        return shown(a, id);
    }

    /** Waits out the app's navigation busy window, as a user waits for the screen to settle, then taps. */
    static void tap(MainActivity a, View v) {
        Host.waitFor("navigation ready", () -> !a.mIsDisplayFragmentBusy);
        v.performClick();
    }

    static void waitText(Activity a, String text) {
        Host.waitFor(text, () -> shown(a.getWindow().getDecorView(), 0, text) != null);
    }

    /** The settings row with this title, or its switch for a toggle row. */
    static View row(Activity a, String title) {
        // Does not wait, so the title must already be shown; the row is the parent of the title
        // text.
        View row = (View) shown(a.getWindow().getDecorView(), 0, title).getParent(), toggle = row.findViewById(R.id.switch_compat);
        return toggle != null ? toggle : row;
    }

    static void openSettings(MainActivity a) {
        ((ViewGroup) a.findViewById(R.id.top_menu)).getChildAt(3).performClick();
        waitText(a, "프로필");
        Host.idle(100); // the kept page lays out its rebuilt rows
    }

    static String dialogMessage() {
        // String.valueOf turns a missing message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        Host.idle(100);
    }

    @Test
    public void settingsPage() {
        // Set before the activity starts so the version check sees 0.9.9 and raises the 1.0.0
        // update alert.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("gg.op.video").versionName = "0.9.9";
        MainActivity a = Host.startMain();
        Host.waitFor("update alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("새 버전 1.0.0이(가) 나왔습니다.", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        openSettings(a);
        for (String text : new String[] {"로그인", ConfigManager.getNickname(), "업데이트", "1.0.0"}) waitText(a, text);
        assertTrue(ConfigManager.getNickname().startsWith("익명"));

        row(a, "최신 버전").performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=gg.op.video", market.getDataString());

        row(a, "모바일 데이터에서 자동 재생").performClick();
        // Checking after a re-read proves the toggle reached the stored settings, not just memory.
        ConfigManager.initialize(a); // reads the stored settings again
        assertFalse(ConfigManager.isAutoPlayOnNetwork());

        // Tapped twice to check both directions, each with its own confirmation text.
        row(a, "푸시 알림 받기").performClick();
        waitText(a, "푸시 알림을 껐습니다.");
        assertFalse(ConfigManager.isPushNotificationEnabled());
        row(a, "푸시 알림 받기").performClick();
        waitText(a, "푸시 알림을 켰습니다.");
        assertTrue(ConfigManager.isPushNotificationEnabled());
    }
}
