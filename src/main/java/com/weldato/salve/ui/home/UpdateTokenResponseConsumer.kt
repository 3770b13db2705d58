package com.weldato.salve.ui.home

import com.weldato.salve.models.UpdateTokenResponse

import io.reactivex.functions.Consumer

/**
 * Success handler for the token update; the response is accepted and changes no state.
 */
object UpdateTokenResponseConsumer : Consumer<UpdateTokenResponse> {
    override fun accept(it: UpdateTokenResponse) {

    }
}
