/*
 * Checks the main issue list: best order with ranks, recent order by date, the category chooser,
 * paging and pull-to-refresh, and the banner row that turns its own pages. page finds the list
 * through the category chooser's parent and waits for rows. rows reads one text field from each
 * article row. loaded waits out the loading bar, because a page that is still loading ignores
 * order, category and search changes. Host.hold and release keep a request open, so a pull can be
 * tried while the list is loading.
 */
package gg.op.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import gg.op.video.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The issue list in both orders, by category, paged, refreshed, with its self-paging banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IssueListTest {
    /** The issue list page (the parent of its category chooser), once it shows issues. */
    static View page(MainActivity a) {
        View page = (View) a.findViewById(R.id.category_wrapper_with_background).getParent();
        // More than two titled rows means the first page has arrived.
        Host.waitFor("issue rows", () -> rows(page, R.id.title).size() > 2);
        return page;
    }

    /** A text of each article row shown, top to bottom ("" where hidden). */
    static List<String> rows(View page, int id) {
        ViewGroup list = page.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The banner row is the one holding a pager; skipping it keeps index 0 as the first
            // article.
            if (row.findViewById(R.id.pager) == null) {
                TextView t = row.findViewById(id);
                // A hidden field adds "", so positions still line up with the rows.
                texts.add(t.isShown() ? t.getText().toString() : "");
            }
        }
        return texts;
    }

    /** Waits out the list's loading bar: while a page loads, the list ignores order, category and search changes. */
    static void loaded(View page) {
        Host.waitFor("list loaded", () -> !page.findViewById(R.id.progressbar_wrapper).isShown());
    }

    static int lastRank(View page) {
        int rank = 0;
        // Keeps the last non-empty rank, e.g. ranks "1" to "5" give 5; the result is 0 when no
        // rank is shown.
        for (String r : rows(page, R.id.rank)) if (!r.isEmpty()) rank = Integer.parseInt(r);
        return rank;
    }

    @Test
    public void bestThenRecentOrderFromTheTopMenu() {
        MainActivity a = Host.startMain();
        View page = page(a);
        List<String> best = rows(page, R.id.title);
        assertTrue(best.toString(), best.indexOf("펜타킬 하이라이트") == 0 && best.indexOf("이번 패치 요약") == 1);
        assertEquals("2", rows(page, R.id.rank).get(1));
        loaded(page);
        // Holds the order change's request, so the pull below happens while the list is loading.
        List<Runnable> held = Host.hold();
        ((ViewGroup) a.findViewById(R.id.top_menu)).getChildAt(1).performClick();
        View swipe = page.findViewById(R.id.swipe_container);
        Host.pull(swipe);
        assertFalse("a pull while the list loads stops its spinner", ((ViewGroup) swipe).getChildAt(1).isShown());
        Host.release(held);
        Host.waitFor("recent order", () -> !rows(page, R.id.title).get(0).equals("펜타킬 하이라이트"));
        ViewGroup list = page.findViewById(R.id.recycler_view);
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).findViewById(R.id.date).getTag(); // the row's Date
            // Times are negated so that an ascending sort means newest first, e.g. dates 10 and 5
            // become -10 and -5, which is already sorted.
            if (tag != null) times.add(-((Date) tag).getTime());
        }
        assertTrue(times.size() > 2);
        assertEquals("newest first", times.stream().sorted().collect(Collectors.toList()), times);
        // Rows in recent order show no rank at all.
        assertTrue(String.join("", rows(page, R.id.rank)).isEmpty());
        loaded(page);
        ((ViewGroup) a.findViewById(R.id.top_menu)).getChildAt(2).performClick();
        MainFragment main = (MainFragment) MainActivity.mCurrentFragment;
        // After top menu child 2, changeActiveTab(0) must bring the view pager back to index 0,
        // where the list shows best order again.
        main.changeActiveTab(0);
        assertEquals("entry 0 opens the issue page", 0, main.mCurrentViewPagerIdx);
        Host.waitFor("best again", () -> rows(page, R.id.title).get(0).equals("펜타킬 하이라이트"));
    }

    @Test
    public void categoryChooserFiltersTheList() {
        MainActivity a = Host.startMain();
        View page = page(a);
        View chooser = page.findViewById(R.id.category_wrapper_with_background);
        loaded(page);
        // action_button opens the chooser, whose texts are the five category names in order.
        page.findViewById(R.id.action_button).performClick();
        assertEquals(List.of("전체", "영상", "정보", "AMA", "링크"), Host.texts(chooser));
        ViewGroup tabs = page.findViewById(R.id.category_wrapper);
        // Child 3 is AMA; choosing it closes the chooser and filters the rows.
        tabs.getChildAt(3).performClick();
        assertFalse(chooser.isShown());
        Host.waitFor("AMA only", () -> rows(page, R.id.category).stream().allMatch("AMA"::equals));
        assertTrue(rows(page, R.id.title).containsAll(List.of("정글러입니다. 무엇이든 물어보세요", "프로 지망생 질문 받습니다 (댓글 마감)")));
        assertNull("no banner in a category", ((ViewGroup) page.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.pager));
        loaded(page);
        page.findViewById(R.id.action_button).performClick();
        tabs.getChildAt(0).performClick();
        Host.waitFor("all again", () -> rows(page, R.id.category).contains("영상"));
    }

    @Test
    public void bannerPagesItselfAndTheListPagesAndRefreshes() {
        MainActivity a = Host.startMain();
        View page = page(a);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ViewPager banner = list.getChildAt(0).findViewById(R.id.pager);
        assertEquals(0, banner.getCurrentItem());
        // Each 5100 ms of looper time moves the banner one page; going from 1 back to 0 means it
        // wraps after its second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals("wraps to the first page", 0, banner.getCurrentItem());
        View swipe = page.findViewById(R.id.swipe_container);
        View.OnTouchListener touch = shadowOf(banner).getOnTouchListener();
        // A finger down on the banner disables the pull, so a sideways drag is not taken as a
        // refresh; a cancel enables it again.
        touch.onTouch(banner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(swipe.isEnabled());
        touch.onTouch(banner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertTrue("a cancelled touch gives the pull back", swipe.isEnabled());

        // The first page ends at rank 5, and scrolling further loads the next page.
        assertEquals(5, lastRank(page));
        Host.waitFor("next page", () -> {
            list.scrollBy(0, 1000);
            return lastRank(page) > 5;
        });
        list.scrollBy(0, -100000);
        Host.idle(100);
        loaded(page);
        Host.pull(swipe);
        View spinner = ((ViewGroup) swipe).getChildAt(1);
        assertTrue(spinner.isShown());
        Host.waitFor("refreshed", () -> !spinner.isShown());
        // After the refresh, one screen of scrolling shows rank 5 as the last rank and the list
        // cannot scroll further, so the refresh replaced the pages instead of appending to them.
        list.scrollBy(0, list.getHeight());
        assertEquals("the refresh starts again from the first page", 5, lastRank(page));
        assertFalse("and replaces the list", list.canScrollVertically(1));

        Host.controller.recreate(); // closes the list's page
        assertFalse(banner.isAttachedToWindow());
        // Read after recreate, so any later movement would come from the old list's page timer.
        int shown = banner.getCurrentItem();
        Host.idle(5100); // in step with the wall clock, which the new activity's splash reads
        assertEquals("a closed list's banner stays still", shown, banner.getCurrentItem());
    }
}
