/*
 * Lists the members of one chat room in a vertical RecyclerView. The room arrives through the
 * arguments set by newInstance. Once the view exists, the fragment obtains MembersViewModel, shows
 * each error message it posts as a toast, and hands each member list it delivers to the adapter.
 */
package com.weldato.salve.ui.chatroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldato.salve.R
import com.weldato.salve.adapters.MembersAdapter
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.showToast

class MembersFragment : Fragment() {
    companion object {
        /**
         * Must be used to create the fragment: onViewCreated reads chatRoom from the arguments set
         * here, which the fragment manager keeps when it makes the fragment again.
         */
        fun newInstance(chatRoom: ChatRoom) : MembersFragment {
            val fragment = MembersFragment()
            fragment.arguments = Bundle().apply { putSerializable("room", chatRoom) }
            return fragment
        }
    }

    private lateinit var viewModel: MembersViewModel
    /**
     * Lazy, so the arguments are read on first use in onViewCreated. The cast throws if the
     * fragment was created without newInstance.
     */
    private val chatRoom : ChatRoom by lazy { arguments?.getSerializable("room") as ChatRoom }
    /**
     * One adapter per fragment instance, attached again to the RecyclerView each time the view is
     * created.
     */
    private val adapter : MembersAdapter = MembersAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.members_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model and its LiveData are kept across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(MembersViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.membersRecyclerView)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.membersRecyclerView)?.adapter = adapter

        viewModel.errorMessage.observe(this, Observer<String> {
            showToast(this, it)
        })

        // Every call to getMembers starts a new repository subscription but returns the same
        // LiveData. Each list delivered is passed to addMembers.
        viewModel.getMembers(chatRoom.id).observe(this, Observer {
            adapter.addMembers(it)

        })
    }

}
