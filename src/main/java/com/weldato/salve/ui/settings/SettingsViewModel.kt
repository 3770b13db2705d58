/*
 * Backs a settings screen by exposing LiveData for the stored Settings row, toast text,
 * password-change results and auth state, and by routing user actions to Firebase Authentication,
 * the Room DAOs and the REST client. Reading signedInUser caches the current Firebase user and
 * starts a Room subscription that fills mSettings and the settings LiveData. The display-name,
 * password and account-deletion calls and the four notification toggles all work on those cached
 * values. Work runs on the io scheduler or in Firebase callbacks, so every update uses postValue.
 * Subscriptions and the auth listener live until onCleared, which disposes the first and
 * unregisters the second.
 */
package com.weldato.salve.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.weldato.salve.Salve
import com.weldato.salve.interfaces.ClearChatHistoryInterface
import com.weldato.salve.interfaces.LogoutInterface
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.ChangePasswordError
import com.weldato.salve.models.CombinedTextInputWithLayout
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.dao.SettingsDao
import com.weldato.salve.room.entities.Settings
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The class is its own AuthStateListener, but it registers itself only on the first read of
 * firebaseAuth.
 */
class SettingsViewModel : ViewModel(), LogoutInterface, ClearChatHistoryInterface, FirebaseAuth.AuthStateListener {
    /**
     * The inject call in the init block fills these three fields, so they are ready before any
     * method below runs.
     */
    @Inject
    lateinit var settingsDao: SettingsDao

    @Inject
    lateinit var messageDao: MessageDao

    @Inject
    lateinit var restapi: Restapi

    private var firebaseAuthLiveData: MutableLiveData<FirebaseAuth>? = null
    /**
     * Unlike the lazily made fields below, this LiveData exists from construction, and
     * signedInUser returns it directly.
     */
    private val mUser = MutableLiveData<FirebaseUser?>()

    var user: FirebaseUser? = null
    /**
     * Holds the last row emitted by the settings query. The toggle methods change it in place and
     * write it back, and they do nothing while it is null.
     */
    private var mSettings: Settings? = null

    init {
        Salve.appComponent.inject(this)
    }

    // Callbacks read these backing fields directly, so nothing is posted before a getter has created them.
    private var settingsLiveData: MutableLiveData<Settings>? = null
    private var passwordChangedStateLiveData: MutableLiveData<Boolean>? = null
    private var toastMessageLiveData: MutableLiveData<String>? = null
    private var changePasswordErrorLiveData: MutableLiveData<ChangePasswordError?>? = null

    /**
     * The getter creates the LiveData on first read and returns that same instance afterwards, so
     * it never actually returns null despite the nullable type.
     */
    val settings: MutableLiveData<Settings>?
        get() {
            if (settingsLiveData == null) {
                settingsLiveData = MutableLiveData()
            }
            return settingsLiveData
        }

    val passwordChangedState: MutableLiveData<Boolean>?
        get() {
            if (passwordChangedStateLiveData == null) {
                passwordChangedStateLiveData = MutableLiveData()
            }
            return passwordChangedStateLiveData
        }

    val toastMessage: MutableLiveData<String>?
        get() {
            if (toastMessageLiveData == null) {
                toastMessageLiveData = MutableLiveData()
            }
            return toastMessageLiveData
        }

    val changePasswordError: MutableLiveData<ChangePasswordError?>?
        get() {
            if (changePasswordErrorLiveData == null) {
                changePasswordErrorLiveData = MutableLiveData()
            }
            return changePasswordErrorLiveData
        }

    /**
     * These two are created eagerly, so auth can post to them even if no getter has been read.
     */
    val authPasswordError = MutableLiveData<ChangePasswordError?>()
    val showLoadingDialog = MutableLiveData<Boolean>()
    /**
     * Holds every Rx subscription started here, so disposing it in onCleared stops pending Room
     * and REST callbacks from posting.
     */
    internal val compositeDisposable = CompositeDisposable()

    val firebaseAuth: MutableLiveData<FirebaseAuth>?
        get() {
            if (firebaseAuthLiveData == null) {
                firebaseAuthLiveData = MutableLiveData()
                // The field is created before the listener is registered, so the first auth
                // callback always has a LiveData to post into. onCleared removes the listener.
                FirebaseAuth.getInstance().addAuthStateListener(this)
            }
            return firebaseAuthLiveData
        }

