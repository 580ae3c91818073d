package com.weldedor.android.xmediator.core.internal

/**
 * A bidding partner as the configuration gives it, with its extra settings by key.
 */
data class BidRequest(val id: String, val name: String, val extras: Map<String, Any?>)
