package com.drabenex.xmediator.core.infrastructure.repositories

/**
 * A network name mapping as stored in JSON.
 */
data class MediationNetworkMappingSerializable(val clientName: String, val serverName: String)
