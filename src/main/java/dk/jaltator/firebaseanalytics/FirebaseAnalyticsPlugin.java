/*
 * Forwards analytics events from the player plugin to Firebase. onCreate fetches the analytics
 * instance for the host activity, which logEvent relies on, so onCreate must run before any
 * logEvent call.
 */
package dk.jaltator.firebaseanalytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import dk.jaltator.player.Plugin;

public class FirebaseAnalyticsPlugin extends Plugin {

	private static final String TAG = FirebaseAnalyticsPlugin.class.getCanonicalName();

	private FirebaseAnalytics firebaseAnalytics;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	}

	public void logEvent (String eventName, Bundle params) {
		// A null params throws here, before anything reaches Firebase.
		Log.d(TAG, "Firebase Event: " + eventName + " " + params.toString());
		firebaseAnalytics.logEvent(eventName, params);
	}

}
