/*
 * Holds the feedback screen's state and sends the report. fillInformation posts the signed-in
 * Firebase user, the app's version code, the device maker and model, and the OS release into
 * LiveData fields. sendFeedback later reads those fields back, builds a SendFeedbackBody with the
 * typed message, and submits it through the injected Restapi on the IO scheduler. Progress, errors
 * and success reach the screen only through LiveData. The request subscription is kept so it is
 * disposed when the view model is cleared.
 */
package com.weldato.salve.ui.feedback

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.weldato.salve.Salve
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.SendFeedbackBody
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SendFeedbackViewModel : ViewModel() {

    @Inject
    lateinit var restapi: Restapi

    /**
     * Injection runs at construction, so restapi is set before any send can happen.
     */
    init {
        Salve.appComponent.inject(this)
    }

    /**
     * Collects in-flight requests so that onCleared can cancel them.
     */
    private val compositeDisposable = CompositeDisposable()


    val user: MutableLiveData<FirebaseUser> = MutableLiveData()

    val versionNumber: MutableLiveData<String> = MutableLiveData()
    val deviceModel: MutableLiveData<String> = MutableLiveData()
    val osVersion: MutableLiveData<String> = MutableLiveData()
    val error: MutableLiveData<String> = MutableLiveData()

    val showLoadingDialog: MutableLiveData<Boolean> = MutableLiveData()

    val feedbackSentState: MutableLiveData<Boolean> = MutableLiveData()

    fun fillInformation() {
        val auth = FirebaseAuth.getInstance()
        user.postValue(auth.currentUser)
        // The numeric version code, not the version name, is reported. For example, a code of 12
        // is shown as "12".
        versionNumber.postValue(Salve.instance.packageManager.getPackageInfo(Salve.instance.packageName, 0).versionCode.toString())
        // Joins maker and model with one space, so a maker "Acme" and model "X1" give "Acme X1".
        deviceModel.postValue(String.format("%s %s", Build.MANUFACTURER, Build.MODEL))
        osVersion.postValue(Build.VERSION.RELEASE)
    }

    fun sendFeedback(feedbackMessage: String) {
        // An empty message sends nothing and only posts the error text. A message made only of
        // spaces still passes this check.
        if (feedbackMessage.isNotEmpty()) {
            error.postValue(null)
            showLoadingDialog.postValue(true)
            val body = SendFeedbackBody()
            // These fields are read back with .value. Because fillInformation posts them, they
            // stay null until the main thread applies those posts, and with no signed-in user both
            // the id and the email are null.
            body.idUser = user.value?.uid
            body.appVersion = versionNumber.value
            body.deviceModel = deviceModel.value
            body.osVersion = osVersion.value
            body.os = "Android"
            body.email = user.value?.email
            body.message = feedbackMessage
            sendFeedbackToApi(body)
        } else
            error.postValue("Please enter your message")
    }

    private fun sendFeedbackToApi(sendFeedbackBody: SendFeedbackBody) {
        // No observeOn is set, so results arrive on a background thread, which is why every update
        // uses postValue.
        val disposable = restapi.sendFeedback(sendFeedbackBody)
            .subscribeOn(Schedulers.io())
            .subscribe({
                showLoadingDialog.postValue(false)
                // The server can answer with an error flag and a message. That text is shown and
                // the form stays open for another try.
                if (it.error)
                    error.postValue(it.message)
                else {
                    error.postValue(null)
                    feedbackSentState.postValue(true)
                }
            }, {
                // On a failed request, the exception's localized message is shown and the loading
                // dialog is closed.
                it.printStackTrace()
                error.postValue(it.localizedMessage)
                showLoadingDialog.postValue(false)
            })
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
