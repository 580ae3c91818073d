// Part of the stand-in for the AppHarbr SDK (see AppHarbr.kt).
package com.appharbr.sdk.engine

enum class AdStateResult {
    UNKNOWN,
    VERIFIED,
    BLOCKED,
}

class AdResult(val adStateResult: AdStateResult)
