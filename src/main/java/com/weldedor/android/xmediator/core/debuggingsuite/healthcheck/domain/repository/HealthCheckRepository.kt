package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository

import kotlinx.coroutines.flow.Flow

/**
 * The issues found so far, and whether the SDK's initialization failed.
 */
interface HealthCheckRepository {
    val issues: Flow<List<HealthCheckIssueState>>
    val initFailed: Flow<Boolean>
}
