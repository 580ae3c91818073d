package io.embrace.android.embracesdk.internal.payload

/**
 * One period in which the main thread was blocked, with the samples taken during it. Code 1 means
 * no samples were kept.
 */
data class AnrInterval(
    val startTime: Long,
    val lastKnownTime: Long? = null,
    val endTime: Long? = null,
    val type: Type = Type.UI,
    val anrSampleList: AnrSampleList? = null,
    val code: Int? = null,
) {
    enum class Type {
        UI,
    }
}

/**
 * The samples of the main thread taken during an ANR.
 */
data class AnrSampleList(val samples: List<Any>) {
    fun size(): Int = samples.size
}
