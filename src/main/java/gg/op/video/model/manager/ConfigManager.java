/*
 * Keeps app settings and login data in a key/value table named config in a local SQLite database,
 * with a static in-memory copy of each value. getInstance creates the single helper and then calls
 * initialize, which loads each stored value into its static field and writes defaults for missing
 * settings. Plain getters return the cached field, while the fromDb variants query the table
 * through get. Setters compare against the cache and write through set only when the value
 * changes. Summoner name, tier icon, member nickname and the logged-in flag live only in memory.
 */
package gg.op.video.model.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import gg.op.video.model.DeviceUuidFactory;
import gg.op.video.model.util.Utils;

public class ConfigManager extends SQLiteManager {
    /**
     * Shared helper that get and set use; until getInstance has run, both do nothing, so reads
     * return null and writes are dropped.
     */
    private static volatile ConfigManager instance = null;
    /**
     * Never persisted, so after a restart it is false until setIsLoggedIn is called; getNickname
     * and setNickname branch on it.
     */
    private static boolean mIsLoggedIn = false;
    private static String mNickname = null;
    private static String mNicknameMember = null;
    private static String mLoginType = null;
    private static String mLoginToken = null;

    private static String mUserEmail = null;
    private static String mUserPassword = null;

    private static String mSummonerName = null;
    private static String mTierIcon = null;

    private static String mPushToken = null;
    private static String mSessionId = null;

    private static boolean mIsAutoPlayOnNetwork = false;
    private static boolean mIsPushNotificationEnabled = false;
    private static boolean mIsShortcutCreated = false;

    public ConfigManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns the val column of the row whose key matches, or null when the row is absent or the
     * helper is not yet created; the key is quoted with sqlEscapeString before it goes into the
     * SQL text.
     */
    private static String get(final String key) {
        String val = null;
        if (instance != null) {
            Cursor c = instance.getReadableDatabase().rawQuery(String.format("SELECT val FROM %s WHERE key=%s", "config", DatabaseUtils.sqlEscapeString(key)), null);
            if (c.moveToNext()) {
                val = c.getString(0);
            }
            c.close();
        }
        return val;
    }

