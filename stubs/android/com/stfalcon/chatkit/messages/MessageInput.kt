// Stand-in for ChatKit's message input (ChatKit is not served here): a text field and a Send button;
// the field clears when the listener accepts the text.
package com.stfalcon.chatkit.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class MessageInput(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface InputListener {
        fun onSubmit(input: CharSequence?): Boolean
    }

    val inputEditText = EditText(context)
    val button = Button(context)
    private var inputListener: InputListener? = null

    init {
        orientation = HORIZONTAL
        addView(inputEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        button.text = "Send"
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        button.setOnClickListener {
            val text = inputEditText.text
            if (text.isNotBlank() && inputListener?.onSubmit(text) == true) {
                inputEditText.setText("")
            }
        }
    }

    fun setInputListener(listener: InputListener) {
        inputListener = listener
    }
}
