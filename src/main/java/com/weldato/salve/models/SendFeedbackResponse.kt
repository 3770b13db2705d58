/*
 * Serializable result with mutable fields: error defaults to false and message defaults to null.
 */
package com.weldato.salve.models

import java.io.Serializable

data class SendFeedbackResponse(
        var error: Boolean = false,
        var message: String ?= null
) : Serializable
