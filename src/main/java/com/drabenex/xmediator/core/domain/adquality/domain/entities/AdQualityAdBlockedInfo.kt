package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * Why an ad was blocked, with whatever else the service tells of it.
 */
data class AdQualityAdBlockedInfo(
    val reason: String,
    val extras: Map<String, Any>?,
)
