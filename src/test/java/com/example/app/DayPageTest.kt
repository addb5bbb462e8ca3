/*
 * Exercises the day page, MainActivity: its placeholder and first load, and the server's markers
 * and settings that it stores in process-wide values. It also covers switching to another date,
 * the error page, the promo screen, and the links and drawer items that share, rate, open the
 * drawer or leave the app. Each page is read from the WebView's last loadDataWithBaseURL call once
 * the placeholder is gone.
 */
package com.example.app

import android.content.Intent
import android.view.Gravity
import android.webkit.WebView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.orinexet.orthodoxy.R
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class DayPageTest : AppTest() {

    private fun web(a: MainActivity): WebView = a.findViewById(R.id.webIndex)

    /**
     * An explicit intent, with the date added only when one is given, so today's page is the
     * default.
     */
    private fun day(otherday: String? = null): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        if (otherday != null) intent.putExtra("otherday", otherday)
        val a = start(MainActivity::class.java, intent).get()
        loaded(web(a))
        return a
    }

    @Test
    fun todaysPageComesFromTheSecondServerAfterTheLoadingPage() {
        // Checked after create() alone, before the rest of the lifecycle, so the placeholder is
        // seen before any content can replace it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val web = web(controller.get())
        assertTrue(page(web).contains("Загрузка..."))
        controller.start().resume().visible()
        val html = loaded(web)
        val today = LocalDate.now()
        assertTrue(html.startsWith(myStyles))
        assertTrue(html.contains("<span>${today.dayOfMonth}</span><br>${today.year}"))
        // The previous-day link writes the date without zero padding, so 7 January 2030 becomes
        // 2030-1-7.
        assertTrue(html.contains("newday://${today.minusDays(1).let { "${it.year}-${it.monthValue}-${it.dayOfMonth}" }}"))
        assertEquals(today.year, serverGod)
        // Loading the day page also fills catalogStr, which the catalog screens read.
        assertTrue(catalogStr.startsWith("1|Поздравления{@}"))
        // The https server is refused, the http one answers and is kept for the other screens.
        assertEquals(myServerUrl2, myServerUrl)
        assertEquals(0, controller.get().InterstitialAction)
    }

    @Test
    fun anotherDayAndTheMarkersItCarries() {
        yaShower = 3
        val today = day()
        assertTrue(click(web(today), "newday://2030-1-7"))
        val intent = next(today)
        assertEquals("2030-1-7", intent.getStringExtra("otherday"))

        val other = start(MainActivity::class.java, intent).get()
        val html = loaded(web(other))
        assertTrue(html.contains("Рождество Христово"))
        assertTrue(html.contains("inf://1") && html.contains("img://1"))
        assertFalse(html.contains("<!--replaceNew1"))
        // Opening another date sets InterstitialAction to 1, unlike the 0 of today's page.
        assertEquals(1, other.InterstitialAction)
        // srvDt|YEARsrvDt|, |yAds|mode|yAds|id|yAds|id|yAds|id|yAds| and {content}CATALOG{content}
        assertEquals(2030, serverGod)
        // The server's values override those set before the load: the yaShower of 3 comes back as
        // 0.
        assertEquals(0, yaShower)
        assertEquals("srv-banner-50", YA_banner_50)
        assertEquals("srv-banner-50-100", YA_banner_50_100)
        assertEquals("srv-interstitial", YA_banner_interstitial)
        assertEquals("1|Поздравления{@}2|Природа{cat}101|С днём рождения{@}102|С праздником{cat}201|Зима", catalogStr)
    }

    @Test
    fun bothServersFailingShowTheErrorPageThatReloads() {
        // An unknown date fails on both servers, and the error page shows the 404 status.
        val a = day("no-such-day")
        val html = page(web(a))
        assertTrue(html.contains("Ошибка:<br>404"))
        assertTrue(click(web(a), "reld://1"))
        assertTrue(a.isFinishing)
        // The restart keeps the failed date, so reloading asks for the same page again.
        assertEquals("no-such-day", next(a).getStringExtra("otherday"))
    }

    @Test
    fun errorTextMasksHostNamesAndHintsOnlyThen() {
        val masked = errMyResponse2("Failed to connect to content.example/127.0.0.1:443")
        // The host name is replaced with server.app, while the IP address and port stay as they
        // were.
        assertTrue(masked.contains("Failed to connect to server.app/127.0.0.1:443"))
        assertFalse(masked.contains("content.example"))
        // The connectivity hint appears for a connection failure like this one, not for a bare
        // status code.
        assertTrue(masked.contains("Проверьте работает ли интернет"))
        val plain = errMyResponse2("404")
        assertTrue(plain.contains("Ошибка:<br>404</div>"))
        assertFalse(plain.contains("Проверьте"))
        assertTrue(plain.contains("href=\"reld://1\""))
    }

    @Test
    fun promoPageAndAnUnknownOne() {
        val a = day()
        assertTrue(click(web(a), "promo://apps"))
        val promo = follow(a, PromoActivity::class.java).get()
        val promoWeb = promo.findViewById<WebView>(R.id.webIndex)
        val html = loaded(promoWeb)
        // A loaded promo page carries the back link added around the server's HTML.
        assertTrue(html.contains("bk://go") && html.contains("Наши приложения"))
        assertTrue(click(promoWeb, "bk://go"))
        assertTrue(promo.isFinishing)

        val missing = start(PromoActivity::class.java,
            Intent().putExtra("htmlPage", "nothing-here")).get()
        // A page the server lacks ends on the error page, not on the placeholder.
        assertTrue(loaded(missing.findViewById(R.id.webIndex)).contains("Ошибка:<br>404"))
    }

    @Test
    fun sharingAndRatingTheApp() {
        val a = day()
        assertTrue(click(web(a), "share://1"))
        val chooser = next(a)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The shared text is the app name, a newline and the app's store page.
        assertEquals(a.getString(R.string.app_name) +
                "\nhttps://play.google.com/store/apps/details?id=com.example.orthodoxy",
            shared.getStringExtra(Intent.EXTRA_TEXT))

        val menu = a.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_share, 0)
        assertEquals(Intent.ACTION_CHOOSER, next(a).action)

        // No store app: the market link can't be opened and a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        menu.performIdentifierAction(R.id.nav_rate, 0)
        // With no store app, the rate item shows a long toast instead of failing.
        assertEquals("Невозможно найти приложение для маркета", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }

    /** The drawer slides frame by frame; nothing draws here, so the frames are run by hand. */
    private fun slide(drawer: DrawerLayout) = repeat(60) {
        // 60 frames of 16 ms each advance the main looper by about a second, with computeScroll
        // stepping the drawer's scroller after every frame.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        drawer.computeScroll()
    }

    @Test
    fun drawerOpensFromTheMenuLinkAndBackClosesIt() {
        val a = day()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertTrue(click(web(a), "menu://1"))
        slide(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // Back with the drawer open only closes it; the screen stays.
        a.onBackPressed()
        slide(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(a.isFinishing)
    }

    @Test
    fun webLinksLeaveTheApp() {
        val a = day()
        assertTrue(click(web(a), "https://example.org/page"))
        val view = next(a)
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Web links go to an outside app as ACTION_VIEW with the URL unchanged.
        assertEquals("https://example.org/page", view.dataString)
        // A market link with no store app falls back to the store's web page, in the WebView.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(click(web(a), "market://details?id=x.y"))
        assertEquals("http://play.google.com/store/apps/details?id=x.y", shadowOf(web(a)).lastLoadedUrl)
    }
}
