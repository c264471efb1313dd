/*
 * Feeds raw answer strings straight to HttpResponseProcessor.onTaskCompleted and records in
 * answers whatever reaches the callback. An answer carrying fitalError true must reach the
 * callback as null and have its message shown. With an attach view the message appears as a
 * snackbar. Without one it appears as an alert with the constructor's default message, and with no
 * context nothing is shown at all.
 */
package gg.op.video.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import gg.op.video.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Fault tests: a fatal-error answer is shown to the user and reaches the callback as null. */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseProcessorTest {
    private static final String FATAL = "{\"fitalError\":true,\"message\":\"서버 점검 중입니다.\"}";
    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity and
     * an empty answers list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<JSONObject> answers = new ArrayList<>();

    @Test
    public void fatalErrorShowsSnackbarOverTheAttachView() {
        FrameLayout attach = new FrameLayout(activity);
        activity.setContentView(attach);
        new HttpResponseProcessor(activity, attach, answers::add).onTaskCompleted(FATAL);
        assertTrue(Host.texts(attach).contains("서버 점검 중입니다."));
        // With an attach view the message goes to the snackbar only, so no alert is raised.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void fatalErrorWithoutAttachViewShowsAlertWithDefaultMessage() {
        // This answer has no message, so the alert falls back to the string passed to the
        // constructor.
        new HttpResponseProcessor(activity, "기본 오류 문구", answers::add).onTaskCompleted("{\"fitalError\":true}");
        assertEquals("기본 오류 문구", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(answers.get(0));
    }

    @Test
    public void fatalFlagHoldsForItsOwnAnswerOnly() throws Exception {
        // Built with the callback alone, so there is neither an activity nor a view to show
        // anything on.
        HttpResponseProcessor processor = new HttpResponseProcessor(answers::add);
        processor.onTaskCompleted("{\"success\":1}");
        processor.onTaskCompleted(FATAL);
        processor.onTaskCompleted("{\"success\":1}");
        assertEquals(1, answers.get(0).getInt("success"));
        // Only the middle answer is null, so the fatal flag from one answer does not carry over
        // into the next.
        assertNull(answers.get(1));
        assertEquals(1, answers.get(2).getInt("success"));
        assertNull("no context, nothing shown", ShadowAlertDialog.getLatestAlertDialog());
    }
}
