/*
 * Holds an error flag and an optional message, both defaulting when absent.
 */
package com.weldato.salve.models

import java.io.Serializable

data class DeleteAccountResponse(
    var error: Boolean = false,
    var message: String? = null
) : Serializable
