/*
 * Reports an outcome as an error flag and an optional message, with the same shape as
 * FirebaseResponse.
 */
package com.weldato.salve.models.register

data class RegisterResponse(
    var hasError: Boolean,
    var errorMessage: String?
)
