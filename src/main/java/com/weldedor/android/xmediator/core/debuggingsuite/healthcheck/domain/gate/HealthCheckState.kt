package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState

/**
 * What the health check shows: Ready with nothing to report, the issues found, or a failed
 * initialization with the issues found.
 */
sealed class HealthCheckState {
    class Ready : HealthCheckState() {
        override fun equals(other: Any?) = other is Ready
        override fun hashCode() = 0
    }

    data class IssuesFound(val issues: List<HealthCheckIssueState>) : HealthCheckState()

    data class InitFailed(val issues: List<HealthCheckIssueState>) : HealthCheckState()

    companion object {
        fun of(issues: List<HealthCheckIssueState>, initFailed: Boolean): HealthCheckState = when {
            initFailed -> InitFailed(issues)
            issues.isEmpty() -> Ready()
            else -> IssuesFound(issues)
        }
    }
}
