/*
 * One stored chat message from getChatRoomHistory, carrying sender, room and text along with an
 * optional creation time.
 */
package com.weldato.salve.models

import java.io.Serializable
import java.util.Date

data class ChatHistoryMessage(
     var id : Long,
     var message_id : String?,
     var user_id : String?,
     var room_id : String?,
     var room_name : String?,
     var user_name : String?,
     var user_avatar : String?,
     var message : String?,
     var created : Date?
): Serializable
