/*
 * Appends each value passed to onChanged to observedValues, in arrival order.
 */
package com.weldato.salve

import androidx.lifecycle.Observer

class TestObserver<T> : Observer<T> {

    val observedValues = mutableListOf<T>()
    
    override fun onChanged(value: T?) {
        observedValues.add(value as T)
    }
}
