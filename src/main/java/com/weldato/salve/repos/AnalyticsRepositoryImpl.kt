/*
 * Sends banner and free-form events to Firebase Analytics and tags each one with the signed-in
 * Firebase user. The user is read once, when the object is built, and every later call reuses it.
 * Before logging its event, each method sets the user id, name and email properties.
 */
package com.weldato.salve.repos

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.weldato.salve.Constants
import com.weldato.salve.Salve
import com.weldato.salve.room.entities.Banner

import javax.inject.Inject

class AnalyticsRepositoryImpl : AnalyticsRepository{

    @Inject
    lateinit var context: Context

    private var mFirebaseAnalytics: FirebaseAnalytics?
    private val user: FirebaseUser?

    init {
        user = FirebaseAuth.getInstance().currentUser
        Salve.appComponent.inject(this)
        // This must come after the inject call above: context is lateinit, so reading it before
        // injection throws.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun bannerClicked(banner: Banner) {
        val bundle = Bundle()
        bundle.putString("id", banner.id)
        bundle.putString("url", banner.link)

        // When no one was signed in at construction, user is null and each of these calls receives
        // null.
        mFirebaseAnalytics?.setUserId(user?.uid)
        mFirebaseAnalytics?.setUserProperty("name", user?.displayName)
        mFirebaseAnalytics?.setUserProperty("email", user?.email)
        mFirebaseAnalytics?.logEvent(Constants.FIREBASE_EVENTS.BANNER_CLICKED, bundle)
    }

    override fun bannerDisplayed(banner: Banner) {
        val bundle = Bundle()
        bundle.putString("id", banner.id)
        bundle.putString("url", banner.link)

        mFirebaseAnalytics?.setUserId(user?.uid)
        mFirebaseAnalytics?.setUserProperty("name", user?.displayName)
        mFirebaseAnalytics?.setUserProperty("email", user?.email)
        mFirebaseAnalytics?.logEvent(Constants.FIREBASE_EVENTS.BANNER_DISPLAYED, bundle)
    }

    override fun eventHappened(event: String) {
        mFirebaseAnalytics?.setUserId(user?.uid)
        mFirebaseAnalytics?.setUserProperty("name", user?.displayName)
        mFirebaseAnalytics?.setUserProperty("email", user?.email)
        // Free-form events carry no parameters, only the event name.
        mFirebaseAnalytics?.logEvent(event, null)
    }
}
