// Stand-in for Smart Lock for Passwords of Google Play services (the Play services app is not on this
// host): credentials saved in memory for the app process; a request answers the last saved one, or
// fails when none is.
package com.google.android.gms.auth.api.credentials

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.util.WeakHashMap
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Credentials {
    @JvmStatic
    fun getClient(context: Context) = CredentialsClient(context.applicationContext)
}

class CredentialsClient internal constructor(private val app: Context) {
    fun save(credential: Credential): Task<Void> {
        // Kept only in memory for the process, keyed by the application context, and a second save
        // replaces the first.
        saved[app] = credential
        return Tasks.forResult(null)
    }

    fun request(request: CredentialRequest): Task<CredentialRequestResponse> =
        saved[app]?.let { Tasks.forResult(CredentialRequestResponse(it)) }
            ?: Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No saved credential")))

    companion object {
        private val saved = WeakHashMap<Context, Credential>()
    }
}

class CredentialRequestResponse(val credential: Credential)

class CredentialRequest private constructor() {
    class Builder {
        /**
         * These setters ignore their arguments, unlike the Play services builder, so a request
         * never filters by account type.
         */
        fun setPasswordLoginSupported(supported: Boolean) = this
        fun setAccountTypes(vararg types: String) = this
        fun build() = CredentialRequest()
    }
}

object IdentityProviders {
    const val GOOGLE = "https://accounts.google.com"
}

class Credential private constructor(val id: String?, val password: String?) : Parcelable {

    class Builder(private val id: String?) {
        private var password: String? = null
        fun setPassword(password: String?) = apply { this.password = password }
        fun build() = Credential(id, password)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(password)
    }

    companion object {
        const val EXTRA_KEY = "com.google.android.gms.credentials.Credential"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Credential> {
            override fun createFromParcel(source: Parcel) = Credential(source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<Credential>(size)
        }
    }
}
