package com.app.codev

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

class ApplicationApp : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Makes classes stored in secondary dex files loadable on platforms without built-in
        // multidex support, before content providers and onCreate can reach them.
        MultiDex.install(this)
    }

    companion object {
    }
}
