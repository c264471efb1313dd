/*
 * Feeds a push broadcast into the app and checks what ExternalReceiver, NotificationActivity and
 * MessageReceivingService produce. It uses Robolectric shadows of the notification manager,
 * started activities, dialogs and toasts. Each push and dialog click is followed by idling the
 * main looper, so queued work runs before the assertions. Delivery depends on the stored push
 * setting, which one test turns off and then restores.
 */
package gg.op.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import d.a.a.b_2;

import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.notification.MessageReceivingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A push broadcast reaches ExternalReceiver; NotificationActivity; MessageReceivingService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes alternating keys and values, so ("type", "1", "title", "x") puts type=1 and title=x;
     * an odd count throws on the missing value, and every extra is a string.
     */
    private static Intent extras(Intent intent, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        return intent;
    }

    private List<Notification> broadcastPush() {
        ConfigManager.getInstance(app);
        // Sent as the c2dm receive action with the app's package as its category, carrying every
        // field as a string.
        app.sendBroadcast(extras(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("gg.op.video"), "message", "새 답글",
                "type", "4", "notificationIdx", "4", "notificationType", "comment", "articleIdx", "3", "commentIdx", "1", "badgeCount", "5"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void clickOpen() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushPostsNotificationOpensNoticeAndSetsBadge() {
        List<Notification> posted = broadcastPush();
        assertEquals(1, posted.size());
        assertEquals("새 답글", shadowOf(posted.get(0)).getContentText());
        // The broadcast held articleIdx as the string "3", yet the notification's saved intent
        // must hold it as the int 3.
        assertEquals(3, shadowOf(posted.get(0).contentIntent).getSavedIntent().getIntExtra("articleIdx", 0));
        assertEquals(5, b_2.count);
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), notice.getComponent().getClassName());
    }

    @Test
    public void nothingWhenPushIsOff() {
        ConfigManager.getInstance(app);
        ConfigManager.setPushNotificationEnabled(false);
        try {
            assertEquals(0, broadcastPush().size());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Restores the setting in finally so a failed assertion does not leave push switched
            // off.
            ConfigManager.setPushNotificationEnabled(true);
        }
    }

    private NotificationActivity notice(String... pairs) {
        return Robolectric.buildActivity(NotificationActivity.class, extras(new Intent(app, NotificationActivity.class), pairs)).setup().get();
    }

    @Test
    public void noticeShowsDialogToastOrLinkByType() {
        // Type 1 shows a titled dialog whose positive button opens MainActivity and finishes; type
        // 2 only shows a toast and finishes; type 3 opens linkUrl with a view intent.
        NotificationActivity a = notice("type", "1", "title", "공지", "message", "점검 안내");
        assertEquals("공지", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("점검 안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickOpen();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        a = notice("type", "2", "message", "토스트 알림");
        assertEquals("토스트 알림", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        a = notice("type", "3", "title", "링크", "message", "일정", "linkUrl", "https://www.stats.example/app/web/notice/");
        clickOpen();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.stats.example/app/web/notice/", view.getDataString());
    }

    @Test
    public void serviceRegistersThePushTokenOnce() {
        ConfigManager.getInstance(app);
        Robolectric.buildService(MessageReceivingService.class).create();
        Host.waitFor("push token", () -> ConfigManager.getPushToken() != null);
        assertEquals(ConfigManager.getPushToken(), ConfigManager.getPushToken(true));
        // The second service start must leave this stored token as it is after 300 ms of idling.
        ConfigManager.setPushToken("kept-token");
        Robolectric.buildService(MessageReceivingService.class).create();
        Host.idle(300);
        assertEquals("kept-token", ConfigManager.getPushToken(true));
    }
}
