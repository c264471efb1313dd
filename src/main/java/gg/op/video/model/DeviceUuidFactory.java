package gg.op.video.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives an id for this installation. It is made once, kept in the preferences and read back
 * afterwards, so it changes only when the app data is cleared.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private final UUID mUuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            mUuid = UUID.fromString(id);
        } else {
            mUuid = UUID.randomUUID();
            prefs.edit().putString(PREFS_DEVICE_ID, mUuid.toString()).commit();
        }
    }

    public UUID getDeviceUuid() {
        return mUuid;
    }
}
