/*
 * Holds one question-and-answer entry; `collapsed` starts true and `id` starts at zero.
 */
package com.weldato.salve.models.qa

data class QA(
    var id: Long = 0,
    var question: String? = null,
    var answer: String? = null,
    var collapsed: Boolean = true
)
