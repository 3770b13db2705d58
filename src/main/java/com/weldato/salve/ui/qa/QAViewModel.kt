/*
 * Fetches the question-and-answer list through the injected Restapi on an io thread and posts it
 * to qas for observers. Subscriptions are collected and disposed when the view model is cleared.
 */
package com.weldato.salve.ui.qa

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldato.salve.Salve
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.qa.QA
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class QAViewModel : ViewModel() {
    @Inject
    lateinit var restapi: Restapi
    val qas = MutableLiveData<List<QA>>()

    init {
        // Injection fills restapi here, before any call to getQAs can use it.
        Salve.appComponent.inject(this)
    }

    private val compositeDisposable = CompositeDisposable()

    fun getQAs() {
        val disposable = restapi.getQAs().subscribeOn(Schedulers.io()).subscribe(
                {
                    // A response flagged as an error leaves qas unchanged. postValue is used
                    // because this runs off the main thread.
                    if (!it.error) {
                        qas.postValue(it.qas)
                    }
                },
                {
                    it.printStackTrace()
                })
        compositeDisposable.add(disposable)

    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
