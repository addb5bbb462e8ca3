/*
 * Opens the notifications screen, initialises OneSignal with ONESIGNAL_APP_ID and asks for
 * notification permission.
 */
package com.example.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.onesignal.OneSignal
import com.orinexet.orthodoxy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        // OneSignal Initialization
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID)

        // requestPermission will show the native Android notification permission prompt.
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on an IO scope not tied to the activity, so the request keeps going if the
            // screen closes; false means no redirect to settings after a denial.
            OneSignal.Notifications.requestPermission(false)
        }
    }
}
