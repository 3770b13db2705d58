/*
 * Connects one chat room screen to the socket server, the local Room database and the REST history
 * endpoint. joinRoom records the active room, announces the join over the socket, loads stored
 * history (fetching and caching server history when none is stored), marks the last unread message
 * and saves the room locally if it is missing. Sending a message, socket callbacks and ChatManager
 * subjects feed the LiveData fields the screen observes. Database work runs on RxJava io threads
 * inside one CompositeDisposable, so results reach LiveData through postValue. onCleared removes
 * the socket listener, disposes that container and cancels the typing timer.
 */
package com.weldato.salve.ui.chatroom

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.weldato.salve.Constants
import com.weldato.salve.Salve
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.managers.ChatManager
import com.weldato.salve.models.Author
import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.models.Typing
import com.weldato.salve.room.dao.ChatRoomDao
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.entities.Message
import com.weldato.salve.socket.SocketManager
import com.weldato.salve.socket.SocketManagerListener

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import javax.inject.Inject

import org.json.JSONObject

/**
 * Registered as a SocketManager listener while alive, so socket events arrive through the three
 * socket callbacks below.
 */
class ChatRoomViewModel : ViewModel(), SocketManagerListener {

    @Inject
    lateinit var restApi: Restapi

    @Inject
    lateinit var messageDao: MessageDao

    @Inject
    lateinit var chatRoomDao: ChatRoomDao

    /**
     * Read once at construction; if no user is signed in, every user field sent over the socket
     * becomes null.
     */
    private val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser
    private val compositeDisposable = CompositeDisposable()

    /**
     * Carries both messages this user sends and messages pushed by the socket, one at a time.
     */
    val chatMessage = MutableLiveData<ChatMessage>()
    val chatRoomHistoryMessages = MutableLiveData<List<ChatMessage>>()
    val leaveRoom = MutableLiveData<Boolean>()
    /**
     * Holds the name of the user typing in the active room, or null when the indicator should be
     * hidden.
     */
    val typingState = MutableLiveData<String?>()
    /**
     * Set by joinRoom and compared with incoming typing events, so typing events for other rooms
     * are ignored.
     */
    private var chatRoom: ChatRoom? = null
    private var clearTimer = Timer()
    /**
     * Milliseconds the typing indicator stays visible without a fresh start event.
     */
    private var interval = 5000L

