/*
 * Shows the Bluetooth connection state in a status area and opens the battery library screen from
 * a search item. Connection events arrive through EventBus on the main thread and call
 * showConnected or showDisconnected, and onResume repeats the same choice from the application's
 * current connection state. Both methods share statusAnimator: showDisconnected starts a pulsing
 * alpha animation only when none is running, and showConnected and onPause cancel it and clear the
 * field. Views are looked up through findViewCached, whose map is cleared when the view hierarchy
 * goes away.
 */
package com.dorritro.btmobile.pros.port.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.pros.port.MainActivity
import com.dorritro.btmobile.ui.MainView
import com.dorritro.module.battery.bean.BatterySearchType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainSearchFragment : BaseFragment(), View.OnClickListener {

    /**
     * Maps view ids to views found under the current root view; entries would point at dead views
     * after the view is destroyed, so clearViews and onDestroyView empty it.
     */
    var viewCache = mutableMapOf<Int, View>()
    /**
     * Non-null only while the disconnected pulse runs; showDisconnected checks it so repeated
     * disconnect events never stack animators.
     */
    var statusAnimator: ValueAnimator? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Runs on the main thread because both handlers touch views; event types other than the two
     * listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event : BluetoothConnectEvent) {
        // 601：已连接，602：已断开
        when(event.eventType) {
            601 -> {
                showConnected()
            }
            602 -> {
                showDisconnected()
            }
        }
    }

    override fun initViews() {
        // Registration must be balanced by the unregister in onDestroyView. The casts below need
        // the layout to contain each id with that view type, or the cast throws.
        EventBus.getDefault().register(this)
        (findViewCached(R.id.fragment_search_item) as MainView).setOnClickListener(this)
        (findViewCached(R.id.fragment_search_item2) as Space).setOnClickListener(this)
        (findViewCached(R.id.bluetooth_status_lay) as ConstraintLayout).setOnClickListener { showBluetoothConnectTip() }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onClick(v: View) {
        when (v) {
            // Matches the clicked view against the cached instance, so the cache must return the
            // same object the listener was set on.
            findViewCached(R.id.fragment_search_item) -> {
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    showTokenTip()
                    return
                }
                //跳转
                BatterySearchType()
                // Navigation happens only when the host is MainActivity; under any other host the
                // click does nothing after the login check.
                val activity = requireActivity()
                if (activity is MainActivity) {
                    ARouter.getInstance().build("/battery/library")
                        .navigation(requireContext())
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    /**
     * Returns the cached view, or finds it under the fragment's root and caches it; a null result
     * (no view yet, or id absent) is not cached, so a later call retries.
     */
    fun findViewCached(id: Int): View? = viewCache[id] ?: (view?.findViewById<View>(id)?.also { viewCache[id] = it })

    override fun onShow() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        viewCache.clear()
    }

    override fun onPause() {
        super.onPause()
        // Stops the pulse while the fragment is paused; clearing the field lets onResume start a
        // fresh pulse if still disconnected.
        statusAnimator?.cancel()
        statusAnimator = null
    }

    override fun onResume() {
        super.onResume()
        // Needed because onPause dropped the animator, so the disconnected pulse must be restarted
        // here.
        if (BaseApplication.getInstance().isConnected()){
            showConnected()
        }else{
            showDisconnected()
        }
    }

    fun showConnected() {
        var s = BaseApplication.getInstance().getDeviceName()
        (findViewCached(R.id.bluetooth_status_text) as TextView).text = if(s.indexOf("L", ignoreCase = false) == 0) s.substring(1) else s
        // The pulse may have left the icon near 0.1 alpha, so it is cancelled and alpha reset to 1
        // below.
        statusAnimator?.cancel()
        statusAnimator = null
        (findViewCached(R.id.bluetooth_status_img) as ImageView).setImageResource(R.drawable.ic_main_bluetooth_status_svg)
        (findViewCached(R.id.bluetooth_status_img) as ImageView).alpha = 1.0f
    }

    fun showDisconnected() {
        (findViewCached(R.id.bluetooth_status_text) as TextView).text = getString(R.string.test_no_connection)
        // The text is still updated first; only starting a second animator is skipped.
        statusAnimator?.let { return }
        val aivBlueStat = findViewCached(R.id.bluetooth_status_img) as ImageView?
        val animator = ObjectAnimator.ofFloat(aivBlueStat, "alpha", 0.1f, 1.0f, 0.1f)
        animator.apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
        statusAnimator = animator
    }
}
