/*
 * Single callback for reacting to a confirmed logout.
 */
package com.weldato.salve.interfaces

interface LogoutInterface {
    fun onConfirmLogout()
}