    /**
     * Posts through the backing field, so it has no effect until passwordChangedState has been
     * read once.
     */
    fun setPasswordChangedState(value: Boolean) {
        passwordChangedStateLiveData?.postValue(value)
    }

    /**
     * Each read re-queries currentUser and starts another settings subscription, adding one more
     * disposable to compositeDisposable.
     */
    val signedInUser: MutableLiveData<FirebaseUser?>
        get() {
            getFirebaseUser()
            return mUser
        }

    private fun getFirebaseUser() {
        val auth = FirebaseAuth.getInstance()
        // This cached user is what changeDisplayName, changePassword and auth act on. It stays
        // null until signedInUser has been read, and those calls do nothing while it is null.
        user = auth.currentUser
        if (user != null) {
            mUser.postValue(user)
            // Each emission replaces mSettings, which is the object the toggle methods mutate and
            // write back.
            compositeDisposable.add(settingsDao.getSettings(user?.uid)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { settings -> // onNext
                            mSettings = settings
                            // Through the getter, so the value waits for an observer that
                            // subscribes later.
                            this.settings?.postValue(settings)
                        },
                        { throwable -> // onError, ignored
                        }
                    ))

        }
    }

    /**
     * Signing out fires onAuthStateChanged, so firebaseAuth observers see the signed-out state,
     * provided firebaseAuth has been read.
     */
    override fun onConfirmLogout() {
        val firebaseAuth = FirebaseAuth.getInstance()
        firebaseAuth.signOut()
    }

    override fun onConfirmClearChatHistory() {
        // clearAll runs on the io scheduler, and the toast is posted only after it completes.
        compositeDisposable.add(Completable.fromAction { messageDao.clearAll() }
            .subscribeOn(Schedulers.io())
            .subscribe { // onComplete
                toastMessageLiveData?.postValue("Chat history cleared successfully.")
            }
        )
    }

    /**
     * Firebase calls this on registration and on each sign-in or sign-out. The whole FirebaseAuth
     * object is forwarded, so observers read currentUser themselves.
     */
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        firebaseAuthLiveData?.postValue(firebaseAuth)
    }

    fun changeDisplayName(displayName: String) {
        // Both sides are trimmed, so "Chef " against a stored "Chef" counts as unchanged and no
        // request is sent. setDisplayName still receives the untrimmed input. With no cached user
        // the right side is null, so the check never matches.
        if (displayName.trim() == user?.displayName?.trim()) {
            return
        }
        val profileChangeRequest = UserProfileChangeRequest.Builder()
                .setDisplayName(displayName)
                .build()
        // With user null, the safe calls skip the request, so neither toast appears.
        user?.updateProfile(profileChangeRequest)
            ?.addOnSuccessListener(OnSuccessListener<Void?> {
                    // Re-reads currentUser so signedInUser observers get the renamed profile.
                    getFirebaseUser()
                    toastMessageLiveData?.postValue("Display named changed successfully.")
                })
            ?.addOnFailureListener(OnFailureListener { e: Exception ->
                toastMessageLiveData?.postValue(e.localizedMessage)
            })
    }


    /**
     * Re-authenticates the user with the current password and then sets the new password.
     * Errors are reported against the matching input.
     *
     * @param currentPassword Old password input.
     * @param newPassword New password input.
     */
    fun changePassword(currentPassword: CombinedTextInputWithLayout, newPassword: CombinedTextInputWithLayout) {

        // Firebase requires a recent sign-in before updatePassword, so the password is changed
        // only inside the success callback of reauthenticate.
        user?.let {
            val email = it.email
            it.reauthenticate(EmailAuthProvider.getCredential(email!!, currentPassword.textInputEditText!!.text.toString()))
                .addOnSuccessListener(OnSuccessListener<AuthResult?> {
                    user?.updatePassword(newPassword.textInputEditText!!.text.toString())
                        ?.addOnSuccessListener(OnSuccessListener<Void?> {
                                passwordChangedStateLiveData?.postValue(true)
                                toastMessageLiveData?.postValue("Password changed successfully.")
                            })
                        ?.addOnFailureListener(OnFailureListener { e: Exception ->
                            changePasswordErrorLiveData?.postValue(ChangePasswordError(e.localizedMessage, newPassword))
                        })

                })
                .addOnFailureListener(OnFailureListener {
                    // Each error carries the input it belongs to: a failed re-authentication
                    // points at currentPassword and a rejected new password points at newPassword,
                    // so the screen can mark the right field.
                    changePasswordErrorLiveData?.postValue(ChangePasswordError("Current password is invalid", currentPassword))
                })
        }
    }

    /**
     * Removing the listener here pairs with its registration in the firebaseAuth getter.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
        FirebaseAuth.getInstance().removeAuthStateListener(this)
    }

    fun changeChatMessagesPushNotifications(checked: Boolean) {
        // Mutates the cached Settings in place, then writes that same object on the io thread.
        // Nothing is saved when no row has loaded yet.
        mSettings?.chat_push_notifications = checked
        mSettings?.let {
            // Observable.just is used here only to move updateSettings onto the io scheduler.
            compositeDisposable.add(Observable.just(it)
                    .subscribeOn(Schedulers.io())
                    .subscribe { settings -> // onNext
                        settingsDao.updateSettings(settings)
                    })
        }

    }

    /**
     * Follows the same mutate-then-write pattern as changeChatMessagesPushNotifications, here for
     * the promotional flag.
     */
    fun changePromotionalPushNotifications(checked: Boolean) {
        mSettings?.promotional_notifications = checked
        mSettings?.let {
            compositeDisposable.add(Observable.just(it)
                    .subscribeOn(Schedulers.io())
                    .subscribe { settings -> // onNext
                        settingsDao.updateSettings(settings)
                    })
        }
    }

    /**
     * Follows the same mutate-then-write pattern, here for the what's-new flag.
     */
    fun changeWhatsNewNotifications(checked: Boolean) {
        mSettings?.whats_new_notifications = checked
        mSettings?.let {
            compositeDisposable.add(Observable.just(it)
                    .subscribeOn(Schedulers.io())
                    .subscribe { settings -> // onNext
                        settingsDao.updateSettings(settings)
                    })
        }
    }

    /**
     * Follows the same mutate-then-write pattern, here for the save-history flag.
     */
    fun changeSaveHistory(checked: Boolean) {
        mSettings?.save_chat_history = checked
        mSettings?.let {
            compositeDisposable.add(Observable.just(it)
                    .subscribeOn(Schedulers.io())
                    .subscribe { settings -> // onNext
                        settingsDao.updateSettings(settings)
                    })
        }
    }

    /**
     * Deletes the account in three chained steps: re-authenticate with the current password,
     * delete the Firebase user, then call restapi.deleteAccount. The loading dialog is shown first
     * and hidden on each failure and on the REST result. With no cached user nothing happens and
     * no dialog appears.
     */
    fun auth(currentPassword: CombinedTextInputWithLayout) {
        user?.let {
            showLoadingDialog.postValue(true)
            val email = it.email
            it.reauthenticate(EmailAuthProvider.getCredential(email!!, currentPassword.textInputEditText!!.text.toString()))
                .addOnFailureListener(OnFailureListener { e ->
                    showLoadingDialog.postValue(false)
                    // Every failure in this flow reuses ChangePasswordError tied to the
                    // current-password input, so the screen shows it on that field.
                    authPasswordError.postValue(ChangePasswordError("Current password is invalid", currentPassword))
                })
                .addOnSuccessListener(OnSuccessListener {
                    // The uid passed to deleteAccount is read from the cached user object after
                    // Firebase has deleted the account.
                    user?.delete()
                        ?.addOnSuccessListener(OnSuccessListener { aVoid ->
                            val disposable = restapi.deleteAccount(user?.uid)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
    { deleteAccountResponse -> // onNext
        showLoadingDialog.postValue(false)
    },
    { throwable -> // onError
        showLoadingDialog.postValue(false)
        // A REST error is surfaced on the password field with its own message, like the Firebase
        // failures.
        authPasswordError.postValue(ChangePasswordError(throwable!!.localizedMessage, currentPassword))
    }
)
                            // Adding the REST subscription lets onCleared dispose it if the screen
                            // goes away mid-request.
                            compositeDisposable.add(disposable)
                        })
                        ?.addOnFailureListener(OnFailureListener { e ->
                            e.printStackTrace()
                            showLoadingDialog.postValue(false)
                            authPasswordError.postValue(ChangePasswordError(e.localizedMessage, currentPassword))
                        })
                })
        }
    }
}
