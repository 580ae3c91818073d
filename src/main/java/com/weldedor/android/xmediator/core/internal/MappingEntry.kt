package com.weldedor.android.xmediator.core.internal

/**
 * A mediation network's name on the client and on the server.
 */
internal data class MappingEntry(val clientName: String, val serverName: String)
