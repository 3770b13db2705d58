/*
 * Shows the intro screen with sign-up and login buttons, and on each resume asks IntroViewModel
 * whether a user is logged in. When a user is logged in and the launching Intent carries a URI
 * with more than two path segments, the URI goes to the view model, whose chatRoomDeepLink
 * observer opens the main screen and then a chat room. Otherwise a logged-in user goes straight to
 * MainActivity. Either way the hosting activity then finishes.
 */
package com.weldato.salve.ui.intro

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.weldato.salve.R
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import com.weldato.salve.ui.login.LoginActivity
import com.weldato.salve.ui.main.MainActivity
import com.weldato.salve.ui.register.RegisterActivity

class IntroFragment : Fragment() {

    /**
     * Set only by newInstance; when null, deep links are never checked.
     */
    var intent: Intent? = null
    private lateinit var viewModel: IntroViewModel


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.intro_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()

        viewModel = ViewModelProviders.of(this).get(IntroViewModel::class.java)
        // onResume can run many times on the same fragment, so old observers are dropped first to
        // avoid duplicate navigation.
        viewModel.loggedIn.removeObservers(this)
        viewModel.chatRoomDeepLink.removeObservers(this)

        viewModel.loggedIn.observe(this, Observer {
            if (it) {
                if (intent != null) {
                    val data = intent?.data
                    // Requires three or more segments, matching checkDeepLink's own check; for
                    // example, "/a/b/c" gives ["a","b","c"].
                    if (data != null && data.pathSegments.size > 2) {
                        viewModel.checkDeepLink(data)
                        // Skips the MainActivity launch below, because the chatRoomDeepLink
                        // observer starts it instead.
                        return@Observer
                    }
                }
                startActivity(Intent(context, MainActivity::class.java))
                activity?.finish()
            }
        })

        viewModel.chatRoomDeepLink.observe(this, Observer {
            // MainActivity is started first so the chat room sits on top of it.
            startActivity(Intent(context, MainActivity::class.java))
            val intent = Intent(context, ChatRoomActivity::class.java)
            val b = Bundle()
            b.putSerializable("room", it)
            intent.putExtras(b)
            startActivity(intent)
            activity?.finish()
        })

        // Called after both observers are attached, so the posted login state reaches them.
        viewModel.checkLoginStatus()

        view!!.findViewById<Button>(R.id.signup)?.setOnClickListener {
            val intent = Intent(context, RegisterActivity::class.java)
            startActivity(intent)
        }

        // Neither button finishes the activity, so going back returns to this screen.
        view!!.findViewById<Button>(R.id.login)?.setOnClickListener {
            val intent = Intent(context, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    companion object {
        fun newInstance(intent: Intent): IntroFragment {
            return IntroFragment().apply { this.intent = intent }
        }
    }
}
