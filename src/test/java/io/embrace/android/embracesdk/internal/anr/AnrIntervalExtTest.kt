/*
 * Tests the AnrInterval extensions. clearSamples returns a copy with no sample list and code 1.
 * deepCopy copies the sample list, so changes to one stay apart from the other. duration measures
 * from startTime.
 */
package io.embrace.android.embracesdk.internal.anr

import io.embrace.android.embracesdk.internal.payload.AnrInterval
import io.embrace.android.embracesdk.internal.payload.AnrSampleList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AnrIntervalExtTest {

    /**
     * From a start of 1000, the end time 2500 gives a duration of 1500 and the last known time
     * 1800 gives 800.
     */
    private val interval = AnrInterval(startTime = 1000, lastKnownTime = 1800, endTime = 2500, anrSampleList = AnrSampleList(listOf("a", "b")), code = 0)

    @Test
    fun clearSamplesDropsTheListAndMarksNoSamples() {
        val cleared = interval.clearSamples()

        assertNull(cleared.anrSampleList)
        assertEquals(1, cleared.code)
        assertFalse(cleared.hasSamples())
        assertEquals(0, cleared.size())
        assertTrue(interval.hasSamples())
        assertEquals(2, interval.size())
    }

    @Test
    fun aChangedDeepCopyLeavesTheOriginalAlone() {
        val copy = interval.deepCopy()
        (copy.anrSampleList!!.samples as MutableList<Any>).reverse()

        assertEquals(listOf("a", "b"), interval.anrSampleList!!.samples)
        assertEquals(listOf("b", "a"), copy.anrSampleList!!.samples)
        // Apart from the samples, the copy equals the original.
        assertEquals(interval.copy(anrSampleList = null), copy.copy(anrSampleList = null))
        assertNull(interval.clearSamples().deepCopy().anrSampleList)
    }

    @Test
    fun durationUsesTheEndTimeElseTheLastKnownTime() {
        assertEquals(1500, interval.duration())
        assertEquals(800, interval.copy(endTime = null).duration())
        // With neither an end time nor a last known time, the duration is -1.
        assertEquals(-1, interval.copy(endTime = null, lastKnownTime = null).duration())
    }
}
