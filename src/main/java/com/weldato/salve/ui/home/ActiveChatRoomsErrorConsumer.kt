/*
 * Handles errors from the active-rooms server request by printing their stack trace.
 */
package com.weldato.salve.ui.home

import io.reactivex.functions.Consumer

object ActiveChatRoomsErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
