/*
 * A horizontal progress bar whose maximum is (totalSteps + 1) * 100. With the default 7 steps it
 * runs from 0 to 800.
 */
package com.dorritro.module.battery.activity.system.fragment

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** Progress bar of the system test stages (battery 0-399, cranking 300-599, charging 500-899). */
class SystemStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {
    var currentStep = 0
        private set
    var totalSteps = 7
        private set

    init { max = (totalSteps + 1) * 100 }

    /**
     * The step value is written straight into progress, so callers pass a position on the 0-to-max
     * scale, not a step index.
     */
    fun setStep(step: Int) { currentStep = step; progress = step }

    /**
     * For example, total 3 gives a max of 400.
     */
    fun setTotalStep(total: Int) { totalSteps = total; max = (total + 1) * 100 }
}
