/*
 * Shows the feedback form and connects it to SendFeedbackViewModel. Observers on the view model's
 * LiveData fields fill the email, app version, device and OS boxes, show or hide an error line,
 * and open or close a loading dialog. When sending succeeds, they close the host activity. After
 * registering the observers it asks the view model to collect the device details, and each button
 * press forwards the typed message.
 */
package com.weldato.salve.ui.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputEditText
import com.weldato.salve.R
import com.weldato.salve.displayLoadingDialog
import com.weldato.salve.showToast

class SendFeedbackFragment : Fragment() {
    /**
     * Kept so that the dialog opened when loading starts can be dismissed when loading ends. It is
     * null until the first loading state arrives.
     */
    private var loadingDialog: MaterialDialog? = null

    private lateinit var viewModel: SendFeedbackViewModel

    companion object {
        fun newInstance() = SendFeedbackFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.send_feedback_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it and its posted values survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(SendFeedbackViewModel::class.java)

        // The observer receives the whole signed-in user but shows only its email. Views are
        // looked up through requireView, so every callback depends on the layout inflated in
        // onCreateView.
        viewModel.user.observe(this, Observer {
            requireView().findViewById<TextInputEditText>(R.id.email)?.setText(it.email)
        })

        viewModel.versionNumber.observe(this, Observer {
            requireView().findViewById<TextInputEditText>(R.id.appVersion)?.setText(it)
        })

        viewModel.deviceModel.observe(this, Observer {
            requireView().findViewById<TextInputEditText>(R.id.deviceModel)?.setText(it)
        })

        viewModel.osVersion.observe(this, Observer {
            requireView().findViewById<TextInputEditText>(R.id.osVersion)?.setText(it)
        })

        // A null error hides the line and any text shows it, which is why the view model clears
        // errors by posting null.
        viewModel.error.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.error).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.error).text = it
            } else {
                requireView().findViewById<TextView>(R.id.error).visibility = View.GONE
            }
        })

        // A true value opens a new dialog and stores it. A later false dismisses that stored
        // dialog.
        viewModel.showLoadingDialog.observe(this, Observer {
            if (it)
                loadingDialog = displayLoadingDialog()
            else
                loadingDialog?.dismiss()
        })

        // Only a true value acts: it confirms with a toast and finishes the host activity, which
        // ends the screen.
        viewModel.feedbackSentState.observe(this, Observer {
            if (it) {
                showToast(this, resources.getString(R.string.feedback_sent))
                this.activity?.finish()
            }
        })

        viewModel.fillInformation()
        // The message is read when the button is clicked. Checking for an empty message is left to
        // the view model.
        requireView().findViewById<Button>(R.id.sendFeedback)?.setOnClickListener {
            viewModel.sendFeedback(requireView().findViewById<TextInputEditText>(R.id.message).text.toString())
        }
    }

}
