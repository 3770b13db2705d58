/*
 * Handles errors from loading the rooms' last messages by printing their stack trace.
 */
package com.weldato.salve.ui.home

import io.reactivex.functions.Consumer

object ChatRoomMessagesErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
