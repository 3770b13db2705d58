/*
 * ChatKit IMessage implementation; room_id and room_name are extra mutable fields that stay null
 * until set after construction.
 */
package com.weldato.salve.models

import com.stfalcon.chatkit.commons.models.IMessage

import java.util.Date

class ChatMessage(
    override val id: String?, override val text: String?,
    override val createdAt: Date?, override val user: Author?
) : IMessage {
    var room_id: String? = null
    var room_name: String? = null
}
