package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository

interface DebuggingSuiteRepository {
    /** Whether the debugging suite runs in the loomit scope rather than the X3M one. */
    fun isLoomitScope(): Boolean
}
