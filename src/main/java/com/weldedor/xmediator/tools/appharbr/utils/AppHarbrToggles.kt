/*
 * Holds a process-wide flag that is copied from the init params and stays false until readFrom
 * runs.
 */
package com.weldedor.xmediator.tools.appharbr.utils

import com.weldedor.xmediator.tools.appharbr.initialization.AppHarbrInitParams

internal object AppHarbrToggles {

    var checkReloadFlag = false
        private set

    fun readFrom(initParams: AppHarbrInitParams) {
        checkReloadFlag = initParams.checkReloadFlag
    }
}
