/*
 * The register screen's host activity: on first creation it places a RegisterFragment over the
 * whole content area. When the activity is recreated, the fragment already restored by the manager
 * is kept, so there are never two.
 */
package com.weldato.salve.ui.register

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class RegisterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, RegisterFragment.newInstance())
                .commitNow()
        }
    }
}
