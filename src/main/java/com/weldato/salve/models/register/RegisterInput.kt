/*
 * Holds registration values as read-only, nullable strings, including a password confirmation.
 */
package com.weldato.salve.models.register

data class RegisterInput(
    val name: String?,
    val email: String?,
    val password: String?,
    val confirm_password: String?
)
