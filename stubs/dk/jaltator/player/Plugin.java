// Stand-in for the plug-in base class of the game's player, the host that loads plug-ins: the host
// attaches its activity, then calls the plug-in's lifecycle methods.
package dk.jaltator.player;

import android.app.Activity;
import android.os.Bundle;

public abstract class Plugin {

	private Activity activity;

	public final void attach(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}
}
