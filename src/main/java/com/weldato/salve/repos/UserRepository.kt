/*
 * Contract for account operations: login, registration, token and name updates, and password-reset
 * emails each return an Observable of the server's response.
 */
package com.weldato.salve.repos

import com.weldato.salve.models.ForgotPasswordResponse
import com.weldato.salve.models.LoginInput
import com.weldato.salve.models.LoginResponse
import com.weldato.salve.models.UpdateTokenResponse
import com.weldato.salve.models.register.FirebaseResponse
import com.weldato.salve.models.register.RegisterInput

import io.reactivex.Observable

interface UserRepository {
    fun login(loginInput: LoginInput): Observable<LoginResponse>
    fun register(registerInput: RegisterInput): Observable<FirebaseResponse>
    fun updateToken(token: String): Observable<UpdateTokenResponse>
    fun updateName(name: String): Observable<FirebaseResponse>
    /**
     * This is the only member that returns a plain value instead of an Observable, so it answers
     * synchronously.
     */
    fun isUserLoggedIn(): Boolean
    fun sendForgotPasswordEmail(email: String) : Observable<ForgotPasswordResponse>
}
