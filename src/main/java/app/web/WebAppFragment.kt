/*
 * Shows a bundled HTML page in a WebView, choosing the terms or the privacy policy file by
 * pageType, with a progress bar shown until the page finishes loading. pageType must be set before
 * the view is created, because onViewCreated reads it once to pick the asset path. WebAppClient
 * hides the progress bar when loading ends and keeps clicked links inside the same WebView.
 */
package app.web

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.dalnovel.cargogas.R
import app.base.BaseFragment
import app.state.AppState

class WebAppFragment : BaseFragment() {

    override fun getPageType(): String {
        // An unset pageType is reported as "Terms".
        return pageType ?: "Terms"
    }

    /**
     * JvmField exposes pageType to Java callers as a plain field.
     */
    @JvmField
    var pageType: String? = null

    val webClient = WebAppClient()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<ProgressBar>(R.id.progressWeb)!!.visibility = View.VISIBLE


        // Any value other than "Terms" or "Policy" gives an empty path.
        val path = if (pageType == "Terms") {
            "terminosyconds.html"
        } else if (pageType == "Policy") {
            "politicaprivacidad.html"
        } else
            ""

        // The client is attached before the delayed load so that onPageFinished can hide the
        // progress bar.
        this.view?.findViewById<WebView>(R.id.web_app)!!.webViewClient = this.webClient
        this.view?.findViewById<WebView>(R.id.web_app)!!.settings.javaScriptEnabled = true

        // The load runs 200 ms later on the main thread, and the WebView is looked up again at
        // that moment.
        // A screen whose view is gone by then loads nothing.
        Handler().postDelayed({
            this.view?.findViewById<WebView>(R.id.web_app)?.loadUrl("file:///android_asset/$path")
        }, 200) // 200 ms delay
    }

    override fun onResume() {
        super.onResume()
        // The toolbar and title are refreshed only once AppState reports ready.
        if (AppState.isReady()) {
            updateToolbar()
            updateTitle()
        }
    }

    inner class WebAppClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // Hide the ProgressBar after the WebView finishes loading
            this@WebAppFragment.view?.findViewById<ProgressBar>(R.id.progressWeb)?.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            view?.loadUrl(url)
            // Returning true after loading the URL in the same view keeps navigation inside this
            // WebView rather than handing it to another app.
            return true
        }
    }
}
