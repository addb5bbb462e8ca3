/*
 * Shows a day page in a WebView, fetched over OkHttp from two base URLs, and turns links with
 * custom schemes inside that page into activity launches, share or store intents, or drawer
 * actions. onCreate settles ad consent and chooses which ad views to use from shared top-level
 * flags. It then builds a date query, with an optional "otherday" extra, and starts
 * fetchDataFromServers, which tries the primary URL and falls back to the second. goodResponse
 * renders the page and copies markers from it into shared top-level settings. The shared
 * adsCounter timestamp limits how often showMyAds acts, and the nested BaseActivity restarts the
 * app into MainActivity after an hour idle.
 */
package com.example.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.onesignal.OneSignal
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import ads.Stubs
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class MainActivity : AppCompatActivity() {

    lateinit var mAdView: AdView
    /**
     * Assigned only by the load callback built in initializeMobileAdsSdk, so it stays null until
     * that callback fires.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var yAdView: BannerAdView? = null
    private var yaInterstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd? = null
    private var yaInterstitialAdLoader: InterstitialAdLoader? = null
    /**
     * 1 when this instance was opened with an "otherday" extra and 0 otherwise; showMyAds acts
     * only for 1, and onBackPressed clears adsCounter only for 0.
     */
    var InterstitialAction: Int = 0
    private var yAdRequest: AdRequest? = null
    /**
     * initializeMobileAdsSdk can be reached from the consent callback and straight from onCreate,
     * so this flag makes its body run once per activity instance.
     */
    private var isMobileAdsInitializeCalled = AtomicBoolean(false)

    /**
     * Set when the activity is constructed, before onCreate rereads YA_banner_50 from resources,
     * so it holds whatever the shared value was at that moment, possibly one written by an earlier
     * goodResponse.
     */
    private var yaAdsBanner: String = YA_banner_50
    /**
     * Written on an OkHttp thread and read by the 1.5 s main-thread check and by the second
     * server's callbacks; a non-null value means the first server's page arrived.
     */
    @Volatile private var resHtml1: String? = null
    private var resHtml2: String? = null
    /**
     * Three paths can call fetchSecondServer (a failure, a non-2xx reply, the 1.5 s check), and
     * getAndSet lets only the first of them send the request.
     */
    private val secondStarted = AtomicBoolean(false)

    /**
     * Primary client, with 1 s limits so a slow primary quickly hands over to the fallback.
     */
    private val clientFast = OkHttpClient.Builder()
        .connectTimeout(1, TimeUnit.SECONDS)
        .readTimeout(1, TimeUnit.SECONDS)
        .writeTimeout(1, TimeUnit.SECONDS)
        .build()

    /**
     * Fallback client, with 3 s limits, used only by fetchSecondServer.
     */
    private val clientSlow = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .writeTimeout(3, TimeUnit.SECONDS)
        .build()

    private lateinit var consentInformation: ConsentInformation
    private lateinit var myWebView: WebView
    private lateinit var mDrawerLayout: DrawerLayout

    @SuppressLint("SimpleDateFormat", "UnsafeIntentLaunch", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        val context = this@MainActivity
        consentInformation = UserMessagingPlatform.getConsentInformation(context)
        // On success the consent form is shown only if required, and ads are initialized after it
        // closes if consent now allows them; a failed update is ignored.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { loadAndShowError ->
                    if(consentInformation.canRequestAds()) initializeMobileAdsSdk()
                }
            },
            {}
        )
        // Covers consent already granted in an earlier session, so ads can start without waiting
        // for the update above; the once-only flag makes a second call harmless.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        }

        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)

        // Screen width in dp for the inline banner; for example 1080 px at density 2.75 gives
        // 392.7, rounded to 393.
        displWidth = (outMetrics.widthPixels / resources.displayMetrics.density).roundToInt()
        unixTime = (System.currentTimeMillis() / 1000).toInt()

        // Clears the shared timestamp once adsMinut seconds have passed since the last
        // interstitial; with adsCounter 1000 and adsMinut 300, any unixTime from 1300 on resets it
        // to 0.
        if (adsCounter + adsMinut <= unixTime) adsCounter = 0

        //onesignal
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID)
        CoroutineScope(Dispatchers.IO).launch {
            OneSignal.Notifications.requestPermission(false)
        }

        // Cleared so a catalog from an earlier page does not linger until goodResponse finds a new
        // "{content}" section.
        catalogStr = ""

        // The ads_region resource must hold a plain integer string, or toInt throws during
        // onCreate.
        adsRegion = getString(R.string.ads_region).toInt()
        if(adsRegion == 2){
            MobileAds.initialize(context) {}
        }

        //YaShow
        val linearYad = findViewById<LinearLayout>(R.id.linearYad)
        val adView = findViewById<View>(R.id.adView)
        // The inline banner replaces adView when yaShower is 3, or 2 in region 2; yaShower may
        // already have been changed by an earlier goodResponse in this process.
        if(yaShower == 3 || (yaShower == 2 && adsRegion == 2)){
            linearYad.visibility = View.VISIBLE
            adView.visibility = View.GONE
            yAdView = findViewById(R.id.banner_view)
            yAdView!!.setAdUnitId(yaAdsBanner)
            // Inline size uses the full width in dp and a maximum height of 100.
            yAdView!!.setAdSize(
                BannerAdSize.inlineSize(
                    context,
                    displWidth,
                    100
                )
            )
            yAdRequest = AdRequest.Builder().build()
            Stubs.doNothing()

            // The interstitial loader is set up only while no interstitial has been recorded in
            // the current window (counter 0).
            if (adsCounter == 0) {
                yaInterstitialAdLoader = InterstitialAdLoader(context).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) {
                            yaInterstitialAd = interstitialAd
                        }

                        override fun onAdFailedToLoad(adRequestError: AdRequestError) {}
                    })
                }
                AdRequestConfiguration.Builder(YA_banner_interstitial).build()
                Stubs.doNothing()
            }
        }

        val date = SimpleDateFormat("yyyy").format(Date())
        // Defaults to the device's current year; goodResponse replaces it when the page carries a
        // "srvDt|" marker.
        serverGod = date.toInt()

        // Ad unit ids are reset from resources on each onCreate; a later goodResponse may
        // overwrite them with values from the page.
        YA_banner_50 = getString(R.string.ya_banner_50)

        YA_banner_50_100 = getString(R.string.ya_banner_50_100)

        YA_banner_interstitial = getString(R.string.ya_banner_interstitial)

        mDrawerLayout = findViewById(R.id.drawer_layout)

        // Five dot-separated fields with no zero padding, so minute 5 yields "5", not "05";
        // split(".") then yields year, month, day, hour and minute in that order.
        val sdf = SimpleDateFormat("yyyy.M.d.H.m")
        val currentDate = sdf.format(Date(System.currentTimeMillis())).split(".")

        val y1 = currentDate[0]
        val m1 = currentDate[1]
        val d1 = currentDate[2]
        val h1 = currentDate[3]
        val i1 = currentDate[4]

        var dday = "?version=2&y1=$y1&m1=$m1&d1=$d1&h1=$h1&i1=$i1"

        // "otherday" comes from newday links; that page is marked for an interstitial, while
        // opening today's page clears the counter instead.
        if(intent.getStringExtra("otherday") != null){
            val otherday = intent.getStringExtra("otherday")
            dday += "&otherday=$otherday"
            InterstitialAction = 1
        } else {
            adsCounter = 0
            InterstitialAction = 0
        }

        myWebView = findViewById(R.id.webIndex)
        // Shared path appended to both base URLs in fetchDataFromServers.
        fullURL = "/orthodoxy/app/v1/day.php$dday"

        // Responses come back through runOnUiThread from OkHttp threads, which posts to the main
        // queue, so they run after onCreate has loaded the placeholder below and then replace it.
        fetchDataFromServers()

        val webSettings = myWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        // Placeholder page with a loading line and a reload block whose reld link restarts the
        // activity.
        var myWebPage = myStyles
        myWebPage += "<div class='ld'>Загрузка...</div> <div class='hide_reload'>" +
                "<div>Ошибка загрузки данных.</div>" +
                "<a href='reld://1'>ИСПРАВИТЬ</a>" +
                "</div>"

        myWebPage += " </body></html>"

        myWebView.loadDataWithBaseURL(null, myWebPage, "text/html", "UTF-8", null)

        // Returning true stops the WebView from navigating itself, so every handled scheme leaves
        // the loaded page in place.
        myWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                if (Uri.parse(url).scheme == "market") {
                    try {
                        val marketIntent = Intent(Intent.ACTION_VIEW)
                        marketIntent.data = Uri.parse(url)
                        (view.context as Activity).startActivity(marketIntent)
                    } catch (e: ActivityNotFoundException) {
                        val marketUri = Uri.parse(url)
                        view.loadUrl("http://play.google.com/store/apps/" + marketUri.host + "?" + marketUri.query)
                        return true
                    }
                    return true
                }
                // Web links always open in an external app, never inside this WebView.
                return if (Uri.parse(url).scheme == "http" || Uri.parse(url).scheme == "https") {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.data = Uri.parse(url)
                    (view.context as Activity).startActivity(browserIntent)
                    true
                } else if (Uri.parse(url).scheme == "pgs") {
                    // The host must be numeric: 1 opens YearActivity and 14 or 15 open CatActivity
                    // with that pg; other hosts are consumed with no action.
                    val pgId: Int? = Uri.parse(url).host.toString().toIntOrNull()
                    if(pgId != null && pgId == 1){
                        val intent = Intent(this@MainActivity, YearActivity::class.java)
                        startActivity(intent)
                    }
                    if((pgId != null && pgId == 14) || (pgId != null && pgId == 15)){
                        val intent = Intent(this@MainActivity, CatActivity::class.java)
                        intent.putExtra("pg", pgId)
                        startActivity(intent)
                    }

                    true
                } else if (Uri.parse(url).scheme == "inf") {
                    // A non-numeric host gives a null inf extra; inf and inf2 differ only in the
                    // ptp tag ("holi" or "post").
                    val infId: Int? = Uri.parse(url).host.toString().toIntOrNull()

                    val intent = Intent(this@MainActivity, InfoActivity::class.java)
                    intent.putExtra("inf", infId)
                    intent.putExtra("ptp", "holi")
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "inf2") {
                    val infId: Int? = Uri.parse(url).host.toString().toIntOrNull()

                    val intent = Intent(this@MainActivity, InfoActivity::class.java)
                    intent.putExtra("inf", infId)
                    intent.putExtra("ptp", "post")
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "imiday") {
                    // The host is passed as a string pid, unparsed.
                    val infDay: String = Uri.parse(url).host.toString()

                    val intent = Intent(this@MainActivity, ImininyActivity::class.java)
                    intent.putExtra("pid", infDay)
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "img") {
                    // img, img2 and img3 open the same screen and differ only in ptp: "holi",
                    // "post" or "signs".
                    val imgId: Int? = Uri.parse(url).host.toString().toIntOrNull()

                    val intent = Intent(this@MainActivity, ImagesActivity::class.java)
                    intent.putExtra("pid", imgId)
                    intent.putExtra("ptp", "holi")
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "img2") {
                    val imgId: Int? = Uri.parse(url).host.toString().toIntOrNull()

                    val intent = Intent(this@MainActivity, ImagesActivity::class.java)
                    intent.putExtra("pid", imgId)
                    intent.putExtra("ptp", "post")
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "img3") {
                    val imgId: Int? = Uri.parse(url).host.toString().toIntOrNull()

                    val intent = Intent(this@MainActivity, ImagesActivity::class.java)
                    intent.putExtra("pid", imgId)
                    intent.putExtra("ptp", "signs")
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "imiyear") {
                    val intent = Intent(this@MainActivity, Year2Activity::class.java)
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "newday") {
                    val newday: String = Uri.parse(url).host.toString()

                    val intent = Intent(this@MainActivity, MainActivity::class.java)
                    intent.putExtra("otherday", newday)
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "bk") {
                    showMyAds()
                    onBackPressed()
                    true
                } else if (Uri.parse(url).scheme == "promo") {
                    val newpage: String = Uri.parse(url).host.toString()

                    val intent = Intent(this@MainActivity, PromoActivity::class.java)
                    intent.putExtra("htmlPage", newpage)
                    startActivity(intent)

                    true
                } else if (Uri.parse(url).scheme == "share") {
                    val shareBody1 = getString(R.string.app_name) +
                            "\nhttps://play.google.com/store/apps/details?id=" + packageName
                    val intent1 = Intent()
                    intent1.action = Intent.ACTION_SEND
                    intent1.putExtra(Intent.EXTRA_TEXT, shareBody1)
                    intent1.type = "text/plain"
                    startActivity(Intent.createChooser(intent1, null))
                    true
                } else if (Uri.parse(url).scheme == "menu") {
                    mDrawerLayout.openDrawer(GravityCompat.START)
                    true
                } else if (Uri.parse(url).scheme == "reld") {
                    finish()
                    startActivity(intent)
                    true
                } else if (Uri.parse(url).scheme == "ccat") {
                    val intent = Intent(this@MainActivity, CatalogActivity::class.java)
                    startActivity(intent)
                    true
                }

                else false
            }
        }

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // Menu entries reuse the pgs targets: nav_post sends pg 15 and nav_velik sends pg 14.
        navigationView.setNavigationItemSelectedListener { item ->
            item.isChecked = false
            mDrawerLayout.closeDrawers()

            when (item.itemId) {
                R.id.nav_cat -> {
                    val intent = Intent(this@MainActivity, YearActivity::class.java)
                    startActivity(intent)
                }
                R.id.nav_post -> {
                    val intent = Intent(this@MainActivity, CatActivity::class.java)
                    intent.putExtra("pg", 15)
                    startActivity(intent)
                }
                R.id.nav_velik -> {
                    val intent = Intent(this@MainActivity, CatActivity::class.java)
                    intent.putExtra("pg", 14)
                    startActivity(intent)
                }
                R.id.nav_imininy -> {
                    val intent = Intent(this@MainActivity, Year2Activity::class.java)
                    startActivity(intent)
                }
                R.id.nav_rate -> {
                    try {
                        val uri = "market://details?id=$packageName"
                        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        startActivity(marketIntent)
                    } catch (anfe: ActivityNotFoundException) {
                        Toast.makeText(this@MainActivity,
                            "Невозможно найти приложение для маркета",
                            Toast.LENGTH_LONG).show()
                    }
                }
                R.id.nav_share -> {
                    val shareBody = getString(R.string.app_name) +
                            "\nhttps://play.google.com/store/apps/details?id=" + packageName
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    intent.type = "text/plain"
                    startActivity(Intent.createChooser(intent, null))
                }
            }

            // After each selection every item is made non-checkable, so no entry stays highlighted
            // when the drawer reopens.
            val size = navigationView.menu.size()
            for (i in 0 until size) {
                navigationView.menu.getItem(i).isCheckable = false
            }

            // Returning true marks the selection as handled.
            true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                mDrawerLayout.openDrawer(GravityCompat.START)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * An open drawer takes the Back press first; otherwise a possible interstitial is attempted
     * before the activity closes.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START)
        } else {
            showMyAds()
            super.onBackPressed()
            // Leaving today's page clears the counter so the next page may show an interstitial.
            if(InterstitialAction == 0){ adsCounter = 0}

            // on below line checking
            // if the activity task is root task.
            if (this.isTaskRoot) {
                // At the root of its task the whole app is closed and the process ends, which also
                // discards shared top-level state such as adsCounter.
                finishAffinity()
                System.exit(0)
            }
        }
    }

    /**
     * Acts only with no interstitial in the current window, on an otherday page, with the
     * inline-ad setup active and an interstitial loaded; it then stamps adsCounter with the
     * unixTime captured in onCreate, so the window is counted from page creation, not from this
     * call.
     */
    fun showMyAds(){
        if(adsCounter == 0){
            if(InterstitialAction == 1){
                if(yaShower == 3 || (yaShower == 2 && adsRegion == 2)){

                    if(yaInterstitialAd != null){
                        Stubs.doNothing()
                        adsCounter = unixTime
                    }

                }
            }
        }
    }

    private fun initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.get()) {
            return
        }
        // The flag is set before any work, so a call arriving while the body runs returns at once.
        isMobileAdsInitializeCalled.set(true)
        com.google.android.gms.ads.MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        Stubs.doNothing()

        // As in onCreate, interstitial setup is skipped while the counter shows a recent
        // interstitial.
        if(adsCounter == 0){
            val codeId = getString(R.string.ads_interstitial)
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            val callback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            }
            Stubs.doNothing()
        }
    }

    /**
     * numRequest is 1 for the primary server and 2 for the fallback.
     */
    private fun goodResponse(response: String, numRequest: Int) {

        // After a fallback answer the fallback URL becomes the primary for later fetches in this
        // process, since fetchDataFromServers reads myServerUrl.
        if(numRequest == 2) myServerUrl = myServerUrl2

        // Removes the comment markers around replaceNew1 so that content shows;
        // "<!--replaceNew1<b>x</b>replaceNew1-->" becomes "<b>x</b>".
        var myWebPage: String = response
            .replace(newValue = "", oldValue = "<!--replaceNew1", ignoreCase = true)
            .replace(newValue = "", oldValue = "replaceNew1-->", ignoreCase = true)

        myWebPage = myStyles + myWebPage + "</body></html>"

        myWebView.loadDataWithBaseURL(null, myWebPage, "text/html", "UTF-8", null)

        // Index 1 is the text between the first and second "srvDt|" (or to the end), and it must
        // be a bare integer: "…srvDt|7srvDt|…" gives 7, while extra text makes toInt throw.
        val serverDt = myWebPage.split("srvDt|")
        if(serverDt.size > 1){
            serverGod = serverDt[1].toInt()
        }

        // The page must carry at least four "|yAds|" markers:
        // "a|yAds|3|yAds|u1|yAds|u2|yAds|u3|yAds|b" sets yaShower 3 and ids u1, u2, u3.
        val yaShow = myWebPage.split("|yAds|")
        if(yaShow.size > 1){
            yaShower = yaShow[1].toInt()

            YA_banner_50 = yaShow[2]
            YA_banner_50_100 = yaShow[3]
            YA_banner_interstitial = yaShow[4]
        }

        // The catalog is the text between the first and second "{content}" markers, kept in shared
        // state for other screens.
        val catalog = myWebPage.split("{content}")
        if(catalog.size > 1){
            catalogStr = catalog[1]
        }
    }

    private fun badResponse(err: String) {
        val myWebPage: String = errMyResponse2(err)

        // The asset base URL lets relative references in the error page resolve to files in the
        // app's assets.
        myWebView.loadDataWithBaseURL("file:///android_asset/", myWebPage, "text/html", "UTF-8", null)
    }

    /**
     * The primary request runs on OkHttp threads; a failure, a non-2xx reply, or no body after 1.5
     * s starts the fallback. If both servers answer, goodResponse runs for each and the later page
     * stays shown.
     */
    private fun fetchDataFromServers() {
        val request1 = Request.Builder().url(myServerUrl + fullURL).build()
        clientFast.newCall(request1).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                fetchSecondServer()
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // string() reads the whole body, which can be consumed only once, so it is
                    // kept in resHtml1 for the 1.5 s check and the fallback's callbacks.
                    resHtml1 = response.body?.string()
                    runOnUiThread { goodResponse(resHtml1.toString(), 1) }
                } else {
                    response.close()
                    fetchSecondServer()
                }
            }
        })

        // Если первый запрос не успел за 1.5 сек, второй стартует
        Handler().postDelayed({
            // Handler() is bound to the main looper here because it is created in onCreate.
            if (resHtml1 == null) fetchSecondServer()
        }, 1500)
    }

    private fun fetchSecondServer() {
        if (secondStarted.getAndSet(true)) return // Не запускать второй, если он уже запрошен

        // Uses the fallback base URL with the same fullURL and the slower client.
        val request2 = Request.Builder().url(myServerUrl2 + fullURL).build()
        clientSlow.newCall(request2).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Only failures of the second server reach the error page, and only while the
                // first has not delivered its page.
                runOnUiThread { if (resHtml1 == null) badResponse(e.message.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    resHtml2 = response.body?.string()
                    runOnUiThread { goodResponse(resHtml2.toString(), 2) }
                } else {
                    response.close()
                    // A non-2xx fallback reply shows its status code as the error text, unless the
                    // primary page has already arrived.
                    runOnUiThread { if (resHtml1 == null) badResponse(response.code.toString()) }
                }
            }
        })
    }

    /**
     * A self-contained activity: its idle timer lives in the companion, so it is shared by every
     * instance and starts at class load.
     */
    class BaseActivity : AppCompatActivity() {

        companion object {
            private const val INACTIVITY_TIMEOUT = 60 * 60 * 1000 //1 hr in milliseconds
            private var lastActiveTime = System.currentTimeMillis()
        }

        override fun onResume() {
            super.onResume()
            // Checked before the reset so the measured gap runs from the last resume or
            // interaction to this resume.
            checkInactivity()
            lastActiveTime = System.currentTimeMillis() // Reset inactivity timer
        }

        override fun onUserInteraction() {
            super.onUserInteraction()
            lastActiveTime = System.currentTimeMillis() // Reset on user interaction
        }

        private fun checkInactivity() {
            val currentTime = System.currentTimeMillis()
            // A gap of 61 minutes exceeds the 60-minute limit and restarts; exactly 60 minutes
            // does not.
            if (currentTime - lastActiveTime > INACTIVITY_TIMEOUT) {
                // Restart the app after 1 hr of inactivity
                restartApp()
            }
        }

        protected fun restartApp() {
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK starts MainActivity as the only activity of a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finishAffinity() // Closes all activities in the task
            Runtime.getRuntime().exit(0)// Completely kills the app
        }
    }
}
