package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * The settings the SDK's configuration gives an ad-quality service, by key.
 */
data class AdQualityServiceConfiguration(val params: Map<String, Any?>)
