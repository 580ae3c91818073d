/*
 * Every event stamps its own creation time through the timestamp default, unless a caller passes
 * one. Being a sealed interface, the set of event kinds is closed, and evaluators pick the kinds
 * they need with filterIsInstance. The before-initialization evaluators go by list order, not
 * timestamps.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Something an integration did that the health check looks at, with when it happened in
 * milliseconds.
 */
sealed interface HealthCheckEvent {
    val timestamp: Long
}

/**
 * The first one in the list is where NoLoadBeforeInitEvaluator stops looking for loads.
 */
data class InitStartedEvent(
    val appKey: String?,
    val userId: String?,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

/**
 * The first one in the list ends the span that EventsBeforeInitCompletionEvaluator checks for app
 * events.
 */
data class InitCompletedEvent(
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class IsInitializedCheckedEvent(
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

/**
 * HealthCheck.userPropertiesChanged keeps only the user id of the properties.
 */
data class UserPropertiesChangedEvent(
    val sdkInterface: SdkInterface,
    val userId: String?,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class AdapterAlreadyInitializedEvent(
    val name: String,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class AdCreatedEvent(
    val placementId: String,
    val adType: AdType,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

/**
 * Counted by NoLoadBeforeInitEvaluator per placementId and adType pair.
 */
data class LoadRequestedEvent(
    val placementId: String,
    val adType: AdType,
    val sdkInterface: SdkInterface,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class IsReadyCheckedEvent(
    val placementId: String?,
    val adType: AdType,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class IsAdSpaceCappedCheckedEvent(
    val adSpace: String?,
    val adType: AdType,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

/**
 * A null adSpace on an interstitial, rewarded or app open ad is what AdSpaceEvaluator reports.
 */
data class AdShownEvent(
    val placementId: String?,
    val adSpace: String?,
    val adType: AdType,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class AdClosedEvent(
    val placementId: String?,
    val adType: AdType,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class AdOpportunityTrackedEvent(
    val adSpace: String?,
    val adType: AdType,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class AppEventTrackedEvent(
    val name: String,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent

data class PurchaseTrackedEvent(
    val productId: String,
    override val timestamp: Long = System.currentTimeMillis(),
) : HealthCheckEvent
