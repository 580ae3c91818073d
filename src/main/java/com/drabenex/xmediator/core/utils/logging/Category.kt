package com.drabenex.xmediator.core.utils.logging

/**
 * Names the part of the SDK a log line comes from; it is the tag under which the line is written.
 * Parts add their own categories as extensions of the companion.
 */
class Category(val name: String) {
    companion object
}
