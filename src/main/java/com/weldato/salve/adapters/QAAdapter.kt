/*
 * Lists question-and-answer entries as cards whose answers expand and collapse on tap. Items are
 * appended by addItems, and binding copies each QA's answer, question, collapsed flag and id into
 * holder properties whose setters update the views. The collapsed state lives on the QA objects
 * rather than on the holders. The click handler edits those objects and rebinds everything, so
 * expansion stays correct when holders are recycled.
 */
package com.weldato.salve.adapters

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.weldato.salve.R
import com.weldato.salve.models.qa.QA

class QAAdapter :
    RecyclerView.Adapter<QAAdapter.ViewHolder>() {

    private val qas = ArrayList<QA>()

    fun addItems(qas: List<QA>) {
        // Appends without checking for duplicates, so repeated calls with the same data show it
        // twice.
        this.qas.addAll(qas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return qas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val qa = qas[position]
        holder.answer = qa.answer
        holder.question = qa.question
        holder.collapsed = qa.collapsed
        holder.id = qa.id
        // Collapses every item, then toggles the clicked one
        holder.cardView.setOnClickListener {
            // After this loop and the toggle below, at most one entry is left expanded.
            qas.forEach {
                it.collapsed = true
            }
            qa.collapsed = !qa.collapsed
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.viewholder_qa,
                parent,
                false
            )
        )
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val questionTextView = view.findViewById<TextView>(R.id.question)
        private val answerTextView = view.findViewById<TextView>(R.id.answer)
        private val idTextView = view.findViewById<TextView>(R.id.id)

        private val arrowImageView = view.findViewById<ImageView>(R.id.arrow)

        /**
         * Exposed so the adapter can attach the click listener in onBindViewHolder.
         */
        val cardView: CardView = view.findViewById(R.id.cardView)

        var collapsed = true
            set(value) {
                field = value
                if (value) {
                    answerTextView.visibility = View.GONE
                    arrowImageView.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp)
                } else {
                    answerTextView.visibility = View.VISIBLE
                    arrowImageView.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp)
                }
            }

        var id: Long = 0
            set(value) {
                field = value
                // Formats the id as a numbered label, e.g. 3 becomes "3.".
                idTextView.text = "%d.".format(value)
            }

        var question: String? = null
            set(value) {
                field = value
                questionTextView.text = value
            }

        var answer: String? = null
            set(value) {
                field = value
                // Answers are parsed as HTML; API 24 and later take the legacy mode flag, while
                // older versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    answerTextView.text = Html.fromHtml(
                        value,
                        Html.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    answerTextView.text = Html.fromHtml(value)
                }
            }

    }
}
