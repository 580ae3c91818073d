package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate

/**
 * Pending until the gate is resolved; then Disabled, or Enabled with the debugging suite's flags.
 */
sealed class HealthCheckGateState {
    val isDebuggingSuiteEnabled: Boolean
        get() = this is Enabled && debuggingSuiteEnabled

    data object Pending : HealthCheckGateState()

    data object Disabled : HealthCheckGateState()

    data class Enabled(
        val debuggingSuiteEnabled: Boolean,
        val autoBadgeEnabled: Boolean,
    ) : HealthCheckGateState()
}
