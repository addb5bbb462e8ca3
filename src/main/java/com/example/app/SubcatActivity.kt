package com.example.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import ads.Stubs

class SubcatActivity : AppCompatActivity() {

    // Объявления для Яндекса
    private var yAdView: BannerAdView? = null
    /**
     * These are set only when the Yandex banner branch in onCreate runs; otherwise both Yandex
     * fields stay null.
     */
    private var yAdRequest: AdRequest? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcat)

        // ------------------------------------------------------------------------------------------
        // Надо ли показывать Яндекс
        if ((adsRegion == 2) && (YA_banner_50_100 != "")) {

            // Инициализация Яндекс Баннера
            yAdView = findViewById(R.id.banner_250)
            // The banner gets its unit id and an inline size as wide as displWidth, with a maximum
            // height of 300.
            yAdView?.setAdUnitId(YA_banner_50_100)
            yAdView?.setAdSize(
                BannerAdSize.inlineSize(
                    this, displWidth , 300
                )
            )

            // Создание объекта таргетирования рекламы
            yAdRequest = AdRequest.Builder().build()
            if (yAdView != null) Stubs.doNothing()

        } // Конец проверки на показ Яндекса
        //-------------------------------------------------------------------------------------------

        // Получение номера подрубрики
        val pg = intent.getIntExtra("subCat",0)

         // The index pg comes from the subCat extra and defaults to 0 when absent. catalogStr is
         // split on {cat}, so section pg is the pg-th piece.
         val ss = catalogStr.split("{cat}").toTypedArray()
            var out = ""
            // Only an index inside the split array is used. A negative or too large pg falls
            // through to the error page, which shows the index as C followed by pg.
            if (pg in 0..ss.size-1) {

                // Entries within a section are separated by {@}, and each has the form id|title.
                val sa = ss[pg].split("{@}").toTypedArray()
                out = "<div class=\"itms\">"
                for (i in sa) {
                    val itm = i.replace("|", "\">")
                    out += "<a href=\"loc://" + itm + "</a>"
                }
                out += "</div>"

            } else {

                out = "<p align=\"center\" style=\"font-size:20px; padding:20px;\"><strong style=\"color:#CF3B3D;\">Ошибка!</strong><br>Категория не найдена. Сообщите разработчику об ошибке: C$pg.<br><br><a href=\"rest://1\" " +
                        "style=\"display:inline-block; padding:5px; padding-left:10px; padding-right:10px; color:#FFFFFF; background-color:#13CC34; text-decoration:none;\">Перезапустить</a></p>\n"

            }

        // -------------------------------------------------------------------------------------------------------------------------------------------------
        // Формируем всю страницу html кода + css стиль
        val html = myStyles + out

        val webV: WebView = findViewById(R.id.webSub)
        val webSet: WebSettings = webV.settings
        webSet.setSupportZoom(false)

        // The closing body and html tags are added here, after myStyles and the generated links.
        webV.loadDataWithBaseURL(null, "$html</body></html>", "text/html", "UTF-8", null)

        // Returning true means the app handled the tap; returning false lets the WebView load the
        // URL itself.
        webV.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).scheme == "loc") {

                    val id = Uri.parse(url).host.toString().toIntOrNull()

                    // Открываем выбранный элемент --------------------------------------------------------------------
                    val intent = Intent(this@SubcatActivity, ImagesActivity::class.java)
                    intent.putExtra("pid",id)
                    // The subcategory index and the fixed ptp value svetsk are passed along with
                    // the item id.
                    intent.putExtra("subCat",pg)
                    intent.putExtra("ptp","svetsk")
                    startActivity(intent)

                    return true   //------------------------------------------------------------------------
                } else if (Uri.parse(url).scheme == "rest") {

                    val intent = Intent(this@SubcatActivity,MainActivity::class.java)
                    startActivity(intent)
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity, leaving the newly started MainActivity.
                    finishAffinity()
                    return true

                }
                // Any other scheme is left to the WebView to load.
                return false
            }
        }


    } // Конец onCreate --------------------------------------------------------------------------------------------------------------
    override fun onDestroy() {

        // destroy is called on the shared currentNativeAd only when it is non-null, and this
        // happens before super.onDestroy.
        currentNativeAd?.destroy()

        super.onDestroy()

    }
}
