/*
 * Shows a fixed month menu for the holiday calendar in a WebView and decides which ad network
 * serves this screen. onCreate records unixTime, clears the shared adsCounter once adsMinut
 * seconds have passed, and then takes one of two paths. The Google path waits on the consent flow
 * before calling initializeMobileAdsSdk. The Yandex path shows the Yandex banner and, when
 * adsCounter is 0, creates an interstitial loader. Month taps open CatActivity with the month
 * number, and both the back link and the back button go through showMyAds, which restarts the ad
 * interval by writing unixTime into adsCounter.
 */
package com.example.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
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
import java.util.concurrent.atomic.AtomicBoolean

class Year2Activity : AppCompatActivity() {

    // ---------------------------------------------------------------------------------------------
    // Указатель показа интерстишиал гугл
    private var mInterstitialAd: InterstitialAd? = null

    // Указатель показа интерстишиал яндекс
    private var yaInterstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd? = null

    // Загрузчик интерстишиал яндекс
    private var yaInterstitialAdLoader: InterstitialAdLoader? = null

    // Объявления для Яндекса
    private var yAdView: BannerAdView? = null
    private var yAdRequest: AdRequest? = null

    /**
     * This is copied from YA_banner_50 when the activity object is created, so later changes to
     * that value do not reach this screen.
     */
    private val yaAdsBanner =  YA_banner_50
    // ---------------------------------------------------------------------------------------------
    //   Универсальное европейское согласие для гугл
    private lateinit var consentInformation: ConsentInformation

    // Use an atomic boolean to initialize the Google Mobile Ads SDK and load ads once.
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)


    // Указатель для показа баннера гугл
    lateinit var mAdView: AdView


    // ---------------------------------------------------------------------------------------------


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_year2)

        // unixTime is in whole seconds, and showMyAds later copies it into adsCounter, so the
        // recorded time is when this screen opened, not when back was pressed. For example, with
        // adsCounter 1000 and adsMinut 300, a unixTime of 1300 or later resets adsCounter to 0. A
        // counter already at 0 stays 0.
        unixTime = (System.currentTimeMillis() / 1000L).toInt() // Получить время в формате UNIX

        // Обнуляем счетчик (если истёк интервал adsMinut)
        if (adsCounter + adsMinut <= unixTime) adsCounter = 0



        // ---------------------------------------------------------------------------------------------------
        // Указатель на элементы в activity_year2.xml
        val linYad = findViewById<LinearLayout>(R.id.linearYad)
        // The Google path is taken unless yaShower is 3, or yaShower is 2 while adsRegion is 2.
        // For example, yaShower 2 with adsRegion 1 still uses Google. showMyAds tests the exact
        // opposite condition, and only the Yandex branch changes the visibility of these two
        // views.
        val adView = findViewById<View>(R.id.adView)

        // Надо ли показывать Яндекс или Гугл
        if ((yaShower != 3) && !((yaShower == 2) && (adsRegion == 2))) {
                // Код показа гугл рекламы ----------------------------------------------------------------
                val params = ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build()
                // consentInformation is lateinit and is set only on this path, so it must not be
                // read after the Yandex branch was taken.
                consentInformation = UserMessagingPlatform.getConsentInformation(this)
                // The update request is asynchronous. On success the consent form is shown only if
                // required, and ads are initialized once consent allows requests. Failures are
                // ignored.
                consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { loadAndShowError ->

                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk()
                            }
                        }

                    },
                    {
                        // Ошибка не обрабатывается
                    })

                // This immediate check covers consent already stored from an earlier session, so
                // ads can start without waiting for the update. Reaching initializeMobileAdsSdk
                // both here and from the callback is fine, because repeated calls return early.
                if (consentInformation.canRequestAds()) {
                    initializeMobileAdsSdk()
                }

        }
