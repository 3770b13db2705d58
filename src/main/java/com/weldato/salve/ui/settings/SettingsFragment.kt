/*
 * Runs the account settings screen: it inflates the layout, then, once the activity exists, gets a
 * SettingsViewModel and observes its LiveData to fill in the user's name and email, the
 * notification checkboxes, toasts and a loading dialog, and to log out when authentication reports
 * no current user. After the observers are attached, initActions wires every button and checkbox
 * to either a ViewModel call, a dialog or another activity. The display name, change password and
 * reauthenticate dialogs send their input to the ViewModel and show field errors that come back
 * through observed LiveData.
 */
package com.weldato.salve.ui.settings

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.doLogout
import com.weldato.salve.displayLoadingDialog
import com.weldato.salve.models.CombinedTextInputWithLayout
import com.weldato.salve.showConfirmationDialog
import com.weldato.salve.showToast
import com.weldato.salve.ui.feedback.SendFeedbackActivity
import com.weldato.salve.ui.qa.QAActivity
import com.weldato.salve.ui.webview.WebViewActivity

import kotlinx.android.synthetic.main.dialog_change_password.view.*
import kotlinx.android.synthetic.main.dialog_reauthenticate.view.*
import kotlinx.android.synthetic.main.settings_fragment.view.*

class SettingsFragment : Fragment() {

//region Global variables
    private var materialDialogAuth: MaterialDialog? = null
    // Holds the dialog opened when showLoadingDialog emits true, so that a later false can dismiss
    // it.
    private var loadingDialog: MaterialDialog? = null
    // Assigned in onActivityCreated; listeners and dialogs read it, so they must not run before
    // that.
    lateinit var viewModel: SettingsViewModel
//endregion

    companion object {
        fun newInstance() =
            SettingsFragment()
    }

//region Lifecycle methods

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    // Runs after onCreateView, so view!! has a value here; every observer uses the fragment as its
    // lifecycle owner.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        // These LiveData fields are nullable, so if one is null that stream is never observed; a
        // null user sets both text views to null.
        viewModel.signedInUser?.observe(this, Observer {
            view!!.display_name?.text = it?.displayName
            view!!.email?.text = it?.email
        })

        // Closes any open reauthenticate dialog before logging out, so it does not stay on screen.
        viewModel.firebaseAuth?.observe(this, Observer {
            if (it.currentUser == null) {
                materialDialogAuth?.dismiss()
                doLogout()
            }
        })

        viewModel.toastMessage?.observe(this, Observer {
            showToast(this, it)
        })

        // Once initActions has attached the checked-change listeners, these assignments also
        // trigger the ViewModel change methods whenever a value actually differs from the box's
        // current state.
        viewModel.settings?.observe(this, Observer {
            view!!.enableMessagesNotificationCheckbox.isChecked = it.chat_push_notifications
            view!!.promotionalPushNotificationCheckbox.isChecked = it.promotional_notifications
            view!!.whatsnewNotificationCheckbox.isChecked = it.whats_new_notifications
        })

        viewModel.showLoadingDialog.observe(this, Observer {
            if (it) {
                loadingDialog = displayLoadingDialog()
            } else {
                loadingDialog?.dismiss()
            }
        })

        // Must come after viewModel is assigned, because every listener set here calls into it.
        initActions()
    }

//endregion

