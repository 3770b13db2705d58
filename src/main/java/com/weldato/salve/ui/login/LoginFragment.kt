/*
 * Shows the login screen and connects it to LoginViewModel. Once the activity exists, the fragment
 * creates the view model, gives it a Google credentials client and asks it to fetch saved
 * credentials. It then observes the view model's LiveData streams to show errors, field validation
 * messages, a loading dialog and toasts. Button clicks read the email and password fields and hand
 * them to the view model. When the credentials API needs the user's consent, the fragment launches
 * the resolution and routes the result back through onActivityResult by request code.
 */
package com.weldato.salve.ui.login

import android.app.Activity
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
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldato.salve.R
import com.weldato.salve.displayLoadingDialog
import com.weldato.salve.hideKeyboard
import com.weldato.salve.showToast
import com.weldato.salve.models.ForgotPasswordResponse
import com.weldato.salve.models.InputError
import com.weldato.salve.models.LoginInput
import com.weldato.salve.models.LoginResponse

class LoginFragment : Fragment() {

  private lateinit var viewModel: LoginViewModel
  /**
   * Kept so that a later false on loadingDialogState can dismiss the dialog shown by an earlier
   * true. A second true in a row overwrites the reference to the first dialog.
   */
  private var loadingDialog: MaterialDialog? = null
  /**
   * These two codes tag the save and read resolution launches, so onActivityResult can tell which
   * prompt returned. They must stay distinct.
   */
  private val RC_SAVE = 100
  private val RC_READ = 200

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?): View? {

    return inflater.inflate(R.layout.login_fragment, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Everything below calls requireView(), which works here because onCreateView has already
    // inflated the layout.
    viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

    // The client is set only when a context exists, and before getCredentialsRequest, so that the
    // request can use it.
    context?.let {
      viewModel.mCredentialsClient = Credentials.getClient(it);
    }

    viewModel.getCredentialsRequest()

    // On success the hosting activity is finished. On any error the screen stays and the error
    // text view shows the message.
    viewModel.loginResponse.observe(this, object : Observer<LoginResponse> {
      override fun onChanged(response: LoginResponse) {
        if (response.hasError) {
          this@LoginFragment.requireView().findViewById<TextView>(R.id.error).visibility = View.VISIBLE
          this@LoginFragment.requireView().findViewById<TextView>(R.id.error).text = response.errorMessage
        } else {
          this@LoginFragment.requireView().findViewById<TextView>(R.id.error).visibility = View.GONE
          activity?.finish()
        }
      }
    })

    // The same error view serves both login and forgot-password results, so each response
    // overwrites the other's message.
    viewModel.forgotPasswordResponse.observe(this, object : Observer<ForgotPasswordResponse> {
      override fun onChanged(response: ForgotPasswordResponse) {
        if (response.hasError) {
          this@LoginFragment.requireView().findViewById<TextView>(R.id.error).visibility = View.VISIBLE
          this@LoginFragment.requireView().findViewById<TextView>(R.id.error).text = response.errorMessage
        } else {
          this@LoginFragment.requireView().findViewById<TextView>(R.id.error).visibility = View.GONE
          showToast(this@LoginFragment, this@LoginFragment.resources.getString(R.string.forgot_password_email_sent))
        }
      }
    })

    viewModel.loadingDialogState.observe(this, object : Observer<Boolean> {
      override fun onChanged(b: Boolean) {
        if (b) {
          loadingDialog = this@LoginFragment.displayLoadingDialog()
        } else {
          loadingDialog?.dismiss()
        }
      }
    })

    viewModel.emailValidatorResponse.observe(this, object : Observer<InputError> {
      override fun onChanged(e: InputError?) {
        // A non-null message is a string resource id resolved here, while null clears the field's
        // error.
        if(e?.message != null) {
          this@LoginFragment.requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error =
              this@LoginFragment.resources.getString(e.message!!)
        } else {
          this@LoginFragment.requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = null
        }
      }
    })

    viewModel.passwordValidatorResponse.observe(this, object : Observer<InputError> {
      override fun onChanged(e: InputError?) {
        if(e?.message != null) {
          this@LoginFragment.requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error =
              this@LoginFragment.resources.getString(e.message!!)
        } else {
          this@LoginFragment.requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = null
        }
      }
    })

    // The exception's resolution is launched through the fragment's startIntentSenderForResult, so
    // the result returns to this fragment's onActivityResult rather than only to the activity's.
    viewModel.googleSmartLockWriteException.observe(this, object : Observer<ResolvableApiException> {
      override fun onChanged(e: ResolvableApiException) {
        try {
          startIntentSenderForResult(e.resolution.intentSender, RC_SAVE, null, 0, 0, 0, null)
        } catch (ex: IntentSender.SendIntentException) {
          Toast.makeText(this@LoginFragment.context, "Save failed", Toast.LENGTH_LONG).show()
        }
      }
    })

    // Both observers handle a launch failure in the same way, with an identical toast.
    viewModel.googleSmartLockReadException.observe(this, object : Observer<ResolvableApiException> {
      override fun onChanged(e: ResolvableApiException) {
        try {
          startIntentSenderForResult(e.resolution.intentSender, RC_READ, null, 0, 0, 0, null)
        } catch (ex: IntentSender.SendIntentException) {
          Toast.makeText(this@LoginFragment.context, "Save failed", Toast.LENGTH_LONG).show()
        }
      }
    })

    this@LoginFragment.requireView().findViewById<Button>(R.id.login)?.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        this@LoginFragment.hideKeyboard()

        val email = this@LoginFragment.requireView().findViewById<TextInputEditText>(R.id.email).text.toString()
        val password = this@LoginFragment.requireView().findViewById<TextInputEditText>(R.id.password).text.toString()

        viewModel.login(LoginInput(email, password))
      }
    })

    this@LoginFragment.requireView().findViewById<Button>(R.id.forgotPassword)?.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        // The safe calls let a null email reach forgotPassword unchanged.
        viewModel.forgotPassword(this@LoginFragment.requireView().findViewById<TextInputEditText>(R.id.email)?.text?.toString())
      }
    })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // After the save prompt, the activity finishes whatever the result code is, so declining the
    // save still leaves the screen.
    if (requestCode == RC_SAVE) {
      activity?.finish()
    } else if (requestCode == RC_READ && resultCode == Activity.RESULT_OK) {
      val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
      if (credential != null) {
        viewModel.onCredentialRetrieved(credential)
      }
    }
  }

  companion object {
    fun newInstance() = LoginFragment()
  }

}
