/*
 * Checks which banner network the screens set up, Google or Yandex, for given yaShower and
 * adsRegion values, and when the adsCounter cooldown is cleared. Each test writes these
 * process-wide values before starting a screen, beginning from the reset state AppTest leaves.
 */
package com.example.app

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AdsTest : AppTest() {

    /**
     * Seconds since the epoch, the unit that adsCounter is compared in.
     */
    private fun now() = (System.currentTimeMillis() / 1000).toInt()

    /**
     * True when reading mAdView doesn't throw; a failure means the Google banner was never set up
     * on that screen.
     */
    private fun googleReady(a: YearActivity) = runCatching { a.mAdView }.isSuccess

    @Test
    fun yearScreenTakesGoogleOrYandexByYaShowerAndRegion() {
        YA_banner_50 = "ya-50"
        val google = start(YearActivity::class.java).get()
        // Consent needs no form here, so the Google setup runs at once.
        assertTrue(googleReady(google))
        assertEquals(View.GONE, google.findViewById<View>(R.id.linearYad).visibility)

        yaShower = 3
        val yandex = start(YearActivity::class.java).get()
        assertFalse(googleReady(yandex))
        assertEquals(View.VISIBLE, yandex.findViewById<View>(R.id.linearYad).visibility)
        assertEquals(View.GONE, yandex.findViewById<View>(R.id.adView).visibility)
        assertEquals("ya-50", yandex.findViewById<BannerAdView>(R.id.banner_view).adUnitId)

        // yaShower 2 alone keeps Google, but with adsRegion 2 the same value switches the year
        // screen away from it.
        yaShower = 2
        assertTrue(googleReady(start(YearActivity::class.java).get()))
        adsRegion = 2
        assertFalse(googleReady(start(YearActivity::class.java).get()))
    }

    @Test
    fun cardScreensShowYandexInRegionTwoFromYaShowerOne() {
        adsRegion = 2
        yaShower = 1
        YA_banner_50_100 = "ya-50-100"
        // The calendar screens stay with Google for yaShower 1.
        assertTrue(googleReady(start(YearActivity::class.java).get()))

        val viewer = start(ImgActivity::class.java, Intent().putExtra("pid", 1).putExtra("ptp", "holi")
            .putExtra("imgId", "rozhdestvo01.0").putExtra("imagesStr", "rozhdestvo01.0")).get()
        val second = viewer.findViewById<BannerAdView>(R.id.banner_view2)
        assertEquals(View.VISIBLE, second.visibility)
        assertEquals("ya-50-100", second.adUnitId)

        // In region 2 the catalog banner takes the YA_banner_50_100 unit; back in region 1 it gets
        // no unit at all.
        assertEquals("ya-50-100", start(CatalogActivity::class.java).get()
            .findViewById<BannerAdView>(R.id.banner_250).adUnitId)
        adsRegion = 1
        assertNull(start(CatalogActivity::class.java).get().findViewById<BannerAdView>(R.id.banner_250).adUnitId)
    }

    @Test
    fun backLinkLeavesAndTheCooldownHoldsForAdsMinut() {
        val recent = now() - 10
        adsCounter = recent
        val year = start(YearActivity::class.java).get()
        // A counter set ten seconds ago is still inside the cooldown, so the year screen leaves it
        // as it is.
        assertEquals(recent, adsCounter)
        assertTrue(click(year.findViewById<WebView>(R.id.webIndex), "bk://go"))
        assertTrue(year.isFinishing)

        // A counter exactly adsMinut seconds old counts as expired, and the screen resets it to 0.
        adsCounter = now() - adsMinut
        start(YearActivity::class.java)
        assertEquals(0, adsCounter)

        // The plain day page clears the cooldown; a page opened by date keeps it.
        adsCounter = recent
        start(MainActivity::class.java, Intent().putExtra("otherday", "2030-1-7"))
        assertEquals(recent, adsCounter)
        start(MainActivity::class.java)
        assertEquals(0, adsCounter)
    }
}
