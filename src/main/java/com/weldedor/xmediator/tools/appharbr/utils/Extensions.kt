/*
 * Maps XMediator mediation kinds onto the matching AppHarbr AdSdk values.
 */
package com.weldedor.xmediator.tools.appharbr.utils

import com.appharbr.sdk.engine.AdSdk
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.xmediator.tools.appharbr.appHarbr

internal fun AdQualityMediation.toAdSdk(): AdSdk {
    return when (this) {
        AdQualityMediation.MAX -> AdSdk.MAX
        AdQualityMediation.LEVELPLAY -> AdSdk.LEVELPLAY
        AdQualityMediation.ADMOB -> AdSdk.ADMOB
        // ADMANAGER corresponds to AppHarbr's GAM value.
        AdQualityMediation.ADMANAGER -> AdSdk.GAM
        else -> {
            // Any other mediation logs a warning and yields AdSdk.NONE rather than throwing.
            XMediatorLogger.warning(Category.appHarbr) { "Unknown mediation: ${this.name}, returning none" }
            AdSdk.NONE
        }
    }
}
