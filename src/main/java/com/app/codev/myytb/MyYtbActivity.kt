package com.app.codev.myytb

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.app.codev.mutils.MConstants
import com.app.codev.mv.R

/**
 * Plays a YouTube video through its embed page (MConstants.HOST_YTB + "/embed/" + id) in a WebView.
 * The id comes from the "YTB_ID" extra, or from "key" when MyYtbPlayLib is opened.
 */
open class MyYtbActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_ytb)
        val id = intent.getStringExtra("YTB_ID") ?: intent.getStringExtra("key") ?: ""
        findViewById<TextView>(R.id.ytb_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.ytb_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        webView.loadUrl(MConstants.HOST_YTB + "/embed/" + id)
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.ytb_webview).destroy()
        super.onDestroy()
    }
}
