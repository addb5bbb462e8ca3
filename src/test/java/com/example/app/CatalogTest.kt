/*
 * Walks the catalog from the day page down to a gallery. It also checks that a subcategory id
 * missing from catalogStr gives an error page whose link restarts the app.
 */
package com.example.app

import android.content.Intent
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.orinexet.orthodoxy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CatalogTest : AppTest() {

    @Test
    fun catalogToSubcategoryToGallery() {
        val main = start(MainActivity::class.java).get()
        loaded(main.findViewById(R.id.webIndex))
        assertTrue(click(main.findViewById(R.id.webIndex), "ccat://1"))
        val catalog = follow(main, CatalogActivity::class.java).get()
        val web = catalog.findViewById<WebView>(R.id.webCat)
        assertTrue(page(web).contains("<a href=\"loc://1\">Поздравления</a><a href=\"loc://2\">Природа</a>"))

        assertTrue(click(web, "loc://2"))
        val sub = follow(catalog, SubcatActivity::class.java).get()
        val subWeb = sub.findViewById<WebView>(R.id.webSub)
        assertTrue(page(subWeb).contains("<div class=\"itms\"><a href=\"loc://201\">Зима</a></div>"))

        assertTrue(click(subWeb, "loc://201"))
        val intent = next(sub)
        assertEquals("svetsk", intent.getStringExtra("ptp"))
        assertEquals(201, intent.getIntExtra("pid", 0))
        // The gallery intent carries the parent category as subCat, next to pid 201.
        assertEquals(2, intent.getIntExtra("subCat", 0))
        val gallery = start(ImagesActivity::class.java, intent).get()
        val rv = gallery.findViewById<RecyclerView>(R.id.rvImgs)
        waitFor("the grid") { rv.adapter != null }
        assertEquals(5, rv.adapter!!.itemCount)
    }

    @Test
    fun unknownCategoryOffersARestart() {
        // One category, 1, and its one subcategory group, so category 4 has no entry.
        catalogStr = "1|Поздравления{cat}101|С днём рождения"
        val sub = start(SubcatActivity::class.java, Intent().putExtra("subCat", 4)).get()
        val web = sub.findViewById<WebView>(R.id.webSub)
        assertTrue(page(web).contains("Категория не найдена. Сообщите разработчику об ошибке: C4."))
        assertTrue(click(web, "rest://1"))
        assertEquals(MainActivity::class.java.name, next(sub).component!!.className)
        assertTrue(sub.isFinishing)
    }
}
