/*
 * Shows the members of the chat room passed in the launching intent under "room". It hosts a
 * MembersFragment built from that room and sets the toolbar title and subtitle, the subtitle being
 * the room's name.
 */
package com.weldato.salve.ui.chatroom

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.weldato.salve.R
import com.weldato.salve.models.ChatRoom

class MembersActivity : AppCompatActivity() {
    private lateinit var room : ChatRoom

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.members_activity)

        // Without a "room" extra nothing below runs, so neither the fragment nor the toolbar gets
        // set up.
        if (intent.hasExtra("room")) {
            room = intent?.extras?.get("room") as ChatRoom
            // After recreation the fragment manager restores the fragment itself, so it is added
            // only on first creation. commitNow attaches it before onCreate returns.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, MembersFragment.newInstance(room), "Members")
                    .commitNow()
            }
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(true)

            supportActionBar?.title = resources.getString(R.string.members_of)
            supportActionBar?.subtitle = room.name
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow finishes this activity rather than navigating to a parent. The super call
        // still runs and its result is returned.
        if (item?.itemId == android.R.id.home)  {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
