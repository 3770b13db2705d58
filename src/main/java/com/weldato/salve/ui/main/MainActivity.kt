/*
 * Hosts the main screen, where a bottom navigation bar swaps one of four fragments into the
 * container and also updates the toolbar title, the banner section and the floating button. On
 * creation it connects the socket manager and registers itself as a listener. Each incoming socket
 * message goes to MainViewModel, which posts it to the chatMessage LiveData that drives an in-app
 * alert and also stores it. When Salve's started count is zero and the push setting allows it, the
 * same message also raises a system notification on the channel created in onCreate.
 */
package com.weldato.salve.ui.main

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.kobakei.ratethisapp.RateThisApp
import com.tapadoo.alerter.Alerter
import com.thefinestartist.finestwebview.FinestWebView
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.Salve
import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.socket.SocketManager
import com.weldato.salve.socket.SocketManagerListener
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import com.weldato.salve.ui.creategroup.CreateGroupActivity
import com.weldato.salve.ui.customviews.BannerViewListener
import com.weldato.salve.ui.home.HomeFragment
import com.weldato.salve.ui.nearby.NearbyRoomsFragment
import com.weldato.salve.ui.settings.SettingsFragment
import com.weldato.salve.ui.trending.TrendingRoomsFragment

import kotlinx.android.synthetic.main.main_activity.*

class MainActivity : AppCompatActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener, BannerViewListener, SocketManagerListener {

