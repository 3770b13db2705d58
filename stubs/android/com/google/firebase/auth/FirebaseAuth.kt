// Stand-in for Firebase Authentication (Google's sign-in service, not served here): email and
// password accounts kept in memory for the life of the process, with the calls the app makes.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    interface AuthStateListener {
        fun onAuthStateChanged(firebaseAuth: FirebaseAuth)
    }

    internal class Account(val uid: String, val email: String, var password: String, var displayName: String? = null)

    internal val accounts = HashMap<String, Account>()
    private val listeners = ArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        // Failures here are plain Exception objects, unlike Firebase, which raises
        // FirebaseAuthException subclasses with error codes.
        val account = accounts[email.lowercase()]
            ?: return Tasks.forException(Exception("There is no user record corresponding to this identifier."))
        if (account.password != password) {
            return Tasks.forException(Exception("The password is invalid or the user does not have a password."))
        }
        return Tasks.forResult(AuthResult(signIn(account)))
    }

    /**
     * Only duplicates and short passwords are rejected here, unlike Firebase, which also rejects a
     * badly formatted email address.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (accounts.containsKey(email.lowercase())) {
            return Tasks.forException(Exception("The email address is already in use by another account."))
        }
        if (password.length < 6) {
            return Tasks.forException(Exception("The given password is invalid. [ Password should be at least 6 characters ]"))
        }
        val account = Account(UUID.randomUUID().toString().replace("-", ""), email, password)
        accounts[email.lowercase()] = account
        return Tasks.forResult(AuthResult(signIn(account)))
    }

    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (accounts.containsKey(email.lowercase())) Tasks.forResult(null)
        else Tasks.forException(Exception("There is no user record corresponding to this identifier."))

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    /**
     * The listener is not called when it is added, unlike Firebase, which calls it once right
     * after registration.
     */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    private fun signIn(account: Account): FirebaseUser {
        val user = FirebaseUser(account, this)
        currentUser = user
        notifyListeners()
        return user
    }

    private fun notifyListeners() {
        ArrayList(listeners).forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser internal constructor(private val account: FirebaseAuth.Account, private val auth: FirebaseAuth) {
    val uid: String get() = account.uid
    val displayName: String? get() = account.displayName
    val email: String? get() = account.email
    /**
     * Always null in this stub, unlike Firebase, which returns the photo URL set on the profile.
     */
    val photoUrl: Uri? get() = null

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { account.displayName = it }
        return Tasks.forResult(null)
    }

    fun reauthenticate(credential: AuthCredential): Task<AuthResult> =
        if (credential.email == account.email && credential.password == account.password) Tasks.forResult(AuthResult(this))
        else Tasks.forException(Exception("The password is invalid or the user does not have a password."))

    /**
     * No recent sign-in is required here, unlike Firebase, which can fail this call when the last
     * sign-in is too old.
     */
    fun updatePassword(password: String): Task<Void> {
        if (password.length < 6) {
            return Tasks.forException(Exception("The given password is invalid. [ Password should be at least 6 characters ]"))
        }
        account.password = password
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        auth.accounts.remove(account.email.lowercase())
        auth.signOut()
        return Tasks.forResult(null)
    }
}

class AuthResult(val user: FirebaseUser)

class AuthCredential internal constructor(val email: String, val password: String)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String) = AuthCredential(email, password)
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(name: String?): Builder = apply { displayName = name }
        fun build() = UserProfileChangeRequest(displayName)
    }
}
