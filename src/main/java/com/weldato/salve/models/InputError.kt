package com.weldato.salve.models

// Elements to keep track of the error status of the Input fields
// message = R.string.messageId
data class InputError(var message: Int?) {
}
