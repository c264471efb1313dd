// Stand-in for the analytics SDK's GoogleAnalytics: makes trackers and keeps the dispatch period and started activities; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final Context mContext;
    int mLocalDispatchPeriod = 1800;
    final List<Activity> mStartedActivities = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new instance here, dropping the stored dispatch
        // period and started activities, whereas the SDK keeps one instance for the whole process.
        if (sInstance == null || sInstance.mContext != app) sInstance = new GoogleAnalytics(app);
        return sInstance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        mLocalDispatchPeriod = seconds;
    }

    public void reportActivityStart(Activity activity) {
        mStartedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        mStartedActivities.remove(activity);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Reads the tracking id from an xml resource: <string name="ga_trackingId">UA-...</string>. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = mContext.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                    break;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker config " + configResId, e);
        }
        return new Tracker(trackingId);
    }
}
