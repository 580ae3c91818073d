package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event

/**
 * The public interface an integration called: the simplified one (XMediatorAds) or the classic one.
 */
enum class SdkInterface {
    Simplified,
    Classic,
}
