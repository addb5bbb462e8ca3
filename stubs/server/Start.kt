// The start, standing in for the device that hosts the app: it does the host's part only. It
// starts the content server stand-in, opens MainActivity under Robolectric, waits for the day
// page and prints what the WebView shows after myStyles.
package contentserver

import android.os.Looper
import android.webkit.WebView
import com.example.app.MainActivity
import com.example.app.myStyles
import com.orinexet.orthodoxy.R
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

fun main() {
    ContentServer.start()
    val result = JUnitCore.runClasses(Host::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class Host {
    @Test
    fun open() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webIndex))
        var page = web.lastLoadDataWithBaseURL.data
        val deadline = System.currentTimeMillis() + 10_000
        while (page.contains("class='ld'") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            page = web.lastLoadDataWithBaseURL.data
        }
        println(page.removePrefix(myStyles))
    }
}
