/*
 * Exposes account operations (sign-in state, login, password reset, registration, display-name
 * change and push-token upload) as RxJava Observables built with Observable.create, so each call's
 * work starts only on subscription and runs again for every subscriber. The Firebase-backed
 * methods attach task listeners that turn the outcome into a response object: true with the
 * exception's localized message on failure, or false with null on success. updateToken alone uses
 * the injected Restapi, which is why construction runs the Dagger injection first. Only
 * updateToken calls onComplete; the others emit one item and stay open.
 */
package com.weldato.salve.repos

import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.Salve
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.ForgotPasswordResponse
import com.weldato.salve.models.LoginInput
import com.weldato.salve.models.LoginResponse
import com.weldato.salve.models.UpdateTokenBody
import com.weldato.salve.models.UpdateTokenResponse
import com.weldato.salve.models.register.FirebaseResponse
import com.weldato.salve.models.register.RegisterInput
import com.google.firebase.auth.UserProfileChangeRequest
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class UserRepositoryImpl  : UserRepository {
    init {
        // Runs field injection during construction so restapi is assigned before any method, in
        // particular updateToken, reads it; reading the lateinit field before that would throw.
        Salve.appComponent.inject(this)
    }

    @Inject
    lateinit var restapi: Restapi

    override fun isUserLoggedIn(): Boolean {
        val firebaseAuth = FirebaseAuth.getInstance()
        return firebaseAuth?.currentUser != null
    }

    override fun login(loginInput: LoginInput): Observable<LoginResponse> {
        // Failures arrive as an emitted item rather than through onError, so subscribers must
        // check the flag; for example, a rejected password yields LoginResponse(true, message).
        return Observable.create{e: ObservableEmitter<LoginResponse> ->
            FirebaseAuth.getInstance()?.signInWithEmailAndPassword(loginInput.email.toString()
                ,loginInput.password.toString())
                    ?.addOnFailureListener {
                        val loginResponse = LoginResponse(true, it.localizedMessage)
                        e.onNext(loginResponse)
                    }
                    ?.addOnSuccessListener {
                        val loginResponse = LoginResponse(false, null)
                        e.onNext(loginResponse)
                    }

        }
    }

    override fun sendForgotPasswordEmail(email: String): Observable<ForgotPasswordResponse> {
        return Observable.create{e: ObservableEmitter<ForgotPasswordResponse> ->
            FirebaseAuth.getInstance()?.sendPasswordResetEmail(email)
                ?.addOnFailureListener {
                    // Same flag convention as login: true marks failure and carries the task
                    // exception's localized message.
                    val forgotPasswordResponse = ForgotPasswordResponse(true, it.localizedMessage)
                    e.onNext(forgotPasswordResponse)
                }
                ?.addOnSuccessListener {
                    val forgotPasswordResponse = ForgotPasswordResponse(false, null)
                    e.onNext(forgotPasswordResponse)
                }

        }
    }

    /**
     * The !! operators throw when email or password is null; inside Observable.create that
     * exception reaches the subscriber as onError instead of as a response item.
     */
    override fun register(registerInput: RegisterInput): Observable<FirebaseResponse> {
        return Observable.create{e: ObservableEmitter<FirebaseResponse> ->
            FirebaseAuth.getInstance()?.createUserWithEmailAndPassword(registerInput.email!!, registerInput.password!!)
                ?.addOnSuccessListener {
                    val firebaseResponse = FirebaseResponse(false, null)
                    e.onNext(firebaseResponse)
                }
                ?.addOnFailureListener {
                    val firebaseResponse = FirebaseResponse(true, it.localizedMessage)
                    e.onNext(firebaseResponse)
                }
        }
    }

    override fun updateName(name:String): Observable<FirebaseResponse> {
        return Observable.create{e: ObservableEmitter<FirebaseResponse> ->
            val profileUpdates = UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .build()
            // Nothing is emitted when no user is signed in
            FirebaseAuth.getInstance()?.currentUser?.let {
                it.updateProfile(profileUpdates)
                    ?.addOnSuccessListener {
                        val firebaseResponse = FirebaseResponse(false, null)
                        e.onNext(firebaseResponse)
                    }
                    ?.addOnFailureListener {
                        val firebaseResponse = FirebaseResponse(true, it.localizedMessage)
                        e.onNext(firebaseResponse)
                    }
            }

        }
    }

    override fun updateToken(token:String): Observable<UpdateTokenResponse> {
        return Observable.create{e: ObservableEmitter<UpdateTokenResponse> ->
            val firebaseAuth = FirebaseAuth.getInstance()
            val firebaseUser = firebaseAuth?.currentUser
            if (firebaseUser != null) {
                val uid = firebaseUser.uid
                // The platform label is fixed to "android", and the signed-in user's uid is sent
                // with the token.
                val updateTokenBody = UpdateTokenBody("android", token, uid)
                // The request is subscribed on the io scheduler, so the callbacks below may run
                // off the caller's thread; each branch emits exactly one response and then
                // completes.
                restapi.updateToken(updateTokenBody)
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe({
                        val response = UpdateTokenResponse(false, null)
                        e.onNext(response)
                        e.onComplete()
                    }) {
                        val response = UpdateTokenResponse(true, it.localizedMessage)
                        e.onNext(response)
                        e.onComplete()
                    }
            } else {
                // With no signed-in user no request is made; the absent user is reported as an
                // ordinary failure response, and the stream completes like the network branches.
                val response = UpdateTokenResponse(true, "User is not logged in.")
                e.onNext(response)
                e.onComplete()
            }

        }
    }
}
