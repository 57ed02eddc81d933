/*
 * Shows one web page in a screen whose only other controls are a back button and a banner.
 * onCreate reads the "link" extra and builds the WebView only when that link is non-empty.
 * initWebview turns on JavaScript and plugins, turns off zoom and sets scrollbars and mixed
 * content. It then installs a client that keeps navigation in the view and hides the view on
 * errors, and finally loads the link.
 */
package com.app.codev.myactivity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.app.codev.mutils.MUtils
import com.app.codev.mylibrary.R

class MyAWeb : MyABase() {

    /**
     * Set only in initWebview, so it stays uninitialized when no link arrives, and reading a
     * lateinit property in that state throws.
     */
    lateinit var wb: WebView
    /**
     * The JVM getter is renamed to getTitle_2 so it cannot clash with an inherited getTitle().
     */
    @get:JvmName("getTitle_2")
    var title = ""
    var link = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_a_web)
        if (intent.hasExtra("link")) {
            link = intent.getStringExtra("link")
        }
        if(!TextUtils.isEmpty(link)) {
            initWebview()
        }
        findViewById<ImageView>(R.id.my_a_web_bnt_back).setOnClickListener {
            onBackPressed()
        }
        admodBannerInit(2)
    }

    fun initWebview() {
        wb = findViewById<WebView>(R.id.webview)
        wb.settings.javaScriptEnabled = true
        wb.settings.pluginState = WebSettings.PluginState.ON
        wb.settings.setSupportZoom(false)
        wb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        wb.setScrollbarFadingEnabled(false)
        // Mixed content modes exist only from Lollipop (API 21) on. Compatibility mode lets the
        // WebView load some insecure resources on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        wb.webViewClient = object : WebViewClient() {
            // Keep every navigation inside this WebView
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Loading the URL here and returning true means WebView treats the navigation as
                // handled, so no other app opens the link.
                view.loadUrl(url)
                return true
            }
            // Any error reported through this callback hides the whole WebView, leaving the page
            // area empty instead of showing the error page.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                wb.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String) {
            }
        }
        wb.loadUrl(link)
        MUtils.loge("", link)
    }

}
