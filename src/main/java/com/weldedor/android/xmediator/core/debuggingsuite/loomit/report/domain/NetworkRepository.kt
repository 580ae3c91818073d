package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

/**
 * The networks the app's configuration lists.
 */
interface NetworkRepository {
    fun list(): List<Network>
}

/**
 * A configured network with its TCF and Additional Consent vendor ids, when it has them.
 */
data class Network(
    val id: String,
    val name: String,
    val tcfVendorId: Int?,
    val acVendorId: Int?,
)
