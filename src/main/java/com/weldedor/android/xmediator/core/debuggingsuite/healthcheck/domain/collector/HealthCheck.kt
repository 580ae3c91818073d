package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent

/**
 * Collects the events of the integration, in the order they happen, for the analyzer to run over.
 * Events may come from any thread.
 */
object HealthCheck {
    private val collected = mutableListOf<HealthCheckEvent>()

    val events: List<HealthCheckEvent>
        get() = synchronized(collected) { collected.toList() }

    fun collect(event: HealthCheckEvent) {
        synchronized(collected) { collected.add(event) }
    }

    fun userPropertiesChanged(sdkInterface: SdkInterface, properties: UserProperties) {
        collect(UserPropertiesChangedEvent(sdkInterface, properties.userId))
    }
}
