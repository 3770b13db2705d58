/*
 * onCreate reads both extras from the launching intent and sets the toolbar up as the action bar
 * with an up arrow. The page loads only when the URL extra is present; otherwise the WebView stays
 * blank. A missing title extra leaves the title null.
 */
package com.weldato.salve.ui.webview

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.weldato.salve.Constants
import com.weldato.salve.R

/**
 * Shows the page of Constants.PARAMS.URL under a toolbar titled Constants.PARAMS.TITLE.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra(Constants.PARAMS.TITLE)
        intent.getStringExtra(Constants.PARAMS.URL)?.let {
            findViewById<WebView>(R.id.webView).loadUrl(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow finishes this activity. The item is still passed to super afterwards.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
