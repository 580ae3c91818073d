package com.drabenex.xmediator.core.api.entities

/**
 * How much the user has bought in the app.
 */
data class InAppPurchaseSummary(val purchasesCount: Int, val totalAmount: Double)
