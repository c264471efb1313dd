/*
 * Sends the notification list, mark-as-read and count-reset requests through SimpleHttpClient, and
 * turns the JSON the server returns into Java values. Sending and parsing are separate steps: a
 * caller passes an HttpResponseProcessor to a request method, then hands the JSONObject it
 * receives to the matching process method. The parsers catch JSON errors and return false, 0 or
 * null instead of throwing.
 */
package gg.op.video.model.manager;

import b.a.a.a.k.m;
import b.a.a.a.y;

import gg.op.video.Config;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.SimpleHttpClient;
import gg.op.video.model.container.NotificationContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationCenterManager {

	public static void clearNotificationCount(HttpResponseProcessor responseProcessor) {
		SimpleHttpClient client = new SimpleHttpClient(Config.URL_NOTIFICATION_CLEAR_COUNT, responseProcessor);
		client.get();
	}

	/**
	 * 알림 목록을 요청한다.
	 */
	public static void getNotifications(HttpResponseProcessor responseProcessor) {
		// The parameter list is empty, but the request is still sent as a POST.
		List<y> postParam = new ArrayList<y>();
		SimpleHttpClient client = new SimpleHttpClient(Config.URL_NOTIFICATION_LIST, responseProcessor);
		client.post(postParam);
	}
	
	/**
	 * 단순히 해당 API가 성공적으로 처리되었는지만 확인한다.
	 */
	private static boolean processBooleanResult(JSONObject response) {
		try {
			// Here success must be a JSON boolean (or the string true or false), unlike the
			// integer test in MemberManager; any other value falls through to false.
			if (response.getBoolean("success")) {
				return true;
			}
		} catch (Exception e) {
			// Do nothing.
		}
		return false;
	}
	
	public static int processNotificationCount(JSONObject response) {
		try {
			// A missing or non-numeric count yields 0, which the caller cannot tell apart from a
			// real zero.
			return response.getInt("notificationCount");
		} catch (Exception e) {
			// Do nothing.
		}
		return 0;
	}

	public static ArrayList<NotificationContainer> processNotifications(JSONObject response) {
		JSONArray items;
		ArrayList<NotificationContainer> notifications;
		try {
			items = response.getJSONArray("items");
			notifications = new ArrayList<NotificationContainer>();
		} catch (Exception e) {
			// A null result means there was no items array, which differs from an empty list
			// returned when items exist but none parsed.
			return null;
		}
		try {
			// If reading item 2 throws, the list returned holds only items 0 and 1.
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				NotificationContainer notification = new NotificationContainer(item);
				// Entries whose container reports isParsed as false are dropped, so the list can
				// be shorter than items.
				if (notification.isParsed()) {
					notifications.add(notification);
				}
			}
		} catch (Exception e) {
			// Keep the notifications parsed so far.
		}
		return notifications;
	}
	
	public static boolean processSetReadResult(JSONObject response) {
		try {
			// isRead is read only after success is true, so a failed call returns false even if
			// the response has isRead set to true.
			if (processBooleanResult(response)) {
				return response.getBoolean("isRead");
			}
		} catch (Exception e) {
			// Do nothing.
		}
		return false;
	}
	
	public static void setRead(int notificationIdx, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		// The index is sent as its decimal string, e.g. 42 becomes "42".
		postParam.add(new m("notificationIdx", notificationIdx + ""));

		SimpleHttpClient client = new SimpleHttpClient(Config.URL_NOTIFICATION_READ, responseProcessor);
		client.post(postParam);
	}
}
