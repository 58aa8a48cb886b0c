/*
 * Battery home page. A two-item tab strip drives a non-swiping child pager of test and report
 * pages and swaps the header image to match. A status bar shows either the connected device name
 * or a blinking Bluetooth icon. Connection state arrives two ways: a direct check on every resume,
 * and EventBus connect events while the view exists. Both paths share statusAnimator. Pause
 * cancels and clears it, and the disconnected path creates one only when none is held.
 */
package com.dorritro.btmobile.pros.port.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.ui.AppTabView
import com.dorritro.btmobile.ui.widget.NoScrollViewPager
import kotlinx.android.synthetic.main.fragment_battery.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainBatteryFragment : BaseFragment(), View.OnClickListener {

    /** Blinks the bluetooth status icon while no device is connected. */
    var statusAnimator: ValueAnimator? = null

    companion object {
        /** Tab of [AppTabView] selected when the page opens. */
        const val initialTab = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_battery
    }

    override fun initViews() {
        // Registration here is paired with unregister in onDestroyView, which ties event delivery
        // to the view's lifetime. EventBus throws if the same subscriber registers twice, so each
        // register needs its unregister first.
        EventBus.getDefault().register(this)

        (fragment_battery_viewpager as NoScrollViewPager).adapter = TabPagerAdapter(requireContext(), childFragmentManager)

        // The tab strip's labels are set straight on its text views. They use the same resources
        // as TabPagerAdapter's titles, so the labels and pages stay aligned.
        val titleStr1 = getString(R.string.main_test_tab1)
        val titleStr2 = getString(R.string.home_tab_report)
        fragment_battery_tab.apply {
            findViewById<TextView>(com.dorritro.btmobile.ui.R.id.app_tab_item1_text).text = titleStr1
            findViewById<TextView>(com.dorritro.btmobile.ui.R.id.app_tab_item2_text).text = titleStr2
            // This only marks the tab as selected. The pager page itself is set by the post below.
            updateSelection(initialTab)
            setOnItemListener(object : AppTabView.OnItemListener {
                override fun onItemSelected(position: Int) {
                    // Position 0 shows the test background. Any other position shows the report
                    // background.
                    fragment_battery_viewpager.currentItem = position
                    if (position == 0) {
                        fragment_battery_img.setImageResource(R.mipmap.bg_main_battery_test)
                    }else{
                        fragment_battery_img.setImageResource(R.mipmap.bg_report_port)
                    }
                }
            })
        }

        bluetooth_status_lay.setOnClickListener {
            // Request code 101 is returned to the host activity, the same as the scan page's
            // Bluetooth button.
            ARouter.getInstance().build("/ble/list/activity").navigation(requireActivity(), 101)
        }

        // Posting defers the page change until the view has been laid out. The safe call skips it
        // if the view is gone by the time the post runs.
        fragment_battery_viewpager.post {
            fragment_battery_viewpager?.currentItem = initialTab
        }
    }

    // 601: device connected, 602: device disconnected
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: BluetoothConnectEvent) {
        // Only codes 601 and 602 change the display. Other event types are ignored.
        when (event.eventType) {
            601 -> updateConnectedStatus()
            602 -> showDisconnectedStatus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the field matters. The null check in showDisconnectedStatus would otherwise
        // keep the blink from restarting on the next resume.
        statusAnimator?.run {
            cancel()
            statusAnimator = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the connection on resume, which restarts the blink that onPause cancelled if
        // the device is still disconnected.
        if (BaseApplication.instance.isConnected()) {
            updateConnectedStatus()
        } else {
            showDisconnectedStatus()
        }
    }

    override fun onShow() {
    }

    // Shows the device name without a leading "L"
    fun updateConnectedStatus() {
        var deviceName = BaseApplication.instance.getDeviceName()
        // Drops only a leading "L": "L123" shows "123", but "AL1" stays "AL1". An empty name gives
        // indexOf -1, and substring(0) then leaves it empty.
        bluetooth_status_text.text = deviceName.substring(if (deviceName.indexOf("L") == 0) 1 else 0)

        // Cancelling leaves the alpha wherever the animation stopped, so full opacity is set again
        // below.
        statusAnimator?.run {
            cancel()
            statusAnimator = null
        }
        bluetooth_status_img.setImageResource(R.drawable.ic_main_bluetooth_status_svg)
        bluetooth_status_img.setAlpha(1f)
    }

    fun showDisconnectedStatus(){
        bluetooth_status_text.text = getString(R.string.test_no_connection)

        // Without this guard, a 602 event arriving after onResume already started a blink would
        // add a second animator. The first one would then lose its reference and could never be
        // cancelled.
        if(statusAnimator == null) {
            // Each 2000 ms cycle fades the icon from 0.1 up to 1 and back to 0.1, restarting
            // indefinitely until it is cancelled.
            ObjectAnimator.ofFloat(bluetooth_status_img, "alpha", 0.1f, 1f, 0.1f).apply {
                duration = 2000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }.let { anim ->
                statusAnimator = anim
            }
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * Two pages, counted from the title array: position 0 is the test page, and any other position
     * is the report page.
     */
    class TabPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        var pageTitles: Array<String> = emptyArray()
        init {
            pageTitles = arrayOf(context.getString(R.string.main_test_tab1),
                context.getString(R.string.home_tab_report))
        }
        override fun getCount(): Int {
            return pageTitles.size
        }
        override fun getPageTitle(position: Int): CharSequence {
            return pageTitles[position]
        }
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                BatterySecondTestFragment()
            } else {
                BatterySecondReportFragment()
            }
        }
    }
}
