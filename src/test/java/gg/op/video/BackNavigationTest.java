/*
 * Drives MainActivity under Robolectric: it opens the login screen from the top menu, moves
 * forward and back through the back key and the toolbar icon, then checks the two-press exit rule
 * against the paused main looper's clock.
 */
package gg.op.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Back pops the screens opened from settings, then at the main screen a second back within 2 s exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackNavigationTest {
    /** Runs the main looper past a screen change and its busy window (config_shortAnimTime), without waiting. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String title(MainActivity a) {
        return String.valueOf(a.getActionBar().getTitle());
    }

    /** The toolbar of the shown screen. */
    static Toolbar toolbar(MainActivity a) {
        ViewGroup screens = a.findViewById(R.id.fragment_content);
        // Keeps the toolbar of the last visible child, so hidden screens still attached underneath
        // are skipped.
        Toolbar shown = null;
        for (int i = 0; i < screens.getChildCount(); i++)
            if (screens.getChildAt(i).isShown()) shown = screens.getChildAt(i).findViewById(R.id.toolbar);
        return shown;
    }

    /** The resource of the shown screen's navigation icon, 0 for none. */
    static int navIcon(MainActivity a) {
        Drawable d = toolbar(a).getNavigationIcon();
        // Robolectric records which resource a drawable came from, which lets the icon be compared
        // to a mipmap id.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static void tapNavIcon(MainActivity a) {
        Toolbar t = toolbar(a);
        // Clicks every ImageButton child, which is how the toolbar's navigation button is reached.
        for (int i = 0; i < t.getChildCount(); i++)
            if (t.getChildAt(i) instanceof ImageButton) t.getChildAt(i).performClick();
    }

    /** Taps the innermost touchable view holding the text. */
    static void tap(View root, String text) {
        View row = null;
        for (View v : root.getTouchables()) if (Host.texts(v).contains(text)) row = v;
        assertNotNull(text, row);
        row.performClick();
    }

    @Test
    public void backPopsScreensThenASecondBackExits() {
        // The fourth child of the top menu opens the screen that holds the login row.
        MainActivity a = Host.startMain();
        ((ViewGroup) a.findViewById(R.id.top_menu)).getChildAt(3).performClick();
        settle();
        tap(a.findViewById(R.id.fragment_content), "로그인");
        settle();
        assertEquals("로그인", title(a));
        assertEquals(R.mipmap.ic_keyboard_backspace_white_24dp, navIcon(a));
        a.findViewById(R.id.find_password).performClick();
        settle();
        assertEquals("비밀번호 찾기", title(a));

        // The back key returns to the login screen, whose back-arrow icon is shown again.
        a.onBackPressed();
        settle();
        assertEquals("로그인", title(a));
        assertEquals(R.mipmap.ic_keyboard_backspace_white_24dp, navIcon(a));
        // The toolbar icon goes back to the main screen, which shows no navigation icon.
        tapNavIcon(a);
        settle();
        assertEquals("이슈 영상", title(a));
        assertEquals(0, navIcon(a));

        a.onBackPressed();
        assertEquals("뒤로 버튼을 한 번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Moves the clock 2.1 s, past the 2 s window, so the next back only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertEquals("after 2 s the first back only warns again", 2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // Pressed at once after the second warning, inside the window, so the activity finishes.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
