package com.drabenex.xmediator.core.api.entities

import java.util.Date

/**
 * What the app tells the SDK about its user.
 */
data class UserProperties(
    val userId: String? = null,
    val installDate: Date? = null,
    val purchaseSummary: InAppPurchaseSummary? = null,
    val customProperties: Map<String, Any> = emptyMap(),
)
