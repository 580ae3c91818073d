/*
 * How serious an issue is; each evaluator always reports one fixed level.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository

enum class HealthCheckIssueSeverity {
    INFO,
    WARNING,
    CRITICAL,
}
