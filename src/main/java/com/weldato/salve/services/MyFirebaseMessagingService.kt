/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token goes to the user repository. A
 * data message that names a chat room becomes a ChatMessage, is stored through the message DAO,
 * and, if the user's settings allow it, is shown as a notification that opens that room. Every Rx
 * subscription runs on the trampoline scheduler and is added to one CompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.weldato.salve.services

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.Salve
import com.weldato.salve.models.Author
import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.repos.UserRepository
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.dao.SettingsDao
import com.weldato.salve.room.entities.Message
import com.weldato.salve.ui.chatroom.ChatRoomActivity

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import javax.inject.Inject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var messageDao: MessageDao

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var settingsDao: SettingsDao

    @Inject
    lateinit var context: Context

    private val compositeDisposable = CompositeDisposable()

    private val user: FirebaseUser?

    init {
        user = FirebaseAuth.getInstance().currentUser
        // Injection runs in the constructor, so the lateinit fields are set before Android
        // delivers any callback to the service.
        Salve.appComponent.inject(this)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)

        token?.also {
            // Runs on the thread the service is called on, so it is done before the call returns
            // and the service may be stopped.
            val disposable = userRepository.updateToken(it)
                .subscribeOn(Schedulers.trampoline())
                .subscribe(
                    {

                    },
                    { error ->
                        error.printStackTrace()
                    }
                )

            compositeDisposable.add(disposable)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        Log.d(Constants.TAG, "Remote message received")

        // A null message or payload, or one for no chat room, does nothing.
        remoteMessage?.data?.takeIf { it["room_id"] != null && it["room_name"] != null }?.also {

            // Only room_id and room_name are checked, so the id, text and sender fields may still
            // be null. The timestamp is the device time when the message arrives.
            val message = ChatMessage(
                it["id"],
                it["message"],
                Date(),
                Author(it["user_id"],
                    it["user_name"],
                    null)
            ).also { message ->
                message.room_id = it["room_id"]
                message.room_name = it["room_name"]
            }

            // The message is stored before the settings are read, so it is saved even when chat
            // push notifications are turned off.
            addMessageToDao(message)

            // Settings are looked up for the user who is signed in when the message arrives. A
            // notification is shown only when chat_push_notifications is true.
            val disposable = settingsDao.getSettings(
                FirebaseAuth.getInstance().currentUser?.uid
            )
            .subscribeOn(Schedulers.trampoline())
            .subscribe(
                { settings ->
                    if(settings.chat_push_notifications){
                        displayNotification(message)
                    }
                },
                { settingsError ->
                    // Settings could not be loaded, so notify anyway
                    displayNotification(message)
                })

            compositeDisposable.add(disposable)
        }
    }

    /**
     * Relies on room_id and room_name being non-null because of the !! below. onMessageReceived
     * guarantees this through its takeIf check. The sender's name is the title, and the full text
     * is shown in the expanded big-text style.
     */
    fun displayNotification(chatMessage: ChatMessage) {
        val channelId = resources.getString(R.string.default_notification_channel_id)
        var builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_name)
            .setContentTitle(chatMessage.user?.name)
            .setContentText(chatMessage.text)
            .setAutoCancel(true)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(chatMessage.text)
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val resultIntent = Intent(this, ChatRoomActivity::class.java)

        // Only the room id and name are known from the payload, so the other ChatRoom fields are
        // left null.
        val room = ChatRoom(
            chatMessage.room_id!!,
            null,
            chatMessage.room_name!!,
            null,
            null,
            null
        )

        val bundle = Bundle()
        // The room is passed to ChatRoomActivity as a Serializable extra under the key "room".
        bundle.putSerializable("room", room)

        resultIntent.putExtras(bundle)

        // The parent stack is added so that Back from the opened chat room leads up through its
        // parent activities. With request code 0 and FLAG_UPDATE_CURRENT, every notification
        // shares one PendingIntent, and its extras are replaced by those of the newest message.
        val pendingIntent = TaskStackBuilder.create(this).run {
            addNextIntentWithParentStack(resultIntent)
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        builder.setContentIntent(pendingIntent)

        with(NotificationManagerCompat.from(this)) {
            // A fixed id means each new message replaces the previous notification, so only the
            // latest message is shown.
            val notificationId = 1
            notify(notificationId, builder.build())
        }
    }

    private fun addMessageToDao(chatMessage: ChatMessage) {
        // The first argument is passed as null and the last as false. The creation date is stored
        // as epoch milliseconds, and the sender's fields are all null when user is null.
        val message = Message(
            null,
            chatMessage.id,
            chatMessage.room_id,
            chatMessage.room_name,
            chatMessage.text,
            chatMessage.createdAt?.time,
            chatMessage.user?.id,
            chatMessage.user?.name,
            chatMessage.user?.avatar,
            false
        )

        // Because of the trampoline scheduler, the insert runs on the calling thread before this
        // method returns.
        val disposable = Observable.just(message)
            .subscribeOn(Schedulers.trampoline())
            .subscribe(
                { messageDao.insert(it) }
            )

        compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The insert, token update and settings lookup have run by now, on the thread that called
        // the service; disposing releases them.
        compositeDisposable.dispose()
    }
}
