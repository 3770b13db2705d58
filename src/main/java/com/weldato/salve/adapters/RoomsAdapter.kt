/*
 * Shows chat rooms in a RecyclerView, one row per ChatRoom, and passes row taps to the given
 * listener. Rooms live in an internal list that addItems merges into by id and updateLastMessage
 * patches in place, and both then ask the adapter to redraw. Binding works by assigning
 * itemPosition on the holder, whose setter calls setLayout, which copies the room's fields into
 * property setters that each update one view. Avatars are round letter drawables with a color
 * picked at random on every bind.
 */
package com.weldato.salve.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.random
import com.weldato.salve.room.entities.Message

class RoomsAdapter(private val roomClickListener: RoomClickListener) :
        RecyclerView.Adapter<RoomsAdapter.ViewHolder>() {

    /**
     * Backing list in insertion order; rooms are only added or updated here, never removed.
     */
    private val rooms = ArrayList<ChatRoom>()

    override fun getItemCount(): Int {
        return rooms.size
    }

    /**
     * Merges by id: a room whose id is already stored only gets its lastMessage replaced, keeping
     * its name, description and flags, while a new id is appended. singleOrNull gives null when
     * two stored rooms share an id, so such a room is appended again.
     */
    fun addItems(rooms: List<ChatRoom>) {
        for (room in rooms) {
            val existingRoom = this.rooms.singleOrNull { it.id == room.id }

            existingRoom?.let {
                it.lastMessage = room.lastMessage

            } ?: run {
                this.rooms.add(room)

            }
        }

        // Redraws every row, since rows may have been both updated and appended.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Assigning the position runs setLayout through the setter, so all view filling happens
        // here.
        holder.itemPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.viewholder_chat_room, parent, false))
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val roomName = view.findViewById<TextView>(R.id.roomName)
        private val roomDescription = view.findViewById<TextView>(R.id.roomDescription)
        private val roomPicture = view.findViewById<ImageView>(R.id.roomPicture)
        private val roomLastMessage = view.findViewById<TextView>(R.id.roomLastMessage)
        private val bottomLine = view.findViewById<View>(R.id.bottomLine)
        private val lockImage = view.findViewById<ImageView>(R.id.lockImage)
        private val trendingImage = view.findViewById<ImageView>(R.id.trendingImage)
        val parent = view.findViewById<ConstraintLayout>(R.id.parent)

        /**
         * Sets the title and a round initials avatar; a null name leaves the previous avatar on
         * the recycled view.
         */
        private var name: String? = null
            set(value) {
                field = value
                roomName.text = value
                value?.trim()?.split(Regex(" +"))?.let {
                    when {
                        it.size > 1 -> {
                            // Two or more words give their first letters, e.g. "Java Kotlin" ->
                            // "JK", also when a run of spaces parts them.
                            val text = "${it[0].take(1).toUpperCase()}${it[1]
                                    .take(1).toUpperCase()}"
                            // The color index is drawn at random on each bind, so the same room
                            // can change color when its row is rebound.
                            val color = Constants.colors[(0 until Constants.colors.size).random()]

                            val drawable = TextDrawable.builder().buildRound(text, color)

                            roomPicture.setImageDrawable(drawable)
                        }

                        else -> {
                            // A single word gives its first two letters, e.g. "kotlin" -> "KO";
                            // take(2) uses the untrimmed name, so a leading space ends up in the
                            // text.
                            val text = value.take(2).toUpperCase()
                            val color = Constants.colors[(0 until Constants.colors.size).random()]

                            val drawable = TextDrawable.builder().buildRound(text, color)

                            roomPicture.setImageDrawable(drawable)
                        }
                    }
                }
            }

        private var description: String? = null
            set(value) {
                field = value
                roomDescription.text = value
            }

        /**
         * Divider under the row; setLayout turns it on and then off again for the last row.
         */
        private var bottomLineEnabled = false
            set(value) {
                field = value
                when (value) {
                    true -> bottomLine.visibility = View.VISIBLE
                    else -> bottomLine.visibility = View.GONE

                }
            }

        private var lastMessage: Message? = null
            set(value) {
                field = value

                // With user_name "sam" and text "hi" the line reads "sam: hi"; read messages get
                // the normal style, unread ones the unread style.
                value?.let {
                    roomLastMessage.visibility = View.VISIBLE
                    roomLastMessage.text = "${it.user_name}: ${it.text}"

                    when (it.read) {
                        true -> {
                            roomLastMessage.setTextAppearance(roomLastMessage
                                    .context, R.style.ViewHolder_ChatRoom_LastMessage)
                        }
                        else -> {
                            roomLastMessage.setTextAppearance(roomLastMessage
                                    .context, R.style.ViewHolder_ChatRoom_LastMessageUnread)
                        }
                    }
                } ?: run {
                    // Hiding and clearing keeps a recycled row from showing another room's
                    // message.
                    roomLastMessage.visibility = View.GONE
                    roomLastMessage.text = null
                }
            }

        private var privateFlag = 0
            set(value) {
                field = value
                when (value) {
                    // Only the value 1 shows the lock; any other value hides it.
                    1 -> lockImage.visibility = View.VISIBLE
                    else -> lockImage.visibility = View.GONE
                }
            }

        private var trending = 0
            set(value) {
                field = value
                when (value) {
                    // As with the lock, only 1 shows the trending icon.
                    1 -> trendingImage.visibility = View.VISIBLE
                    else -> trendingImage.visibility = View.GONE
                }
            }

        private fun setLayout() {
            // Reads by the stored position, which must be a valid index into rooms.
            val item = rooms[itemPosition]

            name = item.name
            description = item.description
            lastMessage = item.lastMessage
            bottomLineEnabled = true
            privateFlag = item.private
            trending = item.trending

            // With 3 rooms, position 2 is the last one and hides its divider.
            if (itemPosition == rooms.size - 1) {
                bottomLineEnabled = false
            }

            // The listener is replaced on each bind so it captures the room now shown.
            parent.setOnClickListener {
                roomClickListener.onRoomClicked(item)
            }
        }

        var itemPosition = 0
            set(value) {
                field = value

                setLayout()
            }
    }

    /**
     * Ignores a null message and one whose room_id matches no stored room or more than one;
     * otherwise it replaces that room's lastMessage and redraws only its row.
     */
    fun updateLastMessage(lastMessage: Message?) {
        lastMessage?.let {
            rooms.singleOrNull { room ->
                room.id == it.room_id
            }?.let { room ->
                val roomIndex = this.rooms.indexOf(room)

                room.lastMessage = it

                notifyItemChanged(roomIndex)
            }
        }
    }
}
