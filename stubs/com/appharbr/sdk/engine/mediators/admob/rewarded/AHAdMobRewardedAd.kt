// Part of the stand-in for the AppHarbr SDK (see AppHarbr.kt): holds the ad the mediation delivers.
package com.appharbr.sdk.engine.mediators.admob.rewarded

class AHAdMobRewardedAd {
    var adMobRewardedAd: Any? = null
}