//        Показ Яндекса
        else {
            // Only one network's view is left visible: the Yandex container is shown and the
            // Google adView is hidden.
            linYad.visibility = View.VISIBLE
            adView.visibility = View.GONE

            // Инициализация Яндекс Баннера
            yAdView = findViewById(R.id.banner_view)
            // !! throws if the layout has no banner_view, since findViewById would then return
            // null.
            yAdView!!.setAdUnitId(yaAdsBanner)
            yAdView!!.setAdSize(
                BannerAdSize.inlineSize(
                    this, displWidth, 100
                )
            )

            // Создание объекта таргетирования рекламы
            yAdRequest = AdRequest.Builder().build()
            Stubs.doNothing()

            // Если таймер рекламы обнулен, то показываем
            if (adsCounter == 0) {
                // Создание объекта рекламы
                yaInterstitialAdLoader = InterstitialAdLoader(this)

                // Регистрация слушателя событий загрузки
                yaInterstitialAdLoader?.setAdLoadListener(object : InterstitialAdLoadListener {
                    // The loaded ad is kept in yaInterstitialAd, which showMyAds checks before
                    // restarting the interval. Until this callback fires, that field stays null.
                    override fun onAdLoaded(interstitialAd: com.yandex.mobile.ads.interstitial.InterstitialAd) {
                        // Рекламное объявление успешно загружено
                        // Сохраняем указатель на загруженную рекламу
                        yaInterstitialAd = interstitialAd
                    }

                    // A failed load leaves yaInterstitialAd null, so showMyAds will not write to
                    // adsCounter on this screen.
                    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                        // Загрузка рекламного объявления не удалась
                    }
                })

                // Указываем ID рекламного объявления
                AdRequestConfiguration.Builder(YA_banner_interstitial).build()

                Stubs.doNothing()

            } // Конец загрузки Яндекса ------------------------------------------------------------


        } // Конец надо ли показывать рекламу


        val html = (myStyles +
                "<div class=\"hdr\"><a href=\"bk://go\" class=\"home-bk\"></a><div class=\"hdr-h1\">Календарь<br>праздников</div></div>\n"+
                "<div class=\"hdr-size\"></div>\n"+
                "<div class=\"year-lnk\">\n"+
                "<a href=\"loc://1\">Январь</a>\n"+
                "<a href=\"loc://2\">Февраль</a>\n"+
                "<a href=\"loc://3\">Март</a>\n"+
                "<a href=\"loc://4\">Апрель</a>\n"+
                "<a href=\"loc://5\">Май</a>\n"+
                "<a href=\"loc://6\">Июнь</a>\n"+
                "<a href=\"loc://7\">Июль</a>\n"+
                "<a href=\"loc://8\">Август</a>\n"+
                "<a href=\"loc://9\">Сентябрь</a>\n"+
                "<a href=\"loc://10\">Октябрь</a>\n"+
                "<a href=\"loc://11\">Ноябрь</a>\n"+
                "<a href=\"loc://12\">Декабрь</a>\n"+
                "</div>\n"+
                "<div class=\"adbot\"></div></html>")

        val webV: WebView = findViewById(R.id.webIndex)
        val webSet: WebSettings = webV.settings
        webSet.setSupportZoom(false)
        // This markup already ends with </html>, so it is loaded as it is.
        webV.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

        webV.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).scheme == "loc") {
                    val strNum = Uri.parse(url).host.toString()

                    // Запускаем выбрнный месяц
                    val intent = Intent(this@Year2Activity, CatActivity::class.java)
                    // pg is 16 for every month, so only mnt differs between the links.
                    intent.putExtra("pg",16) // Отправляем интенту подключения
                    intent.putExtra("mnt",strNum) // Отправляем интенту подключения
                    startActivity(intent)

                    return true
                } else  if (Uri.parse(url).scheme == "bk") {
                    // Информация о рекламе
                    showMyAds() // ВАЖНО Показываем рекламу

                    // Возврат назад
                    onBackPressed()

                    // showMyAds runs here and again inside onBackPressed. The second call finds
                    // either the same state or a counter already set to a non-zero time, so it
                    // changes nothing more.
                    return true
                }
                // Other URLs are loaded by the WebView itself.
                return false
            }
        }

    } // Конец onCreate ----------------------------------------------------------------------------------------------------
    /**
     * Nothing happens unless adsCounter is 0, the Yandex condition holds and an interstitial has
     * loaded. Then adsCounter is set to unixTime, which blocks further attempts until onCreate
     * sees that adsMinut seconds have passed. mInterstitialAd from the Google path is not checked
     * here.
     */
    fun showMyAds() {
        // Если реклама Яндекс, 3 запрос и интерстишиал загружен
        if (adsCounter == 0) {
            if ((yaShower == 3) || ((yaShower == 2) && (adsRegion == 2))) {
                if (yaInterstitialAd != null) {
                    Stubs.doNothing()
                    // Обнуляем счетчик попоказу
                    adsCounter = unixTime
                }
            }
        }
    }

    /**
     * Every back press, whether from the system button or the bk link, passes through showMyAds
     * before the activity closes.
     */
    override fun onBackPressed() {

        // Показ рекламы
        showMyAds()

        super.onBackPressed()
    }
    // ФУНКЦИЯ ИНИЦИАЛИЗАЦИИ ТОЛЬКО ОДИН РАЗ  ----------------------------------------------------------------
    private fun initializeMobileAdsSdk() {
        // getAndSet returns the old value, so only the first caller sees false and continues.
        // Later calls from onCreate or the consent callback return at once.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // mAdView is lateinit and is assigned only here, so it stays unset until consent allows
        // ads.
        mAdView = findViewById(R.id.adView)
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        Stubs.doNothing()

        // ---------------------------------------------------------------------------------------------------
        // Если таймер рекламы обнулен, то показываем
        if (adsCounter == 0) {
            // Create an ad request.
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()

            // ID интерстишиала из ресурсов
            val adStr = getString(R.string.ads_interstitial)

            // This interstitial part runs only while adsCounter is 0, and its callback stores a
            // loaded ad in mInterstitialAd.
            val callback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            }
            Stubs.doNothing()
        }
        // ---------------------------------------------------------------------------------------------------
    }

    // ---------------------------------------------------------------------------------------------------

} // Конец класса