    /**
     * The instance must be assigned before initialize runs, because every get and set inside
     * initialize checks that instance is non-null and would otherwise return null or skip the
     * write.
     */
    public static synchronized ConfigManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context, "config.sqlite", null, 1);
                    initialize(context);
                }
            }
        }
        return instance;
    }

    public static String getLoginToken(final boolean fromDb) {
        return fromDb ? get("login_token") : mLoginToken;
    }

    public static String getLoginType() {
        return getLoginType(false);
    }

    public static String getLoginType(final boolean fromDb) {
        return fromDb ? get("login_type") : mLoginType;
    }

    public static String getNickname() {
        return getNickname(false);
    }

    /**
     * In memory a logged-in user gets the member nickname, and anyone else gets the stored guest
     * nickname; fromDb always reads the stored guest nickname.
     */
    public static String getNickname(final boolean fromDb) {
        // 데이터베이스값 우선 체크
        return fromDb ? get("nickname") : (isLoggedIn() ? getNicknameMember() : mNickname);
    }

    public static String getNicknameMember() {
        return mNicknameMember;
    }

    public static String getPushToken() {
        return getPushToken(false);
    }

    public static String getPushToken(final boolean fromDb) {
        return fromDb ? get("push_token") : mPushToken;
    }

    public static String getSessionId() {
        return getSessionId(false);
    }

    public static String getSessionId(final boolean fromDb) {
        return fromDb ? get("login_session_id") : mSessionId;
    }

    public static String getSummonerName() {
        return mSummonerName;
    }

    public static String getTierIcon() {
        return mTierIcon;
    }

    public static String getUserEmail() {
        return getUserEmail(false);
    }

    public static String getUserEmail(final boolean fromDb) {
        return fromDb ? get("user_email") : mUserEmail;
    }

    public static String getUserPassword() {
        return getUserPassword(false);
    }

    public static String getUserPassword(final boolean fromDb) {
        return fromDb ? get("user_password") : mUserPassword;
    }

    /**
     * Must run after instance is set; getInstance calls it once, right after creating the helper.
     * The cache is filled from the table, and defaults are written for boolean settings that have
     * no row yet.
     */
    public static void initialize(final Context context) {
        // 최초 닉네임 설정
        mNickname = getNickname(true);
        // Right after startup isLoggedIn is normally still false, so this checks the guest
        // nickname just loaded; when there is none, a name is made from a fixed prefix plus the
        // first six characters of Utils.md5 applied to the device UUID, and it is saved.
        if (getNickname() == null) {
            final DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
            final String uniqueDeviceId = Utils.md5(deviceUuidFactory.getDeviceUuid().toString()).substring(0, 6);
            setNickname("익명" + uniqueDeviceId);
        }
        // 이하 다른 캐시값 설정
        mLoginType = getLoginType(true);
        mLoginToken = getLoginToken(true);
        mUserEmail = getUserEmail(true);
        mUserPassword = getUserPassword(true);
        mPushToken = getPushToken(true);
        mSessionId = getSessionId(true);
        // 기타 환경설정
        final String autoPlayOnNetwork = get("is_autoplay_on_network");
        // With no stored row, setAutoPlayOnNetwork(true) differs from the cached default false, so
        // it writes "true" and the setting starts out enabled.
        if (autoPlayOnNetwork == null) {
            setAutoPlayOnNetwork(true);
        } else {
            // Any stored text other than exactly "true" reads as false.
            mIsAutoPlayOnNetwork = autoPlayOnNetwork.equals("true");
        }
        final String pushNotificationEnabled = get("is_push_notification_enabled");
        if (pushNotificationEnabled == null) {
            setPushNotificationEnabled(true);
        } else {
            mIsPushNotificationEnabled = pushNotificationEnabled.equals("true");
        }
        final String shortcutCreated = get("is_shortcut_created");
        // The cache already holds false here, so setShortcutCreated(false) writes nothing and the
        // key stays absent until it is set to true.
        if (shortcutCreated == null) {
            setShortcutCreated(false);
        } else {
            mIsShortcutCreated = shortcutCreated.equals("true");
        }
    }

    public static boolean isAutoPlayOnNetwork() {
        return mIsAutoPlayOnNetwork;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    public static boolean isPushNotificationEnabled() {
        return mIsPushNotificationEnabled;
    }

    /**
     * A null value deletes the row rather than storing null, so getters then return null for that
     * key. Otherwise INSERT OR REPLACE replaces any row with the same key, which the primary key
     * on the key column makes possible.
     */
    private static void set(final String key, final String val) {
        if (instance != null) {
            final String k = DatabaseUtils.sqlEscapeString(key);
            if (val == null) {
                instance.delete(String.format("DELETE FROM %s WHERE key=%s", "config", k));
            } else {
                final String v = DatabaseUtils.sqlEscapeString(val);
                instance.insert(String.format("INSERT OR REPLACE INTO %s (key, val) VALUES (%s, %s);", "config", k, v));
            }
        }
    }

    /**
     * Booleans are stored as the strings "true" and "false"; the write is skipped when the value
     * matches the cache.
     */
    public static void setAutoPlayOnNetwork(final boolean isAutoplayOnNetwork) {
        if (mIsAutoPlayOnNetwork != isAutoplayOnNetwork) {
            set("is_autoplay_on_network", isAutoplayOnNetwork ? "true" : "false");
            mIsAutoPlayOnNetwork = isAutoplayOnNetwork;
        }
    }

    public static void setIsLoggedIn(final boolean isLoggedIn) {
        mIsLoggedIn = isLoggedIn;
    }

    /**
     * Passing null while a type is cached deletes the row and clears the cache. When the cache is
     * already null, the set call runs even for an equal value.
     */
    public static void setLoginType(final String loginType) {
        if (mLoginType == null || mLoginType.equals(loginType) == false) {
            set("login_type", loginType);
            mLoginType = loginType;
        }
    }

    /**
     * A logged-in user's nickname is kept only in memory; a guest nickname is also written to the
     * table.
     */
    public static void setNickname(final String nickname) {
        if (isLoggedIn()) {
            if (mNicknameMember == null || mNicknameMember.equals(nickname) == false) {
                mNicknameMember = nickname;
            }
        } else {
            if (mNickname == null || mNickname.equals(nickname) == false) {
                set("nickname", nickname);
                mNickname = nickname;
            }
        }
    }

    public static void setPushNotificationEnabled(final boolean isPushNotificationEnabled) {
        if (mIsPushNotificationEnabled != isPushNotificationEnabled) {
            set("is_push_notification_enabled", isPushNotificationEnabled ? "true" : "false");
            mIsPushNotificationEnabled = isPushNotificationEnabled;
        }
    }

    public static void setPushToken(final String pushToken) {
        if (mPushToken == null || mPushToken.equals(pushToken) == false) {
            set("push_token", pushToken);
            mPushToken = pushToken;
        }
    }

    public static void setSessionId(final String sessionId) {
        if (mSessionId == null || mSessionId.equals(sessionId) == false) {
            set("login_session_id", sessionId);
            mSessionId = sessionId;
        }
    }

    public static void setShortcutCreated(final boolean isShortcutCreated) {
        if (mIsShortcutCreated != isShortcutCreated) {
            set("is_shortcut_created", isShortcutCreated ? "true" : "false");
            mIsShortcutCreated = isShortcutCreated;
        }
    }

    /**
     * Only cached; nothing here writes it to the table.
     */
    public static void setSummonerName(final String summonerName) {
        if (mSummonerName == null || mSummonerName.equals(summonerName) == false) {
            mSummonerName = summonerName;
        }
    }

    public static void setTierIcon(final String tierIcon) {
        if (mTierIcon == null || mTierIcon.equals(tierIcon) == false) {
            mTierIcon = tierIcon;
        }
    }

    public static void setUserEmail(final String userEmail) {
        if (mUserEmail == null || mUserEmail.equals(userEmail) == false) {
            set("user_email", userEmail);
            mUserEmail = userEmail;
        }
    }

    public static void setUserPassword(final String userPassword) {
        if (mUserPassword == null || mUserPassword.equals(userPassword) == false) {
            // The password stays in memory only; a copy stored by an older version is deleted.
            set("user_password", null);
            mUserPassword = userPassword;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The primary key on key keeps one row per setting, which set relies on for INSERT OR
        // REPLACE.
        sqLiteDatabase.execSQL(String.format("CREATE TABLE %s (key TEXT PRIMARY KEY, val TEXT);", "config"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // not implemented
    }
}
