/*
 * Adapts a chat user's id, name and avatar to ChatKit's IUser.
 */
package com.weldato.salve.models

import com.stfalcon.chatkit.commons.models.IUser

class Author (override val id: String?, override val name: String?, override val avatar: String?) :
    IUser
