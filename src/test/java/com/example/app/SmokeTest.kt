package com.example.app

import android.webkit.WebView
import com.orinexet.orthodoxy.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val w = a.findViewById<WebView>(R.id.webIndex)
        val html = shadowOf(w).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Загрузка"))
    }
}
