/*
 * Handles errors from reading locally stored chat rooms by printing their stack trace.
 */
package com.weldato.salve.ui.home

import io.reactivex.functions.Consumer

object ChatRoomsErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
