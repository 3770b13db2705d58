/*
 * Bundles a Material TextInputEditText with a TextInputLayout so the two can be handled as one
 * value.
 */
package com.weldato.salve.models

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

data class CombinedTextInputWithLayout(
    val textInputEditText: TextInputEditText,
    val textInputLayout: TextInputLayout
)
