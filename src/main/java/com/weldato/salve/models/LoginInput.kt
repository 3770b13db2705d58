/*
 * Immutable pair of email and password strings, either of which may be null.
 */
package com.weldato.salve.models

data class LoginInput(
    val email: String?,
    val password: String?
) {
}
