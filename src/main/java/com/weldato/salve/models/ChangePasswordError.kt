/*
 * Pairs an optional error message with the CombinedTextInputWithLayout it concerns.
 */
package com.weldato.salve.models

data class ChangePasswordError(val error:String?, val field: CombinedTextInputWithLayout)
