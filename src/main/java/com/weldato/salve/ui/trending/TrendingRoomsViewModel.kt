/*
 * Supplies the trending room list and the latest stored message to the fragment through LiveData.
 * On creation it injects its repository and DAO and subscribes to the DAO's last-message stream.
 * fetchRooms loads the trending rooms, looks up each room's last stored message by room id,
 * attaches those messages and posts the list. Work is subscribed on the IO scheduler and results
 * use postValue, and subscriptions are held in one CompositeDisposable that is disposed in
 * onCleared.
 */
package com.weldato.salve.ui.trending

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldato.salve.Salve
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.repos.ChatRoomsRepository
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.entities.Message
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class TrendingRoomsViewModel : ViewModel() {

    @Inject lateinit var chatRoomsRepository: ChatRoomsRepository
    @Inject lateinit var messageDao: MessageDao
    val rooms = MutableLiveData<List<ChatRoom>>()
    val lastMessage = MutableLiveData<Message>()
    val compositeDisposable = CompositeDisposable()

    init {
        // Injection must run before messageDao is used just below.
        Salve.appComponent.inject(this)
        compositeDisposable.add(
            messageDao.getLastMessage()
            .subscribeOn(Schedulers.io())
                .subscribe({
                    lastMessage.postValue(it)
                }, {
                    it.printStackTrace()
                })
        )
    }

    fun fetchRooms() {
        val disposable = chatRoomsRepository.getTrendingChatRooms().subscribeOn(Schedulers.io()).subscribe({ rooms ->
            val ids = ArrayList<String>()
            for(room in rooms) {
                // Every room returned by the repository is expected to have a non-null id.
                ids.add(room.id!!)
            }

            // Attach each room's last stored message before publishing the list
            compositeDisposable.add(messageDao.getRoomLastMessage(ids).subscribeOn(Schedulers.io()).subscribe({ messageList ->
                for(message in messageList) {
                    // If no room matches, or more than one room shares the id, singleOrNull gives
                    // null and the message is dropped.
                    val currentRoom = rooms.singleOrNull { it.id == message.room_id }
                    currentRoom?.lastMessage = message
                }
                // Posted after the message lookup; if it fails, the rooms are posted without them.
                this@TrendingRoomsViewModel.rooms.postValue(rooms)
            }, {
                it.printStackTrace()
                this@TrendingRoomsViewModel.rooms.postValue(rooms)
            }))

        },{ error ->
            error.printStackTrace()
            // When the repository call fails, an empty list is posted so the observer still
            // receives a value.
            rooms.postValue(ArrayList())
        })
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
