/*
 * Drives a registration screen by validating the form and then running a chain of steps: account
 * creation, a display-name update, inserting default settings, and saving a Smart Lock credential.
 * The outcome of each step is reported through LiveData. checkIfFormIsValid posts per-field errors
 * and an overall flag. registerUser starts the chain, and each step calls the next only on
 * success; otherwise it clears the loading flag and posts a FirebaseResponse carrying the error.
 * Every subscription goes into one CompositeDisposable, which is disposed in onCleared.
 * mCredentialsClient is assigned from outside; while it is null, the credential save and its
 * success post do not happen.
 */
package com.weldato.salve.ui.register

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.R
import com.weldato.salve.Salve
import com.weldato.salve.isEmailFormat
import com.weldato.salve.models.InputError
import com.weldato.salve.models.LoginResponse
import com.weldato.salve.models.register.FirebaseResponse
import com.weldato.salve.models.register.RegisterInput
import com.weldato.salve.repos.AnalyticsRepository
import com.weldato.salve.repos.UserRepository
import com.weldato.salve.room.dao.SettingsDao
import com.weldato.salve.room.entities.Settings

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RegisterViewModel : ViewModel() {

    init {
        // Fills the @Inject lateinit fields from the app component; those fields have no
        // initializers, so running this before their declarations leaves the injected values in
        // place.
        Salve.appComponent.inject(this)
    }

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    /**
     * Not injected, so it stays null until a caller assigns it.
     */
    var mCredentialsClient: CredentialsClient? = null

    @Inject
    lateinit var settingsDao: SettingsDao

    /**
     * Receives a save failure that the UI can resolve, such as by showing a system prompt.
     */
    var googleSmartLockWriteException: MutableLiveData<ResolvableApiException> =
        MutableLiveData<ResolvableApiException>()

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val emailErrorState: MutableLiveData<InputError> = MutableLiveData<InputError>()
    private val nameErrorState: MutableLiveData<InputError> = MutableLiveData<InputError>()
    private val passwordErrorState: MutableLiveData<InputError> = MutableLiveData<InputError>()
    private val retypePasswordErrorState: MutableLiveData<InputError> = MutableLiveData<InputError>()
    private val formValidatorState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val loadingState : MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val firebaseResponseState : MutableLiveData<FirebaseResponse> = MutableLiveData<FirebaseResponse>()
    private val registerResponse : MutableLiveData<LoginResponse> = MutableLiveData<LoginResponse>()

    /**
     * These getters return the mutable objects themselves, so observers can also post to them.
     */
    fun getEmailErrorState(): MutableLiveData<InputError> = emailErrorState
    fun getNameErrorState(): MutableLiveData<InputError> = nameErrorState
    fun getPasswordErrorState(): MutableLiveData<InputError> = passwordErrorState
    fun getRetypePasswordErrorState(): MutableLiveData<InputError> = retypePasswordErrorState
    fun getFormValidatorState(): MutableLiveData<Boolean> = formValidatorState
    fun getLoadingState(): MutableLiveData<Boolean> = loadingState
    fun getFirebaseResponseState(): MutableLiveData<FirebaseResponse> = firebaseResponseState
    fun getRegisterResponse() : MutableLiveData<LoginResponse> = registerResponse

    private fun checkConfirmPassword(password: String?, confirm_password: String?): Boolean {
        // Length > 4 means at least five characters, so "abcd" typed twice still fails; both
        // fields must be non-empty and equal.
        return if (!password.isNullOrEmpty() && password.length > 4 && !confirm_password.isNullOrEmpty() && password == confirm_password ) {
            // An InputError with a null message clears any error shown for the field.
            retypePasswordErrorState.postValue(InputError(null))
            true
        } else {
            retypePasswordErrorState.postValue(InputError(R.string.please_confirm_password))
            false
        }
    }

    private fun checkPassword(password: String?): Boolean {
        return if (!password.isNullOrEmpty() && password.length > 4) {
            passwordErrorState.postValue(InputError(null))
            true
        } else {
            passwordErrorState.postValue(InputError(R.string.please_enter_a_password))
            false
        }
    }

    private fun checkEmail(email: String?): Boolean {
        return if (!email.isNullOrEmpty() && email.isEmailFormat()) {
            emailErrorState.postValue(InputError(null))
            true
        } else {
            emailErrorState.postValue(InputError(R.string.please_provide_a_valid_email_address))
            false
        }
    }

    private fun checkName(name: String?): Boolean {
        return if (!name.isNullOrEmpty()) {
            nameErrorState.postValue(InputError(null))
            true
        } else {
            nameErrorState.postValue(InputError(R.string.please_fill_display_name))
            false
        }
    }
    /**
     * dispose all disposables
     */

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any pending steps of the registration chain, so no callbacks run after
        // the ViewModel is cleared.
        compositeDisposable.dispose()
    }

    fun checkIfFormIsValid(registerInput: RegisterInput) {
        // && short-circuits, so only the first failing field gets a new error; with an empty name
        // and a bad email, only the name error is posted and the email keeps its previous state.
        val isValid =
            checkName(registerInput.name) && checkEmail(registerInput.email) && checkPassword(registerInput.password) && checkConfirmPassword(
                registerInput.password, registerInput.confirm_password
            )
        formValidatorState.postValue(isValid)
    }

    fun registerUser(registerInput: RegisterInput) {
        loadingState.postValue(true)
        // observeOn(io) runs the callbacks off the main thread, which is why every update uses
        // postValue rather than setValue.
        val disposable = userRepository.register(registerInput)
            .observeOn(Schedulers.io())
            .subscribe({
                // An error response ends the chain here; loading is cleared and the response is
                // passed straight to the UI.
                if (it.hasError) {
                    loadingState.postValue(false)
                    firebaseResponseState.postValue(it)
                } else {
                    updateUser(registerInput)
                }
            }, {
                loadingState.postValue(false)
                // Thrown errors are wrapped as FirebaseResponse(true, message), the same shape as
                // an error response.
                firebaseResponseState.postValue(FirebaseResponse(true,it.localizedMessage))
            })
        compositeDisposable.add(disposable)
    }

    private fun updateUser(registerInput: RegisterInput) {
        // The name update and every later step run only when the name is non-null.
        registerInput.name?.let {
            val disposable = userRepository.updateName(it)
                .observeOn(Schedulers.io())
                .subscribe({
                    if(it.hasError) {
                        loadingState.postValue(false)
                        firebaseResponseState.postValue(it)
                    } else {
                        initSettings(registerInput)
                    }
                }, {
                    loadingState.postValue(false)
                    firebaseResponseState.postValue(FirebaseResponse(true,it.localizedMessage))
                })
            compositeDisposable.add(disposable)
        }
    }

    private fun initSettings(registerInput: RegisterInput) {
        // The uid is whatever user is current after registration; a null uid is stored as-is.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        // Wrapping a single Settings row in an Observable lets subscribeOn run the database insert
        // on an io thread.
        val disposable =
            Observable.just(Settings(null, uid,  true, true, true, true))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // If the insert throws, the error handler below runs instead of the later
                    // steps.
                    settingsDao.insert(it)
                    loadingState.postValue(false)
                    analyticsRepository.eventHappened("register")
                    // Loading is already cleared here, so the UI stops its progress indicator
                    // before the credential save finishes.
                    saveGoogleSmartLock(registerInput.email,registerInput.password)
                }, {
                    loadingState.postValue(false)
                    firebaseResponseState.postValue(FirebaseResponse(true,it.localizedMessage))
                })
        compositeDisposable.add(disposable)
    }

    private fun saveGoogleSmartLock(email: String?,password: String?) {
        val credential = Credential.Builder(email)
            .setPassword(password)
            .build()
        mCredentialsClient?.save(credential)
            ?.addOnSuccessListener {
                // The success response with no message is posted only after the credential is
                // saved.
                firebaseResponseState.postValue(FirebaseResponse(false,null))
            }
            ?.addOnFailureListener { exception ->
                if (exception is ResolvableApiException) {
                    // A resolvable failure goes to the UI, where it can be resolved; no
                    // FirebaseResponse is posted.
                    googleSmartLockWriteException.postValue(exception)
                } else if(exception is ApiException) {
                    // Other API failures are reported through registerResponse instead; failures
                    // of any other type post nothing.
                    registerResponse.postValue(LoginResponse(false, null))
                }
            }
    }
}
