/*
 * Opens the screens reachable only through MainActivity.displayFragment numbers (6, 7, 9 and 17,
 * plus 10 from 17's menu) and checks what they render and how their actions answer. shown gathers
 * the visible texts under fragment_content in layout order. alert reads the message of the newest
 * AlertDialog, so each call checks the dialog raised by the click just before it. Screen changes
 * are followed by settle, as in the other history tests.
 */
package gg.op.video;

import static gg.op.video.BackNavigationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import gg.op.video.fragment.WebViewFragment;

/** The screens reached only through MainActivity.displayFragment(n): 6, 7, 9 and 17 (and 10 from it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HiddenScreensTest {
    static List<String> shown(MainActivity a) {
        return Host.texts(a.findViewById(R.id.fragment_content));
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void freeboardListWithRowMenuThenWrite() {
        MainActivity a = Host.startMain();
        settle();
        MainActivity.displayFragment(6, true);
        settle();
        assertEquals("자유게시판", title(a));
        assertTrue(shown(a).containsAll(List.of("SampleUser", "내용 1", "내용 2")));
        // Recomputes the row's age from the wall clock: seconds since a fixed second count,
        // divided into days and then into 360-day years, e.g. 31,104,000 seconds is 360 days,
        // which gives "1년 전".
        long years = (System.currentTimeMillis() / 1000 - 1426852942L) / 86400 / 360;
        assertTrue("a 2015 sample row", shown(a).contains(years + "년 전"));
        // The list is reached from a row's menu button, whose third ancestor is the RecyclerView
        // in this layout.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.popup_menu).getParent().getParent().getParent();
        // Each try scrolls 5000 px; waitFor idles the looper between tries so that further rows
        // can load.
        Host.waitFor("15 more sample rows at the end", () -> {
            list.scrollBy(0, 5000);
            return shown(a).contains("내용 30");
        });

        // After scrolling to the end, the last attached child is the bottom row.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.popup_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Index 2 is the third item of the row's popup menu.
        assertEquals("신고", menu.getMenu().getItem(2).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        Host.waitFor("snackbar", () -> Host.texts(a.getWindow().getDecorView()).contains("신고"));

        shadowOf(a).clickMenuItem(R.id.menu_freeboard_write);
        settle();
        assertEquals("자유게시판 글쓰기", title(a));
        assertEquals(R.mipmap.ic_clear_white_24dp, navIcon(a));
        assertTrue(shown(a).contains("안내 욕설, 비방, 광고 글은 예고 없이 삭제될 수 있습니다."));
        // With the content field empty, done raises a validation alert; the second done, after
        // text is entered, raises a different one.
        shadowOf(a).clickMenuItem(R.id.menu_freeboard_write_done);
        assertEquals("내용을 입력해주세요.", alert());
        ((EditText) a.findViewById(R.id.content)).setText("첫 글");
        shadowOf(a).clickMenuItem(R.id.menu_freeboard_write_done);
        assertEquals("글쓰기 서버 통신 추가 해야됨. TODO", alert());
    }

    @Test
    public void statsPageAndExtraMenu() {
        MainActivity a = Host.startMain();
        settle();
        WebViewFragment.setUrl(gg.op.video.Config.URL_LOL_STAT_MAIN); // nothing in the app sets it
        MainActivity.displayFragment(9, true);
        settle();
        WebView web = a.findViewById(R.id.webview);
        // Screen 9 is a web view loading whatever URL WebViewFragment was given.
        assertEquals("https://www.stats.example/", shadowOf(web).getLastLoadedUrl());

        MainActivity.displayFragment(17, true);
        settle();
        assertTrue(shown(a).containsAll(List.of("프로필", "설정")));
        a.findViewById(R.id.additional_menu_profile).performClick();
        assertEquals("아직 없음", alert());
        // 17's 설정 opens the settings screen (10) on its own, then back returns to 17
        a.findViewById(R.id.additional_menu_preference).performClick();
        settle();
        assertTrue(shown(a).containsAll(List.of("프로필", "로그인", "닉네임", "버전 정보", "푸시 알림 받기")));
        // Back from the settings screen returns to 17, so the settings-only texts are gone and
        // 17's entries show again.
        a.onBackPressed();
        settle();
        assertFalse(shown(a).contains("로그인"));
        assertTrue(shown(a).containsAll(List.of("프로필", "설정")));
    }
}
