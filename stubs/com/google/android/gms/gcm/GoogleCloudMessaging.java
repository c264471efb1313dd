// Stand-in for the push SDK's GoogleCloudMessaging: gives this install a registration id, made once and kept in the preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String senderId) throws IOException {
        if (senderId == null || senderId.isEmpty()) throw new IOException("INVALID_SENDER");
        SharedPreferences prefs = mContext.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        String key = "registration_id_" + senderId;
        String id = prefs.getString(key, null);
        if (id == null) {
            // The id is made locally from a random UUID, whereas the SDK gets it from the push
            // service over the network.
            id = senderId + ":" + UUID.randomUUID();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
