package com.drabenex.android.xmediator.unityproxy.dto

import com.weldedor.android.xmediator.core.api.PurchaseEvent

/**
 * A purchase as Unity sends it.
 */
class PurchaseEventDto(val productId: String, val price: Double, val currency: String) {
    fun toPurchaseEvent() = PurchaseEvent(productId, price, currency)
}
