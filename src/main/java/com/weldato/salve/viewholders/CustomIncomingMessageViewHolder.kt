/*
 * A ChatKit view holder for messages from other users. Both TextViews are found once when the
 * holder is built and filled again on each onBind. A message with no user gets a null name, which
 * shows as blank.
 */
package com.weldato.salve.viewholders

import android.view.View
import android.widget.TextView
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.weldato.salve.R
import com.weldato.salve.models.ChatMessage

/**
 * An incoming message row: the sender's name above the text.
 */
class CustomIncomingMessageViewHolder(itemView: View) :
    MessagesListAdapter.IncomingMessageViewHolder<ChatMessage>(itemView) {

    private val userName = itemView.findViewById<TextView>(R.id.messageUserName)
    private val text = itemView.findViewById<TextView>(R.id.messageText)

    override fun onBind(message: ChatMessage) {
        userName.text = message.user?.name
        text.text = message.text
    }
}
