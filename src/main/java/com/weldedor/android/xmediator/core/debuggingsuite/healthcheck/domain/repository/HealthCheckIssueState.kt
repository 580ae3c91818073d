package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository

/**
 * An issue a health check found, with what it saw.
 */
data class HealthCheckIssueState(
    val id: String,
    val severity: HealthCheckIssueSeverity,
    val title: String,
    val description: String,
    val evidences: List<HealthCheckIssueEvidence>,
)

/**
 * How often one case of an issue was seen, and what tells it apart from the others.
 */
data class HealthCheckIssueEvidence(
    val count: Int,
    val details: Map<String, Any>,
)
