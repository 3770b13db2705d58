package com.weldato.salve.ui.intro

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher: hosts the intro screen and hands it the launch intent, which may carry an invite link.
 */
class IntroActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, IntroFragment.newInstance(intent))
                .commitNow()
        }
    }
}
