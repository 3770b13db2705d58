/*
 * Hosts the feedback screen: it sets up a toolbar with a title and an up arrow, places
 * SendFeedbackFragment in the container on first creation, and closes itself when the up arrow is
 * pressed.
 */
package com.weldato.salve.ui.feedback

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.weldato.salve.R

class SendFeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_feedback_activity)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowTitleEnabled(true)

        supportActionBar?.title = resources.getString(R.string.send_feedback)

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SendFeedbackFragment.newInstance())
                .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        // The toolbar's up arrow arrives as android.R.id.home. Finishing returns to whichever
        // screen started this one.
        if (id == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

}
