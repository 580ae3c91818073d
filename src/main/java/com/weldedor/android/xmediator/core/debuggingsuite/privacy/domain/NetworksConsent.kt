package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

/**
 * The configured networks sorted by the user's consent, or NotAvailable when there are none.
 */
sealed class NetworksConsent {
    data object NotAvailable : NetworksConsent()

    data class Success(
        val tcfGranted: List<NetworkConsent?>,
        val acGranted: List<NetworkConsent?>,
        val tcfRejected: List<NetworkConsent?>,
        val acRejected: List<NetworkConsent?>,
        val unknown: List<NetworkConsent?>,
    ) : NetworksConsent()
}

/**
 * A network with the vendor id its consent was looked up by, if any.
 */
data class NetworkConsent(val id: String, val vendorId: Int?, val name: String)
