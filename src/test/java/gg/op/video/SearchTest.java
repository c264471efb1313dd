/*
 * Drives the search overlay opened from the issue search menu over the issue list page. It checks
 * the empty-keyword alert and that the clear button shows only while the field has text. It also
 * checks that a search leaves only matching titles, and that closing the overlay brings back the
 * whole list and empties the overlay container.
 */
package gg.op.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The search overlay from the search menu: keyword, empty keyword alert, clear, close. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    @Test
    public void searchFiltersClearsAndCloses() {
        MainActivity a = Host.startMain();
        View page = IssueListTest.page(a);
        ViewGroup overlay = a.findViewById(R.id.fragment_content_search);
        shadowOf(a).clickMenuItem(R.id.menu_issue_search);
        // The search view is added to the overlay on demand, so it is looked up only after it
        // appears.
        Host.waitFor("search overlay", () -> overlay.findViewById(R.id.search_view) != null);
        EditText field = overlay.findViewById(R.id.search_view);
        assertTrue(field.isShown());
        View clear = overlay.findViewById(R.id.search_clear_button);
        assertFalse(clear.isShown());

        shadowOf(a).clickMenuItem(R.id.menu_search);
        assertEquals("검색어를 입력하세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        IssueListTest.loaded(page);
        field.setText("패치");
        assertTrue(clear.isShown());
        shadowOf(a).clickMenuItem(R.id.menu_search);
        Host.waitFor("search result", () -> Host.texts(a.getWindow().getDecorView()).contains("‘패치’ 검색 결과입니다."));
        List<String> titles = IssueListTest.rows(page, R.id.title);
        // Passing the titles as the message shows the whole list when the check fails.
        assertTrue(titles.toString(), titles.contains("이번 패치 요약") && titles.stream().allMatch(t -> t.contains("패치")));

        IssueListTest.loaded(page);
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertFalse(clear.isShown());

        ViewGroup toolbar = overlay.findViewById(R.id.toolbar);
        // The toolbar's close control is found by type rather than by id, so every ImageButton
        // child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        Host.waitFor("whole list again", () -> IssueListTest.rows(page, R.id.title).contains("펜타킬 하이라이트"));
        assertEquals(0, overlay.getChildCount());
    }
}
