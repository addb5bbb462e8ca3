package com.example.app

import ads.Stubs
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest

class CatalogActivity : AppCompatActivity() {
    private var yAdView: BannerAdView? = null
    private var yAdRequest: AdRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog)

        if ((adsRegion == 2)&&(YA_banner_50_100 != "")) {

            yAdView = findViewById(R.id.banner_250)
            yAdView?.setAdUnitId(YA_banner_50_100)
            yAdView?.setAdSize(BannerAdSize.inlineSize(this, displWidth, 300))
            yAdRequest = AdRequest.Builder().build()

            if (yAdView != null) {
                Stubs.doNothing()
            }
        }

        var html_footer_body = "</body></html>"

        // Only the first "{cat}" section is listed; its entries are "{@}"-separated "id|title" pairs
        val sub = catalogStr.split("{cat}")
        // split always returns at least one element, so getOrNull(0) gives the text before the
        // first "{cat}", or the whole string if there is none.
        val subArray = sub.getOrNull(0)?.split("{@}")
        val listBookMarks = subArray?.toTypedArray()

        var subListBody = ""

        val itemsB = listBookMarks?.size

        var nn = 0

        if (itemsB != null) {
            while (nn < itemsB) {
                var itm = listBookMarks!![nn]
                itm = itm.replace("|", "\">")
                subListBody = subListBody+"<a href=\"loc://"+itm+"</a>"
                nn++
            }
        }

        subListBody = "<div class=\"itms\">"+ subListBody +"</div>"

        val html_all = myStyles + subListBody + html_footer_body

        var webCatalog = findViewById<WebView>(R.id.webCat)
        val webSetting = webCatalog.getSettings()
        webSetting.setSupportZoom(false)
        webCatalog.loadDataWithBaseURL(null, html_all, "text/html", "UTF-8", null)

        webCatalog.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The link host is parsed as the subcategory id; a host that is not a number
                // passes a null id.
                if ((Uri.parse(url).scheme == "loc")) {
                    val idCat = Uri.parse(url).host.toString().toIntOrNull()
                    val intent = Intent(this@CatalogActivity, SubcatActivity::class.java)
                    intent.putExtra("subCat", idCat)

                    startActivity(intent)
                    return true
                }
                    return false
                }

        })
    }

    /**
     * The safe call skips destroy when currentNativeAd is null.
     */
    override fun onDestroy() {
        currentNativeAd?.destroy()
        super.onDestroy()
    }
}
