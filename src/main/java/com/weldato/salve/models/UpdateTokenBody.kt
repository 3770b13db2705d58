/*
 * Serializable body whose os defaults to "android", while token and user start null.
 */
package com.weldato.salve.models

import java.io.Serializable

data class UpdateTokenBody(
        var os: String = "android",
        var token: String ?= null,
        var user: String ?= null
): Serializable
