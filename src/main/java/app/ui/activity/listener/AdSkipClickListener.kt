/*
 * Handles the ad screen's skip button by stopping the countdown and sending the activity to its
 * next page.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.pros.ADActivity
import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.ui.widget.CountDownView

/** 启动页面_广告跳过点击监听. */
class AdSkipClickListener(private val activity: ADActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Throws if the countdown view has no animator yet.
        activity.findViewById<CountDownView>(R.id.ad_count_skip).animator!!.cancel()
        //跳过广告后, 去往下一页面
        activity.navigateNext()
    }
}
