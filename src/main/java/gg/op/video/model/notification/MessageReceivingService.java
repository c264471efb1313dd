/*
 * Has two jobs. When the service is created, it obtains a Google Cloud Messaging registration id
 * if none is stored, saves it and syncs the push on/off setting with the server. postNotification,
 * called from ExternalReceiver, turns a push payload into a system notification and also launches
 * NotificationActivity. Registration runs on an AsyncTask because gcm.register is a blocking
 * network call. Type 4 payloads also carry notification indexes, which are put on the MainActivity
 * intent, and a badge count.
 */
package gg.op.video.model.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import d.a.a.b_2;

import gg.op.video.ApplicationStatus;
import gg.op.video.MainActivity;
import gg.op.video.NotificationActivity;
import gg.op.video.R;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.MemberManager;

import java.io.IOException;

public class MessageReceivingService extends Service {
	
	/**
	 * This is set in initPushToken just before register, which then uses it on a background
	 * thread.
	 */
	GoogleCloudMessaging gcm;
	
	private void initPushToken() {
		// Nothing happens if ConfigManager is not yet initialized, and registration is skipped
		// when a token is already stored.
		if(ConfigManager.isInitialized()){
			String pushToken = ConfigManager.getPushToken();
			if (pushToken == null) {
				gcm = GoogleCloudMessaging.getInstance(getBaseContext());
	    		register();
			}
		}
	}
	
	protected static void postNotification(Context context, Bundle extras) {
		String appName = context.getString(R.string.app_name);
		String message = extras.getString("message");
		
		int type = 0;
		try {
			// A missing or non-numeric type leaves type at 0, which takes the default branch and
			// posts a plain notification.
			type = Integer.parseInt(extras.getString("type"));
		} catch (Exception e) {
			// Do nothing.
		}
		
		long when = System.currentTimeMillis();
		
		// A payload with no message posts nothing at all.
		if (message != null) {

			Intent notificationIntent = new Intent(context, MainActivity.class);

			switch (type) {
				case 4:
					int notificationIdx = Integer.parseInt(extras.getString("notificationIdx"));
                    String notificationType = extras.getString("notificationType");

                    int articleIdx = Integer.parseInt(extras.getString("articleIdx"));
                    int commentIdx = Integer.parseInt(extras.getString("commentIdx"));

                    // The extras go on the intent only when the index is positive, a notification
                    // type is present and the article index is nonzero; otherwise MainActivity
                    // opens with no extras.
                    if (0 < notificationIdx) {
                        if (notificationType != null) {
                            if (0 != articleIdx) {
                                notificationIntent.putExtra("isFromNotification", 1);
                                notificationIntent.putExtra("notificationType", notificationType);
                                notificationIntent.putExtra("notificationIdx", notificationIdx);
                                notificationIntent.putExtra("articleIdx", articleIdx);
                                notificationIntent.putExtra("commentIdx", commentIdx);
                            }
                        }
                    }

					int badgeCount = Integer.parseInt(extras.getString("badgeCount"));
					
					// App is running.
					if (ApplicationStatus.isApplicationRunning()) {
						MainActivity.refreshBadgeCount(badgeCount);
					}
					// App is killed.
					else {
						b_2.a(context.getApplicationContext()).b(badgeCount);
					}
					
				break;
				default:
					break;
			}

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll removes every earlier notification from this app, and with the fixed id
			// used below, each push replaces the one before.
			notificationManager.cancelAll();

			// Request code 0 together with FLAG_UPDATE_CURRENT makes every push reuse one
			// PendingIntent and overwrite its extras with this intent's.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			Notification notification = builder.setContentIntent(contentIntent)
												  .setContentTitle(appName)
												  .setContentText(message)
												  .setSmallIcon(R.mipmap.ic_launcher)
												  .setTicker(message)
												  .setWhen(when)
												  .setAutoCancel(true)
												  .build();
			// DEFAULT_ALL turns on the default sound, vibration and lights; FLAG_AUTO_CANCEL
			// dismisses the notification when it is tapped.
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(R.string.notification_number, notification);
			
			Intent alertDialogIntent = new Intent(context, NotificationActivity.class);
			alertDialogIntent.addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
			);
			// NotificationActivity gets the full raw payload, and FLAG_ACTIVITY_NEW_TASK is needed
			// because it is started from a context that is not an activity.
			alertDialogIntent.putExtras(extras);
			
			context.startActivity(alertDialogIntent);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initPushToken();
	}
	
	private void register() {

		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					String registrationId = gcm.register(getString(R.string.project_number));
					Log.i("registrationId", "received");

					// The token is saved before the sync because syncPushNotificationStatus reads
					// it from ConfigManager and does nothing while it is null.
					ConfigManager.setPushToken(registrationId);
					
					
					/* 푸쉬 토큰이 생성/변경될 시 Push Notification ON/OFF 정보를 서버와 동기화한다. */
					MemberManager.syncPushNotificationStatus();

				} catch (IOException ex) {
					// A failed registration is only logged and no token is stored, so the next
					// onCreate tries to register again.
					Log.i("Registration Error", ex.getMessage());
				}

				return true;
			}
		};
		
		task.execute(null, null, null);
	}
}
