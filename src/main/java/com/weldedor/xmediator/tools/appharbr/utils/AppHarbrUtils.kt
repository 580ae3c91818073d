/*
 * Opens AppHarbr's integration dashboard for an ad SDK named by a string, which is resolved
 * through AdSdk.valueFrom. An unrecognised name resolves to NONE and is logged as an error.
 */
package com.weldedor.xmediator.tools.appharbr.utils

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.appHarbr

fun openIntegrationDashboard(adSdkString: String) {
    val sdk = AdSdk.valueFrom(adSdkString)
    if (sdk == AdSdk.NONE) {
        XMediatorLogger.error(Category.appHarbr) { "Error launching integration dashboard: $adSdkString is invalid." }
    } else {
        AppHarbr.launchIntegrationDashboard(sdk)
    }
}
