package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * One health check: looks at the collected events and reports its issue, or null when there is
 * nothing to report.
 */
interface CheckEvaluator {
    val id: String

    fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState?
}
