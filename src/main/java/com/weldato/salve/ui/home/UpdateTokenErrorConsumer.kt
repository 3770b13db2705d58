package com.weldato.salve.ui.home

import io.reactivex.functions.Consumer

/**
 * Prints the stack trace when sending the Firebase instance token fails.
 */
object UpdateTokenErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
