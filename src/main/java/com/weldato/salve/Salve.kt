/*
 * Sets up the app-wide singleton and dependency component when the process starts, and counts
 * started activities. onCreate registers this object as its own activity lifecycle listener,
 * stores itself in the companion's instance and builds the AppComponent. onActivityStarted and
 * onActivityStopped raise and lower numStarted, so a value above zero means at least one activity
 * is started.
 */
package com.weldato.salve

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.weldato.salve.dagger.components.AppComponent
import com.weldato.salve.dagger.components.DaggerAppComponent

/**
 * Application class whose instance and dependency component are
 * reachable statically throughout the whole application
 */
class Salve : Application(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)

        instance = this

        // create() takes no arguments, so the component is built without passing any module
        // instances.
        appComponent = DaggerAppComponent.create()
    }


    override fun onTerminate() {
        super.onTerminate()
        unregisterActivityLifecycleCallbacks(this)

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityStarted(activity: Activity?) {
        numStarted++
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }
    override fun onActivityStopped(activity: Activity?) {
        numStarted--
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    /**
     * Counts activities between onStart and onStop. For example, going from A to B gives 2 when B
     * starts, then 1 when A stops.
     */
    var numStarted = 0


    /**
     * Both fields are set only in onCreate, so reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        @JvmStatic
        lateinit var appComponent: AppComponent
        @JvmStatic
        lateinit var instance: Salve
    }

}
