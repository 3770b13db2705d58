/*
 * Loads a chat room's members from the injected ChatRoomsRepository on the io scheduler and
 * publishes them through LiveData. A failure publishes its localized message to errorMessage
 * instead. Subscriptions are collected and disposed when the view model is cleared.
 */
package com.weldato.salve.ui.chatroom

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldato.salve.Salve
import com.weldato.salve.models.ChatRoomMembers
import com.weldato.salve.repos.ChatRoomsRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MembersViewModel : ViewModel() {
    @Inject lateinit var chatRoomRepository: ChatRoomsRepository

    init {
        // Injection runs in init, so the repository is set before getMembers can use it.
        Salve.appComponent.inject(this)
    }
    private val compositeDisposable = CompositeDisposable()
    private val members = MutableLiveData<List<ChatRoomMembers>>()
    val errorMessage = MutableLiveData<String>()
    /**
     * postValue is used because results arrive off the main thread. roomId is passed on unchanged,
     * even when null.
     */
    fun getMembers(roomId: String?): MutableLiveData<List<ChatRoomMembers>> {
        compositeDisposable.add(chatRoomRepository.getChatRoomMembers(roomId)
            .subscribeOn(Schedulers.io())
            .subscribe({members.postValue(it)},
                {errorMessage.postValue(it.localizedMessage)}))
        return members
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
