package com.weldedor.android.xmediator.core.internal

/**
 * Returns whatever the holder's loader yields for the given network name.
 */
internal suspend fun loadAd(realAdLoader: LoaderHolder, request: AdRequest, placement: Placement, networkName: String): Any? =
    realAdLoader.loader.load(
            request = request,
            placement = placement,
            networkName = networkName,
        )
