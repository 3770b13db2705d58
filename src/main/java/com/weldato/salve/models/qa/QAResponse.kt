/*
 * Bundles an error flag, an optional message and a mutable list of QA entries, which is empty by
 * default.
 */
package com.weldato.salve.models.qa

import java.io.Serializable

data class QAResponse(
    var error: Boolean = false,
    var message: String? = null,
    var qas: MutableList<QA>? = mutableListOf()
) : Serializable
