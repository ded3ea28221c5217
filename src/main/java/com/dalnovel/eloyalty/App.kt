package com.dalnovel.eloyalty

import android.app.Application

class App: Application() {

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line runs throws UninitializedPropertyAccessException,
        // since it is only set here.
        instance = this
    }

    companion object {
        lateinit var instance: App private set
    }

}
