/*
 * Small helpers for fragments: an email-format check, a random pick from an int range, a long
 * Toast, a blocking progress dialog, hiding the keyboard, password and confirmation dialogs,
 * logout navigation, and a label for a place type code. The dialog and keyboard helpers take the
 * Context from the fragment, so they do nothing while it has none, and displayLoadingDialog then
 * returns null. The two dialogs report the user's choice through the interface they are given, not
 * through a return value.
 */
package com.weldato.salve

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.location.places.Place
import com.weldato.salve.interfaces.LogoutInterface
import com.weldato.salve.interfaces.UnLockRoomInterface
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.ui.intro.IntroActivity
import kotlin.random.Random

/**
 * matches() needs the whole string to fit Android's email pattern, so "ada@" fails because nothing
 * follows the @.
 */
fun String.isEmailFormat(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * An index drawn evenly from the range, both ends included.
 */
fun IntRange.random(): Int = Random.nextInt(first, last + 1)

fun showToast(fragment: Fragment, text: String?) {
    Toast.makeText(fragment.context, text, Toast.LENGTH_LONG).show()
}

/**
 * The dialog is returned so the caller can dismiss it. cancelable(false) blocks the back key and
 * outside taps, and progress(true, 0) shows an indeterminate spinner, so the dialog stays up until
 * the caller closes it.
 */
fun Fragment.displayLoadingDialog(): MaterialDialog? = context?.let {
    MaterialDialog.Builder(it)
        .content(R.string.please_wait)
        .progress(true, 0)
        .cancelable(false)
        .show()
}

fun Fragment.hideKeyboard() {
    // The safe cast gives null rather than throwing if the service is missing, and the next line
    // then does nothing.
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // With no fragment view the window token is null.
    imm?.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * Asks for the room's password: the right one calls roomUnlocked, any other roomLocked.
 */
fun showUnlockRoomDialog(fragment: Fragment, title: Int, content: Int, room: ChatRoom, unLockRoomInterface: UnLockRoomInterface) {
    // The input callback compares the typed text exactly, case included, with room.password, so a
    // room whose password is null can never be unlocked. Cancel only closes the dialog and calls
    // neither method.
    fragment.context?.let {
        MaterialDialog.Builder(it)
            .title(title)
            .content(content)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            .input(it.getString(R.string.password), null) { _, input ->
                if (input.toString() == room.password) unLockRoomInterface.roomUnlocked(room)
                else unLockRoomInterface.roomLocked(room)
            }
            .negativeText(R.string.cancel)
            .show()
    }
}

/**
 * The dialog is dismissed before onConfirmLogout runs. Cancel closes it without calling the
 * interface.
 */
fun Fragment.showConfirmationDialog(title: Int, content: Int, logoutInterface: LogoutInterface) {
    context?.let {
        MaterialDialog.Builder(it)
            .title(title)
            .content(content)
            .positiveText(R.string.confirm)
            .negativeText(R.string.cancel)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                logoutInterface.onConfirmLogout()
            }
            .show()
    }
}

/**
 * Back to the launcher screen as a new task, so nothing of the signed-in screens stays behind.
 */
fun Fragment.doLogout() {
    startActivity(Intent(context, IntroActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    })
    // This finishes the current activity as well. If the fragment is detached, activity is null
    // and nothing is finished.
    activity?.finish()
}

/**
 * A readable name for a place type code.
 */
fun Int.getPlaceType(): String = when (this) {
    // Any code other than these six, for example a shop type, falls through to "Place".
    Place.TYPE_BAR -> "Bar"
    Place.TYPE_CAFE -> "Cafe"
    Place.TYPE_GYM -> "Gym"
    Place.TYPE_PARK -> "Park"
    Place.TYPE_RESTAURANT -> "Restaurant"
    Place.TYPE_UNIVERSITY -> "University"
    else -> "Place"
}
