/*
 * Covers the picture gallery and the single-card viewer. It checks the grid built from the
 * server's list with its ad slot and blank tiles, the clicks that open a card, and the error page
 * for an unknown gallery. It also covers turning between cards and sharing a card's file.
 * Galleries and the viewer read from the second server, set before each screen starts, and every
 * check waits on the main looper until the network and Glide work has landed.
 */
package com.example.app

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CardsTest : AppTest() {

    private fun gallery(ptp: String, pid: Int): ImagesActivity {
        secondServer()
        val a = start(ImagesActivity::class.java, Intent().putExtra("pid", pid).putExtra("ptp", ptp)).get()
        val rv = a.findViewById<RecyclerView>(R.id.rvImgs)
        // The adapter is set only after the list arrives, so its presence marks the grid as ready.
        waitFor("the grid") { rv.adapter != null }
        // Every row on screen at once, so each item has its holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 320, 4000)
        return a
    }

    /**
     * Fails with a null holder if the position was not laid out.
     */
    private fun item(a: ImagesActivity, position: Int) =
        a.findViewById<RecyclerView>(R.id.rvImgs).findViewHolderForAdapterPosition(position)!!.itemView

    private fun span(a: ImagesActivity, position: Int) =
        (a.findViewById<RecyclerView>(R.id.rvImgs).layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(position)

    private fun isAdSlot(v: View) = v.findViewById<View>(R.id.insAds).visibility == View.VISIBLE &&
            v.findViewById<View>(R.id.ivProfile).visibility == View.GONE

    @Test
    fun galleryGridWithItsAdSlotOpensACard() {
        val a = gallery("holi", 1)
        // 12 cards (the list ends with a newline, as a file does), the copy at the ad position and two blank tiles.
        assertEquals(15, a.findViewById<RecyclerView>(R.id.rvImgs).adapter!!.itemCount)
        assertTrue(isAdSlot(item(a, 10)))
        // The ad slot spans 2 columns, unlike the one-column cards.
        assertEquals(2, span(a, 10))
        assertEquals(View.VISIBLE, item(a, 1).findViewById<View>(R.id.imgtp).visibility)

        // The clicked tile's id goes as imgId, and the whole newline-separated list goes as
        // imagesStr, which the viewer steps through.
        item(a, 1).performClick()
        val card = next(a)
        assertEquals(ImgActivity::class.java.name, card.component!!.className)
        assertEquals(1, card.getIntExtra("pid", 0))
        assertEquals("rozhdestvo02.1", card.getStringExtra("imgId"))
        assertEquals("holi", card.getStringExtra("ptp"))
        assertTrue(card.getStringExtra("imagesStr")!!.startsWith("rozhdestvo01.0\nrozhdestvo02.1\n"))
    }

    @Test
    fun shortListKeepsTheAdSlotAfterItsLastCardAndOnlyCardsOpen() {
        val a = gallery("holi", 2)
        // Three cards: the third is shown twice, its copy is the ad slot, then two blank tiles.
        assertEquals(6, a.findViewById<RecyclerView>(R.id.rvImgs).adapter!!.itemCount)
        assertTrue(isAdSlot(item(a, 3)))
        assertFalse(isAdSlot(item(a, 2)))
        // Spans by position: three one-column cards, the two-column ad slot at 3, then the two
        // blank tiles.
        assertEquals(listOf(1, 1, 1, 2, 1, 1), (0..5).map { span(a, it) })
        for (position in 3..5) {
            item(a, position).performClick()
            // Read through the shadow rather than next(), which returns a non-null Intent and
            // would fail when nothing was started.
            assertNull(shadowOf(a).nextStartedActivity)
        }
        item(a, 2).performClick()
        assertEquals("kreshchenie03.1", next(a).getStringExtra("imgId"))
    }

    @Test
    fun adSlotCarriesTheYandexBannerForYaShowerThree() {
        yaShower = 3
        YA_banner_50_100 = "ya-50-100"
        val a = gallery("holi", 2)
        assertEquals("ya-50-100", item(a, 3).findViewById<BannerAdView>(R.id.banner_view).adUnitId)
        assertTrue(bannerZagruzen)
        // Another holder that comes to show the ad position, as on scrolling, gets its banner too.
        val rv = a.findViewById<RecyclerView>(R.id.rvImgs)
        val adapter = rv.adapter as ImagesAdapter
        // Binding a fresh holder to position 3 directly, without scrolling, covers that path.
        val other = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(other, 3)
        assertEquals("ya-50-100", other.itemView.findViewById<BannerAdView>(R.id.banner_view).adUnitId)
    }

    @Test
    fun unknownGalleryShowsTheErrorPageThatReloads() {
        secondServer()
        val a = start(ImagesActivity::class.java, Intent().putExtra("pid", 999).putExtra("ptp", "holi")).get()
        val error = a.findViewById<android.webkit.WebView>(R.id.iferror)
        waitFor("the error page") { error.visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.rvImgs).visibility)
        // The server's 404 for pid 999 reaches the error page's text.
        assertTrue(page(error).contains("Ошибка:<br>404"))
        assertTrue(click(error, "reld://1"))
        assertEquals(999, next(a).getIntExtra("pid", 0))
    }

    /**
     * Twelve ids, rozhdestvo01.0 to rozhdestvo12.1. %02d pads the number to two digits, and the
     * suffix is 1 for cards 2 and 12 and 0 otherwise, so 2 gives rozhdestvo02.1. The ids are
     * joined with no newline after the last.
     */
    private val list = (1..12).joinToString("\n") { "rozhdestvo%02d.%d".format(it, if (it == 2 || it == 12) 1 else 0) }

    private fun viewer(imgId: String): ImgActivity {
        secondServer()
        val a = start(ImgActivity::class.java, Intent().putExtra("pid", 1).putExtra("ptp", "holi")
            .putExtra("imgId", imgId).putExtra("imagesStr", list)).get()
        shown(a)
        return a
    }

    /**
     * The share button turns visible once the card is shown, which makes it the signal that
     * loading has finished.
     */
    private fun shown(a: ImgActivity) =
        waitFor("the card") { a.findViewById<View>(R.id.shareBtn).visibility == View.VISIBLE }

    private fun share(a: ImgActivity): Uri {
        a.findViewById<View>(R.id.shareBtn).performClick()
        // The share button starts a chooser whose EXTRA_INTENT is the send intent, carrying the
        // file as EXTRA_STREAM.
        val send = next(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    @Test
    fun viewerShowsTurnsAndSharesCards() {
        val a = viewer("rozhdestvo01.0")
        val img = a.findViewById<ImageView>(R.id.insImg)
        assertTrue(img.drawable is BitmapDrawable)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.preload).visibility)

        a.findViewById<View>(R.id.imgNext).performClick()
        shown(a)
        // rozhdestvo02.1, the .1 card, loads as an animated GIF, while the .0 cards load as
        // bitmaps.
        assertTrue(img.drawable is GifDrawable)

        val uri = share(a)
        // The file is shared from the cache directory through the app's content provider, under
        // the name the URI ends in.
        assertEquals("content://com.example.orthodoxy.provider/cache/${uri.lastPathSegment}", uri.toString())
        assertTrue(uri.lastPathSegment!!.endsWith(".gif"))
        // Every GIF file begins with the bytes GIF8, so the cached copy holds the animation's own
        // bytes.
        assertEquals("GIF8", File(a.cacheDir, uri.lastPathSegment!!).readBytes().copyOf(4).decodeToString())

        a.findViewById<View>(R.id.imgBack).performClick()
        shown(a)
        assertTrue(img.drawable is BitmapDrawable)
        // Sharing again keeps only the newest copy.
        Thread.sleep(5)
        val again = share(a).lastPathSegment!!
        assertTrue(again.endsWith(".jpg"))
        assertFalse(File(a.cacheDir, uri.lastPathSegment!!).exists())
        assertTrue(File(a.cacheDir, again).exists())
    }

    @Test
    fun arrowsHideAtBothEndsOfTheList() {
        val first = viewer("rozhdestvo01.0")
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.imgBack).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.imgNext).visibility)
        // rozhdestvo12.1 is the last id in list.
        val last = viewer("rozhdestvo12.1")
        assertEquals(View.VISIBLE, last.findViewById<View>(R.id.imgBack).visibility)
        assertEquals(View.INVISIBLE, last.findViewById<View>(R.id.imgNext).visibility)
    }
}
