package com.example.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.orinexet.orthodoxy.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Shows the promo page named by the "htmlPage" extra (the host of a promo:// link), fetched from
 * promoDir on the server. It shows no ads.
 */
class PromoActivity : AppCompatActivity() {

    private lateinit var myWebView: WebView
    private val client: OkHttpClient = OkHttpClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo)

        // Загрузка содержимого
        makeRequest(myServerUrl + promoDir + intent.getStringExtra("htmlPage"))

        // myWebView is assigned only after the request above is queued. That works because both
        // callbacks post to the UI thread, which runs them only after onCreate returns. So the
        // placeholder below is always loaded first and replaced afterwards.
        myWebView = findViewById(R.id.webIndex)
        val webSettings = myWebView.settings
        webSettings.setSupportZoom(false)
        // This placeholder shows until makeRequest replaces the page.
        myWebView.loadDataWithBaseURL(null, "$myStyles<div class='ld'>Загрузка<br>информации</div></body></html>",
            "text/html", "UTF-8", null)

        myWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).scheme == "market") {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        (view.context as Activity).startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        val uri: Uri = Uri.parse(url)
                        view.loadUrl("http://play.google.com/store/apps/" + uri.host + "?" + uri.query)
                        return true
                    }
                } else if ((Uri.parse(url).scheme == "http") || (Uri.parse(url).scheme == "https")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    (view.context as Activity).startActivity(intent)
                    return true
                } else if (Uri.parse(url).scheme == "bk") {
                    onBackPressed()
                    return true
                } else if (Uri.parse(url).scheme == "reld") {
                    // Перезагрузка с тем же intent, страница остаётся той же
                    finish()
                    startActivity(intent)
                    return true
                } else {
                    // Any other scheme returns false, so the WebView loads the URL itself.
                    return false
                }
            }
        }
    }

    private fun makeRequest(url: String) {
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { badResponse("${e.message}") }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // This return leaves onResponse from inside the inline use block, after use
                    // has closed the response. The status code, such as 404, becomes the error
                    // text.
                    if (!response.isSuccessful) { runOnUiThread { badResponse(response.code.toString()) }; return }
                    val res = response.body?.string()
                    runOnUiThread {
                        val myResponse = "$myStyles<div class=\"hdr\"><a href=\"bk://go\" class=\"home-bk\"></a></div>\n<div class=\"hdr-size\"></div>$res</body></html>"
                        myWebView.loadDataWithBaseURL(null, myResponse, "text/html", "UTF-8", null)
                    }
                }
            }
        })
    }

    /**
     * The assets base URL makes relative references in the error page resolve to files bundled
     * with the app.
     */
    private fun badResponse(err: String) { myWebView.loadDataWithBaseURL("file:///android_asset/", errMyResponse2(err), "text/html", "UTF-8", null) }
}
