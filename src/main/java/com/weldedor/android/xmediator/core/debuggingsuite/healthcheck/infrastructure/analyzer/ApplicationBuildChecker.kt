package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Reads how the application was built from its application info.
 */
internal class ApplicationBuildChecker(private val context: Context) {

    fun isDebuggable(): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
