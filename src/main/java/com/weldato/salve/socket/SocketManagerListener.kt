/*
 * Defines the callbacks a listener implements to hear socket events. Each one defaults to doing
 * nothing, so an implementer overrides only the ones it needs.
 */
package com.weldato.salve.socket

import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.Typing

interface SocketManagerListener {
    fun socketOnConnected() = Unit

    fun socketOnDisconnected() = Unit

    fun socketOnMessageReceived(message: ChatMessage?) = Unit

    fun socketOnStartTyping(typing: Typing?) = Unit

    fun socketOnStopTyping(typing: Typing?) = Unit
}
