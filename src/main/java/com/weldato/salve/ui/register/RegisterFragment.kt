/*
 * Drives the sign-up form. Tapping register only asks RegisterViewModel to validate, and a true
 * validation state makes the fragment reread the fields and call registerUser. After that the
 * fragment just reacts to view model state: it toggles a loading dialog, sets or clears field
 * errors, shows an error or closes the activity on a response, and launches the credential-save
 * resolution.
 */
package com.weldato.salve.ui.register

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldato.salve.R
import com.weldato.salve.displayLoadingDialog
import com.weldato.salve.models.register.RegisterInput
import com.weldato.salve.ui.login.LoginActivity

class RegisterFragment : Fragment() {
    private var loadingDialog: MaterialDialog? = null
    /**
     * This request code links the credential-save launch to its result in onActivityResult.
     */
    private val RC_SAVE = 100

    companion object {
        fun newInstance() = RegisterFragment()
    }

    private lateinit var viewModel: RegisterViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.register_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)

        // The credentials client is handed to the view model only while a context is attached.
        context?.let {
            viewModel.mCredentialsClient = Credentials.getClient(it)
        }

        // Registration starts here rather than in the click handler, using freshly read field
        // values, once the view model reports the form valid.
        viewModel.getFormValidatorState().observe(this, Observer {
            if (it) {
                viewModel.registerUser(getRegisterInput())
            }
        })

        viewModel.getRegisterResponse().observe(this, Observer {
            if (!it.hasError) {
                activity?.finish()
            }
        })

        viewModel.getLoadingState().observe(this, Observer { loading ->
            if (loading) {
                // Each true value creates a new dialog and keeps only the latest reference, and
                // that is the one a false value dismisses.
                loadingDialog = displayLoadingDialog()
            } else {
                loadingDialog?.dismiss()
            }
        })

        // message is a string resource id: a non-null id shows that string on the name field, and
        // null clears the error. The password, email and confirmation fields follow the same
        // pattern.
        viewModel.getNameErrorState().observe(this, Observer {
            it.message?.let { message ->
                requireView().findViewById<TextInputLayout>(R.id.nameInputLayout).error =
                    resources.getString(message)
            } ?: run {
                requireView().findViewById<TextInputLayout>(R.id.nameInputLayout).error = null
            }
        })
        viewModel.getPasswordErrorState().observe(this, Observer {
            it.message?.let { message ->
                requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error =
                    resources.getString(message)
            } ?: run {
                requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = null
            }
        })
        viewModel.getEmailErrorState().observe(this, Observer {
            it.message?.let { message ->
                requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error =
                    resources.getString(message)
            } ?: run {
                requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = null
            }
        })
        viewModel.getRetypePasswordErrorState().observe(this, Observer {
            it.message?.let { message ->
                requireView().findViewById<TextInputLayout>(R.id.confirmPasswordInputLayout).error =
                    resources.getString(message)
            } ?: run {
                requireView().findViewById<TextInputLayout>(R.id.confirmPasswordInputLayout).error =
                    null
            }
        })

        // On failure the error text shows the message. On success it is hidden and the activity
        // closes.
        viewModel.getFirebaseResponseState().observe(this, Observer {
            if (it.hasError) {
                requireView().findViewById<TextView>(R.id.errorTextView).text = it.errorMessage
                requireView().findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.errorTextView).visibility = View.GONE
                activity?.finish()
            }
        })

        // The exception's resolution is launched with RC_SAVE, so its outcome returns to
        // onActivityResult. If the intent cannot be sent, a toast appears and the screen stays
        // open.
        viewModel.googleSmartLockWriteException.observe(this, Observer {
            try {
                startIntentSenderForResult(it.resolution.intentSender, RC_SAVE, null, 0, 0, 0, null)
            } catch (e: IntentSender.SendIntentException) {
                Toast.makeText(context, "Save failed", Toast.LENGTH_LONG).show()
            }
        })

        setupActions()
    }

    private fun setupActions() {
        requireView().findViewById<Button>(R.id.register)?.setOnClickListener {
            viewModel.checkIfFormIsValid(getRegisterInput())
        }
        requireView().findViewById<Button>(R.id.login)?.setOnClickListener {
            startActivity(Intent(context, LoginActivity::class.java))
            activity?.finish()
        }
    }

    /**
     * The input is rebuilt from the current field text on every call, and any field whose view is
     * not found yields null.
     */
    private fun getRegisterInput(): RegisterInput = RegisterInput(
        requireView().findViewById<TextInputEditText>(R.id.name)?.text?.toString(),
        requireView().findViewById<TextInputEditText>(R.id.email)?.text?.toString(),
        requireView().findViewById<TextInputEditText>(R.id.password)?.text?.toString(),
        requireView().findViewById<TextInputEditText>(R.id.confirmPassword)?.text?.toString()
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity closes whenever the save request returns, whatever the result code.
        if (requestCode == RC_SAVE) {
            activity?.finish()
        }
    }


}
