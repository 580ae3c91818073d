/*
 * Drives DefaultHealthCheckService with hand-made repository and gate flows and checks the state
 * and flags it derives from them. The gate starts Pending, the repository holds one INFO issue,
 * and initFailed starts false. Each assertion changes one flow's value and then reads the
 * service's flows again, so every expected result depends only on the values set just before it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateResolver
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service.DefaultHealthCheckService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: coroutines look for android.os.Build, which the plain class path can't load.
@RunWith(RobolectricTestRunner::class)
class DefaultHealthCheckServiceTest {

    /**
     * Starts Pending; the first assertion expects Pending, like Disabled, to give Ready with no
     * issues.
     */
    private val gate = MutableStateFlow<HealthCheckGateState>(HealthCheckGateState.Pending)
    /**
     * One issue, so an open gate has something to show in IssuesFound.
     */
    private val issues = MutableStateFlow(listOf(HealthCheckIssueState("id", HealthCheckIssueSeverity.INFO, "title", "description", emptyList())))
    private val initFailed = MutableStateFlow(false)

    private val service = DefaultHealthCheckService(
        object : HealthCheckRepository {
            override val issues = this@DefaultHealthCheckServiceTest.issues
            override val initFailed = this@DefaultHealthCheckServiceTest.initFailed
        },
        object : HealthCheckGateResolver {
            override val gateState = gate
        },
    )

    /**
     * Takes only the first emission of a fresh collection; the assertions rely on it reflecting
     * the values set just before the call.
     */
    private fun state() = runBlocking { service.observeState().first() }

    /**
     * Pairs the health-check flag with the auto-badge flag, in that order.
     */
    private fun flags() = runBlocking { service.isHealthCheckEnabled().first() to service.isAutoBadgeEnabled().first() }

    @Test
    fun stateShowsTheIssuesOnlyWhileTheGateIsEnabled() {
        assertEquals(HealthCheckState.Ready(), state())
        gate.value = HealthCheckGateState.Disabled
        assertEquals(HealthCheckState.Ready(), state())

        // An Enabled gate with both flags false still opens the state; the state depends on the
        // gate's type, not on its flags.
        gate.value = HealthCheckGateState.Enabled(debuggingSuiteEnabled = false, autoBadgeEnabled = false)
        assertEquals(HealthCheckState.IssuesFound(issues.value), state())
        initFailed.value = true
        // A failed init takes priority over plain issues: the state becomes InitFailed but still
        // carries the issue list.
        assertEquals(HealthCheckState.InitFailed(issues.value), state())
        initFailed.value = false
        issues.value = emptyList()
        // An open gate with an empty issue list gives Ready, the same as a closed gate.
        assertEquals(HealthCheckState.Ready(), state())
    }

    @Test
    fun flagsFollowTheGate() {
        // A Pending gate gives false for both flags.
        assertEquals(false to false, flags())
        // debuggingSuiteEnabled alone turns on the health-check flag.
        gate.value = HealthCheckGateState.Enabled(debuggingSuiteEnabled = true, autoBadgeEnabled = false)
        assertEquals(true to false, flags())
        gate.value = HealthCheckGateState.Enabled(debuggingSuiteEnabled = false, autoBadgeEnabled = true)
        // autoBadgeEnabled alone is not enough: the badge flag is expected true only when
        // debuggingSuiteEnabled is true as well.
        assertEquals(false to false, flags())
        gate.value = HealthCheckGateState.Enabled(debuggingSuiteEnabled = true, autoBadgeEnabled = true)
        assertEquals(true to true, flags())
        gate.value = HealthCheckGateState.Disabled
        assertEquals(false to false, flags())
    }
}
