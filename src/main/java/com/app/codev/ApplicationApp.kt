package com.app.codev

import android.app.Application

import androidx.multidex.MultiDex

class ApplicationApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Makes classes stored in secondary dex files loadable on platforms without built-in
        // multidex support.
        MultiDex.install(this)
    }

    companion object {
    }
}
