/*
 * Supplies the home screen with the user's chat rooms and the latest message. It reads the local
 * database first and falls back to the server. On construction it injects its dependencies, starts
 * posting the most recent message into lastMessage, and sends the current Firebase instance token
 * to the user repository. getChatRooms turns stored rooms into ChatRoom models, attaches each
 * room's last message and posts the list to rooms. When nothing is stored, getChatRoomsFromServer
 * saves each active room that getChatRoom fails to find. Every subscription runs on the io
 * scheduler and is held by one CompositeDisposable, which onCleared disposes.
 */
package com.weldato.salve.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.weldato.salve.Salve
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.repos.ChatRoomsRepository
import com.weldato.salve.repos.UserRepository
import com.weldato.salve.room.dao.ChatRoomDao
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.entities.Message

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class HomeViewModel : ViewModel() {

    /**
     * The injected fields are lateinit, so they are only usable after appComponent.inject runs in
     * init.
     */
    @Inject
    lateinit var chatRoomsRepository: ChatRoomsRepository

    @Inject
    lateinit var chatRoomDao: ChatRoomDao

    @Inject
    lateinit var messageDao: MessageDao

    @Inject
    lateinit var userRepository: UserRepository

    /**
     * Read once at construction, because it is a val. A null user passes a null uid to
     * getMyActiveRooms.
     */
    private val user = FirebaseAuth.getInstance().currentUser

    /**
     * Values arrive on io threads, so they are set with postValue.
     */
    internal var rooms = MutableLiveData<List<ChatRoom>>()
    val lastMessage = MutableLiveData<Message>()
    /**
     * This is declared before init because property initializers and init run in source order, and
     * init adds to it.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        // This must run first, because the lateinit DAOs and repositories below throw if they are
        // read before injection.
        Salve.appComponent.inject(this)

        // Each message this query emits is posted to lastMessage until the composite is disposed.
        compositeDisposable.add(
            messageDao.getLastMessage().subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        lastMessage.postValue(it)
                    },
                    MessageErrorConsumer
                )
        )

        // The token update is sent only when the instance ID lookup succeeds.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            val token = it.token

            compositeDisposable.add(
                userRepository.updateToken(token)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        UpdateTokenResponseConsumer,
                        UpdateTokenErrorConsumer
                    )
            )
        }
    }

    /**
     * Returns rooms at once; the list is posted later from an io thread. Each call adds another
     * subscription to the composite.
     */
    fun getChatRooms(): LiveData<List<ChatRoom>> {
        compositeDisposable.add(
            chatRoomDao.getRooms()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // If the local table is empty, the server fetch runs and this branch posts
                        // no list.
                        if (it.isNotEmpty()) {
                            // lastMessage starts as null here and is filled from the message query
                            // below.
                            val list = it.map { room ->
                                ChatRoom(
                                    room.id,
                                    room.id_user,
                                    room.name,
                                    room.description,
                                    room.picture,
                                    null,
                                    room.private,
                                    room.password,
                                    room.trending
                                )
                            }

                            // The !! requires every stored room to have an id. A null id throws
                            // inside onNext, and the error reaches ChatRoomsErrorConsumer.
                            val ids = list.map { room ->
                                room.id!!
                            }

                            compositeDisposable.add(
                                messageDao.getRoomLastMessage(ids)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                        { messages ->
                                            for (message in messages) {
                                                // singleOrNull gives null when zero rooms, or more
                                                // than one room, have this id, so that message is
                                                // dropped. For example, rooms 1 and 2 with messages
                                                // for rooms 2 and 5 set only room 2's lastMessage.
                                                val room =
                                                    list.singleOrNull { room -> room.id == message.room_id }
                                                room?.lastMessage = message
                                            }

                                            // This is posted after matching, so rooms without a
                                            // message keep a null lastMessage.
                                            rooms.postValue(list)
                                        },
                                        ChatRoomMessagesErrorConsumer
                                    )
                            )
                        } else {
                            getChatRoomsFromServer()
                        }
                    },
                    ChatRoomsErrorConsumer
                )
        )

        return rooms
    }

    /**
     * Only the error path of getChatRoom does work: it builds a ChatRoom model from the server
     * room and saves it. Nothing is posted to rooms from here.
     */
    internal fun getChatRoomsFromServer() {
        compositeDisposable.add(
            chatRoomsRepository.getMyActiveRooms(user?.uid)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // One getChatRoom subscription is made per active room, and all of them
                        // share the composite.
                        for (room in it) {
                            compositeDisposable.add(
                                chatRoomsRepository.getChatRoom(room.id)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                        LocalChatRoomConsumer,
                                        {
                                            // Room could not be loaded locally, store it
                                            val newRoom =
                                                ChatRoom(
                                                    room.id,
                                                    room.id_user,
                                                    room.name,
                                                    room.description,
                                                    room.picture,
                                                    null,
                                                    room.private,
                                                    room.password,
                                                    room.trending
                                                )

                                            // The save goes into the composite, so it is disposed
                                            // together with the ViewModel.
                                            compositeDisposable.add(
                                                chatRoomsRepository.saveChatRoom(newRoom)
                                            )
                                        })
                            )
                        }
                    },
                    ActiveChatRoomsErrorConsumer
                )
        )
    }

    override fun onCleared() {
        super.onCleared()

        // Disposes every subscription added above, including nested ones still running. Anything
        // added after this point is disposed immediately.
        compositeDisposable.dispose()
    }
}
