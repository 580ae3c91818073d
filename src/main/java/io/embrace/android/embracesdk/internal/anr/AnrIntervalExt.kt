package io.embrace.android.embracesdk.internal.anr

import io.embrace.android.embracesdk.internal.payload.AnrInterval
import io.embrace.android.embracesdk.internal.payload.AnrSampleList

/**
 * Returns a copy of the [AnrInterval] with anrSampleList nulled out and
 * code set to 1 (no samples).
 */
internal fun AnrInterval.clearSamples() = copy(
    anrSampleList = null,
    code = 1
)

/**
 * Creates a deep copy of the [AnrInterval] such that the list of samples can be re-ordered
 * without affecting the original.
 */
internal fun AnrInterval.deepCopy(): AnrInterval {
    // Only the list is copied. Sample objects are still shared with the original.
    val anrSampleListCopy = anrSampleList?.let {
        it.copy(samples = it.samples.toMutableList())
    }
    return AnrInterval(startTime, lastKnownTime, endTime, type, anrSampleListCopy, code)
}

/**
 * Returns either the endTime of this ANR, or if that's null, the last known time of
 * the ANR, minus the start time. If both are null then it will return -1.
 */
internal fun AnrInterval.duration(): Long {
    // Uses lastKnownTime for an ANR that has not ended. For example, start 1000 and lastKnown 1800
    // give 800.
    val end = endTime ?: lastKnownTime ?: return -1
    return end - startTime
}

/**
 * Returns true if the [AnrInterval] has samples, i.e. its code is not 1 (no samples).
 */
internal fun AnrInterval.hasSamples() = code != 1

/**
 * Returns the number of samples in an ANR interval
 */
internal fun AnrInterval.size(): Int = anrSampleList?.let { list ->
    list.size()
} ?: 0