//region Action listeners
    private fun initActions() {
        view!!.logout?.setOnClickListener {
            showConfirmLogoutDialog()
        }

        view!!.change_display_name?.setOnClickListener {
            showChangeDisplayNameDialog()
        }

        view!!.change_password?.setOnClickListener {
            showChangePasswordDialog()
        }
        
        // Tapping a row flips its checkbox, which then fires that checkbox's listener below, so
        // the row and the box reach the ViewModel by the same path.
        view!!.enableMessagesNotificationContainer?.setOnClickListener {
            view!!.enableMessagesNotificationCheckbox?.isChecked = !view!!.enableMessagesNotificationCheckbox.isChecked
        }
        
        view!!.promotionalPushNotificationContainer?.setOnClickListener {
            view!!.promotionalPushNotificationCheckbox?.isChecked = !view!!.promotionalPushNotificationCheckbox.isChecked
        }
        
        view!!.whatsnewNotificationContainer?.setOnClickListener {
            view!!.whatsnewNotificationCheckbox?.isChecked = !view!!.whatsnewNotificationCheckbox.isChecked
        }

        view!!.enableMessagesNotificationCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.changeChatMessagesPushNotifications(isChecked)
        }

        view!!.promotionalPushNotificationCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.changePromotionalPushNotifications(isChecked)
        }

        view!!.whatsnewNotificationCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.changeWhatsNewNotifications(isChecked)
        }

        view!!.delete_account?.setOnClickListener {
            showDeleteAccountConfirmationDialog()
        }

        view!!.sendFeedback?.setOnClickListener {
            val intent = Intent(activity, SendFeedbackActivity::class.java)
            startActivity(intent)
        }

        // WebViewActivity receives its title and URL as Bundle extras under the Constants.PARAMS
        // keys.
        view!!.termsAndConditions?.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.PARAMS.TITLE, resources.getString(R.string.terms_and_conditions))
            bundle.putString(Constants.PARAMS.URL, Constants.URL.TERMS_AND_CONDITIONS_URL)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        view!!.gdprAgreement?.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(Constants.PARAMS.TITLE, resources.getString(R.string.gdpr))
            bundle.putString(Constants.PARAMS.URL, Constants.URL.GDPR_URL)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        view!!.qa?.setOnClickListener {
            val intent = Intent(activity, QAActivity::class.java)
            startActivity(intent)
        }

        // The share text is built from a string resource that takes the app package name as its
        // format argument.
        view!!.shareApp?.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_app_content, "com.weldato.salve"))
                type = "text/plain"
            }

            startActivity(sendIntent)
        }
    }

//endregion

