// Part of the stand-in for the AppHarbr SDK (see AppHarbr.kt).
package com.appharbr.sdk.engine

class InitializationFailureReason(val readableHumanReason: String)
