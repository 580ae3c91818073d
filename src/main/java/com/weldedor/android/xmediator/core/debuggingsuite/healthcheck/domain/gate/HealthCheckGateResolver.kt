package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate

import kotlinx.coroutines.flow.Flow

/**
 * Tells whether the health check is turned on for this app.
 */
interface HealthCheckGateResolver {
    val gateState: Flow<HealthCheckGateState>
}