    init {
        // Injection must run before the subscriptions below, because their handlers use the
        // injected DAOs.
        Salve.appComponent.inject(this)
        SocketManager.addListener(this)

        compositeDisposable.add(ChatManager.clearChatRoomSubject
            .subscribeOn(Schedulers.io())
            .subscribe({
                clearChat(it)
            }, {
                it.printStackTrace()
            }))

        compositeDisposable.add(ChatManager.leaveRoomSubject
            .subscribeOn(Schedulers.io())
            .subscribe({
                leaveRoom(it)
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * Emits the leave event, then deletes the stored room and its messages in the background;
     * leaveRoom is posted as true straight away, without waiting for the deletes.
     */
    private fun leaveRoom(chatRoom: ChatRoom) {
        val jsonObject = JSONObject()
        jsonObject.put("user_id", user?.uid)
        jsonObject.put("room_id", chatRoom.id)
        jsonObject.put("user_name", user?.displayName)

        SocketManager.emit(Constants.SocketConstants.LEAVE_ROOM, jsonObject)


        // Looks the room up first and then deletes by the stored room's id; the two deletes run as
        // independent background tasks with no set order.
        val disposable = chatRoomDao.getChatRoom(chatRoom.id)
            .subscribeOn(Schedulers.io())
            .subscribe({
                compositeDisposable.add(Observable.just(it)
                    .subscribeOn(Schedulers.io())
                    .subscribe { room -> chatRoomDao.deleteRoom(room.id) })

                compositeDisposable.add(Observable.just(it)
                    .subscribeOn(Schedulers.io())
                    .subscribe { room -> messageDao.clearChat(room.id) }
                )
            }, {

            })

        compositeDisposable.add(disposable)

        leaveRoom.postValue(true)
    }

    /**
     * Must be called before the typing callbacks can match anything, since it sets the room they
     * compare against.
     */
    fun joinRoom(chatRoom: ChatRoom) {

        this.chatRoom = chatRoom
        val jsonObject = JSONObject()
        jsonObject.put("user_id", user?.uid)
        jsonObject.put("room_id", chatRoom.id)
        jsonObject.put("user_name", user?.displayName)

        SocketManager.emit(Constants.SocketConstants.JOIN_ROOM, jsonObject)

        getRoomChatHistory(chatRoom)

        // Skipped when the room has no id; otherwise the last unread message is flagged as read
        // and inserted again.
        chatRoom.id?.let { id ->
            compositeDisposable.add(messageDao.getRoomLastUnreadMessageByRoom(id)
                .subscribeOn(Schedulers.io())
                .subscribe({

                    it.read = true

                    compositeDisposable.add(Observable.just(it)
                        .subscribeOn(Schedulers.io())
                        .subscribe { message -> messageDao.insert(message) })

                }, {
                    it.printStackTrace()
                }))
        }

        // Stores the room locally when it is not in the database yet
        val disposable = chatRoomDao.getChatRoom(chatRoom.id)
            .subscribeOn(Schedulers.io())
            .subscribe({
            }, {
                // Builds a database entity from the model with a null first argument, then inserts
                // it on an io thread.
                val roomChat = com.weldato.salve.room.entities.ChatRoom(
                    null,
                    chatRoom.id,
                    chatRoom.id_user,
                    chatRoom.name,
                    chatRoom.description,
                    chatRoom.picture,
                    chatRoom.private,
                    chatRoom.password,
                    chatRoom.trending
                )

                compositeDisposable.add(Observable.just(roomChat)
                    .subscribeOn(Schedulers.io())
                    .subscribe { room -> chatRoomDao.insert(room) })
            })

        compositeDisposable.add(disposable)
    }

    fun sendMessage(text: String, chatRoom: ChatRoom) {

        // The same random id goes into the socket payload and the local record, so both refer to
        // one message.
        val chatMessage =
            ChatMessage(UUID.randomUUID().toString(), text, Date(), Author(user?.uid, user?.displayName, null))

        chatMessage.room_id = chatRoom.id
        chatMessage.room_name = chatRoom.name
        val jsonObject = JSONObject()

        jsonObject.put("id", chatMessage.id)
        jsonObject.put("user_id", user?.uid)
        jsonObject.put("room_id", chatRoom.id)
        jsonObject.put("room_name", chatRoom.name)
        jsonObject.put("user_name", user?.displayName)
        // Only the path of the photo URL is sent, not the full URL.
        jsonObject.put("user_avatar", user?.photoUrl?.path)
        jsonObject.put("message", text)

        SocketManager.emit(Constants.SocketConstants.SEND_MESSAGE, jsonObject)

        addMessageToRoom(chatMessage)


        // Posted at once so the sender sees the message without waiting for the server to echo it.
        this.chatMessage.postValue(chatMessage)

    }

    fun sendTyping(chatRoom: ChatRoom) {

        Log.i(Constants.TAG, "Start Typing")

        val jsonObject = JSONObject()
        jsonObject.put("user_name", user?.displayName)
        jsonObject.put("user_id", user?.uid)
        jsonObject.put("room_id", chatRoom.id)

        SocketManager.emit(Constants.SocketConstants.SEND_TYPING, jsonObject)
    }

    fun stopTyping(chatRoom: ChatRoom) {

        Log.i(Constants.TAG, "Stop Typing")

        val jsonObject = JSONObject()
        jsonObject.put("user_name", user?.displayName)
        jsonObject.put("user_id", user?.uid)
        jsonObject.put("room_id", chatRoom.id)

        SocketManager.emit(Constants.SocketConstants.STOP_TYPING, jsonObject)

    }

    /**
     * Copies the model into a database entity, passing true as the last argument as the
     * server-history path does, and inserts it on an io thread.
     */
    private fun addMessageToRoom(chatMessage: ChatMessage) {

        val message =
            Message(
                null,
                chatMessage.id,
                chatMessage.room_id,
                chatMessage.room_name,
                chatMessage.text,
                chatMessage.createdAt?.time,
                chatMessage.user?.id,
                chatMessage.user?.name,
                chatMessage.user?.avatar,
                true
            )

        compositeDisposable.add(Observable.just(message)
            .subscribeOn(Schedulers.io())
            .subscribe { messageDao.insert(it) })
    }

    /**
     * Stored history wins; the server is asked only when the local store returns an empty list.
     */
    private fun getRoomChatHistory(chatRoom: ChatRoom) {

        compositeDisposable.add(messageDao.roomChatHistory(chatRoom.id)
            .subscribeOn(Schedulers.io())
            .subscribe({

                if (it.isNotEmpty()) {
                    // Stored rows are shown without avatars, and each row needs a non-null
                    // createdAt to build its Date.
                    chatRoomHistoryMessages.postValue(it.map { message ->

                        return@map ChatMessage(
                            message.id,
                            message.text,
                            Date(message.createdAt!!),
                            Author(message.user_id, message.user_name, null)
                        )
                    })
                } else {
                    // An empty list is posted first so the screen has a value before the server
                    // request completes.
                    chatRoomHistoryMessages.postValue(ArrayList())
                    getChatHistoryFromServer(chatRoom.id)
                }
            }, {
                it.printStackTrace()
            }))
    }

    private fun getChatHistoryFromServer(roomId: String?) {

        val disposable = restApi.getChatRoomHistory(roomId)
            .subscribeOn(Schedulers.io())
            .subscribe({ chatHistoryMessages ->
                chatRoomHistoryMessages.postValue(chatHistoryMessages.reversed().map {
                    it.apply {
                        val messageEntity =
                            Message(
                                null,
                                it.message_id,
                                it.room_id,
                                it.room_name,
                                it.message,
                                it.created?.time,
                                it.user_id,
                                it.user_name,
                                it.user_avatar,
                                true
                            )

                        // trampoline runs each insert at once on the io thread already handling
                        // the response, so caching happens while the list is being mapped.
                        compositeDisposable.add(Observable.just(messageEntity)
                            .subscribeOn(Schedulers.trampoline())
                            .subscribe { message -> messageDao.insert(message) })
                    }

                    return@map ChatMessage(
                        it.message_id,
                        it.message,
                        it.created,
                        Author(it.user_id, it.user_name, it.user_avatar)
                    )
                })
            }, {
                it.printStackTrace()
            })

        compositeDisposable.add(disposable)
    }

    /**
     * The listener is removed first so no socket callback posts into this model after its
     * subscriptions are disposed.
     */
    override fun onCleared() {
        super.onCleared()
        SocketManager.removeListener(this)
        compositeDisposable.dispose()
        clearTimer.cancel()
    }

    override fun socketOnMessageReceived(message: ChatMessage?) {
        chatMessage.postValue(message)
    }

    /**
     * Each start event restarts the hide countdown, so the indicator stays up while events keep
     * arriving within the interval.
     */
    override fun socketOnStartTyping(typing: Typing?) {
        if (typing != null && typing.room_id == chatRoom?.id) {
            typingState.postValue(typing.user_name)
            try {
                clearTimer.cancel()
            } catch (illegalStateException: IllegalStateException) {
                illegalStateException.printStackTrace()
            }

            // Hides the typing indicator if no stop event arrives in time
            clearTimer = Timer()
            // A cancelled java.util.Timer cannot schedule new tasks, which is why a fresh Timer is
            // created before scheduling.
            clearTimer.schedule(object : TimerTask() {
                override fun run() {
                    typingState.postValue(null)
                }
            }, interval)
        }
    }

    /**
     * A stop event hides the indicator at once; any pending timer task still runs later and posts
     * null again.
     */
    override fun socketOnStopTyping(typing: Typing?) {
        if (typing != null && typing.room_id == chatRoom?.id) {
            typingState.postValue(null)
        }
    }

    /**
     * Deletes the room's stored messages, then reloads history; if the store is empty afterwards,
     * that path posts an empty list and fetches from the server.
     */
    private fun clearChat(chatRoom: ChatRoom) {
        compositeDisposable.add(Completable.fromAction { messageDao.clearChat(chatRoom.id) }
            .subscribeOn(Schedulers.io())
            .subscribe {
                getRoomChatHistory(chatRoom)
            }
        )
    }
}
