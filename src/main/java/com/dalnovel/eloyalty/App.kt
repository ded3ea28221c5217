/*
 * Keeps a process-wide reference to the running Application and starts AppState when the process
 * launches.
 */
package com.dalnovel.eloyalty

import android.app.Application
import app.state.AppState

class App: Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so App.instance is already set before AppState.start runs.
        instance = this
        AppState.start()
    }

    companion object {
        lateinit var instance: App private set

        @JvmName("app")
        fun getInstance(): App = instance
    }

}
