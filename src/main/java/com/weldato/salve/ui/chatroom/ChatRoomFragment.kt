/*
 * Shows the messages of one room with a chatkit MessagesList and MessageInput, and takes all its
 * data from ChatRoomViewModel LiveData. onActivityCreated builds the adapter, joins the room and
 * sends submitted text and typing changes to the view model. It then observes typing state, new
 * messages, history and the leave signal. A message for a different room appears as an Alerter
 * banner, and tapping the banner reopens ChatRoomActivity for that room. The room arrives in the
 * fragment arguments under "room", put there by newInstance.
 */
package com.weldato.salve.ui.chatroom

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.auth.FirebaseAuth
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.tapadoo.alerter.Alerter
import com.weldato.salve.R
import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.viewholders.CustomIncomingMessageViewHolder

class ChatRoomFragment : Fragment() {

    private lateinit var viewModel: ChatRoomViewModel

    /**
     * The property is lazy, so the arguments are read only on first use, after newInstance has
     * attached them.
     */
    private val chatRoom: ChatRoom by lazy { arguments?.getSerializable("room") as ChatRoom }

    private var adapter: MessagesListAdapter<ChatMessage>? = null
    private val holdersConfig = MessagesListAdapter.HoldersConfig()

    private val imageLoader: ImageLoader = NoOpImageLoader

    companion object {
        fun newInstance(chatRoom: ChatRoom): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            fragment.arguments = Bundle().apply { putSerializable("room", chatRoom) }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.chat_room_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The holder config is filled in before the adapter is built because it is passed into the
        // adapter's constructor.
        holdersConfig.setIncomingTextLayout(R.layout.item_custom_incoming_text_message)
        holdersConfig.setIncomingTextHolder(CustomIncomingMessageViewHolder::class.java)
        // The adapter compares each message's sender id with this uid to tell outgoing messages
        // from incoming ones. The uid is null when no user is signed in.
        adapter = MessagesListAdapter<ChatMessage>(FirebaseAuth.getInstance().currentUser?.uid, holdersConfig, imageLoader)
        view?.findViewById<MessagesList>(R.id.messages)?.setAdapter(adapter)
        viewModel = ViewModelProviders.of(this).get(ChatRoomViewModel::class.java)
        viewModel.joinRoom(chatRoom)

        view?.findViewById<MessageInput>(R.id.input)?.setInputListener(object : MessageInput.InputListener {
                override fun onSubmit(text: CharSequence?): Boolean {
                    viewModel.sendMessage(text.toString(), chatRoom)
                    // Returning true tells MessageInput that the input was accepted, so it clears
                    // the field.
                    return true
                }

            })
        view?.findViewById<MessageInput>(R.id.input)?.inputEditText?.addTextChangedListener(messageInputTextWatcher)

        // A non-null value fills the is_typing string with that value and shows the label. A null
        // value hides the label.
        viewModel.typingState.observe(this, Observer {
            if (it != null) {
                view?.findViewById<TextView>(R.id.typingState)?.text = resources.getString(R.string.is_typing, it)
                view?.findViewById<TextView>(R.id.typingState)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.typingState)?.visibility = View.GONE
            }
        })

        viewModel.chatMessage.observe(this, Observer {
            // Only a message whose room_id equals this room's id is added to the list, at the
            // start, with a scroll to it. Any other message raises the banner.
            if (it.room_id == chatRoom.id){
                adapter?.addToStart(it, true)
            } else {
                showAlert(it)
            }
        })

        viewModel.chatRoomHistoryMessages.observe(this, Observer {
            // An empty history list resets the list by clearing the adapter. A non-empty list is
            // appended at the older end, with the reverse flag set.
            if (it.isEmpty()) {
                adapter?.clear()
                adapter?.notifyDataSetChanged()
            } else {
                adapter?.addToEnd(it, true)
            }
        })

        viewModel.leaveRoom.observe(this, Observer {
            // Only true closes the host activity; false does nothing.
            if (it) {
                activity?.finish()
            }
        })
    }

    private fun showAlert(chatMessage: ChatMessage) {
        activity?.let {
            Alerter.create(it)
                .setTitle(chatMessage.room_name)
                .setText(String.format("%s: %s", chatMessage.user?.name, chatMessage.text))
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Alerter.hide()
                        // The current activity finishes before a new ChatRoomActivity starts for
                        // the message's room, so a tap switches rooms instead of stacking screens.
                        // The new room carries only an id and a name, and both are asserted
                        // non-null.
                        it.finish()
                        val intent = Intent(it, ChatRoomActivity::class.java)

                        val chatRoom = ChatRoom(
                            id = chatMessage.room_id!!,
                            name = chatMessage.room_name!!
                        )
                        val bundle = Bundle()
                        bundle.putSerializable("room", chatRoom)
                        intent.putExtras(bundle)

                        startActivity(intent)
                    }

                })

                .setBackgroundColorRes(R.color.colorAccent)
                .enableSwipeToDismiss()
                .setDismissable(true)
                .show()
        }
    }

    private val messageInputTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Each change to the text reports typing state. Non-empty text calls sendTyping, an
        // emptied field calls stopTyping, and a null sequence does nothing.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                if (it.isNotEmpty()) {
                    viewModel.sendTyping(chatRoom)
                } else {
                    viewModel.stopTyping(chatRoom)
                }
            }
        }
    }
}
