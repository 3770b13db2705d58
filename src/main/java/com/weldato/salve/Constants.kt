/*
 * Groups the app's fixed values into nested objects: a logging tag, two timestamp patterns, a
 * color palette, map zoom, section keys, socket event names, links, parameter keys, the server
 * endpoint, analytics event names and a location request code. The only values computed at runtime
 * are the colors and the endpoint; both are set when their enclosing object is first accessed.
 */
package com.weldato.salve

import android.graphics.Color

/**
 * The colors list is built once, when Constants is first accessed, and Color.parseColor turns each
 * "#rrggbb" string into an opaque ARGB int.
 */
object Constants {

    // Logging
    const val TAG = "SalveAppLog"

    // Timestamp
    val TIME_STAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    // Colors
    val colors = arrayListOf(Color.parseColor("#ff8a65"),
            Color.parseColor("#ffb74d"),
            Color.parseColor("#c0ca33"),
            Color.parseColor("#689f38"),
            Color.parseColor("#00796b"),
            Color.parseColor("#00838f"),
            Color.parseColor("#0277bd"),
            Color.parseColor("#1565c0"),
            Color.parseColor("#283593"),
            Color.parseColor("#4527a0"),
            Color.parseColor("#6a1b9a"),
            Color.parseColor("#ad1457"),
            Color.parseColor("#b71c1c"),
            Color.parseColor("#7f0000")
    )


    object MAP {
        // This is a Float, so fractional zoom levels can be used.
        const val DEFAULTZOOM = 16f
    }

    object SECTIONS {
        val home = "home"
        val trending = "trending"
        val settings = "settings"
        val nearby = "nearby"

    }

    /**
     * These are plain string event names. The typing events use separate send names (SEND_TYPING,
     * STOP_TYPING) and receive names (RECEIVE_ prefix).
     */
    object SocketConstants {

        val MESSAGE_RECEIVED = "messageReceived"
        val JOIN_ROOM = "joinRoom"
        val LEAVE_ROOM = "leaveRoom"
        /**
         * The value is "newMessage", which is not the same as the constant's name.
         */
        val SEND_MESSAGE = "newMessage"
        val SEND_TYPING = "sendTyping"
        val STOP_TYPING = "stopTyping"
        val CREATE_ROOM = "createRoom"
        val ROOM_CREATED = "roomCreated"
        val LOCAL_ROOMS_AROUND_YOU = "localRoomsAroundYou"
        val GET_NEARBY_ROOMS = "getNearbyRooms"

        val RECEIVE_START_TYPING = "receiveStartTyping"
        val RECEIVE_STOP_TYPING = "receiveStopTyping"

    }

    /**
     * This pattern differs from the top-level TIME_STAMP_FORMAT: it has no milliseconds, no 'T'
     * separator and no literal 'Z'.
     */
    object DATE {
        val TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }

    object URL {
        val TERMS_AND_CONDITIONS_URL = "https://www.chatapp.example/terms-and-conditions"
        val GDPR_URL = "https://www.chatapp.example/gdpr-agreement"
    }

    object PARAMS {

        val TITLE = "title"
        val URL = "url"
    }

    object SERVER_PROD {
        /**
         * Reads the JVM system property salve.endpoint when the object is first initialized. If
         * the property is unset, the default URL is used, and the value never changes after that.
         */
        val endpoint: String = System.getProperty("salve.endpoint") ?: "https://www.chatapp.example:8080/"
    }

    object FIREBASE_EVENTS {
        val BANNER_CLICKED = "banner_clicked"
        val BANNER_DISPLAYED = "banner_displayed"
    }

    object LOCATION {
        const val REQUESTLOCATIONPERMISSION = 100
    }


}
