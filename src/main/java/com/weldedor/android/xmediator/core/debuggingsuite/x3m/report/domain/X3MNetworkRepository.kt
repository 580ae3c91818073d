package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain

import com.weldedor.android.xmediator.core.internal.BidRequest

/**
 * The bidding partners of the X3M configuration.
 */
interface X3MNetworkRepository {
    fun getPartners(): List<BidRequest>
}
