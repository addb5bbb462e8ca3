/*
 * Builds a ProgressBar that uses a resource drawable as its indeterminate graphic, is sized to a
 * fixed square in dip, and is centered when placed in a FrameLayout.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.orinexet.orthodoxy.R

class ProgressBarFactory(private val dimensionConverter: DipConverter) {

    /**
     * Falls back to a new DipConverter when no converter is supplied.
     */
    constructor() : this(DipConverter())

    fun createProgressBar(context: Context): ProgressBar {
        val progressBar = ProgressBar(context)
        val progressBarDrawable = ContextCompat.getDrawable(context, R.drawable.monetization_ads_video_progress_bar_background)
        progressBar.indeterminateDrawable = progressBarDrawable

        // One converted value serves as both width and height, so the bar is square.
        val progressBarSize = dimensionConverter.dipToPixels(context, PROGRESS_BAR_SIZE_DIP)
        val progressBarLayoutParams = FrameLayout.LayoutParams(progressBarSize, progressBarSize)
        // This gravity only applies when the bar's parent is a FrameLayout.
        progressBarLayoutParams.gravity = Gravity.CENTER
        progressBar.layoutParams = progressBarLayoutParams

        return progressBar
    }

    companion object {

        private const val PROGRESS_BAR_SIZE_DIP = 45f
    }
}
