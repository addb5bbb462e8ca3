/*
 * Shows a two-column grid of images for one page and opens ImgActivity when an image is tapped.
 * The page id ("pid") and list type ("ptp") come from the launching intent. onCreate first picks
 * an ad setup, which is either the Yandex banner or the UMP consent flow that ends in
 * initializeMobileAdsSdk. It then fetches the page's list as plain text. makeRequest runs the
 * fetch on an OkHttp background thread and hands the body to goodResponse, or the error to
 * badResponse, on the UI thread. Top-level variables such as adsPosition and holiORpost2 hold
 * state shared between calls and screens.
 */
package com.example.app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

class ImagesActivity : AppCompatActivity() {
    private lateinit var consentInformation: ConsentInformation
    private lateinit var iferror : WebView
    private val client = OkHttpClient()
    private var yaInterstitialAdLoader: InterstitialAdLoader? = null
    private var yaInterstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd? = null
    private var yAdView: BannerAdView? = null
    private var yAdRequest: AdRequest? = null
    /**
     * Set from the "pid" extra, or 0 when it is absent; goodResponse reads it for item paths and
     * for the intent sent to ImgActivity.
     */
    private var pagePid : Int = 0
    private var yaAdsBanner: String = YA_banner_50
    /**
     * Both consent paths may call initializeMobileAdsSdk; this flag lets only the first call
     * through.
     */
    private var isMobileAdsInitializeCalled = AtomicBoolean(false)
    lateinit var mAdView : AdView
    private var mInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images)

        // Interstitial cool-down: adsCounter holds the time of the last interstitial, or 0. With
        // adsCounter 1000 and adsMinut 60, a unixTime of 1060 or more resets it to 0, which allows
        // a new interstitial.
        unixTime = (System.currentTimeMillis() / 1000).toInt()
        if (adsCounter + adsMinut <= unixTime) {
            adsCounter = 0
        }

        pagePid = intent.getIntExtra("pid",0)
        val pid = pagePid // получаем id выбранной страницы
        // A missing "ptp" extra becomes the text "null" through toString, and that text then
        // appears in the URL.
        holiORpost2 = intent.getStringExtra("ptp").toString()

        val myUrl = "/orthodoxy/app/lists/" +holiORpost2+ "/"

        val adView = findViewById<View>(R.id.adView)
        val adsYA = findViewById<View>(R.id.banner_view)

        // Picks the banner setup: yaShower 3, or yaShower 2 together with adsRegion 2, uses the
        // Yandex banner and hides the other ad view; any other combination goes through the
        // consent flow.
        if (yaShower == 3 || (yaShower == 2 && adsRegion == 2)) {
            adView.visibility = View.GONE
            adsYA.visibility = View.VISIBLE
            yAdView = findViewById(R.id.banner_view)
            yAdView!!.setAdUnitId(yaAdsBanner)
            yAdView!!.setAdSize(BannerAdSize.inlineSize(this, displWidth, 100))
            yAdRequest = AdRequest.Builder().build()
            Stubs.doNothing()

            if (adsCounter == 0) {
                yaInterstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) {
                            yaInterstitialAd = interstitialAd
                        }
                        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                        }
                    })
                }
                AdRequestConfiguration.Builder(YA_banner_interstitial).build()
                Stubs.doNothing()
            }


        } else {

            // Get an instance of UMP
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
            consentInformation = UserMessagingPlatform.getConsentInformation(this)
            // The update runs asynchronously; on success the consent form is shown only if
            // required, and ads start only once canRequestAds is true.
            consentInformation.requestConsentInfoUpdate(
                this,
                params,
                {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this
                    ) { loadAndShowError ->
                        // Consent has been gathered.
                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk()
                        }
                    }
                },
                {
                        requestConsentError -> // Consent gathering failed.
                })
            // Checks consent already stored from an earlier session, so ads can start without
            // waiting for the async update above.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk()
            }
        }

        bannerZagruzen = false
        imgNewSize = imgRazmer()
        // For example, ptp "post" and pid 7 give myServerUrl +
        // "/orthodoxy/app/lists/post/7.html?up=<millis>". The changing "up" value makes each URL
        // unique, so no cached copy is reused.
        val url = myServerUrl + myUrl + pid + ".html?up=" + System.currentTimeMillis()
        makeRequest(url)
    }

    private fun createImgs(imgs: Array<String>, pid: Int) : List<ImgItem> {
        val returnImgs: MutableList<ImgItem> = mutableListOf()
        var index = 1

        imgs.forEach {
            val img = it.split(".").toTypedArray()

            // Every line holds a dot (goodResponse drops the others); a second field of "1" sets
            // ico, anything else gives 0.
            val ico : Int = if (img[1] == "1") 1 else 0

            val arrId = "$pid/" + img[0]
            // The copy with id adsPosition+1 lands at position adsPosition, which the span lookup
            // makes full-width and the click handler ignores.
            if (index == adsPosition) {
                returnImgs.add(ImgItem(index,ico,arrId,it))
                index++
                returnImgs.add(ImgItem(index,0,arrId,it))
            } else {
                returnImgs.add(ImgItem(index,ico,arrId,it))
            }
            index++
        }
        // Two blank entries with id -1 end every list, even an empty one; clicks on them are
        // ignored.
        returnImgs.add(ImgItem(-1,0,"",""))
        returnImgs.add(ImgItem(-1,0,"",""))
        return returnImgs
    }

    fun imgRazmer() : Int {
        val displayMetrics = DisplayMetrics()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If display is null, the metrics keep a width of 0, and the method returns 0.
            this.display?.getRealMetrics(displayMetrics)
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        val width: Int = displayMetrics.widthPixels

        // Half the screen width, rounded down: 1080 gives 540 and 1081 also gives 540.
        return width / 2
    }
    fun showMyAds() {
        // Only acts when no cool-down is running, the Yandex setup is active and an interstitial
        // has loaded.
        if (adsCounter == 0) {
            if (yaShower == 3 || (yaShower == 2 && adsRegion == 2)) { // есть яндекс
                if (yaInterstitialAd != null) {
                    Stubs.doNothing()
                    // Starts the cool-down that onCreate checks against adsMinut.
                    adsCounter = unixTime
                }
            }
        }
    }

    override fun onBackPressed() {
        // Called before super so it runs before the activity closes.
        showMyAds()
        super.onBackPressed()
    }
    private fun initializeMobileAdsSdk() {
        // getAndSet returns the old value, so every call after the first returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        mAdView = findViewById(R.id.adView)
        // The banner view is hidden right after lookup.
        mAdView.visibility = View.GONE
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        Stubs.doNothing()
        if (adsCounter == 0) {
            val adRequestG = com.google.android.gms.ads.AdRequest.Builder().build()
            getString(R.string.ads_interstitial)
            val callback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }}
            Stubs.doNothing()
        }
    }
    private fun goodResponse(strRez : String) {
        val pid = pagePid // получаем id выбранной страницы

        // Lines without a dot, such as the empty one after a final newline, name no image.
        val newStrRez = strRez.split("\n").filter { it.contains(".") }.toTypedArray()

        // Starts again from the shared default on each response, then caps the value at the line
        // count. For example, 4 lines give adsPosition 4, and no lines give 0, so position 0 (a
        // blank entry) spans both columns.
        adsPosition = adsPositionHolder
        if (newStrRez.size < adsPosition) {
            adsPosition = newStrRez.size
        }

        val rvImgs: RecyclerView = findViewById(R.id.rvImgs)
        // Create adapter passing in the image items
        val adapter = ImagesAdapter(this, createImgs(newStrRez, pid), object : ImagesAdapter.Callback{
            override fun onItemClicked(item: ImgItem) {
                // Skips the full-width copy at position adsPosition, whose id is adsPosition+1,
                // and the blank -1 entries.
                if (adsPosition+1 != item.imID && item.imID != -1) {
                    val intent = Intent(this@ImagesActivity, ImgActivity::class.java)
                    intent.putExtra("pid", pid)
                    intent.putExtra("imgId", item.imgId)
                    // Sends the full raw response so ImgActivity receives the whole list along
                    // with the tapped id.
                    intent.putExtra("imagesStr", strRez)
                    intent.putExtra("ptp", holiORpost2)
                    startActivity(intent)
                }
            }
        })
        // Attach the adapter to the recyclerview to populate items
        rvImgs.adapter = adapter
        // Set layout manager to position the items
        val manager = GridLayoutManager(this, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Only the single position equal to adsPosition takes both columns; every other
                // cell takes one.
                return if (position == adsPosition) 2
                else 1
            }
        }
        rvImgs.layoutManager = manager

    }
    private fun badResponse(err : String) {
        val rvImgs: RecyclerView = findViewById(R.id.rvImgs)
        rvImgs.visibility = View.GONE
        iferror = findViewById(R.id.iferror)
        iferror.visibility = View.VISIBLE
        // The asset base URL lets the generated error page refer to files under the app's assets.
        iferror.loadDataWithBaseURL("file:///android_asset/", errMyResponse2(err), "text/html", "UTF-8", null)
        iferror.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val prot = Uri.parse(url).scheme
                // A link with the "reld" scheme restarts this screen; returning true stops the
                // WebView from loading it, and any other scheme returns false and loads in the
                // WebView.
                return if (prot == "reld") {
                    // перезагрузка активити
                    finish()
                    // Reuses the original intent, so the restarted activity gets the same pid and
                    // ptp extras.
                    startActivity(intent)
                    true
                } else {
                    false
                }
            }
        }
    }
    private fun makeRequest(url : String) {
        // собственно получение данных
        val request = Request.Builder().url(url).build()
        // The callbacks run on an OkHttp worker thread, so all view work is posted to the UI
        // thread with runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The exception message can be null; it then reaches badResponse as the text
                // "null".
                e.printStackTrace()
                runOnUiThread {
                    badResponse(e.message.toString())
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body has been read or the error handled.
                response.use {
                    if (!response.isSuccessful) {
                        runOnUiThread {
                            badResponse(response.code.toString())
                        }
                    } else {
                        // A null body yields the text "null", which has no dot, so goodResponse
                        // shows only the blank entries.
                        val strRez = response.body?.string().toString()
                        runOnUiThread {
                            goodResponse(strRez)
                        }

                    }
                }
            }

        })
    }
}

/**
 * A top-level variable shared by every instance; goodResponse overwrites it from adsPositionHolder
 * on each load.
 */
var adsPosition = 10
val adsPositionHolder = 10
var imgNewSize = 100
var bannerZagruzen = false

/**
 * Set from the "ptp" extra in onCreate and forwarded to ImgActivity under the same key.
 */
var holiORpost2 = ""

var yAdRequest5: AdRequest? = null
var yAdView5: BannerAdView? = null
