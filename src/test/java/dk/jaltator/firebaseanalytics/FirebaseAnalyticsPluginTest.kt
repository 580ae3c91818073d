/*
 * Checks that FirebaseAnalyticsPlugin, once attached to an activity and created, passes a logged
 * event to FirebaseAnalytics and logs it under its own class name.
 */
package dk.jaltator.firebaseanalytics

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FirebaseAnalyticsPluginTest {

    @Test
    fun loggedEventsReachFirebaseWithTheirParams() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val plugin = FirebaseAnalyticsPlugin()
        plugin.attach(activity)
        plugin.onCreate(null)
        val params = Bundle().apply { putInt("level", 3) }

        plugin.logEvent("level_up", params)

        val logged = FirebaseAnalytics.getInstance(activity).loggedEvents.last()
        assertEquals("level_up", logged.name)
        // The same Bundle instance is passed on, not a copy.
        assertSame(params, logged.params)
        // The message embeds the bundle's toString form.
        assertEquals(
            "Firebase Event: level_up Bundle[{level=3}]",
            ShadowLog.getLogsForTag(FirebaseAnalyticsPlugin::class.java.canonicalName).last().msg,
        )
    }
}
