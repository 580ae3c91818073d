package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * Runs the health checks over a list of events and returns every issue they find.
 */
interface HealthCheckAnalyzer {
    fun analyze(events: List<HealthCheckEvent>): List<HealthCheckIssueState>
}