//region Dialogs
    private fun showConfirmLogoutDialog() {
        showConfirmationDialog(R.string.logout, R.string.confirm_logout, viewModel)
    }

    // Account deletion takes two steps: confirming here opens the reauthenticate dialog, where the
    // actual auth call happens.
    private fun showDeleteAccountConfirmationDialog() {
        context?.let {
            MaterialDialog.Builder(it)
                    .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ ->
                        showReauthenticateDialog()
                        dialog.dismiss()
                    })
                    .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ ->
                        dialog.dismiss()
                    })
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .title(R.string.delete_account)
                    .content(R.string.delete_account_confirmation)
                    .show()
        }
    }

    // The input is prefilled with the current display name, trimmed. The dialog limits input to
    // 3–70 characters, and the callback checks the 3-character minimum again, so shorter input
    // keeps the dialog open and nothing is sent.
    private fun showChangeDisplayNameDialog() {
        context?.let {
            MaterialDialog.Builder(it)
                    .title(R.string.change_display_name)
                    .inputRangeRes(3,70, R.color.colorPrimary)
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    .input(resources.getString(R.string.display_name), viewModel.user?.displayName?.trim(),
                            MaterialDialog.InputCallback { dialog, input ->
                        if (input.length >= 3) {
                            dialog.dismiss()
                            viewModel.changeDisplayName(input.toString())
                        }
                    })
                    .show()
        }
    }

    private fun showReauthenticateDialog() {
        context?.let {
            // Kept in the field so the firebaseAuth observer can dismiss it when the user becomes
            // signed out.
            materialDialogAuth = MaterialDialog.Builder(it)
                    .title(R.string.reauthenticate)
                    .customView(R.layout.dialog_reauthenticate, true)
                    .build()

            val dialog = materialDialogAuth
            materialDialogAuth?.show()

            val view: View? = dialog?.customView
            // The email is filled in for the user, so only the password needs typing.
            view?.emailTextView?.setText(viewModel.user?.email)

            view?.authBtn?.setOnClickListener {
                // Pairs the edit text with its layout so the ViewModel can report an error against
                // that exact field.
                val currentPassword = CombinedTextInputWithLayout(view.findViewById<TextInputEditText>(R.id.currentPassword),
                        view.findViewById<TextInputLayout>(R.id.currentPasswordInputLayout))

                viewModel.auth(currentPassword)
            }

            // Clears earlier observers first, so each reopening of the dialog leaves only one
            // observer writing errors, and that one targets the current dialog's fields.
            viewModel.authPasswordError.removeObservers(this)
            viewModel.authPasswordError.observe(this, Observer {
                it?.field?.textInputLayout?.error = it?.error
            })
        }
    }

    private fun showChangePasswordDialog() {
        context?.let {
            val dialog = MaterialDialog.Builder(it)
                    .title(R.string.change_password)
                    .customView(R.layout.dialog_change_password, true)
                    .build()

            dialog.show()

            val view: View? = dialog.customView
            // The button re-reads all three fields on each click and sends them only when the
            // local checks pass.
            view?.changePassword?.setOnClickListener {
                val currentPassword = CombinedTextInputWithLayout(view.findViewById<TextInputEditText>(R.id.currentPassword),
                        view.findViewById<TextInputLayout>(R.id.currentPasswordInputLayout))
                val newPassword = CombinedTextInputWithLayout(view.findViewById<TextInputEditText>(R.id.password),
                        view.findViewById<TextInputLayout>(R.id.passwordInputLayout))
                val confirmPassword = CombinedTextInputWithLayout(view.findViewById<TextInputEditText>(R.id.confirmPassword),
                        view.findViewById<TextInputLayout>(R.id.confirmPasswordInputLayout))

                if (passwordIsReadyForChange(currentPassword, newPassword, confirmPassword)) {
                    viewModel.changePassword(currentPassword, newPassword)
                }
            }

            // Same single-observer rule as the reauthenticate dialog, since each opening builds
            // new field views.
            viewModel.changePasswordError?.removeObservers(this)
            viewModel.changePasswordError?.observe(this, Observer {
                it?.field?.textInputLayout?.error = it?.error
            })

            viewModel.passwordChangedState?.removeObservers(this)
            // The dialog closes only when the ViewModel reports success; on failure it stays open
            // showing the field error.
            viewModel.passwordChangedState?.observe(this, Observer {
                if (it) {
                    dialog.dismiss()
                }
            })

            // Resets the state to false on every dismissal; otherwise the LiveData would still
            // hold true, and the next dialog would close as soon as its observer attached.
            dialog.setOnDismissListener {
                viewModel.setPasswordChangedState(false)
            }
        }
    }
    
    // Checks current password, then new password, then the match, and stops at the first failure.
    // Each check that passes clears its own field's error, and later fields are left as they were.
    // For example, current "abc", new "" and confirm "x" clears the current error, sets the
    // new-password error and returns false without touching the confirm field.
    private fun passwordIsReadyForChange(currentPassword: CombinedTextInputWithLayout, newPassword: CombinedTextInputWithLayout,
                                         confirmPassword: CombinedTextInputWithLayout): Boolean {
        // A null edit text or text makes this comparison false, so only a present, empty field
        // fails here.
        if (currentPassword.textInputEditText?.text?.length == 0) {
            currentPassword.textInputLayout.error = resources.getString(R.string.please_enter_your_current_password)
            return false
        } else {
            currentPassword.textInputLayout.error = null
        }

        if (newPassword.textInputEditText?.text?.length == 0) {
            newPassword.textInputLayout.error = resources.getString(R.string.please_enter_a_password)
            return false
        } else {
            newPassword.textInputLayout.error = null
        }

        // An empty new password was already rejected above, so here a mismatch means two different
        // non-empty-new values, or a confirm field that differs.
        if (newPassword.textInputEditText?.text?.toString() != confirmPassword.textInputEditText?.text?.toString()) {
            confirmPassword.textInputLayout.error = resources.getString(R.string.please_confirm_password)
            return false
        } else {
            confirmPassword.textInputLayout.error = null
        }

        return true
    }
//endregion

}
