/*
 * The login screen's host activity: on first creation it places a LoginFragment over the whole
 * content area. After recreation the fragment manager brings back the existing one, so none is
 * added twice.
 */
package com.weldato.salve.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LoginFragment.newInstance())
                .commitNow()
        }
    }
}
