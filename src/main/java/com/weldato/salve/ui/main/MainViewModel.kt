/*
 * Receives chat messages from MainActivity, republishes each through chatMessage and stores it as
 * an unread Message row on the io scheduler. It also loads the signed-in user's settings once to
 * set the push-notification flag. Dependencies are injected in init before any use, and all
 * subscriptions share one CompositeDisposable that is disposed when the view model is cleared.
 */
package com.weldato.salve.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.Salve
import com.weldato.salve.models.ChatMessage
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.dao.SettingsDao
import com.weldato.salve.room.entities.Message

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MainViewModel : ViewModel() {

    @Inject
    lateinit var messageDao: MessageDao

    @Inject
    lateinit var settingsDao: SettingsDao

    private val compositeDisposable = CompositeDisposable()
    val chatMessage = MutableLiveData<ChatMessage>()
    /**
     * Starts true and is overwritten from the io thread when the settings arrive.
     */
    var chat_push_notifications = true

    init {
        // Must run first: the lateinit DAOs are read on the following lines and would throw if not
        // injected.
        Salve.appComponent.inject(this)
        val auth = FirebaseAuth.getInstance()
        // The uid is null when no user is signed in and is passed on unchanged; the empty error
        // handler leaves the flag at its default on failure.
        compositeDisposable.add(settingsDao.getSettings(auth.currentUser?.uid)
            .subscribeOn(Schedulers.io())
            .subscribe({ settings ->
                chat_push_notifications = settings.chat_push_notifications
            }, {}))
    }

    fun socketOnMessageReceived(message: ChatMessage?) {
        message?.let {
            // postValue works from any thread, but values posted faster than the main thread runs
            // collapse, so two quick messages can yield a single alert for the second.
            chatMessage?.postValue(it)
            addMessageToDao(it)
        }
    }

    private fun addMessageToDao(chatMessage: ChatMessage) {
        // Stored with read set to false and createdAt as its time value; uuid is passed as null.
        val message = Message(
            uuid = null,
            id = chatMessage.id,
            room_id = chatMessage.room_id,
            room_name = chatMessage.room_name,
            text = chatMessage.text,
            createdAt = chatMessage.createdAt?.time,
            user_id = chatMessage.user?.id,
            user_name = chatMessage.user?.name,
            user_avatar = chatMessage.user?.avatar,
            read = false
        )
        // Wrapping in Observable.just moves the insert onto the io scheduler; keeping the
        // disposable lets onCleared cancel an insert that has not run yet.
        compositeDisposable.add(
            Observable.just(message)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    messageDao.insert(it)
                }
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose();
    }
}
