/*
 * Immutable outcome holding an error flag and a nullable error message text.
 */
package com.weldato.salve.models

data class LoginResponse(
    val hasError: Boolean,
    val errorMessage: String?
) {
}
