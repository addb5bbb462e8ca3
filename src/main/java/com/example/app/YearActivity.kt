/*
 * Builds an HTML page of month links for the year in serverGod and the year after, shows it in a
 * WebView, and opens CatActivity for the tapped month. Ad setup takes one of two branches, picked
 * by the shared flags yaShower and adsRegion: a Yandex banner and interstitial loader, or a Google
 * consent check that leads to initializeMobileAdsSdk. The shared adsCounter and unixTime values
 * set a cooldown between interstitials. onCreate resets the counter, and showMyAds sets it on back
 * navigation.
 */
package com.example.app

import ads.Stubs
import android.net.Uri
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.orinexet.orthodoxy.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import java.util.concurrent.atomic.AtomicBoolean

class YearActivity : AppCompatActivity() {

    lateinit var mAdView : AdView
    private var yAdView: BannerAdView? = null
    private var yAdRequest: com.yandex.mobile.ads.common.AdRequest? = null
    private var yaAdsBanner = YA_banner_50
    private lateinit var consentInformation: ConsentInformation
    /**
     * The consent success callback and the direct check in onCreate can both call
     * initializeMobileAdsSdk, so this flag lets its body run only once.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private var mInterstitialAd: InterstitialAd? = null
    private var yaInterstitialAdLoader: InterstitialAdLoader? = null
    private var yaInterstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_year)
        unixTime = (System.currentTimeMillis() / 1000).toInt()
        // A nonzero adsCounter holds the second an interstitial was last marked shown. Once
        // adsMinut seconds have passed it is cleared: with adsCounter 1000, adsMinut 300 and
        // unixTime 1300, 1300 <= 1300 holds, so it resets to 0.
        if (adsCounter +adsMinut<=unixTime) adsCounter=0
        val linearYad =findViewById<LinearLayout>(R.id.linearYad)
        val adView = findViewById<View>(R.id.adView)
        // showMyAds repeats this provider condition, so the two must change together.
        if (yaShower == 3 || (yaShower == 2 && adsRegion ==2)){
            linearYad.visibility=View.VISIBLE
            adView.visibility=View.GONE

            yAdView = findViewById<BannerAdView>(R.id.banner_view)
            yAdView!!.setAdUnitId(yaAdsBanner)
            // The inline banner spans displWidth and is capped at a height of 100.
            yAdView!!.setAdSize(BannerAdSize.inlineSize(this@YearActivity, displWidth, 100))
            yAdRequest = com.yandex.mobile.ads.common.AdRequest.Builder().build()
            Stubs.doNothing()

            // The interstitial loader is only created while the cooldown is clear.
            if (adsCounter==0){
                yaInterstitialAdLoader = InterstitialAdLoader(this)
                yaInterstitialAdLoader?.setAdLoadListener(object : InterstitialAdLoadListener {
                    // showMyAds acts only once this field is non-null. A failed load leaves it
                    // null.
                    override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) { yaInterstitialAd = interstitialAd }
                    override fun onAdFailedToLoad(adRequestError: AdRequestError) { }
                })
                AdRequestConfiguration.Builder(YA_banner_interstitial).build()
                Stubs.doNothing()
            }
        } else {
            val consentRequestParameters = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
            consentInformation = UserMessagingPlatform.getConsentInformation(this@YearActivity)
            // The update runs asynchronously. On success, the form is shown if it is required, and
            // ads are initialized once consent allows. The error callback is empty, so a failure
            // starts nothing from this path.
            consentInformation.requestConsentInfoUpdate(this@YearActivity, consentRequestParameters,
                { UserMessagingPlatform.loadAndShowConsentFormIfRequired(this@YearActivity)
                {
                    if (consentInformation.canRequestAds()) { initializeMobileAdsSdk() }
                } },
                { })
            // This covers consent already given before this session, without waiting for the
            // update.
            if (consentInformation.canRequestAds()) { initializeMobileAdsSdk() }
        }

        val pos1="<div class=\"hdr\"><a href=\"bk://go\" class=\"home-bk\"></a><div class=\"hdr-h1\">Календарь<br>праздников</div></div>\n"
        val pos1sizeAds="<div class=\"hdr-size\"></div>\n"
        val year1=serverGod
        val month1="<div class=\"year-h2\">" +year1+" год:</div>\n<div class=\"year-lnk\">\n"+
                "<a href=\"loc://"+year1+"-1\">Январь</a>\n"+
                "<a href=\"loc://"+year1+"-2\">Февраль</a>\n"+
                "<a href=\"loc://"+year1+"-3\">Март</a>\n"+
                "<a href=\"loc://"+year1+"-4\">Апрель</a>\n"+
                "<a href=\"loc://"+year1+"-5\">Май</a>\n"+
                "<a href=\"loc://"+year1+"-6\">Июнь</a>\n"+
                "<a href=\"loc://"+year1+"-7\">Июль</a>\n"+
                "<a href=\"loc://"+year1+"-8\">Август</a>\n"+
                "<a href=\"loc://"+year1+"-9\">Сентябрь</a>\n"+
                "<a href=\"loc://"+year1+"-10\">Октябрь</a>\n"+
                "<a href=\"loc://"+year1+"-11\">Ноябрь</a>\n"+
                "<a href=\"loc://"+year1+"-12\">Декабрь</a>\n"+"</div>\n"
        val year2=serverGod + 1
        val month2="<div class=\"year-h2\">" +year2+" год:</div>\n<div class=\"year-lnk\">\n"+
                "<a href=\"loc://"+year2+"-1\">Январь</a>\n"+
                "<a href=\"loc://"+year2+"-2\">Февраль</a>\n"+
                "<a href=\"loc://"+year2+"-3\">Март</a>\n"+
                "<a href=\"loc://"+year2+"-4\">Апрель</a>\n"+
                "<a href=\"loc://"+year2+"-5\">Май</a>\n"+
                "<a href=\"loc://"+year2+"-6\">Июнь</a>\n"+
                "<a href=\"loc://"+year2+"-7\">Июль</a>\n"+
                "<a href=\"loc://"+year2+"-8\">Август</a>\n"+
                "<a href=\"loc://"+year2+"-9\">Сентябрь</a>\n"+
                "<a href=\"loc://"+year2+"-10\">Октябрь</a>\n"+
                "<a href=\"loc://"+year2+"-11\">Ноябрь</a>\n"+
                "<a href=\"loc://"+year2+"-12\">Декабрь</a>\n"+"</div>\n"

        val posBottom="<div class=\"adbot\"></div></html>"
        // The page is the myStyles prefix followed by these blocks, and posBottom closes it.
        val myStyleFull=myStyles+pos1+pos1sizeAds+month1+month2+posBottom

        val webView1 = findViewById<WebView>(R.id.webIndex)
        val settings = webView1.settings
        settings.setSupportZoom(false)
        webView1.loadDataWithBaseURL(null,myStyleFull, "text/html", "UTF-8", null)

        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true keeps the WebView from loading the custom scheme itself.
                if (Uri.parse(url).scheme == "loc"){
                    val yearAndMnt = Uri.parse(url).host.toString()

                    val i= Intent(this@YearActivity, CatActivity::class.java)
                    i.putExtra("pg", 0)
                    // CatActivity receives the "year-month" host string and page index 0.
                    i.putExtra("yearANDmnt", yearAndMnt)
                    startActivity(i)
                    return  true
                } else if (Uri.parse(url).scheme == "bk"){
                    showMyAds()
                    // onBackPressed calls showMyAds again. If the first call set adsCounter, the
                    // second call does nothing.
                    onBackPressed()
                    return  true
                }
                // Any other URL is loaded by the WebView as usual.
                return false
            }
        }
        webView1.webViewClient = webViewClient
    }
    //Yandex Ads -->
    fun showMyAds() {
        // All three checks must hold: cooldown clear, Yandex branch active, interstitial loaded.
        // Setting adsCounter to the unixTime captured in onCreate starts the adsMinut cooldown.
        if (adsCounter==0) {
            if (yaShower == 3 || (yaShower == 2 && adsRegion == 2)) {
                if(yaInterstitialAd!=null) {
                    yaInterstitialAd?.let { Stubs.doNothing() }
                    adsCounter = unixTime
                }
            }
        }
    }

    override fun onBackPressed() {
        // Both the header link and the system back action pass through here before the activity
        // finishes.
        showMyAds()
        super.onBackPressed()
    }
    //<--Yandex Ads

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the old value, so only the first caller sees false and continues.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        mAdView = findViewById(R.id.adView)
        val adRequest: com.google.android.gms.ads.AdRequest= com.google.android.gms.ads.AdRequest.Builder().build()
        Stubs.doNothing()

        if (adsCounter==0) {
            com.google.android.gms.ads.AdRequest.Builder().build()
            getString(R.string.ads_interstitial)
            val callback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // The loaded Google interstitial is kept here. Nothing in this file reads it.
                    mInterstitialAd = interstitialAd
                }
            }
            Stubs.doNothing()
        }
    }
}
