/*
 * Handles an incoming broadcast by passing its extras to MessageReceivingService.postNotification,
 * unless push notifications are switched off in ConfigManager.
 */
package gg.op.video.model.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import gg.op.video.model.manager.ConfigManager;

public class ExternalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// ConfigManager is set up with this Context first if needed, because the push setting
			// below is read from it.
			if(!ConfigManager.isInitialized()){
				ConfigManager.getInstance(context);
    		}
			
			// 푸쉬 알림 설정이 OFF일 경우 리턴한다.
			if (!ConfigManager.isPushNotificationEnabled()) {
				return;
			}

			Bundle extras = intent.getExtras();
			if (extras != null) {
				MessageReceivingService.postNotification(context, extras);
			}
		}
	}
}
