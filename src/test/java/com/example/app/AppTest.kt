package com.example.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import contentserver.ContentServer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Screens run against the content server stand-in, as the app's host runs them. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServer() {
        startContent()
        // The app's process state, as a fresh start leaves it (the statics outlive one test here).
        adsCounter = 0
        yaShower = 0
        adsRegion = 1
        catalogStr = ""
        YA_banner_50 = ""
        YA_banner_50_100 = ""
        myServerUrl = "https://content.example"
    }

    /** The content server stand-in plays both of the app's servers. */
    open fun startContent() {
        ContentServer.start()
    }

    /** What the day page does once its first server fails: later screens ask the second one. */
    fun secondServer() {
        myServerUrl = myServerUrl2
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup()

    /** Runs the main looper until the condition holds, while OkHttp and Glide work on their threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun page(web: WebView): String = shadowOf(web).lastLoadDataWithBaseURL.data

    /** The page once the loading placeholder has been replaced. */
    fun loaded(web: WebView): String {
        waitFor("the page") { !page(web).contains("class='ld'") }
        return page(web)
    }

    /** Follows a link of the page as the WebView would: through the screen's WebViewClient. */
    fun click(web: WebView, url: String): Boolean =
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** Starts the screen that the activity asked for, with the intent it built. */
    fun <T : Activity> follow(activity: Activity, cls: Class<T>): ActivityController<T> {
        val intent = next(activity)
        check(intent.component?.className == cls.name) { "started ${intent.component}" }
        return start(cls, intent)
    }
}
