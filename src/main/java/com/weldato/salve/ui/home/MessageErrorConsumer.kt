package com.weldato.salve.ui.home

import io.reactivex.functions.Consumer

/**
 * Prints the stack trace of errors from the latest-message query in HomeViewModel.
 */
object MessageErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
