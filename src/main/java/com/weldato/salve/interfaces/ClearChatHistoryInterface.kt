/*
 * Single callback for reacting to a confirmed clear of chat history.
 */
package com.weldato.salve.interfaces

interface ClearChatHistoryInterface {

    fun onConfirmClearChatHistory()
}
