package com.example.app

import android.webkit.WebView
import com.orinexet.orthodoxy.R
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

/**
 * The day page's two servers, played here on 127.0.0.1:80 in place of the stand-in: localhost is
 * the first server and content.example the second, each answering when the test lets it.
 */
class DayServersTest : AppTest() {

    private lateinit var server: HttpServer
    private val asked = CopyOnWriteArrayList<String>()
    private val firstGo = CountDownLatch(1)
    private val secondGo = CountDownLatch(1)
    @Volatile private var secondAnswered = false

    override fun startContent() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { ex -> answer(ex) }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val host = ex.requestHeaders.getFirst("Host")
        asked += host
        if (host == "localhost") {
            // A slow first server: its page comes in bit by bit, each within the 1 s timeouts.
            ex.sendResponseHeaders(200, 0)
            while (!firstGo.await(200, TimeUnit.MILLISECONDS)) {
                ex.responseBody.write(' '.code)
                ex.responseBody.flush()
            }
            ex.responseBody.write("<p>Поздний ответ</p>".toByteArray())
        } else {
            secondGo.await()
            ex.sendResponseHeaders(500, -1)
            secondAnswered = true
        }
        ex.close()
    }

    private fun web(): WebView = start(MainActivity::class.java).get().findViewById(R.id.webIndex)

    /** Runs the app's clock past the 1.5 s at which the day page turns to the second server. */
    private fun passTimer() = ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)

    @Test
    fun secondServerIsAskedOnceWhenTheFirstFailsAtOnce() {
        secondGo.countDown()
        // The https first server is refused at once.
        val web = web()
        waitFor("the error page") { page(web).contains("Ошибка:<br>500") }
        passTimer()
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("content.example"), asked.toList())
    }

    @Test
    fun firstPageThatComesAfterTheTimerStaysWhenTheSecondThenFails() {
        myServerUrl = "http://localhost"
        val web = web()
        passTimer()
        waitFor("the second request") { "content.example" in asked }
        firstGo.countDown()
        // The page carries none of the markers that the day page reads.
        waitFor("the first page") { page(web).contains("Поздний ответ") }
        secondGo.countDown()
        waitFor("the second's failure") { secondAnswered }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertTrue(page(web).contains("Поздний ответ"))
    }
}
