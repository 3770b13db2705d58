/*
 * Immutable result pair: an error flag plus a nullable error message.
 */
package com.weldato.salve.models

data class ForgotPasswordResponse(
    val hasError: Boolean,
    val errorMessage: String?
) {
}
