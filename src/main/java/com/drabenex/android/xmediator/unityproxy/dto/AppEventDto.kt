package com.drabenex.android.xmediator.unityproxy.dto

import com.weldedor.android.xmediator.core.api.AppEvent

/**
 * An app event as Unity sends it.
 */
class AppEventDto(val name: String) {
    fun toAppEvent() = AppEvent(name)
}
