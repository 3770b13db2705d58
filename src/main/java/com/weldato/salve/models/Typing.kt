/*
 * Immutable record where only user_id is required; the name and room may be null.
 */
package com.weldato.salve.models

data class Typing(
    val user_name: String?,
    val user_id: String,
    val room_id: String?
) {
}
