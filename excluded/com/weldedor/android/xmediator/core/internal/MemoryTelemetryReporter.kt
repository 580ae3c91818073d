/*
 * Turns ad-cache activity and memory pressure into JSON telemetry strings passed to emitter. Cache
 * listener callbacks, trim-memory callbacks from SessionInfo and garbage-collection notifications
 * each become a PendingEvent stamped with session uptime and the last trim level, then go into a
 * bounded channel. A coroutine started in init drains that channel and serializes each event,
 * adding heap and system memory readings and per-cache-type stats. updateCacheSize and
 * onCacheConfigured keep those stats in cacheStatsStore, locking on its map. When enabled, a
 * periodic loop also sends PERIODICAL snapshots, and removed ads with a loadable are registered
 * with the garbage-collection tracker.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.ComponentCallbacks2
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class MemoryTelemetryReporter(
    application: Application,
    appScopeConfig: AppScopeConfig,
    enableGCTracking: Boolean,
    enablePeriodicSampling: Boolean,
    private val memoryReader: MemoryInfoReader = MemoryInfoReader(application),
    private val clock: UptimeClock = UptimeClock(),
    private val cacheStatsStore: CacheStatsStore = CacheStatsStore(),
    private val emitter: (String) -> Unit = { json ->
        XMediatorLogger.info(CacheEventListener.LOG_CATEGORY) { json }
    },
) : CacheEventListener {

    private val flushIntervalMillis = FLUSH_INTERVAL_MS

    // SupervisorJob keeps a failure in one child, such as the drain loop or the periodic loop,
    // from cancelling the other.
    private val scope = CoroutineScope(appScopeConfig.coroutineContext + SupervisorJob())

    // Uptime and trim level are captured when the event is enqueued, so they reflect when it
    // happened; heap and cache stats are read later, when the event is serialized.
    private data class PendingEvent(
        val eventName: String,
        val uptimeSeconds: Long,
        val lastTrimLevel: Int,
        val fields: Map<String, Any?>
    )

    // With DROP_OLDEST, trySend does not suspend and does not fail for lack of room: with 256
    // events still undrained, the 257th evicts the oldest queued one.
    private val eventChannel = Channel<PendingEvent>(
        capacity = 256,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // SessionInfo forwards trim levels to onTrimMemory and exposes lastTrimLevel, which every
    // event records.
    private val sessionInfo = SessionInfo(application) { level -> onTrimMemory(level) }
    // When tracking is disabled, gcTracker is null, so onAdRemoved registers nothing and reports
    // gc_tracked_count as -1.
    private val gcTracker = if (enableGCTracking) {
        GarbageCollectionTracker(scope) { data -> onGarbageCollected(data) }
    } else null

    // The level argument is not put into fields; the JSON's trim level comes from
    // sessionInfo.lastTrimLevel at enqueue time.
    private fun onTrimMemory(level: Int) {
        enqueueEvent(
            eventName = "TRIM_MEMORY_RECEIVED",
            fields = emptyMap()
        )
    }

    // The record was built at removal, so removed_at_uptime_seconds is the removal time while
    // session_uptime_seconds is the time of this report.
    private fun onGarbageCollected(eventDetails: GarbageCollectionTracker.RemovedAdRecord) {
        enqueueEvent(
            eventName = "POST_GARBAGE_COLLECTOR",
            fields = mapOf(
                "ad_id" to eventDetails.adId,
                "network_name" to eventDetails.networkName,
                "placement_id" to eventDetails.placementId,
                "ad_cache_type" to eventDetails.adCacheType,
                "removal_reason" to eventDetails.removalReason,
                "removed_at_uptime_seconds" to eventDetails.removedAtUptimeSeconds,
            )
        )
    }

    companion object {
        private const val FLUSH_INTERVAL_MS = 60_000L
        private fun logInfo(message: String) {
            XMediatorLogger.info(CacheEventListener.LOG_CATEGORY) { message }
        }
    }

    // Events enqueued before the drain coroutine runs stay buffered in the channel, up to its
    // capacity.
    init {
        // Drains queued events and emits them one by one
        scope.launch {
            for (event in eventChannel) {
                sendEvent(event)
            }
        }
        if (enablePeriodicSampling) {
            scope.sendPeriodically()
        }
        sessionInfo.start()
    }

    /**
     * Update cache size atomically.
     */
    override fun updateCacheSize(cacheType: AdCacheType, size: Int, sizeProvider: () -> Int) {
        // This key is the one addCacheStats later prints, with hyphens replaced by underscores.
        val cacheTypeKey = cacheType.toString()
        // The read-modify-write runs under the map's lock so a concurrent onCacheConfigured cannot
        // overwrite the new count with a stale copy.
        synchronized(cacheStatsStore.statsByCacheType) {
            val previous = cacheStatsStore.statsByCacheType[cacheTypeKey]
            // copy replaces only count and sizeProvider and keeps any config fields; an absent
            // type starts from a default CacheStats.
            cacheStatsStore.statsByCacheType[cacheTypeKey] =
                (previous ?: CacheStatsStore.CacheStats()).copy(count = size, sizeProvider = sizeProvider)
        }
    }

    // Stores the config figures in the shared stats, then reports them, including maxSize, which
    // is not stored here.
    override fun onCacheConfigured(cacheType: AdCacheType, config: CacheConfig) {
        val cacheTypeKey = cacheType.toString()
        val configEagerPlacements = config.eagerPlacements.size
        val configLazyPlacements = config.lazyPlacements.size
        val configMinCacheSize = config.sizeLimits.minSize
        synchronized(cacheStatsStore.statsByCacheType) {
            val previous = cacheStatsStore.statsByCacheType[cacheTypeKey]
            cacheStatsStore.statsByCacheType[cacheTypeKey] = (previous ?: CacheStatsStore.CacheStats()).copy(
                minCacheSize = configMinCacheSize,
                configEagerPlacements = configEagerPlacements,
                configLazyPlacements = configLazyPlacements,
            )
        }
        enqueueEvent(
            eventName = "CACHE_CONFIGURED",
            fields = mapOf(
                "ad_cache_type" to cacheType.toString(),
                "config_eager_placements" to config.eagerPlacements.size,
                "config_lazy_placements" to config.lazyPlacements.size,
                "config_min_cache_size" to config.sizeLimits.minSize,
                "config_max_cache_size" to config.sizeLimits.maxSize,
            )
        )
    }

    override fun onAdAdded(cacheType: AdCacheType, entry: AdCache.CacheEntry) {
        enqueueEvent(
            eventName = "AD_ADDED",
            fields = adEventFields(entry, cacheType)
        )
    }

    override fun onAdRemoved(
        cacheType: AdCacheType,
        entry: AdCache.CacheEntry,
        reason: RemovalReason,
        loadable: Loadable?
    ) {
        // Only removals that supply a loadable, with tracking enabled, get a weak reference and
        // record.
        if (loadable != null) {
            gcTracker?.let { tracker ->
                val instance = entry.ad.instance
                val record = GarbageCollectionTracker.RemovedAdRecord(
                    instance.id,
                    instance.networkName,
                    entry.placement.id,
                    cacheType.toString(),
                    reason.value,
                    (clock.nowMillis().toLong() - clock.startMillis) / 1000
                )
                // Weak reference queued on collection so the removed ad can be reported once it is garbage collected
                val reference = WeakReference(loadable, tracker.referenceQueue)
                // The tracker keeps the record keyed by this reference; its map size is what
                // AD_REMOVED reports as gc_tracked_count, including this ad.
                tracker.trackedReferences[reference] = record
            }
        }
        enqueueEvent(
            eventName = "AD_REMOVED",
            fields = adEventFields(entry, cacheType) +
                mapOf(
                    "removal_reason" to reason.value,
                    "gc_tracked_count" to (gcTracker?.trackedReferences?.size
                        ?: -1)
                )
        )
    }

    private fun enqueueEvent(eventName: String, fields: Map<String, Any?>) {
        // Integer division truncates, so 61,999 ms since start gives 61 seconds.
        val uptimeSeconds = (clock.nowMillis().toLong() - clock.startMillis) / 1000
        val level = sessionInfo.lastTrimLevel
        eventChannel.trySend(
            PendingEvent(
                eventName = eventName,
                uptimeSeconds = uptimeSeconds,
                lastTrimLevel = level,
                fields = fields
            )
        )
    }

    // Cache types are joined with commas, so two types A and B give "A,B" with a count of 2.
    override fun onRepositoryInit(configuredCacheTypes: List<AdCacheType>) {
        enqueueEvent(
            eventName = "REPOSITORY_INIT",
            fields = mapOf(
                "configured_ad_cache_types" to configuredCacheTypes.joinToString(",") { it.toString() },
                "configured_ad_cache_types_count" to configuredCacheTypes.size
            )
        )
    }

    private fun sendEvent(event: PendingEvent) {
        // Any Throwable while building or emitting is logged at debug level and the event is
        // dropped, so the drain loop keeps running.
        try {
            val json = JSONObject().apply {
                put("event_name", event.eventName)
                put("session_uptime_seconds", event.uptimeSeconds)
                put("last_trim_level", event.lastTrimLevel)
                // -1 maps to NONE, and a level not listed becomes UNKNOWN_ followed by its number.
                put(
                    "last_trim_level_name", when (event.lastTrimLevel) {
                        -1 -> "NONE"
                        ComponentCallbacks2.TRIM_MEMORY_MODERATE -> "TRIM_MEMORY_MODERATE"
                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> "TRIM_MEMORY_RUNNING_LOW"
                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> "TRIM_MEMORY_RUNNING_CRITICAL"
                        ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> "TRIM_MEMORY_BACKGROUND"
                        ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> "TRIM_MEMORY_COMPLETE"
                        ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> "TRIM_MEMORY_UI_HIDDEN"
                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> "TRIM_MEMORY_RUNNING_MODERATE"
                        else -> "UNKNOWN_${event.lastTrimLevel}"
                    }
                )
                // Null values become JSONObject.NULL because org.json's put with a null value
                // removes the key instead of keeping it.
                event.fields.forEach { (key, value) ->
                    put(key, value ?: JSONObject.NULL)
                }
                // Memory and cache stats are read now, at send time, not when the event was
                // queued.
                addHeapStats(this)
                addCacheStats(this)
            }
            emitter(json.toString())
        } catch (t: Throwable) {
            XMediatorLogger.debug(CacheEventListener.LOG_CATEGORY) {
                "Failed to emit memory telemetry event ${event.eventName}: $t"
            }
        }
    }

    private fun addCacheStats(json: JSONObject) {
        var total = 0
        // Each cache type adds four keys, and total sums counts across types: counts 2 and 3 give
        // cache_total_ads_count 5.
        cacheStatsStore.snapshot().forEach { (key, stats) ->
            val safeKey = key.replace('-', '_')
            json.put("cache_${safeKey}_count", stats.count)
            json.put("cache_${safeKey}_min", stats.minSize)
            json.put("cache_${safeKey}_max", stats.maxSize)
            json.put("cache_${safeKey}_state", stats.state.name)
            total += stats.count
        }
        json.put("cache_total_ads_count", total)
    }

    private fun addHeapStats(json: JSONObject) {
        // A failed memory read falls back to MemorySnapshot.EMPTY, so the event is still sent.
        val snap = runCatching { memoryReader.read() }
            .getOrDefault(MemorySnapshot.EMPTY)
        // Heap memory (app-allocated)
        json.put("app_heap_max_mb", snap.heapMaxMb)
        json.put("app_heap_allocated_mb", snap.heapAllocatedMb)
        json.put("app_heap_used_mb", snap.heapUsedMb)
        json.put("app_heap_used_percent", snap.heapUsedPercent)
        // Native heap (JNI/NDK)
        json.put("native_heap_size_mb", snap.nativeHeapSizeMb)
        json.put("native_heap_allocated_mb", snap.nativeHeapAllocatedMb)
        // System RAM (device-wide)
        json.put("sys_total_ram_mb", snap.sysTotalMb)
        json.put("sys_avail_ram_mb", snap.sysAvailMb)
        json.put("sys_avail_ram_percent", snap.sysAvailPercent)
        json.put("sys_threshold_mb", snap.sysThresholdMb)
        json.put("sys_is_low_memory", snap.sysIsLowMemory)
        json.put("sys_is_low_ram_device", snap.sysIsLowRamDevice)
        // Device capabilities
        json.put(
            "sys_memory_class_mb",
            snap.memoryClassMb
        ) // standard app heap limit
        json.put(
            "sys_large_memory_class_mb",
            snap.largeMemoryClassMb
        ) // large heap limit
        json.put("device_ram_tier", snap.ramTierDetected)
    }

    // The loop waits first, so the first sample comes one interval after init, and it runs until
    // the scope is cancelled. PERIODICAL events skip the channel and are sent from this coroutine.
    // With counts {0, 0} nothing is sent; with counts {3, 0} and every type PAUSED it is skipped
    // as well. An empty stats map fails the any check and is skipped as empty.
    private fun CoroutineScope.sendPeriodically() = launch {
        while (true) {
            delay(flushIntervalMillis)
            val cacheStats = cacheStatsStore.snapshot()
            when (cacheStats.values.any { it.count > 0 }) {
                false -> logInfo("All cached empty, skipping")

                else -> when (cacheStats.values.all { it.state == CacheState.PAUSED }) {
                    true -> logInfo("All paused, skipping")
                    else -> sendEvent(
                        event = PendingEvent(
                            eventName = "PERIODICAL",
                            uptimeSeconds = (clock.nowMillis().toLong() - clock.startMillis) / 1000,
                            lastTrimLevel = sessionInfo.lastTrimLevel,
                            mapOf()
                        )
                    )
                }
            }
        }
    }

    // AD_ADDED sends these fields as they are, and AD_REMOVED adds removal_reason and
    // gc_tracked_count to them.
    private fun adEventFields(entry: AdCache.CacheEntry, cacheType: AdCacheType): Map<String, Any?> = mapOf(
        "ad_cache_type" to cacheType.toString(),
        "ad_id" to entry.ad.instance.id,
        "network_name" to entry.ad.instance.networkName,
        "placement_id" to entry.placement.id,
        "ecpm" to entry.ad.ecpm,
        "priority" to entry.ad.instance.priority,
    )
}
