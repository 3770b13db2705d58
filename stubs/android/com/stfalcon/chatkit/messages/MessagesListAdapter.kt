// Stand-in for ChatKit's message list (ChatKit is not served here): a RecyclerView adapter that keeps
// messages newest first, shows the sender's own messages apart, and builds incoming rows from the
// configured layout and holder class.
package com.stfalcon.chatkit.messages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.commons.models.IMessage

class MessagesList(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
    }
}

/**
 * The image loader is never called here, unlike ChatKit, which uses it for avatars and image
 * messages.
 */
class MessagesListAdapter<MESSAGE : IMessage>(
    private val senderId: String?,
    private val holders: HoldersConfig,
    private val imageLoader: ImageLoader?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<MESSAGE>()

    class HoldersConfig {
        internal var incomingTextLayout = 0
        internal var incomingTextHolder: Class<out IncomingMessageViewHolder<*>>? = null

        fun setIncomingTextLayout(layout: Int) {
            incomingTextLayout = layout
        }

        fun setIncomingTextHolder(holder: Class<out IncomingMessageViewHolder<*>>) {
            incomingTextHolder = holder
        }
    }

    abstract class IncomingMessageViewHolder<MESSAGE : IMessage>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(message: MESSAGE)
    }

    private class OutgoingMessageViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var list: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        list = recyclerView
    }

    fun addToStart(message: MESSAGE, scroll: Boolean) {
        // No date headers are inserted between messages here, unlike ChatKit.
        items.add(0, message)
        notifyItemInserted(0)
        if (scroll) list?.scrollToPosition(0)
    }

    fun addToEnd(messages: List<MESSAGE>, reverse: Boolean) {
        val start = items.size
        items.addAll(if (reverse) messages.reversed() else messages)
        notifyItemRangeInserted(start, messages.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].user?.id == senderId) OUTGOING else INCOMING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Outgoing rows are plain end-aligned TextViews here, unlike ChatKit, which inflates its
        // own or a configured outgoing layout.
        if (viewType == OUTGOING) {
            val textView = TextView(parent.context)
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.gravity = Gravity.END
            textView.setPadding(24, 12, 24, 12)
            return OutgoingMessageViewHolder(textView)
        }
        val view = LayoutInflater.from(parent.context).inflate(holders.incomingTextLayout, parent, false)
        // Throws if no incoming holder was set, unlike ChatKit, which falls back to its default
        // holder and layout.
        return holders.incomingTextHolder!!.getConstructor(View::class.java).newInstance(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = items[position]
        when (holder) {
            is OutgoingMessageViewHolder -> holder.textView.text = message.text
            else -> (holder as IncomingMessageViewHolder<MESSAGE>).onBind(message)
        }
    }

    companion object {
        private const val INCOMING = 1
        private const val OUTGOING = 2
    }
}
