/*
 * Drives the login screen. It validates the email and password, signs in through the user
 * repository on an IO thread, makes sure a settings row exists for the current Firebase user, and
 * then saves the credential with the Smart Lock credentials client before it reports success.
 * Results reach the UI only through LiveData fields, set with postValue because the work runs off
 * the main thread. Each Rx subscription goes into one CompositeDisposable that is disposed in
 * onCleared. mCredentialsClient has to be assigned from outside before login or
 * getCredentialsRequest, or the credential save and request are skipped.
 */
package com.weldato.salve.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.IdentityProviders
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.R
import com.weldato.salve.Salve
import com.weldato.salve.isEmailFormat
import com.weldato.salve.models.ForgotPasswordResponse
import com.weldato.salve.models.InputError
import com.weldato.salve.models.LoginInput
import com.weldato.salve.models.LoginResponse
import com.weldato.salve.repos.UserRepository
import com.weldato.salve.room.dao.SettingsDao
import com.weldato.salve.room.entities.Settings

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class LoginViewModel : ViewModel() {

    /**
     * Holds every Rx subscription started here, so onCleared can cancel all pending repository and
     * database work at once.
     */
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var settingsDao: SettingsDao

    init {
        // Field injection runs at construction, so userRepository and settingsDao are set before
        // any method can use them. Salve.appComponent must already exist when this ViewModel is
        // created.
        Salve.appComponent.inject(this)
    }

    val loginResponse = MutableLiveData<LoginResponse>()

    val forgotPasswordResponse = MutableLiveData<ForgotPasswordResponse>()

    /**
     * An InputError whose message is null clears an earlier error. Otherwise the message is a
     * string resource id.
     */
    val emailValidatorResponse = MutableLiveData<InputError>()

    val passwordValidatorResponse = MutableLiveData<InputError>()

    val loadingDialogState = MutableLiveData<Boolean>()

    /**
     * Carries a credential save failure that needs user interaction to resolve, so the UI layer
     * can act on it.
     */
    var googleSmartLockWriteException = MutableLiveData<ResolvableApiException>()

    var googleSmartLockReadException = MutableLiveData<ResolvableApiException>()

    /**
     * While this is null, the safe calls skip saving and requesting credentials entirely.
     */
    var mCredentialsClient: CredentialsClient? = null

    /**
     * Null, empty or badly formatted input posts an error and returns before any network call is
     * made.
     */
    fun forgotPassword(email: String?) {

        if (email.isNullOrEmpty() || !email.isEmailFormat()) {
            emailValidatorResponse.postValue(
                InputError(
                    message = R.string.please_provide_a_valid_email_address
                )
            )
            return
        }

        // Clearing the error before the request removes a stale message left from an earlier
        // attempt.
        emailValidatorResponse.postValue(
            InputError(
                message = null
            )
        )

        loadingDialogState.postValue(true)

        // Both callbacks turn the loading dialog off. A thrown error is reported with its
        // localized message in the same shape as a repository error.
        val disposable =
            userRepository.sendForgotPasswordEmail(email)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response ->

                        if (response.hasError) {

                            forgotPasswordResponse.postValue(
                                ForgotPasswordResponse(
                                    true,
                                    response.errorMessage
                                )
                            )

                        } else {

                            forgotPasswordResponse.postValue(
                                ForgotPasswordResponse(
                                    false,
                                    null
                                )
                            )

                        }

                        loadingDialogState.postValue(false)

                    },

                    {
                        forgotPasswordResponse.postValue(
                            ForgotPasswordResponse(
                                true,
                                it.localizedMessage
                            )
                        )

                        loadingDialogState.postValue(false)
                    }

                )

        compositeDisposable.add(disposable)
    }

    fun login(
        loginInput: LoginInput
    ) {

        if (loginInput.email.isNullOrEmpty() || !loginInput.email.isEmailFormat()) {
            emailValidatorResponse.postValue(
                InputError(
                    message = R.string.please_provide_a_valid_email_address
                )
            )
            return
        }

        emailValidatorResponse.postValue(
            InputError(
                message = null
            )
        )


        if (loginInput.password.isNullOrEmpty()) {
            passwordValidatorResponse.postValue(
                InputError(
                    message = R.string.please_enter_a_password
                )
            )
            return
        }

        passwordValidatorResponse.postValue(
            InputError(
                message = null
            )
        )

        loadingDialogState.postValue(true)

        // On success the loading dialog stays on. It is turned off later in saveGoogleSmartLock,
        // after the settings step.
        val disposable = userRepository.login(loginInput).subscribeOn(Schedulers.io())

            .subscribe({ response ->

                if (response.hasError) {

                    loadingDialogState.postValue(false)

                    loginResponse.postValue(
                        response
                    )

                } else {

                    //do we have settings in db
                    handleSettings(loginInput)

                }

            }, {

                loadingDialogState.postValue(false)

                loginResponse.postValue(
                    LoginResponse(
                        hasError = true,
                        errorMessage = it.localizedMessage
                    )
                )

            })

        compositeDisposable.add(disposable)
    }

    /**
     * Any error from getSettings leads to inserting default settings. An emitted value goes
     * straight to saving the credential.
     */
    private fun handleSettings(loginInput: LoginInput) {

        val currentUser = FirebaseAuth.getInstance().currentUser

        val disposable = settingsDao.getSettings(currentUser?.uid)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    saveGoogleSmartLock(loginInput)
                },

                {
                    it.printStackTrace()

                    insertSettings(loginInput)
                }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Observable.just moves the settings insert onto an IO thread inside onNext. The new row has a
     * null first argument, the current uid and all four flags set to true.
     */
    private fun insertSettings(loginInput: LoginInput) {
        val currentUser = FirebaseAuth.getInstance().currentUser

        val disposable =
            Observable.just(Settings(null, currentUser?.uid, true, true, true, true))
                .subscribeOn(Schedulers.io())

                .subscribe(
                    {
                        // If insert throws inside onNext, RxJava sends the throwable to the error
                        // callback, and that callback still continues to the credential save.
                        settingsDao.insert(it)

                        saveGoogleSmartLock(loginInput)
                    },

                    {
                        it.printStackTrace()

                        // The user is signed in even if the insert fails, so the login goes on.
                        saveGoogleSmartLock(loginInput)
                    }
                )

        compositeDisposable.add(disposable)
    }

    private fun saveGoogleSmartLock(loginInput: LoginInput) {
        // This is where the loading dialog closes on the success path, whatever the outcome of the
        // save.
        loadingDialogState.postValue(false)

        val username = loginInput.email
        val password = loginInput.password
        val credential = Credential.Builder(username)
            .setPassword(password)  // Important: only store passwords in this field.
            // Android autofill uses this value to complete
            // sign-in forms, so repurposing this field will
            // likely cause errors.
            .build()

        mCredentialsClient?.save(credential)
            ?.addOnSuccessListener {
                loggedinSuccesfully()
            }
            ?.addOnFailureListener {
                it.printStackTrace()

                // ResolvableApiException is a subclass of ApiException, so it must be tested
                // first. Any other ApiException still reports a successful login, because sign-in
                // has already completed. Failures of other types post nothing.
                when (it) {

                    is ResolvableApiException -> {
                        googleSmartLockWriteException.postValue(it)
                    }

                    is ApiException -> {
                        loginResponse.postValue(
                            LoginResponse(false, null)
                        )
                    }

                }
            }
    }

    /**
     * The single success signal, shared by the save-success path.
     */
    private fun loggedinSuccesfully() {
        loginResponse.postValue(
            LoginResponse(false, null)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Only the Rx work is cancelled here. The Task listeners on mCredentialsClient are not
        // registered in compositeDisposable.
        compositeDisposable.dispose()
    }

    /**
     * Asks for saved password credentials and Google accounts. A retrieved credential is fed into
     * login, a ResolvableApiException is handed to the UI, and other failures are ignored.
     */
    fun getCredentialsRequest() {

        val request = CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .setAccountTypes(IdentityProviders.GOOGLE)
            .build()

        mCredentialsClient?.request(request)
            ?.addOnSuccessListener {
                val credential = it.credential
                onCredentialRetrieved(credential)
            }
            ?.addOnFailureListener {
                when (it) {

                    is ResolvableApiException -> {
                        googleSmartLockReadException.postValue(it)
                    }

                }
            }
    }

    /**
     * The credential id is used as the email, so the full login validation applies. A credential
     * without a password fails the password check and posts please_enter_a_password.
     */
    fun onCredentialRetrieved(credential: Credential) {

        // Sign the user in with information from the Credential.
        login(
            loginInput = LoginInput(
                credential.id,
                credential.password
            )
        )
    }


}
