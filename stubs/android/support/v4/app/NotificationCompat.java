// Stand-in for the support library's NotificationCompat: its Builder hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * On API 26 and later, this Builder creates a "default" channel named after the app's label and
 * posts to it. The support library's one-argument Builder creates no channel.
 */
public class NotificationCompat {
    static final String CHANNEL_ID = "default";

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm.getNotificationChannel(CHANNEL_ID) == null)
                    nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
                mBuilder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                mBuilder = new Notification.Builder(context);
            }
        }

        public Builder setContentIntent(PendingIntent intent) { mBuilder.setContentIntent(intent); return this; }
        public Builder setContentTitle(CharSequence title) { mBuilder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { mBuilder.setContentText(text); return this; }
        public Builder setSmallIcon(int icon) { mBuilder.setSmallIcon(icon); return this; }
        public Builder setTicker(CharSequence ticker) { mBuilder.setTicker(ticker); return this; }
        public Builder setWhen(long when) { mBuilder.setWhen(when).setShowWhen(true); return this; }
        public Builder setAutoCancel(boolean autoCancel) { mBuilder.setAutoCancel(autoCancel); return this; }
        public Notification build() { return mBuilder.build(); }
    }
}
