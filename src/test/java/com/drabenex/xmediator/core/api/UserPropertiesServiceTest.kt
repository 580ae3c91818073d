/*
 * Checks that each UserPropertiesService mutator changes what get() returns and adds an event to
 * the shared HealthCheck collector. It also checks that a placeholder user id then appears as the
 * invalid_user_id issue when the analyzer runs over the collected events. Every change goes
 * through applied, which waits until the collector's event count moves before reading the
 * properties back.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.HealthCheckAnalyzerFactory
import com.weldedor.android.xmediator.core.internal.CmpEnrichedConsentRepository
import com.weldedor.android.xmediator.core.internal.UserPropertiesRepository
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the application context that the analyzer and CmpEnrichedConsentRepository
 * need.
 */
@RunWith(RobolectricTestRunner::class)
class UserPropertiesServiceTest {

    private val service = UserPropertiesService(UserPropertiesRepository())

    /** Makes a change, waits until HealthCheck has collected it, and returns what get() gives then. */
    private fun applied(change: UserPropertiesService.() -> Unit): UserProperties {
        // Takes the count before the change; the loop below ends as soon as the count differs, so
        // each mutator must add at least one event.
        val collected = HealthCheck.events.size
        service.change()
        // Polls every 5 ms and gives up after 5 seconds with the IllegalStateException from check,
        // rather than hanging.
        val deadline = System.currentTimeMillis() + 5_000
        while (HealthCheck.events.size == collected) {
            check(System.currentTimeMillis() < deadline) { "the change was not collected" }
            Thread.sleep(5)
        }
        return service.get()
    }

    @Test
    fun everyMutatorChangesThePropertiesAndTellsHealthCheck() {
        val date = Date(1_700_000_000_000)
        val summary = InAppPurchaseSummary(purchasesCount = 2, totalAmount = 9.98)

        assertEquals("player-7", applied { setUserId("player-7") }.userId)
        // The copy resets timestamp to 0 so the comparison ignores when the event was made; the
        // expected event carries the Simplified interface and the new user id.
        assertEquals(UserPropertiesChangedEvent(SdkInterface.Simplified, "player-7", 0), (HealthCheck.events.last() as UserPropertiesChangedEvent).copy(timestamp = 0))
        assertEquals(date, applied { setInstallDate(date) }.installDate)
        assertEquals(summary, applied { setPurchaseSummary(summary) }.purchaseSummary)
        applied { setCustomProperty("double", 1.5) }
        applied { setCustomProperty("int", 3) }
        applied { setCustomProperty("long", 4L) }
        applied { setCustomProperty("string", "s") }
        applied { setCustomProperty("set", setOf("a")) }
        // All six values set one after another are present, so each setCustomProperty adds to the
        // earlier entries rather than replacing them.
        assertEquals(
            mapOf("double" to 1.5, "int" to 3, "long" to 4L, "string" to "s", "set" to setOf("a"), "boolean" to true),
            applied { setCustomProperty("boolean", true) }.customProperties,
        )
        assertEquals(setOf("double", "int", "long", "string", "set"), applied { removeCustomProperty("boolean") }.customProperties.keys)
        // clearCustomProperties empties only the custom map; the user id, install date and
        // purchase summary stay.
        assertEquals(UserProperties(userId = "player-7", installDate = date, purchaseSummary = summary), applied { clearCustomProperties() })
        // clear resets every field to the defaults of UserProperties().
        assertEquals(UserProperties(), applied { clear() })
    }

    @Test
    fun aPlaceholderUserIdEndsInTheInvalidUserIdIssue() {
        // Nothing here clears HealthCheck.events, so the analysis may also see events left by the
        // other test; the assertion below only looks for one matching issue.
        applied { setUserId("user_id") }

        val context = RuntimeEnvironment.getApplication()
        val issues = HealthCheckAnalyzerFactory(CmpEnrichedConsentRepository(context)).create(context).analyze(HealthCheck.events)

        // single() requires the issue to carry exactly one evidence, whose details hold the
        // placeholder id.
        assertTrue(issues.any { it.id == "invalid_user_id" && it.evidences.single().details == mapOf("userId" to "user_id") })
    }
}