    private lateinit var viewModel: MainViewModel
    // The two numbers are the library's thresholds for install days and launch count before the
    // rate dialog may appear; its texts are set on this object in onCreate before init.
    private val rateConfig = RateThisApp.Config(3, 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes from the provider, so a recreated activity gets the same instance, its LiveData
        // and its loaded push setting.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        setContentView(R.layout.main_activity)

        SocketManager.connect()
        // Removing before adding keeps this instance in the listener set at most once, so each
        // message is handled once.
        SocketManager.removeListener(this);
        SocketManager.addListener(this);

        // The channel must exist before any notification is posted on API 26 and up; creating it
        // again with the same id on every launch is allowed.
        createNotificationChannel()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        collapsing_toolbar?.title = resources.getString(R.string.welcome)

        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment, which this would otherwise replace with a fresh HomeFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, HomeFragment.newInstance())
                .commitNow()
        }

        bottom_navigation?.setOnNavigationItemSelectedListener(this)

        floatingActionButton?.setOnClickListener {
            val intent = Intent(this, CreateGroupActivity::class.java)
            startActivity(intent)
        }

        // The listener and activity are set before setBanner so the banner can use them as soon as
        // it loads.
        bannerView.bannerViewListener = this
        bannerView.activity = this
        bannerView.setBanner(Constants.SECTIONS.home)

        // Records this launch before the config is applied and before the dialog check, so the
        // current launch counts toward the threshold.
        RateThisApp.onCreate(this)
        rateConfig.setTitle(R.string.new_rate_dialog_title)
        rateConfig.setMessage(R.string.new_rate_dialog_message)
        rateConfig.setYesButtonText(R.string.new_rate_dialog_ok)
        rateConfig.setNoButtonText(R.string.new_rate_dialog_never)
        rateConfig.setCancelButtonText(R.string.new_rate_dialog_later)
        RateThisApp.init(rateConfig)
        RateThisApp.showRateDialogIfNeeded(this)

        // In-app alert for each incoming message; tapping it opens the room
        viewModel.chatMessage.observe(this, Observer { message ->
            runOnUiThread {
                Alerter.create(this@MainActivity)
                    .setTitle(message.room_name)
                    .setText(String.format("%s: %s", message.user?.name, message.text))
                    .setOnClickListener {
                        Alerter.hide()
                        val intent = Intent(this, ChatRoomActivity::class.java)
                        val bundle = Bundle()
                        // Both room_id and room_name are forced non-null, so tapping an alert for
                        // a message lacking either throws.
                        val room = ChatRoom(id = message.room_id!!, name = message.room_name!!)
                        // The room travels as a Serializable extra under the key "room".
                        bundle.putSerializable("room", room)
                        intent?.putExtras(bundle)
                        startActivity(intent)
                    }
                    .setBackgroundColorRes(R.color.colorAccent)
                    .enableSwipeToDismiss()
                    .setDismissable(true)
                    .show()
            }
        })
    }

    // NotificationChannel exists only from API 26; the id here must match the one used in
    // socketOnMessageReceived, or those notifications go to a channel that does not exist.
    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val description = getString(R.string.channel_description)
            val channel = NotificationChannel(
                resources.getString(R.string.default_notification_channel_id),
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = description
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any visible alert so it does not stay over the next screen.
        Alerter.clearCurrent(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops socket callbacks into an activity that no longer has a live UI.
        SocketManager.removeListener(this);
    }

    // The view model publishes with postValue, so this callback can arrive on a non-main thread.
    override fun socketOnMessageReceived(chatMessage: ChatMessage?) {
        super.socketOnMessageReceived(chatMessage)
        chatMessage?.let { message ->
            viewModel.socketOnMessageReceived(message)
            // Example: with the app in the foreground the count is above zero and only the in-app
            // alert shows; in the background it is 0 and a system notification is built.
            val numStarted: Int = Salve.instance.numStarted
            // System notification only when no activity is started
            if (numStarted == 0) {
                // Defaults to true until the view model's settings query returns.
                if (viewModel.chat_push_notifications) {
                    val channelId = resources.getString(R.string.default_notification_channel_id)
                    val builder = NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(message.user?.name)
                        .setContentText(message.text)
                        .setAutoCancel(true)
                        .setStyle(
                            NotificationCompat.BigTextStyle()
                                .bigText(message.text)
                        )
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    val intent = Intent(this, ChatRoomActivity::class.java)
                    val bundle = Bundle()
                    val room = ChatRoom(id = message.room_id!!, name = message.room_name!!)
                    bundle.putSerializable("room", room)
                    intent?.putExtras(bundle)
                    // Adding the parent stack means Back from the opened chat room goes to its
                    // declared parent instead of leaving the app.
                    val stackBuilder = TaskStackBuilder.create(this)
                    stackBuilder.addNextIntentWithParentStack(intent)
                    // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
                    // PendingIntent whose extras are overwritten by the latest room.
                    val pendingIntent = stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    builder.setContentIntent(pendingIntent)
                    with(NotificationManagerCompat.from(this)) {
                        // The fixed id 1 makes each message replace the previous notification:
                        // messages from rooms A then B leave one notification showing B and
                        // opening B.
                        notify(1, builder.build())
                    }
                }
            }
        }
    }

    // Returns true for any id so the tapped item is shown as selected; an unknown id changes
    // nothing else.
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.actionHome -> {
                // Only the home tab shows the create-group button; the other three hide it.
                showFab();
                collapsing_toolbar?.title = resources.getString(R.string.welcome)
                bannerView.setBanner(Constants.SECTIONS.home)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, HomeFragment.newInstance())
                    .commitNow()
            }
            R.id.actionNearbyRooms -> {
                collapsing_toolbar?.title = resources.getString(R.string.nearby_rooms)
                bannerView.setBanner(Constants.SECTIONS.nearby)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, NearbyRoomsFragment.newInstance())
                    .commitNow()
                hideFab()
            }
            R.id.actionSettings -> {
                collapsing_toolbar?.title = resources.getString(R.string.settings)
                bannerView.setBanner(Constants.SECTIONS.settings)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, SettingsFragment.newInstance())
                    .commitNow()
                hideFab()
            }
            R.id.actionTrendingRooms -> {
                collapsing_toolbar?.title = resources.getString(R.string.trending_rooms)
                bannerView.setBanner(Constants.SECTIONS.trending)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, TrendingRoomsFragment.newInstance())
                    .commitNow()
                hideFab()
            }
        }
        return true
    }

    // hide() animates the button out and the visibility is then forced to GONE; the lint
    // suppression covers setting visibility on it directly.
    @SuppressLint("RestrictedApi")
    private fun hideFab() {
        floatingActionButton?.hide();
        floatingActionButton?.visibility = View.GONE
    }

    @SuppressLint("RestrictedApi")
    private fun showFab() {
        floatingActionButton?.show();
        floatingActionButton?.visibility = View.VISIBLE;
    }

    override fun onBannerInfoClicked(url: String) {
        // Opens the banner link in an in-app web view with a back icon.
        FinestWebView.Builder(this).titleColorRes(R.color.white).showIconBack(true).show(url)

    }
}
