package com.example.app

import android.Manifest
import android.app.NotificationManager
import com.onesignal.OneSignal
import com.orinexet.orthodoxy.R
import com.onesignal.core.activities.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationsTest : AppTest() {

    @Test
    fun notificationScreenAsksAndroidForThePermission() {
        // A fresh install on Android 13 and later: notifications wait for the user's permission.
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        start(NotificationsActivity::class.java)
        assertTrue(OneSignal.isInitialized)

        // OneSignal's prompt is its own activity, which asks Android for the permission.
        val app = shadowOf(context)
        waitFor("OneSignal's prompt") { app.peekNextStartedActivity() != null }
        val prompt = app.nextStartedActivity
        assertEquals(PermissionsActivity::class.java.name, prompt.component!!.className)
        val permissions = start(PermissionsActivity::class.java, prompt).get()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(permissions).lastRequestedPermission.requestedPermissions.toList())

        // The day page initialises OneSignal again and still starts.
        assertTrue(loaded(start(MainActivity::class.java).get().findViewById(R.id.webIndex)).contains("date-wrp"))
    }
}
