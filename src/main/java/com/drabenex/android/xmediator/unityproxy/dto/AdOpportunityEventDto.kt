package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.api.AdOpportunityEvent

/**
 * An ad opportunity as Unity sends it: the ad type by its long name, such as "interstitial".
 */
class AdOpportunityEventDto(val adType: String, val adSpace: String?) {

    /** Null for an ad type it does not know. */
    fun toAdOpportunityEvent(): AdOpportunityEvent? =
        AdType.entries.firstOrNull { it.longName == adType }?.let { AdOpportunityEvent(it, adSpace) }
}
