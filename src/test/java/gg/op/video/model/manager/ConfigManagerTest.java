/*
 * Checks what ConfigManager keeps in config.sqlite across a new instance: the settings and the
 * session persist, the password is never stored, and the guest nickname follows an installation id
 * that survives deleting the database. restart drops the cached singleton by reflection and calls
 * getInstance again, so the getters then read only what was stored. freshInstall deletes the
 * database before each test, so every test starts as a new install.
 */
package gg.op.video.model.manager;

import static org.junit.Assert.*;

import android.app.Application;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fault tests: what ConfigManager keeps in its database and what it starts with. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new ConfigManager instance over the stored database, as at the next app start. */
    private void restart() throws Exception {
        // The name must match ConfigManager's private static field; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in its setup.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static.
        instance.set(null, null);
        ConfigManager.getInstance(app);
    }

    @Before
    public void freshInstall() throws Exception {
        // Reset before the database is deleted, because memberNicknameIsNotStoredAsTheGuestOne
        // sets it true, and a failure there would otherwise leave it true for the next test.
        ConfigManager.setIsLoggedIn(false);
        app.deleteDatabase("config.sqlite");
        restart();
    }

    @Test
    public void storedSettingsSurviveANewInstance() throws Exception {
        ConfigManager.setAutoPlayOnNetwork(false);
        ConfigManager.setPushNotificationEnabled(false);
        ConfigManager.setPushToken("token-1");
        ConfigManager.setLoginType("session");
        ConfigManager.setSessionId("session-1");
        ConfigManager.setNickname("손님닉");
        ConfigManager.setUserPassword("pass1234");
        assertNull("the password is not stored", ConfigManager.getUserPassword(true));
        restart();
        assertFalse(ConfigManager.isAutoPlayOnNetwork());
        assertFalse(ConfigManager.isPushNotificationEnabled());
        assertEquals("token-1", ConfigManager.getPushToken());
        assertEquals("session", ConfigManager.getLoginType());
        assertEquals("session-1", ConfigManager.getSessionId());
        assertEquals("손님닉", ConfigManager.getNickname());
        ConfigManager.setLoginType(null); // as logout does
        restart();
        assertNull(ConfigManager.getLoginType());
    }

    @Test
    public void guestNicknameComesFromTheInstallationId() throws Exception {
        String guest = ConfigManager.getNickname();
        // Six lowercase hex digits after the 익명 prefix; the value is passed as the assertion
        // message, so a failure shows the actual nickname.
        assertTrue(guest, guest.matches("익명[0-9a-f]{6}"));
        app.deleteDatabase("config.sqlite");
        restart();
        assertEquals("same installation", guest, ConfigManager.getNickname());
        // Clearing device_id.xml removes the installation id, and commit writes synchronously, so
        // the restart below reads the cleared file.
        app.getSharedPreferences("device_id.xml", 0).edit().clear().commit();
        app.deleteDatabase("config.sqlite");
        restart();
        assertNotEquals("new installation", guest, ConfigManager.getNickname());
    }

    @Test
    public void memberNicknameIsNotStoredAsTheGuestOne() {
        String guest = ConfigManager.getNickname();
        ConfigManager.setIsLoggedIn(true);
        ConfigManager.setNickname("미드장인");
        assertEquals("미드장인", ConfigManager.getNickname());
        // With the flag true, getNickname(true) still gives the guest name, so setting the
        // member's nickname did not overwrite it.
        assertEquals(guest, ConfigManager.getNickname(true));
        ConfigManager.setIsLoggedIn(false);
        assertEquals(guest, ConfigManager.getNickname());
    }
}
