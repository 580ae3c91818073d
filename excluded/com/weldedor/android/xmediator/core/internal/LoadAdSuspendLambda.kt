package com.weldedor.android.xmediator.core.internal

/**
 * Returns whatever the holder's loader yields, passing key as the network name.
 */
internal suspend fun loadAdSuspendLambda(realAdLoader: LoaderHolder, request: AdRequest, placement: Placement, key: String): Any? =
    realAdLoader.loader.load(
            request = request,
            placement = placement,
            networkName = key,
        )
