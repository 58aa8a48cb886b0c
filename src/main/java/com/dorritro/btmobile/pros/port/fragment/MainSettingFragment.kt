/*
 * Shows the settings menu and routes each row to a screen through ARouter paths. All eight rows
 * share one click listener that tells them apart by comparing the clicked view with cached
 * lookups. The feedback row needs a logged-in user, and the update row needs both login and a
 * connected Bluetooth device, showing the matching tip and stopping otherwise. The zone and
 * language rows open the personal route with a Tab extra of Preferences. The view cache is filled
 * on demand and cleared when the view hierarchy is destroyed or cleared.
 */
package com.dorritro.btmobile.pros.port.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.btmobile.pros.R
import com.dorritro.btmobile.ui.SettingView

class MainSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Id-to-view cache for the current root view; stale after the view is destroyed, hence the
     * clearing below.
     */
    var viewCache = mutableMapOf<Int, View>()

    /**
     * The layout must hold each of these ids as a SettingView; a missing id makes the non-null
     * cast throw.
     */
    override fun initViews() {
        (findViewCached(R.id.fragment_setting_item_personal) as SettingView).setOnClickListener(this)
        (findViewCached(R.id.fragment_setting_item_report) as SettingView).setOnClickListener(this)
        (findViewCached(R.id.fragment_setting_item_guide) as SettingView).setOnClickListener(this)
        (findViewCached(R.id.fragment_setting_item_zone) as SettingView).setOnClickListener(this)
        (findViewCached(R.id.fragment_setting_item_language) as SettingView).setOnClickListener(this)
        (findViewCached(R.id.fragment_setting_item_feedback) as SettingView).setOnClickListener(this)
        (findViewCached(R.id.fragment_setting_item_version) as SettingView).setOnClickListener(this)
        (findViewCached(R.id.fragment_setting_item_update) as SettingView).setOnClickListener(this)
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Branches are tried in order, each by looking up its cached view; a click from any other view
     * falls through without effect.
     */
    override fun onClick(v: View) {
        when (v) {
            findViewCached(R.id.fragment_setting_item_personal) -> {
                ARouter.getInstance().build("/setting/person")
                    .navigation(requireContext())
            }
            findViewCached(R.id.fragment_setting_item_report) -> {
                ARouter.getInstance().build("/battery/report")
                    .navigation(requireContext())
            }
            findViewCached(R.id.fragment_setting_item_guide) -> {
                ARouter.getInstance().build("/user/pdf/select")
                    .navigation(requireContext())
            }
            // Opens the same route as the personal row but with a Tab extra of Preferences put
            // into the postcard's extras before navigation.
            findViewCached(R.id.fragment_setting_item_zone) -> {
                val postcard = ARouter.getInstance().build("/setting/person")
                postcard.extras.putString("Tab", "Preferences")
                postcard.navigation(requireContext())
            }
            // Same route and extra as the zone row, so both rows lead to the same place.
            findViewCached(R.id.fragment_setting_item_language) -> {
                val postcard = ARouter.getInstance().build("/setting/person")
                postcard.extras.putString("Tab", "Preferences")
                postcard.navigation(requireContext())
            }
            findViewCached(R.id.fragment_setting_item_feedback) -> {
                // Shows the login tip and stops when no user is logged in.
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    showTokenTip()
                    return
                }
                ARouter.getInstance().build("/setting/feedback")
                    .navigation(requireContext())
            }
            findViewCached(R.id.fragment_setting_item_version) -> {
                ARouter.getInstance().build("/app/version")
                    .navigation(requireContext())
            }
            findViewCached(R.id.fragment_setting_item_update) -> {
                // Login is checked before the connection, so a logged-out, disconnected user sees
                // only the login tip.
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    showTokenTip()
                    return
                }
                // The upgrade route is reached only with a connected device; otherwise the
                // Bluetooth tip is shown.
                if (!BaseApplication.getInstance().isConnected()) {
                    showBluetoothConnectTip()
                    return
                }
                ARouter.getInstance().build("/battery/bluetooth/upgrade")
                    .navigation(requireContext())
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    /**
     * Returns the cached view or looks it up and caches it; null results are not stored, so later
     * calls retry.
     */
    fun findViewCached(id: Int): View? = viewCache[id] ?: (view?.findViewById<View>(id)?.also { viewCache[id] = it })

    override fun onShow() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
