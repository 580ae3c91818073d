/*
 * Simulates showing a full-screen test ad: show() either reports a configured show failure at
 * once, or waits openTime, starts TestFullscreenActivity and, in develop mode, fires timed fake
 * listener events. Listeners are fetched through the supplied getters at each event, so each event
 * reaches whichever listener is current then. The activity session id captured when opening is
 * later used to close that same activity. destroy() cancels pending timers and drops the getters.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.testmode.creative.fullscreen

import android.content.Context
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.testmode.creative.TestLoadParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TestFullScreenBehavior(
  private val loadParams: TestLoadParams,
  private val applicationContext: Context,
  getShowListener: () -> AdapterShowListener?,
  getRewardListener: () -> RewardListener?,
  private val adType: AdType,
) {
  /**
   * Nullable so destroy() can release the getters; after that, every fake event becomes a no-op.
   */
  private var showListener: (() -> AdapterShowListener?)? = getShowListener
  private var rewardListener: (() -> RewardListener?)? = getRewardListener

  private val openTime = loadParams.openTime
  private val showTime = loadParams.showTime
  private val impressionTime = loadParams.impressionTime
  private val clickTime = loadParams.clickTime
  private val closeTime = loadParams.closeTime
  private val rewardTime = loadParams.rewardTime
  private val exceptionTime = loadParams.exceptionTime
  private val presentErrorCode = loadParams.presentErrorCode
  private val presentErrorName = loadParams.presentErrorName
  private val developMode = loadParams.developMode

  private var sessionId: String? = null
  /**
   * Runs on the main thread; every timer launched from show() is a child of this scope, so
   * destroy() cancels them all.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  private suspend fun clickFake() {
    clickTime ?: return
    delay(clickTime)
    showListener?.invoke()?.onClicked()
  }

  private suspend fun closeFake() {
    closeTime ?: return
    delay(closeTime)
    showListener?.invoke()?.onDismissed()
    // Finishes the activity only if openActivity() has captured a session id.
    sessionId?.let { TestFullscreenActivity.finishActivity(it) }
  }

  private suspend fun exceptionFake() {
    exceptionTime ?: return
    delay(exceptionTime)
    // The throw fails this child coroutine, and the failure cancels the parent launch and any
    // sibling fakes still waiting.
    withContext(Dispatchers.Main) { throw Exception("Test Mode Fake exception") }
  }

  private suspend fun impressionFake() {
    impressionTime ?: return
    delay(impressionTime)
    showListener?.invoke()?.onNetworkImpression()
  }

  private suspend fun rewardFake() {
    rewardTime ?: return
    delay(rewardTime)
    rewardListener?.invoke()?.onEarnReward()
  }

  private suspend fun showFake() {
    showTime ?: return
    delay(showTime)
    showListener?.invoke()?.onShowed()
  }

  private fun openActivity() {
    val showListenerInstance = showListener?.invoke()
    // Only rewarded ads hand a reward listener to the activity.
    val rewardListenerInstance = if (adType == AdType.REWARDED) rewardListener?.invoke() else null
    val intent = TestFullscreenActivity.newTestFullscreenActivity(
      applicationContext,
      loadParams,
      showListenerInstance,
      rewardListenerInstance
    )
    // Kept so closeFake() can finish this exact activity instance.
    sessionId = intent.getStringExtra("com.weldedor.extra.SESSION_ID")
    applicationContext.startActivity(intent)
  }

  fun destroy() {
    scope.cancel()
    showListener = null
    rewardListener = null
  }

  fun show() {
    // A configured present error applies to every ad format unless a non-blank format list is given
    val shouldFailShow = (presentErrorCode != null || presentErrorName?.isNotBlank() == true)
      && loadParams.presentErrorAdFormat?.takeIf { it.isNotBlank() }?.let { format ->
      format.split(",").map { it.trim().lowercase() }
        .contains(adType.value.lowercase())
    } ?: true
    // A failing show returns before any coroutine starts, so no activity opens and no other events
    // fire.
    if (shouldFailShow) {
      showListener?.invoke()
        ?.onFailedToShow(AdapterShowError.ShowFailed(presentErrorCode, presentErrorName))
      return
    }

    scope.launch {
      // A null openTime opens the activity without waiting.
      delay(openTime ?: 0L)
      openActivity()

      // Each fake runs in its own child coroutine, so every delay counts from the activity launch
      // rather than from the previous event. For example, with showTime 1000 and closeTime 3000,
      // close fires about 2000 ms after show.
      if (developMode) {
        launch { impressionFake() }
        launch { showFake() }
        launch { clickFake() }
        if (adType == AdType.REWARDED) launch { rewardFake() }
        launch { closeFake() }
        launch { exceptionFake() }
      }
    }
  }
}
