// Part of the stand-in for the AppHarbr SDK (see AppHarbr.kt): holds the ad the mediation delivers.
package com.appharbr.sdk.engine.mediators.gam.interstitial

class AHGamInterstitialAd {
    var gamInterstitialAd: Any? = null
}
