/*
 * Reports usage events to Google Analytics, but only while an opt-in flag in the default shared
 * preferences is true. init must run before getInstance, and each call to init replaces the single
 * instance. Trackers are created on first use and cached per TrackerName. The constructor creates
 * them all in advance only if the flag is already on at that moment. addGeneralEvent checks the
 * flag on every call, so setUsageStatisticsEnabled affects later events without a new init.
 */
package com.branero.plantillaBikes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.branero.plantillaBikes.R;

import java.util.HashMap;

public class UsageStatisticsManager {

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER,
	}

	public enum EventCategory {
		GENERAL
	}

	public enum GeneralActions {
		BOOKMARKED
	}
	
	/**
	 * Preference key for the opt-in flag; a missing key reads as false, so reporting starts
	 * disabled.
	 */
	private static final String ENABLED_KEY = "UsageStatsEnabled";
	
	private static UsageStatisticsManager sInstance;
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
	private Context mContext;
	private SharedPreferences mPrefs;
	
	private UsageStatisticsManager(Context context){
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (isEnabled()) {
			for (TrackerName tracker : TrackerName.values()) {
				getTracker(tracker); // Initialize the tracker
			}
		}
	}	
	
	private boolean isEnabled() {
		return mPrefs.getBoolean(ENABLED_KEY, false);
	}
	
	public static synchronized UsageStatisticsManager getInstance(){
		if(sInstance == null){
			// Calling getInstance before init throws an Error rather than returning null.
			throw new Error("Class UsageStatisticsManager is singleton and must be initialized");
		}
		return sInstance;
	}
	
	public static synchronized void init(Context context){
		sInstance = new UsageStatisticsManager(context);
	}
	
	public void setUsageStatisticsEnabled(boolean enabled) {
		// commit writes synchronously, so an isEnabled call right after sees the new value.
		mPrefs.edit().putBoolean(ENABLED_KEY, enabled).commit();
	}
	
	/**
	 * Synchronized because the constructor and addGeneralEvent may both fill the cache. Each
	 * TrackerName is built once: APP_TRACKER from the tracking-id string resource, any other name
	 * from the global_tracker XML resource.
	 */
	private synchronized Tracker getTracker(TrackerName trackerId) {

		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
			Tracker tracker;
			
			if(trackerId == TrackerName.APP_TRACKER){
				tracker = analytics.newTracker(mContext.getResources().getString(R.string.ga_trackingId));				
			} else {
				tracker = analytics.newTracker(R.xml.global_tracker);
			}
			
			mTrackers.put(trackerId, tracker);
		}
		return mTrackers.get(trackerId);
	}
	
	public void addGeneralEvent(GeneralActions action) {
		if (isEnabled()) {
			Tracker t = getTracker(UsageStatisticsManager.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
					.setCategory(getString(EventCategory.GENERAL))
					.setAction(getString(action))
					.build());
		}
	}
	
	/**
	 * Maps enum values to the labels sent to Analytics; a value without its own case falls back to
	 * its enum name.
	 */
	private String getString (EventCategory category){
		String result;
		switch(category){
			case GENERAL:
				result = "General";
				break;
			default:
				result = category.name();
		}
		return result;
	}
	
	private String getString (GeneralActions action){
		String result;
		switch(action){
			case BOOKMARKED:
				result = "Has bookmarked";
				break;
			default:
				result = action.name();
		}
		return result;
	}
}
