package com.heytap.wearable.oms.core

object Preconditions {

    /**
     * Throws IllegalArgumentException with the message when the expression is false.
     */
    fun checkArgument(expression: Boolean, message: String) {
        if (!expression) {
            // Unchecked, so callers need no throws clause; the message is passed as given.
            throw IllegalArgumentException(message)
        }
    }
}
