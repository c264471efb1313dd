/*
 * Starts ImageViewActivity with a "url" extra and without extras. With the extra, the test waits
 * for its web view and checks the loaded URL and the title text. Without extras, the activity is
 * already finishing once setup returns.
 */
package gg.op.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** ImageViewActivity shows the image page for a url extra and closes without extras. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    @Test
    public void showsTheImagePageForTheUrl() {
        String url = "https://www.stats.example/images/article/3-1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("url", url);
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // The web view is looked up again on each poll because it can appear after setup has
        // returned.
        Host.waitFor("image page", () -> a.findViewById(R.id.webview) != null);
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains("이미지 보기"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void closesWithoutExtras() {
        // A bare intent has no "url" extra, and isFinishing is already true right after setup.
        assertTrue(Robolectric.buildActivity(ImageViewActivity.class).setup().get().isFinishing());
    }
}
