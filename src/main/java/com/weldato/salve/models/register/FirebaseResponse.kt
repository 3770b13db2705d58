/*
 * Pairs an error flag with an optional error message, and neither has a default.
 */
package com.weldato.salve.models.register

data class FirebaseResponse(
    var hasError: Boolean,
    var errorMessage: String?
)
