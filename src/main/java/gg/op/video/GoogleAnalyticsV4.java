/*
 * Application subclass that lazily creates and caches one analytics Tracker per TrackerName.
 * getTracker builds the tracker on its first request for a name and returns that same instance on
 * every later call.
 */
package gg.op.video;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsV4 extends Application {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Synchronized so that two concurrent first requests can't create two trackers for one name or
     * corrupt the unsynchronized HashMap.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {

        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            // APP_TRACKER is created from a property ID string and GLOBAL_TRACKER from an XML
            // resource. Any other name falls through to the ecommerce XML resource.
            if (trackerId == TrackerName.APP_TRACKER)
                tracker = analytics.newTracker("UA-00000000-0");
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                tracker = analytics.newTracker(R.xml.global_tracker);
            else
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }
}
