/*
 * Robolectric tests that drive the register and login screens against FirebaseAuth. They check the
 * order of form errors, the resulting signed-in user, the settings row saved for that user, the
 * analytics log and the saved credential. The @Before step signs out, so every test starts with no
 * user. When an account must already exist, existingAccount creates it by signing up and then
 * signs out again.
 */
package com.weldato.salve

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.ui.login.LoginActivity
import com.weldato.salve.ui.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Register, log in, forgot password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * The shared FirebaseAuth instance keeps its signed-in user between tests, which is why
     * signedOut runs before each one.
     */
    private val auth = FirebaseAuth.getInstance()

    @Before
    fun signedOut() = auth.signOut()

    /**
     * isSuccessful is checked at once, so if the request has not finished or nothing is saved, the
     * result is null.
     */
    private fun savedCredential(): Credential? = Credentials.getClient(Salve.instance)
        .request(CredentialRequest.Builder().build()).let { if (it.isSuccessful) it.result!!.credential else null }

    /**
     * The default "secret1" is the password the login tests later type as the correct one.
     */
    private fun existingAccount(email: String, password: String = "secret1") {
        signedInUser("Grace Hopper", email, password)
        auth.signOut()
    }

    @Test
    fun registerChecksEachFieldInOrderThenCreatesTheAccount() {
        val activity = launch<RegisterActivity>().get()
        fun layout(id: Int) = activity.findViewById<TextInputLayout>(id)
        fun register() {
            activity.clickText("Register")
            settle(100)
        }
        register()
        assertEquals("Please fill in your display name", layout(R.id.nameInputLayout).errorText())
        assertNull(layout(R.id.emailInputLayout).errorText())
        activity.type(R.id.name, "Ada Lovelace")
        activity.type(R.id.email, "ada@")
        register()
        assertNull(layout(R.id.nameInputLayout).errorText())
        assertEquals("Please provide a valid email address", layout(R.id.emailInputLayout).errorText())
        val email = uniqueEmail("ada")
        activity.type(R.id.email, email)
        // A four-character password gets the same message as an empty one.
        activity.type(R.id.password, "abcd")
        register()
        assertEquals("Please enter a password", layout(R.id.passwordInputLayout).errorText())
        activity.type(R.id.password, "secret1")
        // Password and confirmation differ on purpose, so only the confirmation field is flagged.
        activity.type(R.id.confirmPassword, "secret2")
        register()
        assertNull(layout(R.id.passwordInputLayout).errorText())
        assertEquals("Please confirm the password", layout(R.id.confirmPasswordInputLayout).errorText())
        activity.type(R.id.confirmPassword, "secret1")
        // The logs are cleared just before the submit that succeeds, so the analytics check below
        // sees only events from that submit.
        ShadowLog.clear()
        register()
        waitFor("the screen to close") { activity.isFinishing }

        val user = auth.currentUser!!
        assertEquals(email to "Ada Lovelace", user.email to user.displayName)
        // Signing up also saves a settings row for the new uid, with chat push notifications
        // turned on.
        assertTrue(database().settingsDao().getSettings(user.uid).blockingGet().chat_push_notifications)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("event register") })
        assertEquals(email, savedCredential()?.id)
    }

    @Test
    fun refusedSignUpShowsItsMessage() {
        val email = uniqueEmail()
        existingAccount(email)
        val activity = launch<RegisterActivity>().get()
        activity.type(R.id.name, "Someone Else")
        activity.type(R.id.email, email)
        activity.type(R.id.password, "secret1")
        activity.type(R.id.confirmPassword, "secret1")
        activity.clickText("Register")
        waitFor("the refusal") { activity.shows("already in use") }
        assertFalse(activity.isFinishing)
        assertNull(auth.currentUser)
    }

    @Test
    fun logInChecksTheFormThenSignsInAndSavesTheCredential() {
        val email = uniqueEmail()
        existingAccount(email)
        val activity = launch<LoginActivity>().get()
        val emailLayout = activity.findViewById<TextInputLayout>(R.id.emailInputLayout)
        activity.type(R.id.email, "not an email")
        activity.clickText("Log in")
        settle(100)
        // A malformed address is caught before the password is checked.
        assertEquals("Please provide a valid email address", emailLayout.errorText())
        activity.type(R.id.email, email)
        activity.clickText("Log in")
        settle(100)
        assertNull(emailLayout.errorText())
        assertEquals("Please enter a password", activity.findViewById<TextInputLayout>(R.id.passwordInputLayout).errorText())
        activity.type(R.id.password, "wrong1")
        activity.clickText("Log in")
        // A wrong password shows the sign-in error and leaves no current user.
        waitFor("the error") { activity.shows("password is invalid") }
        assertNull(auth.currentUser)

        activity.type(R.id.password, "secret1")
        activity.clickText("Log in")
        waitFor("the screen to close") { activity.isFinishing }
        val uid = auth.currentUser!!.uid
        // A successful login also saves a settings row keyed by the uid.
        assertEquals(uid, database().settingsDao().getSettings(uid).blockingGet().user_id)
        assertEquals(email, savedCredential()?.id)

        // the saved credential signs in by itself when the screen opens again
        auth.signOut()
        val again = launch<LoginActivity>().get()
        waitFor("automatic sign-in") { again.isFinishing }
        assertEquals(uid, auth.currentUser?.uid)
    }

    @Test
    fun forgotPasswordChecksTheEmailAndTellsUnknownFromKnown() {
        val email = uniqueEmail()
        existingAccount(email)
        val activity = launch<LoginActivity>().get()
        activity.type(R.id.email, "nobody")
        activity.clickText("Forgot password?")
        settle(100)
        assertEquals("Please provide a valid email address", activity.findViewById<TextInputLayout>(R.id.emailInputLayout).errorText())
        activity.type(R.id.email, uniqueEmail("unknown"))
        activity.clickText("Forgot password?")
        waitFor("the error") { activity.shows("no user record") }
        activity.type(R.id.email, email)
        activity.clickText("Forgot password?")
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.forgot_password_email_sent) }
        assertFalse(activity.shows("no user record"))
    }
}
