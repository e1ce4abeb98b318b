package burrows.apps.lib.application;

import android.app.Application;

import burrows.apps.lib.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application class: keeps one analytics tracker a name and sends screen views and events
 * through it.
 */
public class BAMainApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Every name gets a tracker built from the same ga_tracking_id string; the map keeps at most
     * one tracker per name.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Makes the tracker for the name on the first call and hands the same one out afterwards.
     */
    public synchronized Tracker getTracker(final TrackerName pTrackerName) {
        // The method is synchronized, so two threads cannot both see the name missing and each
        // build a tracker for it.
        if (!mTrackers.containsKey(pTrackerName)) {
            mTrackers.put(pTrackerName, GoogleAnalytics.getInstance(this)
                                                       .newTracker(getString(R.string.ga_tracking_id)));
        }
        return mTrackers.get(pTrackerName);
    }

    public void sendTracker(final Tracker pTracker, final String pScreenName) {
        pTracker.setScreenName(pScreenName);
        pTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendTrackerEvent(final Tracker pTracker, final String pScreenName,
                                 final HitBuilders.EventBuilder pEventBuilder) {
        // The screen name is set on the tracker itself, so it also goes with later hits sent
        // through that tracker.
        pTracker.setScreenName(pScreenName);
        pTracker.send(pEventBuilder.build());
    }

}
