/*
 * Shows a list fetched from the server in a WebView and turns taps on custom-scheme links into
 * navigation to other screens. The "pg" extra picks the endpoint and header title. Before loading,
 * onCreate sets up ads in one of two ways, chosen by yaShower and adsRegion: either the consent
 * flow, which leads to initializeMobileAdsSdk, or the banner view and interstitial loader set up
 * directly. makeRequest fetches the page with OkHttp off the main thread; on success the body is
 * wrapped with myStyles and a header holding headerTitle, and on failure badResponse shows an
 * error page. Both results reach the WebView through runOnUiThread.
 */
package com.example.app

import ads.Stubs
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CatActivity : AppCompatActivity() {
    /**
     * Assigned only inside initializeMobileAdsSdk, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdView : com.google.android.gms.ads.AdView
    private var mInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    private var yaInterstitialAdLoader: com.yandex.mobile.ads.interstitial.InterstitialAdLoader? = null
    private var yaInterstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd? = null
    private var yAdView: BannerAdView? = null
    private var yAdRequest: com.yandex.mobile.ads.common.AdRequest? = null
    private lateinit var consentInformation: com.google.android.ump.ConsentInformation
    /**
     * getAndSet lets the body of initializeMobileAdsSdk run at most once, even though onCreate may
     * call it both directly and from the consent callback.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private var yaAdsBanner = YA_banner_50

    private val client = OkHttpClient()
    private lateinit var myWebView: WebView
    private var headerTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cat)

        // unixTime is in whole seconds. adsCounter is set to unixTime by showMyAds. For example,
        // with adsCounter 1000 and adsMinut 300, any unixTime of 1300 or more resets it to 0,
        // which allows interstitials again.
        unixTime = (System.currentTimeMillis()/1000).toInt()
        if ((adsCounter + adsMinut)<=unixTime) { adsCounter=0}

        // The consent branch runs unless yaShower is 3, or yaShower is 2 and adsRegion is 2;
        // showMyAds tests the opposite condition. For example, yaShower 2 with adsRegion 1 takes
        // this branch.
        if ((yaShower != 3)&&((yaShower != 2)||(adsRegion != 2))) {
                val params = ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build()

                // consentInformation is lateinit and is assigned only in this branch, so the else
                // branch never touches it.
                consentInformation = UserMessagingPlatform.getConsentInformation(this@CatActivity)

                // The update is asynchronous. On success the form is shown only if required, and
                // after it closes canRequestAds decides whether ads start. The failure lambda
                // ignores the error.
                consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    {

                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this@CatActivity
                        ) {

                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk()

                            }
                        }
                    },
                    {

                    }
                )

                // This immediate check covers consent already given earlier, so ads can start
                // without waiting for the update. The AtomicBoolean stops a later callback from
                // repeating the initialization.
                if (consentInformation.canRequestAds()) {
                    initializeMobileAdsSdk()

                }

        } else {
            yAdView = findViewById(R.id.banner_view)
            yAdView!!.setVisibility(View.VISIBLE)
            yAdView!!.setAdUnitId(yaAdsBanner)
            // The inline banner is displWidth wide with a maximum height of 100.
            yAdView!!.setAdSize(BannerAdSize.inlineSize(this, displWidth, 100))
            yAdRequest = com.yandex.mobile.ads.common.AdRequest.Builder().build()
            Stubs.doNothing()

            // The loader is created only outside the adsMinut waiting window, that is, when
            // adsCounter is 0.
            if (adsCounter == 0) {
                    yaInterstitialAdLoader = com.yandex.mobile.ads.interstitial.InterstitialAdLoader(this)
                    yaInterstitialAdLoader?.setAdLoadListener(object : com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener {
                        // The stored ad is what showMyAds checks. A failed load leaves
                        // yaInterstitialAd null, so showMyAds then does nothing.
                        override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) {
                            yaInterstitialAd = interstitialAd
                        }

                        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                        }
                    })

                    com.yandex.mobile.ads.common.AdRequestConfiguration.Builder(YA_banner_interstitial).build()
                Stubs.doNothing()

            }
        }

        // A missing "pg" gives 0, the monthly holiday list.
        val pg = intent.getIntExtra("pg", 0)
        // The current time in milliseconds is added as the "up" parameter, so every request URL
        // carries a different value.
        val up = System.currentTimeMillis().toString()

        // Default title. It stays for pg 0 and for any pg value not handled below; for those
        // values hdrUrl stays empty.
        headerTitle = "Календарь<br>праздников"
        var hdrUrl = ""

        if (pg==0) {
            var yearANDmnt = intent.getStringExtra("yearANDmnt")

            // The extra is split on "-" as year then month, so "A-B" gives god "A" and mnt "B". A
            // missing extra makes both "0".
            var listYearMnt = yearANDmnt?.split("-")
            val mnt = listYearMnt?.get(1) ?: "0"; val god = listYearMnt?.get(0) ?: "0"
            hdrUrl = "/orthodoxy/app/v1/holi_month.php?mnt=$mnt&god=$god&up=$up"
        }

        if (pg==14) {
            hdrUrl = "/orthodoxy/app/v1/holi_great.php?up=$up"
            headerTitle = "Великие<br>праздники"
        }


        if (pg==15) {
            hdrUrl = "/orthodoxy/app/v1/post_all.php?up=$up"
            headerTitle = "Православные<br>посты"
        }


        if (pg==16) {
            var mnt = intent.getStringExtra("mnt")
            hdrUrl = "/orthodoxy/app/v1/imininy_month.php?mnt=$mnt&up=$up"
            headerTitle = "Календарь<br>именин"
        }

        // myWebView must be assigned before makeRequest because the request callbacks write into
        // it.
        myWebView = findViewById(R.id.webIndex)
        makeRequest(myServerUrl+hdrUrl)


        var html_footer_body = "<div class='ld'>Загрузка<br>информации</div></body></html>"

        val webSetting = myWebView.getSettings()
        webSetting.setSupportZoom(false)
        myWebView.loadDataWithBaseURL(null, myStyles+html_footer_body, "text/html", "UTF-8", null)
        // Links with custom schemes open the app's own screens; web links go to an external viewer
        myWebView.setWebViewClient(object : WebViewClient() {
            // Returning true means the link has been handled here; returning false lets the
            // WebView load it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).scheme == "market") {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        (view.context as Activity).startActivity(intent)
                        return true
                    }
                    catch (e: ActivityNotFoundException) {
                        val uri = Uri.parse(url)
                        view.loadUrl("http://play.google.com/store/apps/" +
                                uri.host + "?" + uri.query)
                        return true
                    }
                }

                // Web links are handed to an external viewer through ACTION_VIEW, so the page
                // itself never navigates away.
                if ((Uri.parse(url).scheme == "http")||(Uri.parse(url).scheme == "https")){
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    (view.context as Activity).startActivity(intent)
                    return true
                } else {
                    if (Uri.parse(url).scheme == "inf") {
                        var idHoli = Uri.parse(url).host.toString().toIntOrNull()
                        var intHoli = Intent(this@CatActivity, InfoActivity::class.java)
                        intHoli.putExtra("inf", idHoli)
                        intHoli.putExtra("ptp", "holi")
                        startActivity(intHoli)
                        return true
                    }
                    // Same as inf, but with ptp "post".
                    if (Uri.parse(url).scheme == "inf2") {
                        var idHoli = Uri.parse(url).host.toString().toIntOrNull()
                        var intHoli = Intent(this@CatActivity, InfoActivity::class.java)
                        intHoli.putExtra("inf", idHoli)
                        intHoli.putExtra("ptp", "post")
                        startActivity(intHoli)
                        return true
                    }
                    if (Uri.parse(url).scheme == "imgi") {
                        var idImg = Uri.parse(url).host.toString().toIntOrNull()

                        var iGal = Intent(this@CatActivity, ImagesActivity::class.java)
                        iGal.putExtra("pid", idImg)
                        iGal.putExtra("ptp", "imininy")
                        startActivity(iGal)
                        return true
                    }
                    if (Uri.parse(url).scheme == "bk") {
                        showMyAds()
                        onBackPressed()
                        return true
                    }
                    // Finishes and restarts with the same intent, so onCreate runs again with the
                    // same extras and a new "up" value.
                    if (Uri.parse(url).scheme == "reld") {
                        finish()
                        startActivity(intent)

                        return true
                    }
                    return false
                }
            }
        })
    }



    /**
     * Counts an interstitial as shown only on the path where yaShower is 3, or yaShower is 2 and
     * adsRegion is 2, and only once an ad has loaded. It then records unixTime, the time taken in
     * onCreate rather than the current time, which starts the adsMinut window checked in onCreate.
     */
    fun showMyAds() {
        if (adsCounter == 0) {
            if ((yaShower == 3)||((yaShower == 2)&&(adsRegion == 2))) {
                if (yaInterstitialAd != null) {
                    yaInterstitialAd?.let { ad ->
                        Stubs.doNothing()
                    }
                    adsCounter = unixTime
                }
            }
        }
    }

    override fun onBackPressed() {
        showMyAds()
        super.onBackPressed()
    }

    /**
     * Runs its body only on the first call. The interstitial part also requires adsCounter to be
     * 0.
     */
    private fun initializeMobileAdsSdk() {


        if (!isMobileAdsInitializeCalled.getAndSet(true)) {
            mAdView = this.findViewById(R.id.adView)
            com.google.android.gms.ads.AdRequest.Builder().build()
            Stubs.doNothing()
            if (adsCounter == 0) {
                com.google.android.gms.ads.AdRequest.Builder().build()
                getString(R.string.ads_interstitial)
                val callback = object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                    }

                }
                Stubs.doNothing()
            }
        }
    }

    /**
     * err is either an exception message or an HTTP status code; errMyResponse2 turns it into the
     * page shown.
     */
    private fun badResponse(err: String) {
        myWebView.loadDataWithBaseURL("file:///android_asset/", errMyResponse2(err), "text/html", "UTF-8", null)
    }

    private fun makeRequest(url: String) {
        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue runs both callbacks on an OkHttp worker thread, which is why every WebView
        // update is wrapped in runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    badResponse(e.message.toString())
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return for an
                // unsuccessful status.
                response.use {
                    if (!response.isSuccessful) {
                        runOnUiThread {
                            badResponse(response.code.toString())
                        }
                        return
                    } else {
                        // The body is read here on the worker thread, while the response is still
                        // open. Only the finished string is passed to the main thread.
                        val body = response.body?.string()
                        runOnUiThread {
                            myWebView.loadDataWithBaseURL("file:///android_asset/", myStyles+"<div class=\"hdr\"><a href=\"bk://go\" class=\"home-bk\"></a>"+
                                    "<div class=\"hdr-h1\">"+headerTitle+"</div></div>\n<div class=\"hdr-size\"></div>" +
                                    body +
                                    "<div class=\"adbot\"></div></body></html>",
                                "text/html", "UTF-8", null)
                        }
                    }
                }
            }
        })
    }

}
