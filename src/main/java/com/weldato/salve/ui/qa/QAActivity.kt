/*
 * Hosts the FAQ screen: it makes the toolbar the action bar with an up arrow and the FAQ title,
 * places a QAFragment in the container and closes when up is tapped.
 */
package com.weldato.salve.ui.qa

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.weldato.salve.R

class QAActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qa_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setDisplayShowTitleEnabled(true)

        supportActionBar?.title = resources.getString(R.string.faq)

        // This runs only on first creation, because after recreation the fragment manager restores
        // the existing fragment and replacing it would throw that instance away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, QAFragment.newInstance())
                    .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                this@QAActivity.finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
