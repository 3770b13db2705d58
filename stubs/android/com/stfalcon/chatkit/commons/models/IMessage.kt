// Stand-in for ChatKit's message and user models (ChatKit is not served here).
package com.stfalcon.chatkit.commons.models

import java.util.Date

interface IUser {
    val id: String?
    val name: String?
    val avatar: String?
}

interface IMessage {
    val id: String?
    val text: String?
    val createdAt: Date?
    val user: IUser?
}
