/*
 * Holds one shared logging category, named NetworkMappings, for tagging log output.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal object LogTags {
    val networkMappings = Category("NetworkMappings")
}
