/*
 * Turns the gate resolver's gateState and the repository's issues and initFailed streams into
 * health-check flows. observeState combines all three, so it emits nothing until each source has
 * emitted once, then recomputes on any change, exposing issues only while the gate is Enabled. The
 * two boolean flows read the gate alone. Every flow passes through distinctUntilChanged, so
 * collectors see only changed values.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateResolver
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class DefaultHealthCheckService(
    private val repository: HealthCheckRepository,
    private val gateResolver: HealthCheckGateResolver,
) : HealthCheckService {
    override fun observeState(): Flow<HealthCheckState> =
        combine(
            gateResolver.gateState,
            repository.issues,
            repository.initFailed,
        ) { gateState, issues, initFailed ->
            if (gateState is HealthCheckGateState.Enabled) {
                HealthCheckState.of(issues = issues, initFailed = initFailed)
            } else {
                HealthCheckState.Ready()
            }
        }.distinctUntilChanged()

    /**
     * Reads isDebuggingSuiteEnabled on any gate state, unlike the auto badge flow below.
     */
    override fun isHealthCheckEnabled(): Flow<Boolean> = gateResolver.gateState
        .map { it.isDebuggingSuiteEnabled }
        .distinctUntilChanged()

    override fun isAutoBadgeEnabled(): Flow<Boolean> = gateResolver.gateState
        .map {
            // The auto badge needs an Enabled gate with both flags true.
            when (it) {
                is HealthCheckGateState.Enabled -> it.debuggingSuiteEnabled && it.autoBadgeEnabled
                HealthCheckGateState.Pending, HealthCheckGateState.Disabled -> false
            }
        }
        .distinctUntilChanged()
}
