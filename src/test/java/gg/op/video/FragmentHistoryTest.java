/*
 * Drives MainActivity's static screen history through displayFragment and displayPrevFragment and
 * checks what each step leaves behind: the toolbar title and navigation icon of the top entry, the
 * exit animation of the screen being left, when back is refused, and where a container's fake
 * entries are placed. Almost every screen change is followed by settle so that the next call does
 * not land while a change is still running. The busy-window test skips settle on purpose. start
 * gives an activity past its splash, and exit samples the final frame of a leaving screen's
 * animation.
 */
package gg.op.video;

import static gg.op.video.BackNavigationTest.navIcon;
import static gg.op.video.BackNavigationTest.settle;
import static gg.op.video.BackNavigationTest.title;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gg.op.video.fragment.AdditionalMenuFragment;
import gg.op.video.model.container.FragmentCacheContainer;

/** MainActivity's screen history: displayFragment / displayPrevFragment rules and fake entries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentHistoryTest {
    /**
     * Icon ids that navIcon is compared against: BACK for an entry pushed on the history, CLOSE
     * for one opened as a popup (third argument true).
     */
    static final int BACK = R.mipmap.ic_keyboard_backspace_white_24dp, CLOSE = R.mipmap.ic_clear_white_24dp;

    /**
     * Settles after Host.startMain, so the first displayFragment of a test does not fall into a
     * busy window.
     */
    static MainActivity start() {
        MainActivity a = Host.startMain();
        settle();
        return a;
    }

    /** Where the animation just started on the screen with this toolbar title leaves it: {x, y} in percent. */
    static float[] exit(MainActivity a, String screenTitle) {
        ViewGroup screens = a.findViewById(R.id.fragment_content);
        for (int i = 0; i < screens.getChildCount(); i++) {
            View s = screens.getChildAt(i);
            if (!screenTitle.equals(String.valueOf(((Toolbar) s.findViewById(R.id.toolbar)).getTitle()))) continue;
            Animation an = s.getAnimation();
            // Giving the view and its parent 100 by 100 makes percent-based translations come out
            // as percent, so a full slide to the right reads {100, 0}.
            an.initialize(100, 100, 100, 100);
            // Starting at 0 and sampling at getDuration() always yields the last frame, whatever
            // the looper clock says.
            an.setStartTime(0);
            Transformation t = new Transformation();
            an.getTransformation(an.getDuration(), t);
            float[] m = new float[9];
            t.getMatrix().getValues(m);
            return new float[] {m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]};
        }
        // Reached when no child of fragment_content carries that title, for example once the
        // leaving screen has already been removed.
        throw new AssertionError("no screen " + screenTitle);
    }

    @Test
    public void iconsFollowPopupModeAndBackMirrorsTheEntrance() {
        MainActivity a = start();
        // Screen 7 opened as a popup, so its icon is CLOSE; screen 6 is then pushed on top with
        // keepStack and shows BACK.
        MainActivity.displayFragment(7, true, true);
        settle();
        assertEquals(CLOSE, navIcon(a));
        MainActivity.displayFragment(6, true);
        settle();
        assertEquals(BACK, navIcon(a));

        assertTrue(MainActivity.displayPrevFragment());
        a.getSupportFragmentManager().b();
        // Sampled before settle, while the leaving screen is still attached and carries its
        // animation.
        assertArrayEquals("a pushed screen leaves to the right", new float[] {100, 0}, exit(a, "자유게시판"), 0.01f);
        settle();
        assertEquals("자유게시판 글쓰기", title(a));
        assertEquals("the entry on top is a popup", CLOSE, navIcon(a));

        assertTrue(MainActivity.displayPrevFragment());
        a.getSupportFragmentManager().b();
        assertArrayEquals("a popup slides down", new float[] {0, 100}, exit(a, "자유게시판 글쓰기"), 0.01f);
        settle();
        assertEquals("이슈 영상", title(a));
        // Only the root entry remains, so back returns false and changes nothing.
        assertFalse("nothing below the root", MainActivity.displayPrevFragment());

        MainActivity.displayFragment(17);
        settle();
        assertTrue(MainActivity.isFragmentActive(AdditionalMenuFragment.class));
        assertEquals("without keepStack the history starts anew", 0, navIcon(a));
        assertFalse(MainActivity.displayPrevFragment());
        assertTrue(MainActivity.isFragmentActive(AdditionalMenuFragment.class));
    }

    @Test
    public void busyWindowDropsNavigationAndBackCanReplaceTheBundle() {
        MainActivity a = start();
        Bundle first = new Bundle(), info = new Bundle();
        // The container holds the Bundle it is given, which lets the test compare identities with
        // getBundle later.
        FragmentCacheContainer list = new FragmentCacheContainer(6, false, first);
        MainActivity.displayFragment(list, true);
        // Called with no settle in between, as are the next two calls, so both land inside the
        // busy window of the first change.
        MainActivity.displayFragment(7, true, true);
        assertFalse(MainActivity.displayPrevFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle the title is screen 6's, so the popup call made during the busy window
        // was dropped along with the back.
        assertEquals("자유게시판", title(a));
        settle();

        MainActivity.displayFragment(7, true, true);
        settle();
        // Back with a Bundle hands it to the entry below, replacing that container's own Bundle;
        // assertSame checks that it is the very object.
        assertTrue(MainActivity.displayPrevFragment(info));
        assertSame(info, list.getBundle());
        settle();
        MainActivity.displayFragment(7, true, true);
        settle();
        assertTrue(MainActivity.displayPrevFragment());
        assertSame("a plain back keeps it", info, list.getBundle());
    }

    @Test
    public void fakeEntriesGoBelowTheNewEntryAndReturnFresh() {
        MainActivity a = start();
        MainActivity.displayFragment(7, true, true);
        settle();
        ((EditText) a.findViewById(R.id.content)).setText("초안");
        // Screen 17 carrying one fake entry for screen 7 as a popup; displaying it places the fake
        // under 17 and empties the container's fake list.
        FragmentCacheContainer menu = new FragmentCacheContainer(17, false, null);
        menu.addFakeFragment(new FragmentCacheContainer(7, true, null, true));
        MainActivity.displayFragment(menu, true);
        settle();
        assertEquals(0, menu.getFakeFragmentCount());

        // History is now root, the real 7 with the draft, the fake 7, then 17; this back lands on
        // the fake 7.
        assertTrue(MainActivity.displayPrevFragment());
        settle();
        assertEquals("자유게시판 글쓰기", title(a));
        assertEquals("a fake entry comes back as a new screen", "", ((EditText) a.findViewById(R.id.content)).getText().toString());
        // The next two backs pass the real 7 and return to the root, after which back is refused.
        assertTrue(MainActivity.displayPrevFragment());
        settle();
        assertTrue(MainActivity.displayPrevFragment());
        settle();
        assertEquals("이슈 영상", title(a));
        assertFalse(MainActivity.displayPrevFragment());
    }
}
