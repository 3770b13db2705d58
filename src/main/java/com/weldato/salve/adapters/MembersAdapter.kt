/*
 * Shows chat room members in a RecyclerView, each row with the member's name, a round initials
 * avatar on a random colour, and a chip shown only on the signed-in user's row. Members arrive
 * through addMembers, which skips user ids already held and then refreshes the whole list. Binding
 * only hands the position to the holder, whose itemPosition setter reads that member and pushes
 * its name and current-user flag through property setters that update the views.
 */
package com.weldato.salve.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.google.android.material.chip.Chip
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.models.ChatRoomMembers
import com.weldato.salve.random

class MembersAdapter : RecyclerView.Adapter<MembersAdapter.ViewHolder>() {

    private val members = ArrayList<ChatRoomMembers>()

    /**
     * Read once when the adapter is built, so a later sign-in or sign-out is not reflected in
     * which row shows the chip.
     */
    private val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Assigning the position runs setLayout through the property setter, which does the actual
        // binding.
        holder.itemPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.member_row, parent, false)
        )
    }

    // Adds only members whose user id is not already in the list
    fun addMembers(members: List<ChatRoomMembers>) {
        members.forEach {
            // Linear search per incoming member; because accepted members join this list at once,
            // duplicates inside the same batch are dropped too.
            val found = this.members.find { member ->
                member.user_id == it.user_id
            }
            if (found == null) {
                this.members.add(it)
            }
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val avatarIV = view.findViewById<ImageView>(R.id.avatar)
        private val nameTV = view.findViewById<TextView>(R.id.name)
        private val chip = view.findViewById<Chip>(R.id.chip)

        var itemPosition: Int = 0
            set(position) {
                field = position
                setLayout()
            }

        private var name: String? = null
            set(value) {
                field = value
                nameTV.text = value
                if (value != null) {
                    // Splits on runs of spaces, e.g. "ada  lovelace king" gives initials AL, while
                    // a single word like "bob" falls to the else branch and shows BO.
                    val splited = value.trim().split(Regex(" +"))
                    if (splited.size > 1) {
                        // The colour index is drawn anew on every bind, so the same member can get
                        // a different avatar colour after scrolling.
                        val drawable = TextDrawable.builder().buildRound(
                            "%s%s".format(
                                splited[0].substring(0, 1).toUpperCase(),
                                splited[1].substring(0, 1).toUpperCase()
                            ), Constants.colors[(0 until Constants.colors.size).random()]
                        )
                        avatarIV.setImageDrawable(drawable)
                    } else {
                        val drawable = TextDrawable.builder().buildRound(
                            value.take(2).toUpperCase(),
                            Constants.colors[(0 until Constants.colors.size).random()]
                        )
                        avatarIV.setImageDrawable(drawable)
                    }
                }
            }

        private var you = false
            set(value) {
                field = value
                if (value) {
                    chip.visibility = View.VISIBLE
                } else {
                    // Set explicitly because holders are recycled and may still show the chip from
                    // a previous row.
                    chip.visibility = View.GONE
                }
            }

        private fun setLayout() {
            val current = members[itemPosition]
            you = current.user_id == user?.uid
            name = current.user_name
        }

    }

}
