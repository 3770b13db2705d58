/*
 * Pairs a member's user id with a user name, either possibly null.
 */
package com.weldato.salve.models

import java.io.Serializable

data class ChatRoomMembers (
    var user_id: String?,
    var user_name: String?
):Serializable
