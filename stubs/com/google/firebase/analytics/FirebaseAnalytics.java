// Stand-in for Firebase Analytics, which no registry serves: it records the events it is given,
// in order, where the real one sends them to Firebase.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

	public static final class LoggedEvent {
		public final String name;
		public final Bundle params;

		LoggedEvent(String name, Bundle params) {
			this.name = name;
			this.params = params;
		}
	}

	private static FirebaseAnalytics instance;

	private final List<LoggedEvent> loggedEvents = new ArrayList<>();

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		loggedEvents.add(new LoggedEvent(name, params));
	}

	public List<LoggedEvent> getLoggedEvents() {
		return loggedEvents;
	}
}
