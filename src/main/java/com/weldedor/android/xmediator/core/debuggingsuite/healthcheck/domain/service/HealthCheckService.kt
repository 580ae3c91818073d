/*
 * Declares how callers observe the health-check state and whether the health check and its auto
 * badge are enabled, each as a flow.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import kotlinx.coroutines.flow.Flow

interface HealthCheckService {
    fun observeState(): Flow<HealthCheckState>
    fun isHealthCheckEnabled(): Flow<Boolean>
    fun isAutoBadgeEnabled(): Flow<Boolean>
}
