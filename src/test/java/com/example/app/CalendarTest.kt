/*
 * Follows the day page's calendar links into the year, month, list, namedays and text screens.
 * Each link is clicked through the screen's WebViewClient, then the test checks the extras of the
 * intent it starts and the HTML that loads. next() takes the started intent off Robolectric's
 * queue, so a test that reads the intent itself starts the screen with start() rather than
 * follow().
 */
package com.example.app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import com.google.android.material.navigation.NavigationView
import com.orinexet.orthodoxy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CalendarTest : AppTest() {

    private fun web(a: android.app.Activity): WebView = a.findViewById(R.id.webIndex)

    /**
     * Waits until the loading placeholder is replaced, so links clicked afterwards belong to the
     * loaded page.
     */
    private fun dayPage(): MainActivity {
        val a = start(MainActivity::class.java).get()
        loaded(web(a))
        return a
    }

    @Test
    fun holidayCalendarOfAMonth() {
        val main = dayPage()
        assertTrue(click(web(main), "pgs://1"))
        val year = follow(main, YearActivity::class.java).get()
        val years = page(web(year))
        assertTrue(years.contains("loc://$serverGod-1\"") && years.contains("loc://${serverGod + 1}-12\""))

        assertTrue(click(web(year), "loc://$serverGod-1"))
        val intent = next(year)
        assertEquals(0, intent.getIntExtra("pg", -1))
        assertEquals("$serverGod-1", intent.getStringExtra("yearANDmnt"))
        // Started from the intent already read, since a second next() would find the queue empty.
        val month = start(CatActivity::class.java, intent).get()
        val html = loaded(web(month))
        assertTrue(html.contains("Календарь<br>праздников"))
        assertTrue(html.contains("Январь $serverGod года"))
        assertTrue(html.contains("Рождество Христово") && html.contains("Крещение Господне"))
        assertTrue(html.contains("inf://2"))
    }

    /** The list page that a day page link and its drawer item both open. */
    private fun listPage(link: String, menuItem: Int, pg: Int): CatActivity {
        val main = dayPage()
        assertTrue(click(web(main), link))
        // The link's intent is read first because the drawer item then starts its own, which is
        // checked only for the same pg value. The screen opens from the link's intent.
        val intent = next(main)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(menuItem, 0)
        assertEquals(pg, next(main).getIntExtra("pg", 0))
        return start(CatActivity::class.java, intent).get()
    }

    @Test
    fun greatFeastsFromTheLinkAndTheMenu() {
        val great = listPage("pgs://14", R.id.nav_velik, 14)
        val html = loaded(web(great))
        assertTrue(html.contains("Великие<br>праздники</div>"))
        assertTrue(html.contains("Введение во храм Пресвятой Богородицы"))
        assertTrue(!html.contains("Покров"))
    }

    @Test
    fun fastsFromTheLinkAndTheMenuOpenTheirText() {
        val fasts = listPage("pgs://15", R.id.nav_post, 15)
        val html = loaded(web(fasts))
        assertTrue(html.contains("Православные<br>посты"))
        assertTrue(html.contains("28 ноября – 6 января<span>Рождественский пост"))
        assertTrue(click(web(fasts), "inf2://2"))
        val info = follow(fasts, InfoActivity::class.java).get()
        assertTrue(loaded(web(info)).contains("Успенский пост"))
    }

    @Test
    fun namedaysCalendarOfAMonthOpensTheirCards() {
        val main = dayPage()
        assertTrue(click(web(main), "imiyear://1"))
        val year = follow(main, Year2Activity::class.java).get()
        assertTrue(page(web(year)).contains("loc://12\">Декабрь"))

        assertTrue(click(web(year), "loc://12"))
        val month = follow(year, CatActivity::class.java).get()
        val html = loaded(web(month))
        assertTrue(html.contains("Календарь<br>именин"))
        assertTrue(html.contains("17 декабря") && html.contains("Варвара, Иван, Геннадий"))

        assertTrue(click(web(month), "imgi://5"))
        val cards = next(month)
        assertEquals(5, cards.getIntExtra("pid", 0))
        assertEquals("imininy", cards.getStringExtra("ptp"))
    }

    @Test
    fun namedaysOfADay() {
        val main = dayPage()
        assertTrue(click(web(main), "imiday://12-17"))
        val day = follow(main, ImininyActivity::class.java).get()
        val html = loaded(web(day))
        assertTrue(html.contains("Именины 17 декабря") && html.contains("Варвара, Иван, Геннадий"))
        assertTrue(html.contains("bk://go"))
        assertTrue(click(web(day), "img://5"))
        val cards = next(day)
        assertEquals(ImagesActivity::class.java.name, cards.component!!.className)
        assertEquals(5, cards.getIntExtra("pid", 0))
        assertEquals("imininy", cards.getStringExtra("ptp"))
    }

    @Test
    fun holidayAndFastTextAndSharingIt() {
        val main = dayPage()
        assertTrue(click(web(main), "inf://1"))
        val holiday = follow(main, InfoActivity::class.java).get()
        val html = loaded(web(holiday))
        assertTrue(html.contains("sharetxt://go") && html.contains("Рождество Христово"))

        // An app that takes shared text is installed.
        val chat = ComponentName("org.example.chat", "org.example.chat.Share")
        // Registers an activity that takes ACTION_SEND text/plain, so the share link finds a
        // target and starts the chooser.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(chat)
            addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("text/plain")
            })
        }
        assertTrue(click(web(holiday), "sharetxt://go"))
        // The chooser wraps the send intent in EXTRA_INTENT; its EXTRA_TEXT is the text that gets
        // shared.
        val text = next(holiday).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The page's text alone, as plain text, a paragraph a line.
        assertTrue(text.startsWith("Рождество Христово\n\nПраздник Рождества Господа Бога"))
        assertTrue(text.contains("Христа. \n\nВ этот день") && !text.contains("<"))

        assertTrue(click(web(holiday), "img://1"))
        // Cards opened from a holiday text use ptp holi; from a fast text, ptp post.
        assertEquals("holi", next(holiday).getStringExtra("ptp"))

        assertTrue(click(web(main), "inf2://1"))
        val fast = follow(main, InfoActivity::class.java).get()
        assertTrue(loaded(web(fast)).contains("Сорокадневный пост перед Рождеством Христовым."))
        assertTrue(click(web(fast), "img://1"))
        val cards = next(fast)
        assertEquals("post", cards.getStringExtra("ptp"))
        assertEquals(1, cards.getIntExtra("pid", 0))

        // No store app: the store's web page opens in the WebView, and the market link is not
        // loaded over it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // checkActivities(true) makes startActivity throw when nothing resolves, which drives the
        // WebViewClient into its store-page fallback.
        assertTrue(click(web(fast), "market://details?id=x.y"))
        assertEquals("http://play.google.com/store/apps/details?id=x.y", shadowOf(web(fast)).lastLoadedUrl)
    }
}
