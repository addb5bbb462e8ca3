/*
 * Fetches a page from the server, shows it in a WebView and, depending on shared flags, sets up
 * either Yandex ads or Google consent and ads. onCreate first clears the shared adsCounter timer
 * if it has run out, then picks the ad provider, starts an asynchronous OkHttp request and shows a
 * loading placeholder that the response later replaces. The WebViewClient routes custom link
 * schemes: bk goes back, img opens ImagesActivity, reld restarts the activity, and market, http
 * and https are handed to other apps. showMyAds writes unixTime into adsCounter, and a later
 * onCreate reads it in its reset check.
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

class ImininyActivity : AppCompatActivity() {

    lateinit var mAdView: AdView
    private var mInterstitialAd: InterstitialAd? = null
    private lateinit var consentInformation: ConsentInformation
    private var yaInterstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd? = null
    private lateinit var yaInterstitialAdLoader: InterstitialAdLoader
    private lateinit var myWebView: WebView
    private var yAdRequest: AdRequest? = null
    private var yAdView: BannerAdView? = null
    /**
     * getAndSet in initializeMobileAdsSdk makes its body run once, although it can be called both
     * from the consent callback and right after requestConsentInfoUpdate.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    /**
     * Ad unit id given to the Yandex banner.
     */
    private var yaAdsBanner: String = YA_banner_50
    private val client: OkHttpClient = OkHttpClient()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imininy)

        // Обработка рекламы перед загрузкой страницы
        unixTime = (System.currentTimeMillis() / 1000).toInt()
        // Example: with adsCounter = 1000 and adsMinut = 300, the counter is reset once unixTime
        // reaches 1300, and a zero counter lets interstitials load again.
        if ((adsCounter + adsMinut) <= unixTime)
            adsCounter = 0 // Сбрасываем таймер отображения рекламы

        val yadContainer = findViewById<LinearLayout>(R.id.linearYad)
        val adView = findViewById<View>(R.id.adView)
        // Yandex is chosen when yaShower is 3, or when it is 2 and adsRegion is 2; every other
        // combination goes to the Google branch.
        if ((yaShower == 3) || ((yaShower == 2) && (adsRegion == 2))) { // условие показа рекламы Yandex
            yadContainer.visibility = View.VISIBLE // показываем контейнер с yandex div
            adView.visibility = View.GONE // убираем контейнер для google ads

            yAdView = findViewById(R.id.banner_view)
            yAdView!!.setAdUnitId(yaAdsBanner)
            // The banner width is displWidth and its height limit is 100.
            yAdView!!.setAdSize(BannerAdSize.inlineSize(this, displWidth, 100))
            yAdRequest = AdRequest.Builder().build()
            Stubs.doNothing() // Заглушка от использования AdRequest

            // Это загрузка Интерстишел Yandex
            if (adsCounter == 0) {
                // The loader is only made while adsCounter is 0, so yaInterstitialAd stays null
                // otherwise and showMyAds then does nothing.
                yaInterstitialAdLoader = InterstitialAdLoader(this)
                yaInterstitialAdLoader.setAdLoadListener(object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) {
                        // showMyAds checks this field for null before it updates adsCounter.
                        yaInterstitialAd = interstitialAd // сохранение в поле класса объекта рекламы в случае успеха
                    }
                    // A failed load leaves yaInterstitialAd null, so showMyAds does not start the
                    // timer.
                    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                        // Метод, вызываемый если не удалось загрузить объявление
                    }
                })

                // Конфигурация запроса на загрузку рекламы
                val adRequestConfiguration =
                    AdRequestConfiguration.Builder(YA_banner_interstitial).build()

                Stubs.doNothing() // Заглушка от использования AdRequest
            }

        // Загрузка рекламы в зависимости от региона
        } else {
            // Google Consent for Privacy Message options
            val params = ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()

            consentInformation = UserMessagingPlatform.getConsentInformation(this)
            consentInformation.requestConsentInfoUpdate(
                this,
                params,
                {
                    // Runs after the consent info update succeeds; the form is shown only if
                    // required, and ads start once it is closed and ads are allowed.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
                        if (consentInformation.canRequestAds()) { initializeMobileAdsSdk() }
                    }
                },
                {
                }
            )

            // Also checked right away, so consent stored in an earlier session lets ads start
            // without waiting for the update; the AtomicBoolean prevents a second start.
            if (consentInformation.canRequestAds()) { initializeMobileAdsSdk() }

        }

        // Загрузка контента
        val urlRequest =
            "/orthodoxy/app/v1/imininy.php?t=" + intent.getStringExtra("pid") + "&up=" +
                    System.currentTimeMillis().toString()
        // If the pid extra is missing, Kotlin string concatenation inserts "null"; the millisecond
        // value makes every request URL different.
        makeRequest("$myServerUrl$urlRequest")

        // Display (myWebView) of webIndex
        myWebView = findViewById(R.id.webIndex)
        // makeRequest is started before myWebView is assigned, which works because runOnUiThread
        // from the OkHttp thread posts to the main queue, and that queue only runs after onCreate
        // returns, so this placeholder is also replaced by the response and not the other way
        // round.
        val closePageText = "$myStyles<div class='ld'>Загрузка<br>информации</div></body></html>"
        val webSettings = myWebView.settings
        webSettings.setSupportZoom(false)
        myWebView.loadDataWithBaseURL(null, closePageText, "text/html", "UTF-8", null)

        myWebView.webViewClient = object : WebViewClient() {
            // В ссылках встречаются переходы на маркет для установки приложения.
            // Этот код останавливает переход на внешнюю ссылку и открывает его на устройстве вроде как магаз
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // market links go to whatever app handles them.
                if (Uri.parse(url).scheme == "market") {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        (view.context as Activity).startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        // если маркет вдруг не найден (кастом, да), то все равно откроем в своём
                        val uri: Uri = Uri.parse(url)
                        view.loadUrl("http://play.google.com/store/apps/" + uri.host + "?" + uri.query)
                        return true
                    }
                    // Открытие внешних ссылок на устроействе по умолчанию без блокировок
                } else if ((Uri.parse(url).scheme == "http") || (Uri.parse(url).scheme == "https")) {
                    // Web links always leave the WebView for an outside app.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    (view.context as Activity).startActivity(intent)
                    return true
                    // Прописаны специальные пути для перехода на страницу сайта, чтобы не открыть
                    // их на стандартном устройстве android
                } else if (Uri.parse(url).scheme == "bk") {
                    showMyAds() // Вызов рекламы
                    // bk = back to MainActivity
                    this@ImininyActivity.onBackPressed()
                    return true
                } else if (Uri.parse(url).scheme == "img") {
                    // Переход на картинку сайта
                    val intent = Intent(this@ImininyActivity, ImagesActivity::class.java)
                    // The host is parsed as a number, so a non-numeric host puts null into the
                    // extra.
                    intent.putExtra("pid", "${Uri.parse(url).host}".toIntOrNull())
                    intent.putExtra("ptp", "imininy")
                    startActivity(intent)
                    return true
                } else if (Uri.parse(url).scheme == "reld") {
                    // Перезагрузка
                    this@ImininyActivity.finish()
                    // intent here is the activity's own intent, so the restarted activity requests
                    // the same pid again.
                    this@ImininyActivity.startActivity(intent)
                    return true
                } else {
                    // Returning false lets the WebView load any other scheme itself.
                    return false
                }
            }
        }

    }

    // Функция показа рекламы
    fun showMyAds() {
        // вызов рекламы Yandex
        if ((adsCounter == 0) && ((yaShower == 3) || ((yaShower == 2) && (adsRegion == 2)))) {
            // Example: if onCreate captured unixTime = 5000, adsCounter becomes 5000 and the next
            // onCreate resets it once the time reaches 5000 + adsMinut.
            if (yaInterstitialAd != null) {
                yaInterstitialAd?.apply {
                    Stubs.doNothing() // Заглушка от использования AdRequest
                }
                adsCounter = unixTime // Установка значения
            }
        }
    }
    // Переопределение метода по нажатию кнопки назад
    override fun onBackPressed() {
        // The check happens before super, while the activity is still alive.
        showMyAds()
        super.onBackPressed()
    }

    // Функция google
    private fun initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller gets past this line.
        if (isMobileAdsInitializeCalled.getAndSet(true)) { return }

        // Загрузка рекламы
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        mAdView = findViewById(R.id.adView)
        Stubs.doNothing() // Заглушка от использования AdRequest

        // google приложения загрузка рекламы
        if (adsCounter == 0) {
            //Загрузка межстраничной рекламы
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()

            getString(R.string.ads_interstitial) // в reference.xml
            val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
                // Stores the loaded Google interstitial in mInterstitialAd.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // Код загрузки объявления.
                    mInterstitialAd = interstitialAd
                }
            }
            Stubs.doNothing() // Заглушка от использования AdRequest
        }
    }

    // Асинхронная загрузка содержимого страницы с сервера
    private fun makeRequest(url: String) {
        val request = Request.Builder().url(url).build()
        // enqueue runs the callbacks on an OkHttp thread, so every WebView call below goes through
        // runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // A null message becomes the text "null" in the error page.
                runOnUiThread { badResponse("${e.message}") }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return.
                response.use {
                    // A non-2xx reply passes only its status code, for example "404", to the error
                    // page.
                    if (!response.isSuccessful) { runOnUiThread { badResponse(response.code.toString()) }; return }
                    // The body is read on the background thread before switching threads; a null
                    // body appears as "null" in the page.
                    val res = response.body?.string()
                    runOnUiThread {
                        // The fetched HTML is wrapped between myStyles and closing tags, with a
                        // header back link and a bottom block added.
                        val myResponse = "$myStyles<div class=\"hdr\"><a href=\"bk://go\" class=\"home-bk\"></a></div>\n<div class=\"hdr-size\"></div>$res<div class=\"adbot\"></div></body></html>"
                        myWebView.loadDataWithBaseURL(null, myResponse, "text/html", "UTF-8", null)
                    }
                }
            }
        })
    }
    private fun badResponse(err: String) { myWebView.loadDataWithBaseURL( "file:///android_asset/", errMyResponse2(err),"text/html", "UTF-8", null) }

}
