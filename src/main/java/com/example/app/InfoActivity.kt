/*
 * Shows one server-fetched HTML page in a WebView and picks, from the global flags yaShower and
 * adsRegion, whether Yandex or Google ad views and consent handling are set up. onCreate builds
 * the request URL from the "inf" and "ptp" extras and starts an asynchronous OkHttp call. While it
 * runs, a loading placeholder is shown. makeRequest then replaces the placeholder with the
 * response, wrapped in styles and a header of custom-scheme links. The WebViewClient handles those
 * links: back, share, image viewer, reload, and store or web links. sharetxt carries the raw
 * response body from the network callback to the share handler.
 */
package com.example.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import ads.Stubs
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class InfoActivity : AppCompatActivity() {
    private lateinit var consentInformation: ConsentInformation
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * getAndSet in initializeMobileAdsSdk lets only the first call proceed, though it can be
     * reached from both the consent callback and onCreate.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private lateinit var myWebView: WebView // окно для вывода текста
    lateinit var mAdView : AdView

    private var yAdView: BannerAdView? = null
    private var yaAdsBanner: String = YA_banner_50
    private var yaInterstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd? = null
    private var yaInterstitialAdLoader: InterstitialAdLoader? = null
    private var yAdRequest: AdRequest? = null

    private val client = OkHttpClient()
    /**
     * Holds the unwrapped response body, so shared text excludes the injected header and styles;
     * it stays empty until a successful response arrives.
     */
    private var sharetxt = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        // Both sides are in seconds: with adsCounter=1000, adsMinut=300 and unixTime=1300, the sum
        // 1300 is not above unixTime, so the counter resets to 0 and interstitial loading is
        // allowed again.
        unixTime = (System.currentTimeMillis() / 1000).toInt()
        if (adsCounter+adsMinut<=unixTime) adsCounter=0

        val linearYad: LinearLayout = findViewById(R.id.linearYad)
        val adView: View = findViewById(R.id.adView)

        // The Yandex branch is taken for yaShower 3, or yaShower 2 with adsRegion 2; every other
        // combination goes through the Google consent flow instead.
        if(yaShower==3 || (yaShower==2 && adsRegion==2)){ //yandex
            linearYad.visibility=View.VISIBLE
            adView.visibility=View.GONE

            yAdView = findViewById(R.id.banner_view)
            yAdView!!.setAdUnitId(yaAdsBanner)
            yAdView!!.setAdSize(BannerAdSize.inlineSize(this, displWidth, 100))
            yAdRequest = AdRequest.Builder().build()

            Stubs.doNothing()

            if(adsCounter==0){
                yaInterstitialAdLoader = InterstitialAdLoader(this)
                yaInterstitialAdLoader?.setAdLoadListener(object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) {
                        yaInterstitialAd = interstitialAd
                    }
                    override fun onAdFailedToLoad(error: AdRequestError) {
                    }
                })
                AdRequestConfiguration.Builder(YA_banner_interstitial).build()
                Stubs.doNothing()
            }
        }else{
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
            consentInformation = UserMessagingPlatform.getConsentInformation(this)
            // The update runs asynchronously; the form is shown only if required, and ads start
            // once consent allows them.
            consentInformation.requestConsentInfoUpdate(this,params,
                {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { loadAndShowError ->
                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk()
                        }
                    }
                },
                { }
            )
            // This checks the consent state already stored from an earlier session, so ads can
            // start before the update above completes; the atomic flag keeps the second start from
            // repeating the setup.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk()
            }
        }

        val inf = intent.getIntExtra("inf", 0)
        val ptp = intent.getStringExtra("ptp")

        // With ptp "abc" and inf 5 this gives "/orthodoxy/app/v1/abc.php?pid=5&up=" plus the
        // current milliseconds, which makes every request URL distinct. A missing ptp concatenates
        // as "null", and a missing inf becomes 0.
        var url = "/orthodoxy/app/v1/"+ptp+".php?pid="+inf+"&up="+
                System.currentTimeMillis().toString()
        url = myServerUrl+url

        // The request starts before myWebView is assigned below. Its results reach the view only
        // through runOnUiThread from a background thread, which posts them to run after onCreate
        // returns.
        makeRequest(url)

        myWebView = this.findViewById(R.id.webIndex) // привязываем окно WebView
        var outTxt = myStyles+"<div class='ld'>Загрузка<br>информации</div></body></html>"
        val webSettings = myWebView.settings
        webSettings.setSupportZoom(false)
        myWebView.loadDataWithBaseURL(null, outTxt,  "text/html", "UTF-8", null)
        myWebView.setWebViewClient(object : WebViewClient() {
            // Returning true means the link was handled here; false, for any other scheme, lets
            // the WebView load it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                run {
                    if (Uri.parse(url).scheme == "market") {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            val context = view.context as Activity
                            context.startActivity(intent)
                            return true
                        } catch (e: ActivityNotFoundException) {
                            val uri = Uri.parse(url)
                            // If no app handles market links, the store page opens in this WebView
                            // instead. Returning true keeps the WebView from loading the original
                            // link over it.
                            view.loadUrl("http://play.google.com/store/apps/" + uri.host + "?" + uri.query)
                            return true
                        }
                    }
                    // Web links leave the app for an external viewer rather than replacing the
                    // loaded page.
                    if (Uri.parse(url).scheme == "http" || Uri.parse(url).scheme == "https") { //переход по внешней ссылке
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        val context = view.context as Activity
                        context.startActivity(intent)
                        return true
                    }
                    if (Uri.parse(url).scheme == "bk") { //переход назад
                        // onBackPressed calls showMyAds again; once the first call has set
                        // adsCounter, the second call's check fails.
                        showMyAds()
                        onBackPressed()
                        return true
                    }
                    if (Uri.parse(url).scheme == "img") { // открываем просмотрщик изображений / иллюстраций
                        val picId = Uri.parse(url).host.toString().toIntOrNull()
                        val intent = Intent(this@InfoActivity, ImagesActivity::class.java)
                        intent.putExtra("pid", picId)
                        intent.putExtra("ptp", ptp)
                        startActivity(intent)
                        return true
                    }
                    if (Uri.parse(url).scheme == "sharetxt") { // открываем поделиться
                        // Closing paragraph tags become newlines before the HTML is reduced to
                        // plain text, then surrounding whitespace is trimmed.
                        val sText = sharetxt.replace("</p>", "\n")
                        val shareText: String = HtmlCompat.fromHtml(
                            sText,
                            HtmlCompat.FROM_HTML_MODE_LEGACY) .toString().trim()
                        val msgIntent  = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, "Поделиться описанием")
                            putExtra(Intent.EXTRA_TEXT, shareText)
                            putExtra(Intent.EXTRA_TITLE, "Выберите приложение для отправки")
                        }
                        // If no app accepts plain-text sends, nothing opens, but the link is still
                        // reported as handled.
                        if (msgIntent.resolveActivity(packageManager) != null) {
                            startActivity(
                                Intent.createChooser(
                                    msgIntent, "Поделиться текстом через"))
                        }
                        return true
                    }
                    if (Uri.parse(url).scheme == "reld") { // перезагрузка
                        finish()
                        // Here intent is the activity's own launch intent, so the screen restarts
                        // with the same extras and fetches the page again.
                        startActivity(intent)
                        return true
                    }
                    return false
                }
            }
        }) // переход по ссылке в самом приложении

   }

    /**
     * Only the Yandex path reaches the adsCounter update. Setting it to unixTime, the time
     * captured in onCreate rather than now, starts the window that onCreate compares against
     * adsMinut.
     */
    fun showMyAds() {
        if(adsCounter==0 && (yaShower==3 || (yaShower==2 && adsRegion==2))) {
            if (yaInterstitialAd != null) {
                Stubs.doNothing()
                adsCounter=unixTime
            }
        }
    }

    override fun onBackPressed() {
        showMyAds()
        super.onBackPressed()
    }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and continues.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        mAdView = findViewById(R.id.adView)
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        Stubs.doNothing()

        if(adsCounter==0){
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            getString(R.string.ads_interstitial)
            val callback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            }
            Stubs.doNothing()
        }

    }

    /**
     * The asset base URL lets relative references in the error page resolve to files bundled in
     * the app.
     */
    private fun badResponse(err: String){ // выводим ошибку сервера
        myWebView.loadDataWithBaseURL("file:///android_asset/",
            errMyResponse2(err) , "text/html", "UTF-8", null)
    }

    private fun makeRequest(url: String) {
        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue runs the callback on an OkHttp background thread, so every view update below is
        // posted through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    // An exception without a message shows the text "null".
                    badResponse(e.message.toString() )
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the block ends, so the body must be read inside it,
                // before the UI work is posted.
                response.use {
                    if (!response.isSuccessful) {
                        runOnUiThread {
                            // Non-2xx replies show only the status code, for example "404".
                            badResponse(response.code.toString())
                        }
                    } else {
                        // The body is read to a string here on the background thread; a missing
                        // body turns into the text "null" below.
                        var outTxt = response.body?.string()
                        runOnUiThread { // передаем полученный текст на экран пользователю
                            // Assigned on the UI thread, the same thread that reads it in the
                            // share handler.
                            sharetxt = outTxt.toString()
                            var styles = myStyles+
                                    "<style> * {user-select: text !important;} .share-bt { position: absolute; width: 34px; height: 34px;  top:8px; right: 10px;  background-repeat: no-repeat; background-size: contain; background-image: url(data:image/png;base64,"+
                                    "iVBORw0KGgoAAAANSUhEUgAAAC8AAAAyBAMAAAA+QZ/aAAAAA3NCSVQICAjb4U/gAAAAMFBMVEX///////////////////////////////////////////////////////////////9Or7hAAAAAEHRSTlMAESIzRFVmd4iZqrvM3e7/dpUBFQAAAAlwSFlzAAALEgAACxIB0t1+/AAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNui8sowAAAFWSURBVDiNY2BAB0xz/p0QwBAFgv7///9/wyLO9R8EGjAl6sESXzHEGcHi//9iSLBDJP4HYLcCiyU8UIkJ6BLcuCT8oBIFaOI2UPH/DqjiUjDx36jiHDDx/59RxNneA4VOYJrEch8o8p3BF0geQhZn2g8U+QkMcM9VzcjijPOB4n8UkIVYV+8KgITqX1SjgVb+M4gDiv9LQHELOALeYAYcK9ztC1E9xQsTP4QqzhAPFX+KJs4wH2vgAMF5iMQvXBKYOubj0pEPtfwyuoQczLkb0STY4B5Ej39QIv7/FkQkYNHikI8RuAwM4ntvF0JchxodUMC0HuRobDmGGRTlP4AM9ZlFqDKs78FhqYMZA+AssA3sdANUGUm4nx6h2aMNk8AIOl+YjAG6DCxM0bMB7oyDM6vhzJw4szMTRPwfZqCBowdbKcON3W4GSMT8wCLOwLL23S0FBgYAc154c+GXa8AAAAAASUVORK5CYII=);}</style>"+
                                    "<div class=\"hdr\"><a href=\"bk://go\" class=\"home-bk\"></a> <a href=\"sharetxt://go\" class=\"share-bt\"></a>  </div>"+
                                    "<div class=\"hdr-size\"></div>"
                            outTxt = styles+outTxt+"</body></html>"

                            myWebView.loadDataWithBaseURL("file:///android_asset/", outTxt , "text/html", "UTF-8", null)
                        }

                    }
                }
            }
        })
    }
}
